package ph.selrabex.container;

import java.io.File;

/**
 * Defines implementation contracts for a Component.
 *
 */
public interface Component {
    /**
     * Loads the component into the specified {@link Container}.
     *
     * @throws RuntimeException
     * @throws FatalLoadException Indicates that the component is required for
     *         further loading.
     */
    void load() throws RuntimeException, FatalLoadException;

    /**
     * Unloads the component.
     *
     * @throws RuntimeException
     */
    void unload() throws RuntimeException;

    /**
     * Returns the {@link Container} that holds this component.
     *
     * @return the Container.
     * @see Container
     */
    Container getContainer();

    /**
     * Sets the Container that holds this component.
     *
     * @param container the Container object to set.
     * @see Container
     */
    void setContainer(Container container);

    /**
     * Returns the component's root.
     *
     * @return the root of the component.
     * @see java.io.File
     */
    File getComponentRoot();

    /**
     * Sets the root of a component.
     *
     * @param componentRoot a {@link java.io.File} that represents the root
     *            of the component.
     * @see java.io.File
     */
    void setComponentRoot(File componentRoot);
}
