package ph.selrabex;

/**
 * A runtime exception caused by attempting to access a property that has
 * not been properly set.
 *
 */
public class PropertyMissingException extends IllegalStateException {
    /**
     * Constructs a property missing exception.
     */
    public PropertyMissingException() {
        super();
    }

    /**
     * Constructs a property missing exception with a given value.
     * @param name property name.
     */
    public PropertyMissingException(String name) {
        // The message is "Required: " followed by the name, e.g. "Required: dataSource"; being
        // unchecked, it needs no throws clause.
        super("Required: " + name);
    }
}
