/*
 * Reports a container warning with a user message and the Throwable that caused it. The message
 * goes to InfoEvent while the cause is kept in this class, and stringValue labels the event WARN
 * for handlers.
 */
package ph.selrabex.container.event;

/**
 * A <code>WarningEvent</code> is an <code>InfoEvent</code> which provides
 * warning messages from the container to the user.
 * @see InfoEvent
 */
public class WarningEvent extends InfoEvent {

    // Local data
    private Throwable warning = null;

    /**
     * Class constructor.
     * @param	source			an <code>Object</code> which passes the event.
     * @param	message			a <code>String</code> explaining the warning.
     * @param	warning			a <code>Throwable</code> which caused the warning.
     */
    public WarningEvent(Object source, String message, Throwable warning) {
        super(source, message);
        // The cause is stored as given, so it may be null, and handlers must allow for a warning
        // without a Throwable.
        setWarning(warning);
    }

    /**
     * Gets the warning.
     * @return	a <code>Throwable</code> which caused the warning.
     */
    public Throwable getWarning() {
        return warning;
    }

    /**
     * Sets the warning.
     * @param	warning			a <code>Throwable</code> which caused the warning.
     */
    public void setWarning(Throwable warning) {
        this.warning = warning;
    }

    /**
     * Gets the value of this <code>WarningEvent</code> as a
     * <code>WARN</code> <code>String</code>.
     * @return	<code>WARN</code>
     */
    public String stringValue() {
        // The label is a constant, so every warning reports WARN whatever its message or cause.
        return "WARN";
    }
}
