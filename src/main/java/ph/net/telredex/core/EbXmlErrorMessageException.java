package ph.net.telredex.core;

/**
 * The EbXmlErrorMessageException is supposed to be thrown when a
 * ebXML Message Service Handler (MSH) encounters an error and must
 * respond with an ebXML Error Message.
 */
public class EbXmlErrorMessageException extends ph.net.telredex.ServerException {

	public EbXmlErrorMessageException(String errorCode, String description) {
		// Message format: "<error prefix> <code>: <description>". The prefix comes from the Core
		// string table.
		super(ph.selrabex.Environment.getString(
					"Core", "EbXmlErrorMessage.error") +
					" " +
					errorCode +
					": " +
					description);
	}

	public EbXmlErrorMessageException(String errorCode) {
		super(ph.selrabex.Environment.getString(
					"Core", "EbXmlErrorMessage.error") +
					" " +
					errorCode);
	}

}
