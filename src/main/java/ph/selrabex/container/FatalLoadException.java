/*
 * Unchecked exception that stops loading, raised for example when a required component fails.
 */
package ph.selrabex.container;

public class FatalLoadException extends RuntimeException {

    public FatalLoadException() {
        super();
    }

    public FatalLoadException(String message) {
        super(message);
    }

    public FatalLoadException(Throwable cause) {
        super(cause);
    }

    public FatalLoadException(String message, Throwable cause) {
        super(message, cause);
    }
}
