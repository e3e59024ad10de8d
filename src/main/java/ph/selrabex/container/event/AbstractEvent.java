/*
 * Base for events: it keeps the source in a transient field and provides a shallow clone. Because
 * the field is transient, a serialized event reads back with a null source.
 */
package ph.selrabex.container.event;

/**
 * An <code>AbstractEvent</code> is the base class of the container's
 * <code>Event</code>s; it holds the source of the event.
 * @see Event
 */
public abstract class AbstractEvent implements Event {

    // Local data
    private transient Object source = null;

    /**
     * Class constructor.
     * @param	source			an <code>Object</code> which passes the event.
     */
    public AbstractEvent(Object source) {
        setSource(source);
    }

    public Object getSource() {
        return source;
    }

    public void setSource(Object source) {
        this.source = source;
    }

    public Object clone() {
        try {
            // Object.clone copies fields shallowly, so a clone shares the same source object;
            // CloneNotSupportedException is rethrown unchecked so callers need not catch it.
            return super.clone();
        } catch (CloneNotSupportedException x) {
            throw new RuntimeException(x);
        }
    }
}
