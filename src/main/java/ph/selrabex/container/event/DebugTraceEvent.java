/*
 * Carries an arbitrary trace object from a source to handlers under the label DEBUG; toString
 * renders only the trace, not the event, so printing the event prints just its payload.
 */
package ph.selrabex.container.event;

import org.apache.commons.lang.ObjectUtils;

/**
 * A <code>DebugTraceEvent</code> is an <code>AbstractEvent</code> which
 * provides debug tracing information from the container to the user.
 * @see AbstractEvent
 */
public class DebugTraceEvent extends AbstractEvent {

    // Local data
    private Object trace = null;

    public DebugTraceEvent(Object source, Object trace) {
        super(source);
        // The constructor goes through the setter, so a subclass that overrides setTrace also sees
        // the constructor's value.
        setTrace(trace);
    }

    public String toString() {
        // ObjectUtils.toString gives an empty string for a null trace instead of throwing.
        return ObjectUtils.toString(getTrace());
    }

    /**
     * Gets the trace.
     * @return	Returns the trace.
     */
    public Object getTrace() {
        return trace;
    }

    /**
     * Sets the trace.
     * @param	trace			The trace to set.
     */
    public void setTrace(Object trace) {
        this.trace = trace;
    }

    /**
     * Gets the value of this <code>DebugTraceEvent</code> as a
     * <code>DEBUG</code> <code>String</code>.
     * @return	<code>DEBUG</code>
     */
    public String stringValue() {
        return "DEBUG";
    }
}
