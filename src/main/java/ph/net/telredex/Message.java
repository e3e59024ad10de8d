package ph.net.telredex;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * This class defines a standard generic data container unit to encapsulate
 * a shared unit of information between servers. A Message may contain any type
 * of payload from simple objects to BLOBs.
 * <p>
 * The IntelliConnect Framework do not place any constraints on the content
 * represented by a Message instance. However, the following "Attributes"
 * are defined for specific framework-use:
 * <ol>
 *   <li> <tt>sender</tt> - identifies who sent the Message.
 *   <li> <tt>recipient</tt> - identifies who is the intended recipient of the Message.
 *   <li> <tt>messageId</tt> - uniquely identifies the Message.
 *   <li> <tt>type</tt> - identifies the content type and structure of the Message payload.
 * </ol>
 * 
 */
public class Message implements Cloneable, Serializable {
	
	protected Map headerElements;
	
	private String messageId;
	private String sender;
	private String recipient;
	private Type type;
	private Object payload;
	private String filename;
	private String documentId;
	
	public Message() {
		super();
	}
	
	/**
	 * The source must have a type set, because Type's copy constructor reads its fields. Header
	 * values and the payload object are passed over, not copied.
	 */
	public Message(Message message) {
		super();
		if (message.headerElements != null) {
			// Copies the entries, so later puts on either message do not show up in the other.
			this.headerElements = new HashMap(message.headerElements);
		}
		this.setMessageId(message.getMessageId());
		this.setSender(message.getSender());
		this.setRecipient(message.getRecipient());
		this.setType(new Type(message.getType()));
		this.setFilename(message.getFilename());
		this.setDocumentId(message.getDocumentId());
		// Payload goes last so that filename and type are already set when a subclass's setPayload
		// runs. EncodedMessage uses the filename in its size error.
		this.setPayload(message.getPayload());
	}
	
	public String toString() {
		// For example "42 (Order/XML/1.0){k=v}". The braces part is omitted when no header was
		// ever set.
		return getMessageId() + " (" + getType() + ')' + (headerElements == null ? "" : headerElements.toString());
	}
	
	public Object clone() {
		return new Message(this);
	}
	
	public String getMessageId() {
		return this.messageId;
	}
	
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
	
	public String getSender() {
		return sender;
	}
	
	public void setSender(String fromPartyId) {
		this.sender = fromPartyId;
	}
	
	public String getRecipient() {
		return this.recipient;
	}
	
	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}
	
	public Object getHeaderElement(String key) {
		if (headerElements == null) {
			return null;
		}
		return headerElements.get(key);
	}
	
	/**
	 * Synchronized so two threads adding the first header cannot each create a map and lose one
	 * another's entry.
	 */
	public synchronized void setHeaderElement(String key, Object value) {
		if (headerElements == null) {
			headerElements = Collections.synchronizedMap(new HashMap());
		}
		headerElements.put(key, value);
	}
	
	public Type getType() {
		return type;
	}
	
	public void setType(Type type) {
		this.type = type;
	}
	
	public Object getPayload() {
		return this.payload;
	}
	
	public void setPayload(Object payload) {
		this.payload = payload;
	}
	
	public boolean hasPayload() {
		return getPayload() != null;
	}
	
	public void setFilename(String filename) {
		this.filename = filename;
	}
	
	public String getFilename() {
		return filename;
	}
	
	public String getDocumentId() {
		return this.documentId;
	}
	
	public void setDocumentId(String documentId) {
		this.documentId = documentId;
	}
	
	/**
	 * With no headers this is a new empty set. Otherwise it is the map's live key view, so later
	 * puts show through.
	 */
	public Set getHeaderElementKeys() {
		return headerElements == null ? new HashSet(0) : headerElements.keySet();
	}

}
