/*
 * Its only constructor takes both a message and a cause, so every instance carries both.
 */
package ph.net.telredex.core.processor.formatter;

/**
 * Signals that a <code>Formatter</code> could not write its output.
 */
public class FormatterException extends Exception {

	public FormatterException(String message, Throwable cause) {
		super(message, cause);
	}
}
