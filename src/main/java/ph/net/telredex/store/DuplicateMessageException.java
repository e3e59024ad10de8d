/*
 * Signals a store conflict, naming the document id and message type in its text.
 */
package ph.net.telredex.store;

public class DuplicateMessageException extends StoreException
{

	public DuplicateMessageException(final String documentId, final String messageType)
	{
		super("Duplicate message with documentId " + documentId + " (" + messageType + ")");
	}
}
