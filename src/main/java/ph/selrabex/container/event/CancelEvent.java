/*
 * Cancel event whose flag starts true, so a newly built event already reports cancellation, and
 * setCancelled can clear it. Its kind tag is fixed.
 */
package ph.selrabex.container.event;

/**
 * A <code>CancelEvent</code> tells that the work of its source was cancelled.
 * @see AbstractEvent
 */
public class CancelEvent extends AbstractEvent {

    // Local data
    private boolean cancelled = true;

    public CancelEvent(Object source) {
        super(source);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /**
     * Gets the value of this <code>CancelEvent</code> as a
     * <code>CANCEL</code> <code>String</code>.
     * @return	<code>CANCEL</code>
     */
    public String stringValue() {
        // A fixed tag naming the event kind, the same for every instance whatever its flag.
        return "CANCEL";
    }
}
