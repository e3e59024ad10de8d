package ph.selrabex.container;

/**
 *
 * Dummy implementation for the Container. Does nothing.
 *
 */
public class EmptyContainer extends AbstractContainer {

    /**
     * Does nothing.
     */
    public void load() throws RuntimeException, FatalLoadException {}
}
