/*
 * Builds, sends and reads the secure messages. A sender calls createMessage, then
 * addSecretKeyPart, passes the returned AES key to addPayloadPart, and finishes with
 * addSignaturePart. sendSoapMessage posts the result through ConnectionUtils and checks the reply.
 * A receiver works in reverse: getSecretKeyPart with its private key, getPayloadPart with the key
 * it gets back, and checkSignaturePart with the sender's public key over the same signed bytes.
 * Parts are found by content id, and lower-level failures come back as ServerException.
 */
package ph.net.telredex.core.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.activation.DataHandler;
import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.xml.soap.AttachmentPart;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.Name;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPMessage;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.methods.ByteArrayRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;

import ph.net.telredex.ServerException;
import ph.net.telredex.core.Attachment;
import ph.net.telredex.core.EbXmlErrorMessageException;
import ph.net.telredex.core.EbXmlWarningMessageException;

/**
 * SOAP 1.1 with attachments (SAAJ) for the secure server protocol: an ebXML
 * message header, and up to three attachment parts:
 * <ul>
 * <li><code>&lt;secretkey&gt;</code>: a fresh AES-128 key wrapped with the
 * receiver's RSA public key (RSA/ECB/PKCS1Padding);</li>
 * <li><code>&lt;payload&gt;</code>: the encoded payload, AES/CBC/PKCS5Padding
 * with the 16-byte IV in front; its content type carries the file name;</li>
 * <li><code>&lt;signature&gt;</code>: SHA256withRSA over the signed data, which
 * is not sent itself.</li>
 * </ul>
 * Every method throws only <code>ServerException</code>.
 */
public class SoapUtils {

	/** ebXML message service 2.0 header namespace, prefix "eb". */
	public static final String EB_NS = "http://www.oasis-open.org/committees/ebxml-msg/schema/msg-header-2_0.xsd";
	/** Namespace of this protocol's own header elements, prefix "scn". */
	public static final String SCN_NS = "urn:telredex:scn";

	/**
	 * These are the content ids of the three parts. addPart wraps each in angle brackets, and
	 * getPart strips brackets and spaces before comparing.
	 */
	public static final String SECRET_KEY_ID = "secretkey";
	public static final String PAYLOAD_ID = "payload";
	public static final String SIGNATURE_ID = "signature";

	private static final String KEY_ALGORITHM = "AES";
	private static final int KEY_SIZE = 128;
	private static final String WRAP_CIPHER = "RSA/ECB/PKCS1Padding";
	private static final String CIPHER = "AES/CBC/PKCS5Padding";
	private static final String SIGNATURE = "SHA256withRSA";
	private static final String OCTET_STREAM = "application/octet-stream";
	/**
	 * One shared generator for all payload IVs; SecureRandom may be used from several threads.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * Fills the template (see <code>TemplateEngine</code>) with the parameters
	 * and reads the result as a SOAP envelope.
	 */
	public static SOAPMessage createMessage(String template, Map params) throws ServerException {
		try {
			// The filled text is encoded as UTF-8 to match the charset declared in the
			// Content-Type header built next.
			String text = TemplateEngine.getInstance().process(template, params);
			MimeHeaders headers = new MimeHeaders();
			headers.addHeader("Content-Type", "text/xml; charset=UTF-8");
			SOAPMessage soap = MessageFactory.newInstance().createMessage(headers,
				new ByteArrayInputStream(text.getBytes("UTF-8")));
			// Reading the envelope now makes malformed XML fail here, inside the catch, instead of
			// at some later call.
			soap.getSOAPPart().getEnvelope();
			return soap;
		} catch (Exception e) {
			throw new ServerException(e.getMessage(), e);
		}
	}

	/**
	 * Adds a new secret key, wrapped with the public key, and returns it.
	 */
	public static SecretKey addSecretKeyPart(SOAPMessage soap, PublicKey publicKey) throws ServerException {
		try {
			KeyGenerator generator = KeyGenerator.getInstance(KEY_ALGORITHM);
			// Each call makes a fresh 128-bit key, so every message has its own content key.
			generator.init(KEY_SIZE);
			SecretKey sk = generator.generateKey();
			Cipher cipher = Cipher.getInstance(WRAP_CIPHER);
			// RSA output is as long as the modulus, so a 2048-bit public key gives a 256-byte
			// secret key part.
			cipher.init(Cipher.WRAP_MODE, publicKey);
			addPart(soap, SECRET_KEY_ID, cipher.wrap(sk), null);
			// The caller must pass this same key to addPayloadPart; it is not kept anywhere else.
			return sk;
		} catch (GeneralSecurityException e) {
			throw new ServerException(e.getMessage(), e);
		}
	}

	/**
	 * Adds the payload encrypted with the secret key; <code>filename</code> (may
	 * be <code>null</code>) goes in the part's content type.
	 */
	public static void addPayloadPart(SOAPMessage soap, SecretKey sk, byte[] payload, String filename)
			throws ServerException {
		try {
			// A new random IV for each payload means the same bytes sent twice encrypt
			// differently.
			byte[] iv = new byte[16];
			RANDOM.nextBytes(iv);
			Cipher cipher = Cipher.getInstance(CIPHER);
			cipher.init(Cipher.ENCRYPT_MODE, sk, new IvParameterSpec(iv));
			byte[] encrypted = cipher.doFinal(payload);
			// The layout is IV then ciphertext: a 100-byte payload pads to 112 bytes, giving a
			// 128-byte part.
			byte[] data = new byte[iv.length + encrypted.length];
			System.arraycopy(iv, 0, data, 0, iv.length);
			System.arraycopy(encrypted, 0, data, iv.length, encrypted.length);
			addPart(soap, PAYLOAD_ID, data, filename);
		} catch (GeneralSecurityException e) {
			throw new ServerException(e.getMessage(), e);
		}
	}

	/**
	 * Adds the signature of <code>data</code> made with the private key.
	 */
	public static void addSignaturePart(SOAPMessage soap, PrivateKey key, byte[] data) throws ServerException {
		try {
			Signature signature = Signature.getInstance(SIGNATURE);
			// The receiver must rebuild exactly the same bytes for checkSignaturePart to succeed,
			// because they are not sent.
			signature.initSign(key);
			signature.update(data);
			// With a 2048-bit key the signature part is 256 bytes.
			addPart(soap, SIGNATURE_ID, signature.sign(), null);
		} catch (GeneralSecurityException e) {
			throw new ServerException(e.getMessage(), e);
		}
	}

	/**
	 * Checks the signature part against <code>data</code> with the public key.
	 *
	 * @throws ServerException if the part is missing or does not match.
	 */
	public static void checkSignaturePart(SOAPMessage soap, PublicKey key, byte[] data) throws ServerException {
		try {
			Signature signature = Signature.getInstance(SIGNATURE);
			signature.initVerify(key);
			signature.update(data);
			// A missing part throws from getPartBytes before verify runs. A mismatch makes verify
			// return false, which leads to the explicit exception, and that passes the catch below
			// untouched.
			if (!signature.verify(getPartBytes(soap, SIGNATURE_ID))) {
				throw new ServerException("Invalid signature");
			}
		} catch (GeneralSecurityException e) {
			throw new ServerException(e.getMessage(), e);
		}
	}

	/**
	 * Unwraps the secret key part with the private key.
	 */
	public static SecretKey getSecretKeyPart(SOAPMessage soap, PrivateKey key) throws ServerException {
		try {
			Cipher cipher = Cipher.getInstance(WRAP_CIPHER);
			cipher.init(Cipher.UNWRAP_MODE, key);
			// The unwrapped bytes are rebuilt as an AES key. A private key that does not match the
			// wrapping key normally fails here, in the padding check.
			return (SecretKey) cipher.unwrap(getPartBytes(soap, SECRET_KEY_ID), KEY_ALGORITHM, Cipher.SECRET_KEY);
		} catch (GeneralSecurityException e) {
			throw new ServerException(e.getMessage(), e);
		}
	}

	/**
	 * Decrypts the payload part; the <code>Attachment</code> holds the bytes
	 * and the part's content type (with the file name).
	 */
	public static Attachment getPayloadPart(SOAPMessage soap, SecretKey sk) throws ServerException {
		AttachmentPart part = getPart(soap, PAYLOAD_ID);
		try {
			byte[] data = part.getRawContentBytes();
			// Fewer than 16 bytes cannot even hold the IV, so such a part is rejected before
			// decrypting.
			if (data.length < 16) {
				throw new ServerException("Invalid payload part");
			}
			Cipher cipher = Cipher.getInstance(CIPHER);
			// The first 16 bytes are the IV that addPayloadPart put in front; decryption starts at
			// offset 16.
			cipher.init(Cipher.DECRYPT_MODE, sk, new IvParameterSpec(data, 0, 16));
			Attachment attachment = new Attachment(cipher.doFinal(data, 16, data.length - 16));
			// The content type is copied as it was sent, so the file name that the sender put into
			// it reaches the caller.
			attachment.setContentType(part.getContentType());
			attachment.setContentId(part.getContentId());
			return attachment;
		} catch (SOAPException e) {
			throw new ServerException(e.getMessage(), e);
		} catch (GeneralSecurityException e) {
			throw new ServerException(e.getMessage(), e);
		}
	}

	/**
	 * Posts the message to the URL and returns the reply.
	 *
	 * @throws EbXmlErrorMessageException if the reply lists an error.
	 * @throws EbXmlWarningMessageException if it lists only warnings; it holds the reply.
	 * @throws ServerException if the post fails or the reply is a SOAP fault.
	 */
	public static SOAPMessage sendSoapMessage(SOAPMessage soap, String url) throws ServerException {
		SOAPMessage reply = null;
		PostMethod post = new PostMethod(url);
		try {
			// saveChanges brings the MIME headers up to date, including the multipart boundary
			// once attachments were added; the Content-Type read below depends on it.
			if (soap.saveRequired()) {
				soap.saveChanges();
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			soap.writeTo(out);
			post.setRequestEntity(new ByteArrayRequestEntity(out.toByteArray(),
				soap.getMimeHeaders().getHeader("Content-Type")[0]));
			post.setRequestHeader("SOAPAction", "\"ebXML\"");
			try {
				ConnectionUtils.connect(post);
			} catch (ServerException e) {
				// a SOAP fault comes with status 500: report its text
				reply = post.getStatusCode() == 500 ? readReply(post) : null;
				// Any other failed status, or a 500 whose body is not a SOAP fault, rethrows the
				// original HTTP error. A fault reply is kept for checkReply to report.
				if (reply == null || reply.getSOAPBody() == null || !reply.getSOAPBody().hasFault()) {
					throw e;
				}
			}
			// This is reached either on success or with a fault reply already read, so the body is
			// read only once.
			if (reply == null) {
				reply = readReply(post);
			}
		} catch (IOException e) {
			throw new ServerException(e.getMessage(), e);
		} catch (SOAPException e) {
			throw new ServerException(e.getMessage(), e);
		} finally {
			// getResponseBody has already buffered the reply in memory, so the connection can go
			// back to the pool before the reply is checked.
			post.releaseConnection();
		}
		// Runs on the in-memory reply; a fault, an ebXML error or a warning becomes an exception
		// here.
		checkReply(reply);
		return reply;
	}

	public static SOAPEnvelope getEnvelope(SOAPMessage soap) throws ServerException {
		try {
			return soap.getSOAPPart().getEnvelope();
		} catch (SOAPException e) {
			throw new ServerException(e.getMessage(), e);
		}
	}

	/**
	 * Returns the SOAP header, or <code>null</code> when there is none.
	 */
	public static SOAPHeader getHeader(SOAPMessage soap) throws ServerException {
		try {
			return soap.getSOAPHeader();
		} catch (SOAPException e) {
			throw new ServerException(e.getMessage(), e);
		}
	}

	public static Name getEbName(SOAPEnvelope envelope, String localName) throws ServerException {
		try {
			return envelope.createName(localName, "eb", EB_NS);
		} catch (SOAPException e) {
			throw new ServerException(e.getMessage(), e);
		}
	}

	public static Name getScnName(SOAPEnvelope envelope, String localName) throws ServerException {
		try {
			return envelope.createName(localName, "scn", SCN_NS);
		} catch (SOAPException e) {
			throw new ServerException(e.getMessage(), e);
		}
	}

	/**
	 * Returns the first child element of that name, or <code>null</code>
	 * (also when <code>parent</code> is <code>null</code>).
	 */
	public static SOAPElement getElement(SOAPElement parent, Name name) {
		if (parent == null) {
			return null;
		}
		// getChildElements(name) looks only at direct children. The instanceof test skips any node
		// that is not an element, such as text.
		Iterator itr = parent.getChildElements(name);
		while (itr.hasNext()) {
			Object o = itr.next();
			if (o instanceof SOAPElement) {
				return (SOAPElement) o;
			}
		}
		return null;
	}

	/**
	 * Returns every element of that name at any depth under <code>parent</code>,
	 * in document order.
	 */
	public static Collection getElements(SOAPElement parent, Name name) {
		List list = new ArrayList();
		if (parent != null) {
			addElements(parent, name, list);
		}
		return list;
	}

	/**
	 * Depth-first: a match is added before its own children are searched, which yields document
	 * order. Matching compares the namespace URI and local name and ignores the prefix.
	 */
	private static void addElements(SOAPElement parent, Name name, List list) {
		Iterator itr = parent.getChildElements();
		while (itr.hasNext()) {
			Object o = itr.next();
			if (o instanceof SOAPElement) {
				SOAPElement e = (SOAPElement) o;
				if (name.getLocalName().equals(e.getElementName().getLocalName()) &&
						name.getURI().equals(e.getElementName().getURI())) {
					list.add(e);
				}
				addElements(e, name, list);
			}
		}
	}

	private static void addPart(SOAPMessage soap, String id, byte[] data, String filename) {
		Attachment attachment = new Attachment(data);
		// Every part is typed application/octet-stream; only the payload passes a file name along.
		attachment.setContentType(OCTET_STREAM, filename);
		AttachmentPart part = soap.createAttachmentPart(new DataHandler(attachment));
		// The angle brackets follow the MIME Content-ID form; getPart strips them again when
		// searching.
		part.setContentId("<" + id + ">");
		soap.addAttachmentPart(part);
	}

	private static AttachmentPart getPart(SOAPMessage soap, String id) throws ServerException {
		Iterator itr = soap.getAttachments();
		while (itr.hasNext()) {
			AttachmentPart part = (AttachmentPart) itr.next();
			// Every < and > is removed and the result trimmed, so "<payload>" and " payload " both
			// match. If ids repeat, the first match wins.
			if (part.getContentId() != null && part.getContentId().replaceAll("[<>]", "").trim().equals(id)) {
				return part;
			}
		}
		// A missing part always ends in ServerException and never in null, so callers need no null
		// check.
		throw new ServerException("Missing " + id + " part");
	}

	private static byte[] getPartBytes(SOAPMessage soap, String id) throws ServerException {
		try {
			return getPart(soap, id).getRawContentBytes();
		} catch (SOAPException e) {
			throw new ServerException(e.getMessage(), e);
		}
	}

	private static SOAPMessage readReply(PostMethod post) throws IOException, SOAPException {
		MimeHeaders headers = new MimeHeaders();
		Header contentType = post.getResponseHeader("Content-Type");
		// Without a Content-Type from the server, text/xml is assumed, so a plain envelope can
		// still be parsed.
		headers.addHeader("Content-Type", contentType == null ? "text/xml" : contentType.getValue());
		byte[] body = post.getResponseBody();
		SOAPMessage reply = MessageFactory.newInstance().createMessage(headers,
			new ByteArrayInputStream(body == null ? new byte[0] : body));
		reply.getSOAPPart().getEnvelope();
		return reply;
	}

	/**
	 * Raises a SOAP fault or an ebXML error list of the reply.
	 */
	private static void checkReply(SOAPMessage reply) throws ServerException {
		try {
			SOAPBody body = reply.getSOAPBody();
			// A fault is checked first and reported as its fault code and fault string joined by
			// ": ".
			if (body != null && body.hasFault()) {
				throw new ServerException(body.getFault().getFaultCode() + ": " + body.getFault().getFaultString());
			}
			SOAPEnvelope envelope = getEnvelope(reply);
			// getHeader may return null; getElements then gives an empty list, so a reply without
			// a header passes.
			Iterator itr = getElements(getHeader(reply), getEbName(envelope, "Error")).iterator();
			String[] warning = null;
			while (itr.hasNext()) {
				SOAPElement error = (SOAPElement) itr.next();
				String severity = getAttribute(error, envelope, "severity");
				String code = getAttribute(error, envelope, "errorCode");
				SOAPElement description = getElement(error, getEbName(envelope, "Description"));
				String text = description == null ? null : description.getValue();
				// A severity of Warning, in any letter case, is only noted. Any other value, or
				// none at all, throws at once.
				if ("Warning".equalsIgnoreCase(severity)) {
					// Only the first warning is kept, and it is raised only after every entry was
					// checked, so an error later in the list wins.
					if (warning == null) {
						warning = new String[] {code, text};
					}
				} else {
					throw new EbXmlErrorMessageException(code, text);
				}
			}
			if (warning != null) {
				throw new EbXmlWarningMessageException(warning[0], warning[1], reply);
			}
		} catch (SOAPException e) {
			throw new ServerException(e.getMessage(), e);
		}
	}

	/**
	 * Reads an ebXML attribute, qualified (eb:severity) or not.
	 */
	private static String getAttribute(SOAPElement element, SOAPEnvelope envelope, String name)
			throws ServerException {
		String value = element.getAttributeValue(getEbName(envelope, name));
		// Falls back to the unqualified attribute. DOM getAttribute gives an empty string when the
		// attribute is absent, and that is turned into null here.
		return value != null ? value : element.getAttribute(name).length() > 0 ? element.getAttribute(name) : null;
	}
}
