package ph.selrabex.container.event;

import java.io.Serializable;

/**
 * An <code>Event</code> is the base event object.
 */
public interface Event extends Cloneable, Serializable {

    /**
     * Returns the source for this event.
     * @return	an <code>Object</code> which passes this event.
     */
    public abstract Object getSource();

    /**
     * Sets the source for this event.
     * @param	source			an <code>Object</code> which passes this event.
     */
    public abstract void setSource(Object source);

    /**
     * Gets the value of the event as a <code>String</code>.
     * @return	a <code>String</code> indicating the type of the event.
     */
    public abstract String stringValue();

    /**
     * Clones this event.
     * @return	a clone of this event.
     */
    public abstract Object clone();
}
