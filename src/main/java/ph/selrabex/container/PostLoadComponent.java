package ph.selrabex.container;

/**
 * A component with an additional post-load phase.
 *
 */
public abstract class PostLoadComponent extends AbstractComponent {

    /**
     * Post load processes
     *
     * @throws RuntimeException
     * @throws FatalLoadException indicates that the component is required for
     *         further loading.
     */
    public abstract void postLoad() throws RuntimeException,
            FatalLoadException;

}
