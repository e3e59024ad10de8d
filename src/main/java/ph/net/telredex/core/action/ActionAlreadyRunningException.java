package ph.net.telredex.core.action;

/**
 * Signals that an action is already running.
 *
 */
public class ActionAlreadyRunningException extends Exception {

	/**
	 * -1 means no index was given; only the index constructors change it.
	 */
	private int index = -1;
	
	/**
	 * Creates a new <code>ActionAlreadyRunningException</code> instance.
	 */
	public ActionAlreadyRunningException() {
		super();
	}

	/**
	 * Creates a new <code>ActionAlreadyRunningException</code> instance.
	 *
	 * @param message Exception message.
	 */
	public ActionAlreadyRunningException(String message) {
		super(message);
	}

	/**
	 * Creates a new <code>ActionAlreadyRunningException</code> instance
	 * with cause.
	 *
	 * @param cause Parent exception.
	 */
	public ActionAlreadyRunningException(Throwable cause) {
		super(cause);
	}

	/**
	 * Creates a new <code>ActionAlreadyRunningException</code> instance
	 * with cause.
	 *
	 * @param message Exception message.
	 * @param cause Parent exception.
	 */
	public ActionAlreadyRunningException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Creates a new <code>ActionAlreadyRunningException</code> instance,
	 * with an associated index.
	 *
	 * @param index Index of the running action.
	 */
	public ActionAlreadyRunningException(int index) {
		// Has no message or cause; only the index is recorded.
		setIndex(index);
	}

	/**
	 * Creates a new <code>ActionAlreadyRunningException</code> instance,
	 * with a message and an associated index.
	 *
	 * @param index Index of the running action.
	 * @param message Exception message.
	 */
	public ActionAlreadyRunningException(int index, String message) {
		super(message);
		setIndex(index);
	}

	/**
	 * Creates a new <code>ActionAlreadyRunningException</code> instance
	 * with cause, and an associated index.
	 *
	 * @param index Index of the running action.
	 * @param cause Parent exception.
	 */
	public ActionAlreadyRunningException(int index, Throwable cause) {
		super(cause);
		setIndex(index);
	}

	/**
	 * Creates a new <code>ActionAlreadyRunningException</code> instance
	 * with cause, and an associated index.
	 *
	 * @param index Index of the running action.
	 * @param message Exception message.
	 * @param cause Parent exception.
	 */
	public ActionAlreadyRunningException(int index, String message,
			Throwable cause) {
		super(message, cause);
		setIndex(index);
	}

	/**
	 * The index associated with this exception, if any.  This is normally the
	 * index of the action that is currently running
	 *
	 * @return Index of the running action.
	 */
	public int getIndex() {
		// Returns -1 when the exception was built without an index.
		return(index);
	}

	/**
	 * Sets the index associated with this exception.
	 *
	 * @param index Index of the running action.
	 */
	public void setIndex(int index) {
		this.index = index;
	}
}
