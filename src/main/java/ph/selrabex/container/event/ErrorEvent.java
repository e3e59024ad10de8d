/*
 * Error report built from a source, a message and an optional Throwable. It inherits getMessage
 * and toString from InfoEvent, so its text form is the message alone. Only stringValue changes,
 * which tells errors apart from plain information.
 */
package ph.selrabex.container.event;

/**
 * An <code>ErrorEvent</code> is an <code>InfoEvent</code> which reports an
 * error, with the <code>Throwable</code> that caused it, if any.
 * @see InfoEvent
 */
public class ErrorEvent extends InfoEvent {

    // Local data
    private Throwable error = null;

    /**
     * Class constructor.
     * @param	source			an <code>Object</code> which passes the event.
     * @param	message			a <code>String</code> explaining the error.
     * @param	error			a <code>Throwable</code> which caused the error, or <code>null</code>.
     */
    public ErrorEvent(Object source, String message, Throwable error) {
        super(source, message);
        // Kept as given and with no setter, so it stays fixed for the event's life; null means the
        // message alone describes the error.
        this.error = error;
    }

    public Throwable getError() {
        return error;
    }

    /**
     * Gets the value of this <code>ErrorEvent</code> as an
     * <code>ERROR</code> <code>String</code>.
     * @return	<code>ERROR</code>
     */
    public String stringValue() {
        return "ERROR";
    }
}
