package ph.net.telredex.core;

import javax.xml.soap.SOAPMessage;

/**
 * The EbXmlWarningMessageException is supposed to be thrown when a
 * ebXML Message Service Handler (MSH) for some reason did not process
 * successfully an incoming message but the Message Service Handler was
 * able to create a Warning Message and reply back to the calling MSH.
 * This Warning Message is held in the field errorResponseMessage and
 * can be extracted by the caller.
 */
public class EbXmlWarningMessageException extends ph.net.telredex.ServerException {

	private SOAPMessage errorResponseMessage;
	
	/**
	 * Keeps the reply message that the handler built, so the caller can read it through
	 * getErrorResponseMessage. The reference may be null and is stored as given.
	 */
	public EbXmlWarningMessageException(String errorCode, String description, SOAPMessage errorResponseMessage) {
		super(ph.selrabex.Environment.getString("Core", "EbXmlWarningMessage.error") +
				" " + errorCode + ": " + description);
		this.errorResponseMessage = errorResponseMessage;
	}

	public EbXmlWarningMessageException(String errorCode, SOAPMessage errorResponseMessage) {
		super(ph.selrabex.Environment.getString("Core", "EbXmlWarningMessage.error") +
				" " + errorCode);
		this.errorResponseMessage = errorResponseMessage;
	}

	public SOAPMessage getErrorResponseMessage() {
		return errorResponseMessage;
	}
	
	
}
