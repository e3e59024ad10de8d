package ph.net.telredex.core.processor.namer;

import java.io.Serializable;

import ph.net.telredex.Message;

/**
 * Generates a filename for a message;
 */
public interface Namer extends Serializable
{
	/**
	 * Generate a filename for the Message.
	 *
	 * @param message the message which needs a file name.
	 * @return the name
	 * @throws NamerException if cannot generate name
	 */
	String generateName(Message message) throws NamerException;
}
