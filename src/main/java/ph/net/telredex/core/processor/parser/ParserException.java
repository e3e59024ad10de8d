/*
 * Carries a message only and no cause, so the reason must be in the text.
 */
package ph.net.telredex.core.processor.parser;

/**
 * Signals that a <code>Parser</code> could not read its input.
 */
public class ParserException extends Exception {

	public ParserException(String message) {
		super(message);
	}
}
