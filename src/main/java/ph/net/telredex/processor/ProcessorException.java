/*
 * Checked exception with a message, an optional cause and an optional item index. Neither
 * constructor takes the index, so a thrower that knows the failing position must call setIndex
 * after constructing.
 */
package ph.net.telredex.processor;

/**
 * Signals that a <code>Processor</code> could not import, convert or export a
 * message. The index, if any, is the position of the item that failed.
 */
public class ProcessorException extends Exception {

	/**
	 * -1 means no index was given.
	 */
	private int index = -1;

	public ProcessorException(String message) {
		super(message);
	}

	public ProcessorException(String message, Throwable cause) {
		super(message, cause);
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
