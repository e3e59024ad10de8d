/*
 * Event carrying a message fixed at construction. toString returns that message, so a null message
 * gives null rather than a string. Subclasses override stringValue to report their own kind.
 */
package ph.selrabex.container.event;

/**
 * An <code>InfoEvent</code> is an <code>AbstractEvent</code> which provides
 * informational messages from the container to the user.
 * @see AbstractEvent
 */
public class InfoEvent extends AbstractEvent {

    // Local data
    private String message = null;

    /**
     * Class constructor.
     * @param	source			an <code>Object</code> which passes the event.
     * @param	message			a <code>String</code> informing the user.
     */
    public InfoEvent(Object source, String message) {
        super(source);
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public String toString() {
        return message;
    }

    /**
     * Gets the value of this <code>InfoEvent</code> as an
     * <code>INFO</code> <code>String</code>.
     * @return	<code>INFO</code>
     */
    public String stringValue() {
        return "INFO";
    }
}
