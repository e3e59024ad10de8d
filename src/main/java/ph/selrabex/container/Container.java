package ph.selrabex.container;

import java.util.Map;

import ph.selrabex.container.event.Event;
import ph.selrabex.container.event.EventHandler;

/**
 * Defines implementation contracts for a <code>Container</code>. The
 * purpose of the container is to hold components.
 *
 */
public interface Container extends Component, ResourceNode {

    /**
     * Raises the event to all registered handlers.
     *
     * @param event  Event object raised by the raiser.
     */
    public void raiseEvent(Event event);

    /**
     * Deregisters specific event handler.
     *
     * @param handler  an event handler.
     */
    public void removeEventHandler(EventHandler handler);

    /**
     * Registers event handlers to specific event publisher.
     *
     * @param handler an event handler.
     */
    public void addEventHandler(EventHandler handler);

    /**
     * In ApplicationContainer each Component is stored under its ComponentInfo key.
     */
    public Map getComponentMap();
}
