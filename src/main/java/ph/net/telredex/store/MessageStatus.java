/*
 * Lists the storage states of a message. Each state has a display name and a fixed integer code
 * from 1 to 7, and codes or names can be converted back to constants.
 */
package ph.net.telredex.store;

/**
 * Message storage status.
 */
public enum MessageStatus
{
    PREPARED("PREPARED", 1),
    SENT("SENT", 2),
    UNSENT("UNSENT", 3),
    DELIVERED("DELIVERED", 4),
    REJECTED("REJECTED", 5),
    RECEIVED("RECEIVED", 6),
    EXPORTED("EXPORTED", 7);

    /**
     * Holds the same text as the constant's identifier, which getName and toString return.
     */
    private String name;
    /**
     * Integer code that valueOf(int) maps back to the constant.
     */
    private int value;

    /**
     * Gets a MessageStatus based on its integer value.
     * @param val the integer value.
     * @return the MessageStatus.
     * @throws IllegalArgumentException if there is no MessageStatus with such value.
     */
    public static MessageStatus valueOf(int val)
    {
        // Overloads the enum's built-in valueOf(String); for example, 4 gives DELIVERED, while 0
        // or 8 throws IllegalArgumentException carrying the number.
        switch (val) {
        case 1: return PREPARED;
        case 2: return SENT;
        case 3: return UNSENT;
        case 4: return DELIVERED;
        case 5: return REJECTED;
        case 6: return RECEIVED;
        case 7: return EXPORTED;
        default: throw new IllegalArgumentException(Integer.toString(val));
        }
    }

    public static MessageStatus valOf(String name)
    {
        // Matching ignores case, so "sent" and "Sent" both give SENT; a null name throws
        // NullPointerException here, and any unknown text throws IllegalArgumentException.
        if (name.equalsIgnoreCase("PREPARED"))
        {
            return PREPARED;
        }
        else if (name.equalsIgnoreCase("SENT"))
        {
            return SENT;
        }
        else if (name.equalsIgnoreCase("UNSENT"))
        {
            return UNSENT;
        }
        else if (name.equalsIgnoreCase("DELIVERED"))
        {
            return DELIVERED;
        }
        else if (name.equalsIgnoreCase("REJECTED"))
        {
            return REJECTED;
        }
        else if (name.equalsIgnoreCase("RECEIVED"))
        {
            return RECEIVED;
        }
        else if (name.equalsIgnoreCase("EXPORTED"))
        {
            return EXPORTED;
        }
        else
        {
            throw new IllegalArgumentException(name);
        }
    }

    private MessageStatus(String name, int value)
    {
        this.name = name;
        this.value = value;
    }

    public String getName()
    {
        return name;
    }

    public int getValue()
    {
        return value;
    }

    public String toString()
    {
        return getName();
    }
}
