/*
 * Signals a load or save failure from a Manager as a checked IOException, so callers that already
 * handle I/O errors also catch it; the constructors attach a message, a cause or both.
 */
package ph.selrabex.util.manager;

import java.io.IOException;

/**
 * A <code>ManagerException</code> is thrown by the implementations of the
 * <code>Manager</code> interface by some mechanism.
 */
public class ManagerException extends IOException {

	/**
	 * Class constructor.
	 */
	public ManagerException() {
	}

	/**
	 * Class constructor.
	 * @param	message			a <code>String</code> containing explanation of
	 * 							the exception.
	 */
	public ManagerException(String message) {
		super(message);
	}

	/**
	 * Class constructor.
	 * @param	cause			a <code>Throwable</code> which caused this
	 * 							exception.
	 */
	public ManagerException(Throwable cause) {
		// The message stays null here, so callers must read getCause for the detail.
		initCause(cause);
	}
	
	/**
	 * Class constructor.
	 * @param	message			a <code>String</code> containing explanation of
	 * 							the exception.
	 * @param	cause			a <code>Throwable</code> which caused this
	 * 							exception.
	 */
	public ManagerException(String message, Throwable cause) {
		super(message);
		// initCause throws IllegalStateException if called a second time, so the cause set here
		// cannot be replaced later.
		initCause(cause);
	}
}
