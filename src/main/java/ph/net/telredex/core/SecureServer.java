/*
 * Acts as a client for a remote message server reached over SOAP. sendMessage fills a configured
 * template, then adds a secret-key part, the payload part encrypted with that key, and a
 * signature, and posts the result to the outbox address. It copies the server's reply headers onto
 * a clone of the message. listMessages, receiveMessage and removeMessage each sign the identity's
 * string form and post to the inbox address. receiveMessage rebuilds an EncodedMessage from the
 * reply and, except for acknowledgments and errors, verifies the signature and decrypts the
 * payload.
 */
package ph.net.telredex.core;

import java.security.PublicKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.crypto.SecretKey;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPMessage;

import ph.net.telredex.Identity;
import ph.net.telredex.Message;
import ph.net.telredex.Server;
import ph.net.telredex.ServerException;
import ph.net.telredex.Type;
import ph.net.telredex.core.util.SoapUtils;
import ph.selrabex.Environment;
import ph.selrabex.container.event.WarningEvent;

/**
 * <p>
 * Implements an iConnect <code>Server</code> that uses a secure SOAP
 * protocol with ebXML message headers.
 * </p>
 */
public class SecureServer implements Server {

	/**
	 * Message type for acknowledgments.
	 */
	public static final Type ACKNOWLEDGMENT =
		new Type("Acknowledgment");

	/**
	 * Message type for error messages.
	 */
	public static final Type ERROR =
		new Type("Error");

	/**
	 * Message type for system advisories.
	 */
	public static final Type ADVISORY =
		new Type("System Advisory");

	/**
	 * Prepended to keys such as SEND_TEMPLATE or SERVER_INBOX_URL when reading strings from the
	 * "Core" environment resources.
	 */
	private static final String PREFIX =
		"SecureServer.";

	/**
	 * Base address; each request appends either the outbox path (send) or the inbox path (list,
	 * receive, remove) read from the environment.
	 */
	private String url;
	/**
	 * Passed to SoapUtils when adding the secret-key part on send and when checking the reply
	 * signature on receive; being transient, it is not serialized and must be set again on a
	 * deserialized instance.
	 */
	private transient PublicKey serverPublicKey;
	/**
	 * Only stored and returned in this class; transient like the key, so it does not survive
	 * serialization.
	 */
	private transient String versionTag;

	/**
	 * Creates a new <code>SecureServer</code> instance.
	 */
	public SecureServer() {
	}

	/**
	 * Sends a <code>Message</code>.
	 *
	 * @param identity
	 *            <code>Identity</code> performing the operation.
	 * @param message
	 *            <code>Message</code> to be sent.
	 *
	 * @return <code>Message</code> with server-assigned parameters.
	 *
	 * @exception ServerException
	 *                if an error occurs.
	 */
	public Message sendMessage(Identity identity, Message message)
			throws ServerException {
		// Each of these properties must be set before any SOAP is built: url and serverPublicKey
		// on this server, id and privateKey on the identity, type and recipient on the message.
		Environment.checkMandatoryProperty(this, "url");
		Environment.checkMandatoryProperty(this, "serverPublicKey");
		Environment.checkMandatoryProperty(identity, "id");
		Environment.checkMandatoryProperty(identity, "privateKey");
		Environment.checkMandatoryProperty(message, "type");
		Environment.checkMandatoryProperty(message, "recipient");

		// Handed with the template text to SoapUtils.createMessage under the keys "message" and
		// "identity".
		Map params = new HashMap(3);
		params.put("message", message);
		params.put("identity", identity);
		SOAPMessage soap = 
			SoapUtils.createMessage(
					Environment.getString("Core", PREFIX + "SEND_TEMPLATE"),
					params);

		// add secret key part
		SecretKey sk = SoapUtils.addSecretKeyPart(soap, getServerPublicKey());

		// add user payload as attachment
		byte[] encodedPayload = null;
		// A message that is already an EncodedMessage supplies its own encoded bytes; any other
		// message is wrapped in a new EncodedMessage to get them. The same array is then
		// encrypted, signed and placed on the returned copy.
		if (message instanceof EncodedMessage)
			encodedPayload = 
				((EncodedMessage)message).getEncodedPayload();
		else
			encodedPayload =
				(new EncodedMessage(message)).getEncodedPayload();
		// Uses the secret key returned by addSecretKeyPart, so the key part must be added before
		// the payload part.
		SoapUtils.addPayloadPart(soap, sk, encodedPayload,
				message.getFilename());

		// add signature (digest of message)
		SoapUtils.addSignaturePart(soap,
				((SecureIdentity)identity).getPrivateKey(), encodedPayload);

		// send message
		SOAPMessage ret = null;
		// A warning response does not fail the send: its error message becomes the reply and a
		// WarningEvent is raised. With document ID D1 the text reads "Message with document ID D1
		// and not sent : " plus the warning; any other exception propagates.
		try {
			ret = SoapUtils.sendSoapMessage(soap, getUrl() +
					Environment.getString("Core", PREFIX + "SERVER_OUTBOX_URL"));
		}
		catch (EbXmlWarningMessageException wme) {
			ret = wme.getErrorResponseMessage();
			// raise event to inform user of error
			Environment.getContainer().raiseEvent(new WarningEvent(this,
					"Message " +
					(message.getDocumentId() != null ?
					 	"with document ID " + message.getDocumentId() + " " +
						"and " : "") +
					"not sent : " + wme.getMessage(), null));
		}
		// The envelope is used only to resolve the ebXML-qualified element names for the lookups
		// below.
		SOAPEnvelope retEnvelope = SoapUtils.getEnvelope(ret);

		// get return elements
		Message sentMessage = (Message)message.clone();
		// The clone gets its payload set explicitly: the encoded bytes computed above if it is an
		// EncodedMessage, otherwise the original message's payload.
		if (sentMessage instanceof EncodedMessage)
			((EncodedMessage)sentMessage).setEncodedPayload(encodedPayload);
		else
			sentMessage.setPayload(message.getPayload());
		// MessageHeader comes from the reply's SOAP header; CPAId, ConversationId and MessageData
		// are read under it, and Timestamp and MessageId under MessageData. Each value is copied
		// only when its element is found.
		SOAPElement messageHeader =
			SoapUtils.getElement(
					SoapUtils.getHeader(ret),
					SoapUtils.getEbName(retEnvelope, "MessageHeader"));
		SOAPElement cpaId =
			SoapUtils.getElement(
					messageHeader,
					SoapUtils.getEbName(retEnvelope, "CPAId"));
		if (cpaId != null)
			sentMessage.setHeaderElement("CPA_ID", cpaId.getValue());
		SOAPElement conversationId =
			SoapUtils.getElement(
					messageHeader,
					SoapUtils.getEbName(retEnvelope, "ConversationId"));
		if (conversationId != null)
			sentMessage.setHeaderElement("CONVERSATION_ID",
					conversationId.getValue());
		SOAPElement messageData =
			SoapUtils.getElement(
					messageHeader,
					SoapUtils.getEbName(retEnvelope, "MessageData"));
		SOAPElement timestamp =
			SoapUtils.getElement(
					messageData,
					SoapUtils.getEbName(retEnvelope, "Timestamp"));
		if (timestamp != null)
			sentMessage.setHeaderElement("TIMESTAMP", timestamp.getValue());
		SOAPElement messageId =
			SoapUtils.getElement(
					messageData,
					SoapUtils.getEbName(retEnvelope, "MessageId"));
		// The server-assigned MessageId replaces the clone's ID when the reply carries one.
		if (messageId != null)
			sentMessage.setMessageId(messageId.getValue());

		return(sentMessage);
	}

	/**
	 * Lists messages for an <code>Identity</code>.
	 * 
	 * @param identity
	 *            <code>Identity</code> performing the operation.
	 * 
	 * @return <code>List</code> of message identifiers.
	 * 
	 * @exception ServerException
	 *                if an error occurs.
	 */
	public List listMessages(Identity identity) throws ServerException {
		// No serverPublicKey is needed here, since the list reply is neither verified nor
		// decrypted.
		Environment.checkMandatoryProperty(this, "url");
		Environment.checkMandatoryProperty(identity, "privateKey");

		Map params = new HashMap(2);
		params.put("identity", identity);
		SOAPMessage soap = 
			SoapUtils.createMessage(
					Environment.getString("Core", PREFIX + "LIST_TEMPLATE"),
					params);
		// The signed data is the identity's toString bytes in the platform default charset;
		// receiveMessage and removeMessage sign the same bytes.
		SoapUtils.addSignaturePart(soap,
				((SecureIdentity)identity).getPrivateKey(),
				identity.toString().getBytes());

		SOAPMessage ret = SoapUtils.sendSoapMessage(soap,
				getUrl() +
				Environment.getString("Core",
						PREFIX + "SERVER_INBOX_URL"));
		SOAPEnvelope retEnvelope = SoapUtils.getEnvelope(ret);

		// Each messageId element in the reply header adds its text in document order, and null
		// values are skipped; a reply with no such elements gives an empty list.
		Iterator itr = SoapUtils.getElements(
				SoapUtils.getHeader(ret),
				SoapUtils.getScnName(retEnvelope, "messageId")).iterator();
		List list = new ArrayList();
		while (itr.hasNext()) {
			String messageId = ((SOAPElement)itr.next()).getValue();
			if (messageId != null)
				list.add(messageId);
		}

		return(list);
	}

	/**
	 * Receives a <code>Message</code>.
	 * 
	 * @param identity <code>Identity</code> performing the operation.
	 * @param messageId Message ID assigned by server.
	 * 
	 * @return <code>Message</code>.
	 * 
	 * @exception ServerException if an error occurs.
	 */
	public Message receiveMessage(Identity identity, String messageId)
			throws ServerException {
		Environment.checkMandatoryProperty(this, "url");
		Environment.checkMandatoryProperty(this, "serverPublicKey");
		Environment.checkMandatoryProperty(identity, "privateKey");

		Map params = new HashMap(3);
		params.put("messageId", messageId);
		params.put("identity", identity);
		SOAPMessage soap = 
			SoapUtils.createMessage(
					Environment.getString("Core", PREFIX + "RECEIVE_TEMPLATE"),
					params);
		SoapUtils.addSignaturePart(soap,
				((SecureIdentity)identity).getPrivateKey(),
				identity.toString().getBytes());

		SOAPMessage ret = SoapUtils.sendSoapMessage(soap,
				getUrl() +
				Environment.getString("Core",
						PREFIX + "SERVER_INBOX_URL"));
		SOAPEnvelope retEnvelope = SoapUtils.getEnvelope(ret);

		// Built from scratch and filled field by field from the reply, rather than cloned from any
		// local message.
		EncodedMessage message = new EncodedMessage();
		SOAPElement messageHeader =
			SoapUtils.getElement(
				SoapUtils.getHeader(ret),
				SoapUtils.getEbName(retEnvelope, "MessageHeader"));
		SOAPElement cpaId =
			SoapUtils.getElement(
				messageHeader,
				SoapUtils.getEbName(retEnvelope, "CPAId"));
		if (cpaId != null)
			message.setHeaderElement("CPA_ID", cpaId.getValue());
		SOAPElement conversationId =
			SoapUtils.getElement(
				messageHeader,
				SoapUtils.getEbName(retEnvelope, "ConversationId"));
		if (conversationId != null)
			message.setHeaderElement("CONVERSATION_ID",
				conversationId.getValue());
		SOAPElement service =
			SoapUtils.getElement(
				messageHeader,
				SoapUtils.getEbName(retEnvelope, "Service"));
		if (service != null)
			message.setHeaderElement("SERVICE",
				service.getValue());
		SOAPElement action =
			SoapUtils.getElement(
				messageHeader,
				SoapUtils.getEbName(retEnvelope, "Action"));
		// The ebXML Action becomes the message Type, which decides the branch below.
		if (action != null)
			message.setType(new Type(action.getValue()));
		SOAPElement from =
			SoapUtils.getElement(
				messageHeader,
				SoapUtils.getEbName(retEnvelope, "From"));
		// Sender and recipient come from the PartyId under From and under To respectively.
		SOAPElement fromPartyId =
			SoapUtils.getElement(
				from,
				SoapUtils.getEbName(retEnvelope, "PartyId"));
		if (fromPartyId != null)
			message.setSender(fromPartyId.getValue());
		SOAPElement to =
			SoapUtils.getElement(
				messageHeader,
				SoapUtils.getEbName(retEnvelope, "To"));
		SOAPElement toPartyId =
			SoapUtils.getElement(
				to,
				SoapUtils.getEbName(retEnvelope, "PartyId"));
		if (toPartyId != null)
			message.setRecipient(toPartyId.getValue());
		SOAPElement messageData =
			SoapUtils.getElement(
				messageHeader,
				SoapUtils.getEbName(retEnvelope, "MessageData"));
		SOAPElement timestamp =
			SoapUtils.getElement(
				messageData,
				SoapUtils.getEbName(retEnvelope, "Timestamp"));
		if (timestamp != null)
			message.setHeaderElement("TIMESTAMP", timestamp.getValue());

		// Acknowledgments and errors only record RefToMessageId. Every other type must pass
		// signature verification against the server key. Next the secret key is recovered with the
		// identity's private key, and then the payload is decrypted with it, an order forced
		// because the payload needs that key.
		if (ACKNOWLEDGMENT.equals(message.getType()) ||
			ERROR.equals(message.getType())) {
			// get ref-to-msg-id (for acknowledgment and error)
			SOAPElement refToMessageId =
				SoapUtils.getElement(
					messageData,
					SoapUtils.getEbName(retEnvelope, "RefToMessageId"));
			if (refToMessageId != null)
				message.setHeaderElement("REF_TO_MESSAGE_ID",
					refToMessageId.getValue());
		}
		else {
			// verify signature
			SoapUtils.checkSignaturePart(ret, getServerPublicKey(),
				identity.toString().getBytes());

			// retrieve secret key
			SecretKey sk = SoapUtils.getSecretKeyPart(ret,
				((SecureIdentity)identity).getPrivateKey());

			// retrieve user payload
			Attachment content = SoapUtils.getPayloadPart(ret, sk); 
			// The decrypted content is kept as encoded bytes, and its content name becomes the
			// filename.
			message.setEncodedPayload((byte[])content.getPayload());
			message.setFilename(content.getContentName());
		}

		// The result carries the ID that was requested, not one read from the reply.
		message.setMessageId(messageId);

		return(message);
	}

	/**
	 * Removes a <code>Message</code>.
	 * 
	 * @param identity
	 *            <code>Identity</code> performing the operation.
	 * @param messageId
	 *            Message ID.
	 * 
	 * @exception ServerException
	 *                if an error occurs.
	 */
	public void removeMessage(Identity identity, String messageId)
			throws ServerException {
		// Like listMessages, only url and the identity's privateKey are required.
		Environment.checkMandatoryProperty(this, "url");
		Environment.checkMandatoryProperty(identity, "privateKey");

		Map params = new HashMap(3);
		params.put("messageId", messageId);
		params.put("identity", identity);
		SOAPMessage soap = 
			SoapUtils.createMessage(
					Environment.getString("Core", PREFIX + "REMOVE_TEMPLATE"),
					params);
		SoapUtils.addSignaturePart(soap,
				((SecureIdentity)identity).getPrivateKey(),
				identity.toString().getBytes());

		// The reply is discarded; failure shows only as an exception from sendSoapMessage.
		SoapUtils.sendSoapMessage(soap,
				getUrl() +
				Environment.getString("Core",
						PREFIX + "SERVER_INBOX_URL"));
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public PublicKey getServerPublicKey() {
		return serverPublicKey;
	}

	public void setServerPublicKey(PublicKey serverPublicKey) {
		this.serverPublicKey = serverPublicKey;
	}

	public String getVersionTag() {
		return versionTag;
	}

	public void setVersionTag(String versionTag) {
		this.versionTag = versionTag;
	}

	/**
	 * Nothing extra to check; the mandatory properties are checked on each operation instead.
	 */
	public void validate()
			throws ServerException {
		// this class doesn't need any special validation
	}

}
