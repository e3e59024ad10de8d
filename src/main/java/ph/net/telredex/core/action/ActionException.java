/*
 * A checked exception for a failed action that can also say which item of a batch it stopped on.
 * Only the (int, Throwable) constructor and setIndex change the index. An exception built any
 * other way reports none, so callers test for that before using the index as a position.
 */
package ph.net.telredex.core.action;

/**
 * Signals that an action failed; the index, if any, is the position of the
 * item (file, message) that failed.
 *
 */
public class ActionException extends Exception {

	/**
	 * -1 means no index was given.
	 */
	private int index = -1;
	
	/**
	 * Creates a new <code>ActionException</code> instance.
	 *
	 * @param message Exception message.
	 */
	public ActionException(String message) {
		super(message);
	}

	/**
	 * Creates a new <code>ActionException</code> instance
	 * with cause.
	 *
	 * @param cause Parent exception.
	 */
	public ActionException(Throwable cause) {
		super(cause);
	}

	/**
	 * Creates a new <code>ActionException</code> instance
	 * with cause.
	 *
	 * @param message Exception message.
	 * @param cause Parent exception.
	 */
	public ActionException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Creates a new <code>ActionException</code> instance
	 * with cause, and an associated index.
	 *
	 * @param index Index of the failed item.
	 * @param cause Parent exception.
	 */
	public ActionException(int index, Throwable cause) {
		super(cause);
		// Any int is kept, negatives included, so passing -1 here gives the same result as the
		// cause-only constructor.
		setIndex(index);
	}

	/**
	 * The index associated with this exception, if any.  This is normally the
	 * position of the item that failed
	 *
	 * @return Index of the failed item.
	 */
	public int getIndex() {
		// Returns -1 when the exception was built without an index.
		return(index);
	}

	/**
	 * Sets the index associated with this exception.
	 *
	 * @param index Index of the failed item.
	 */
	public void setIndex(int index) {
		// There is no range check; a caller may store -1 again to clear the index.
		this.index = index;
	}
}
