/*
 * A checked exception, so callers must catch or declare it; the two-argument form keeps the
 * lower-level exception as its cause.
 */
package ph.net.telredex;

/**
 * Signals that an operation on a <code>Server</code> failed.
 */
public class ServerException extends Exception {

	public ServerException(String message) {
		super(message);
	}

	public ServerException(String message, Throwable cause) {
		super(message, cause);
	}
}
