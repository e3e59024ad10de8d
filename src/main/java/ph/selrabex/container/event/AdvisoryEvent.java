/*
 * Labels container messages that advise the user; the constructor hands the source and message to
 * InfoEvent unchanged, and stringValue reports the fixed type label ADVISORY that handlers can
 * test.
 */
package ph.selrabex.container.event;

/**
 * An <code>AdvisoryEvent</code> is an <code>InfoEvent</code> which provides
 * advisory messages from the container to the user.
 * @see InfoEvent
 */
public class AdvisoryEvent extends InfoEvent {

    /**
     * Class constructor.
     * @param	source			an <code>Object</code> which passes the event.
     * @param	message			a <code>String</code> advising the user.
     */
    public AdvisoryEvent(Object source, String message) {
        super(source, message);
    }

    /**
     * Gets the value of this <code>AdvisoryEvent</code> as an
     * <code>ADVISORY</code> <code>String</code>.
     * @return	<code>ADVISORY</code>
     */
    public String stringValue() {
        // The label is a constant, so every instance reports ADVISORY whatever its message.
        return "ADVISORY";
    }
}
