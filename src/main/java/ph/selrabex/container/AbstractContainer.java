package ph.selrabex.container;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ph.selrabex.container.event.Event;
import ph.selrabex.container.event.EventHandler;

/**
 * Simple implementation of the {@link Container} interface.
 *
 */
public abstract class AbstractContainer extends TreeResourceNode implements Container {

    /** A {@link Container} variable. */
    private Container container;

    /** A {@link java.io.File} object. */
    private File componentRoot;

    /** A map containing components. */
    private Map componentMap = new LinkedHashMap();

    /** A list containing event handlers. */
    private List eventHandlers = new ArrayList();

    /**
     * Unloads the container; does nothing by default.
     *
     * @throws RuntimeException
     */
    public void unload() throws RuntimeException { }

    /**
     * Handlers run in registration order; a RuntimeException from one is printed and the remaining
     * handlers still run.
     */
    public void raiseEvent(Event event) {
        if (eventHandlers.isEmpty())
           return;

        List snapshot;
        synchronized(eventHandlers) {
           snapshot = new ArrayList(eventHandlers);
        }
        Iterator itr = snapshot.iterator();
        while (itr.hasNext()) {
           try {
              ((EventHandler)itr.next()).handle(event);
           } catch (RuntimeException e) {
              // Only RuntimeException is caught here; an Error thrown by a handler ends the loop
              // and propagates.
              e.printStackTrace();
           }
        }
    }

    /**
     * Returns the {@link Container} that holds this component.
     *
     * @return the Container.
     * @see Container
     */
    public Container getContainer() {
        // The parent container of this container; null unless set.
        return container;
    }

    /**
     * Sets the Container that holds this component.
     *
     * @param container the Container object to set.
     * @see Container
     */
    public void setContainer(Container container) {
        this.container = container;
    }

    /**
     * Returns the component's root.
     *
     * @return the root of the component.
     * @see java.io.File
     */
    public File getComponentRoot() {
        return componentRoot;
    }

    /**
     * Sets the root of a component.
     *
     * @param componentRoot a {@link java.io.File} that represents the root
     *            of the component.
     * @see java.io.File
     */
    public void setComponentRoot(File componentRoot) {
        this.componentRoot = componentRoot;
    }

    public void addEventHandler(EventHandler handler) {
        synchronized(eventHandlers) {
           // Duplicates are allowed, so a handler added twice receives each event twice.
           eventHandlers.add(handler);
        }
    }

    public void removeEventHandler(EventHandler handler) {
        synchronized(eventHandlers) {
           // Removes only the first occurrence of the handler.
           eventHandlers.remove(handler);
        }
    }

    public Map getComponentMap() {
        // Returns the live map itself, so callers' changes affect this container.
        return componentMap;
    }
}
