package ph.selrabex.container;

import java.io.File;

/**
 * An abstract implementation of <code>Component</code> that implements an
 * empty <code>unload</code> method.
 *
 */
public abstract class AbstractComponent implements Component {
    /** Container variable. */
    private Container container;

    /** A {@link java.io.File} object used to get the root of a component. */
    private File componentRoot;

    /** Unloads this component; does nothing by default. */
    public void unload() throws RuntimeException {
    }

    /**
     * Returns the {@link Container} that holds this component.
     *
     * @return the Container.
     * @see Container
     */
    public Container getContainer() {
        // Null until setContainer is called; ApplicationContainer sets it right after
        // instantiation and before load.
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
        // Null until set; ApplicationContainer sets it to the component's ".component" directory
        // before load.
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
}
