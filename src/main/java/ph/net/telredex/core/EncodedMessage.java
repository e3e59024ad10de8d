/*
 * Keeps a message payload on disk in two temporary files: the raw bytes, with a byte[] payload
 * stored as is and any other object serialized, and a zip-compressed copy called the encoded
 * payload. setPayload writes both files. getPayload reads the raw file, or, when it is absent,
 * unzips the encoded one, adds an XML declaration for XML types and stores the result back.
 * hasPayload looks only at the encoded file.
 */
package ph.net.telredex.core;

import ph.net.telredex.Message;

/**
 * An Encoded payload Message value object.
 * This Message implementation provides support for carrying large payload data.
 * Data encoding and compression support is also provided.
 */
public class EncodedMessage extends Message {

	protected static final ph.selrabex.util.manager.ByteArrayManager BYTE_MGR =
		ph.selrabex.util.manager.ByteArrayManager.getInstance();
	protected static final ph.selrabex.util.manager.ObjectManager OBJ_MGR = 
		ph.selrabex.util.manager.ObjectManager.getInstance();
	
	private static final String PREFIX = "EncodedMessage.";
	/**
	 * Read from the "Core" string table when the class initializes, so CoreComponent.load must run
	 * first; a non-numeric value makes class initialization fail.
	 */
	private static final long MAX_FILE_SIZE = Long.parseLong(
		ph.selrabex.Environment.getString("Core", PREFIX + "MAX_FILE_SIZE"));
	private static final byte[] XML_HEADER = new String(
		ph.selrabex.Environment.getString("Core", PREFIX + "XML_HEADER") + "\n").getBytes();

	private transient java.io.File temporaryEncodedFile;
	private transient java.io.File temporaryPayloadFile;
	/**
	 * Tells getPayload whether the raw file holds a byte[] exactly as given, or serialized object
	 * bytes that must be deserialized.
	 */
	private transient boolean byteArrayPayload;
	
	public EncodedMessage() {
		super();
	}
	
	public EncodedMessage(Message message) {
		// Message's copy constructor calls setPayload, which dispatches to this class and writes
		// fresh temporary files from the source's decoded payload; the source's encoded bytes are
		// then written over the recompressed ones.
		super(message);
		if (message instanceof EncodedMessage &&
				((EncodedMessage) message).getEncodedPayload() != null) {
			this.setEncodedPayload(((EncodedMessage) message).getEncodedPayload());
		}
	}

	public Object clone() {
		return new EncodedMessage(this);
	}
	
	public byte[] getEncodedPayload() {
		// Reads the whole file on every call; null means no encoded payload has been stored.
		if (temporaryEncodedFile != null) {
			try {
				return (byte[]) BYTE_MGR.load(temporaryEncodedFile);
			} catch (ph.selrabex.util.manager.ManagerException e) {
				throw new RuntimeException(e.getMessage(), e);
			}
		}
		return null;
	}
	
	public void setEncodedPayload(byte[] encodedPayload) {
		try {
			if (temporaryEncodedFile == null) {
				temporaryEncodedFile = ph.net.telredex.core.util.TemporaryFileUtil.
					generateTemporaryFile();
			}
			BYTE_MGR.save(temporaryEncodedFile, encodedPayload);
		} catch (java.io.IOException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}
	
	public Object getPayload() {
		// Returns null while no encoded file exists, even if the raw payload file has already been
		// written.
		if (getEncodedPayload() == null) {
			return null;	
		}
		Object payload = null;
		try {
			if (temporaryPayloadFile != null) {
				payload = (byte[]) BYTE_MGR.load(temporaryPayloadFile);
				if (!byteArrayPayload) {
					payload = OBJ_MGR.load(new java.io.ByteArrayInputStream((byte[]) payload));
				}
			}
			else {
				payload = decompress();
			}
		} catch (ph.selrabex.util.manager.ManagerException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
		return payload;
	}
	
	public void setPayload(Object payload) {
		try {
			if (temporaryPayloadFile == null) {
				temporaryPayloadFile = ph.net.telredex.core.util.TemporaryFileUtil.
					generateTemporaryFile();
			}
			byte[] data = null;
			// Anything that is not a byte[], including null, goes through ObjectManager
			// serialization.
			this.byteArrayPayload = payload instanceof byte[];
			if (byteArrayPayload) {
				data = (byte[]) payload;
			}
			else {
				java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
				ph.selrabex.util.manager.ObjectManager.getInstance().save(baos, payload);
				data = baos.toByteArray();	
			}
			BYTE_MGR.save(temporaryPayloadFile, data);
			compress(data);	
		} catch (java.io.IOException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	public boolean hasPayload() {
		return temporaryEncodedFile != null && temporaryEncodedFile.exists();
	}

	protected void finalize() throws Throwable {
		org.apache.commons.io.FileUtils.forceDelete(temporaryEncodedFile);
		org.apache.commons.io.FileUtils.forceDelete(temporaryPayloadFile);
		super.finalize();
	}

	private void compress(byte[] data) throws ph.selrabex.util.manager.ManagerException {
		java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
		ph.selrabex.util.manager.ZipManager.getInstance().save(baos, data);
		byte[] compressedData = baos.toByteArray();
		int size = compressedData.length;
		// The limit applies to the compressed size and is exclusive, so a zip exactly
		// MAX_FILE_SIZE bytes long is rejected.
		if (size >= MAX_FILE_SIZE) {
			throw new ph.selrabex.util.manager.ManagerException(
				ph.selrabex.Environment.getString(
					"Core",
					PREFIX + "error.ATTACHMENT_TOO_BIG", getFilename())
			);
		}
		setEncodedPayload(compressedData);
	}
		
	private Object decompress() throws ph.selrabex.util.manager.ManagerException {
		//zipped data
		Object data = ph.selrabex.util.manager.ZipManager.getInstance().
			load(new java.io.ByteArrayInputStream(this.getEncodedPayload()));
		// The stored payload goes through ensureXmlEncoding and is recompressed. The same bytes
		// are returned.
		data = ensureXmlEncoding((byte[]) data);
		// Storing the decoded bytes fills the raw file, so later getPayload calls read it directly
		// instead of unzipping again.
		setPayload(data);
	  return data;
	}
	
	private Object ensureXmlEncoding(byte[] data) throws ph.selrabex.util.manager.ManagerException {
		// Only XML-typed data longer than 10 bytes is checked. Its first 10 bytes are decoded as
		// ISO-8859-1, and if they do not start with "<?xml", the configured header and a newline
		// are prepended; a 100-byte body thus grows by XML_HEADER.length bytes.
		if (getType().isXml() && data != null && data.length > 10) {
			byte[] snippet = new byte[10];
			try {
				System.arraycopy(data, 0, snippet, 0, snippet.length);
				String line = new String(snippet, "ISO-8859-1");
				if (line.startsWith("<?xml")) {
					// already has an XML declaration
				}
				else {
					byte[] newData = new byte[data.length + XML_HEADER.length];
					System.arraycopy(XML_HEADER, 0, newData, 0, XML_HEADER.length);
					System.arraycopy(data, 0, newData, XML_HEADER.length, data.length);
					data = newData;
				}
			} catch (java.io.UnsupportedEncodingException e) {
				throw new ph.selrabex.util.manager.ManagerException(e.getMessage(), e);
			}
		}
		return data;
	}
}
