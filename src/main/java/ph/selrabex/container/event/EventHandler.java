package ph.selrabex.container.event;

/**
 * An <code>EventHandler</code> handles <code>Event</code> objects of the
 * container.
 * @see Event
 */
public interface EventHandler {

    /**
     * Handles an <code>Event</code> from the container.
     * @param	event			an <code>Event</code> to be handled.
     */
    public abstract void handle(Event event);
}
