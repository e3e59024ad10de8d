/*
 * Wraps a payload as a javax.activation DataSource whose content type may carry a name parameter.
 * setContentType writes the name after a key read from the "Core" string table, and getContentName
 * reads it back from the first ";"-separated part that contains that key.
 */
package ph.net.telredex.core;

/**
 * Class for attaching documents to the messages to and from a server.
 */
public class Attachment implements javax.activation.DataSource {

	private String contentId;
	private String contentType;
	private Object payload;
	
	public Attachment(Object payload) {
		this.payload = payload;
	}
	
	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}
	
	public String getContentType() {
		return contentType;
	}

	public String getContentName() {
		String contentNameKey = ph.selrabex.Environment.getString(
				"Core", "Attachment.CONTENT_NAME_KEY");
		String type = getContentType();
		String contentName = null;
		if (type.indexOf(contentNameKey) > -1) {
			String[] s = type.split(";");
			for (int i = 0; i < s.length; i++) {
				if (s[i].indexOf(contentNameKey) > -1) {
					// replaceFirst treats the key as a regular expression. For example, a type set
					// with name "a.xml" has the part KEY"a.xml", which gives a.xml once the key
					// and the surrounding quotes are removed.
					contentName = s[i].trim().replaceFirst(contentNameKey, "");
					if (contentName.startsWith("\"") && contentName.endsWith("\""))
						contentName = contentName.substring(1, contentName.length()-1);
					break;
				}
			}
		}
		return contentName;
	}
	
	public void setContentType(String contentType) {
		setContentType(contentType, null);
	}

	public void setContentType(String contentType, String contentName) {
		this.contentType = contentType + 
				(contentName == null ? "" : ";\r\n\t" +
				ph.selrabex.Environment.getString("Core", "Attachment.CONTENT_NAME_KEY") + 
				"\"" + contentName + "\"");
	}
	
	public Object getPayload() {
		return this.payload;
	}
	
	public java.io.InputStream getInputStream() throws java.io.IOException {
		// Only a byte[] payload can be streamed; any other payload type fails the cast with
		// ClassCastException.
		return new java.io.ByteArrayInputStream((byte[]) getPayload());
	}
	
	public java.io.OutputStream getOutputStream() throws java.io.IOException {
		throw new UnsupportedOperationException();
	}
	
	public String getName() {
		return null;
	}
	
}
