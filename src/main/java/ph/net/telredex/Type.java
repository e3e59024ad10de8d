package ph.net.telredex;

import java.io.Serializable;

/**
 * This class defines an object that identifies the type of an Message's payload.
 * This is similar to the mime type concept, but encompassing a more expressive
 * Version usage.
 * <p>
 * A Message Type is composed of three parts: name, format and version.
 * <p>
 * Name identifies the business document type that the payload represents.
 * This is specific to the context of use. However Type name should be
 * unique in the context that the payload is used. Format identifies the
 * document type of the payload. The following are some valid examples:
 * <ul>
 *   <li> ICDX
 *   <li> CXF
 *   <li> XML
 *   <li> JSON
 * </ul>
 * 
 * Version identifies the type version of the Message. The following are
 * some valid examples:
 * <ul>
 *   <li> 5
 *   <li> 3.2
 *   <li> 2.7.1
 * </ul>
 * 
 */
public class Type implements Serializable {
	
	private String name;
	private String format;
	private Version version;
	
	public Type() {
		super();
	}
	
	/**
	 * Deep-copies the Version. The argument must be non-null.
	 */
	public Type(Type type) {
		super();
		this.setName(type.getName());
		this.setFormat(type.getFormat());
		if (type.getVersion() != null) {
			this.setVersion(new Version(type.getVersion()));
		}
	}
	
	public Type(String name, String format, Version version) {
		super();
		this.setName(name);
		this.setFormat(format);
		this.setVersion(version);
	}
	
	/**
	 * Parses a type of the form name/format/version; empty or "?" parts are left unset.
	 * 
	 * @param s
	 */
	public Type(String s) {
		super();
		if (s == null) {
			return;
		}
		// Trailing empty parts are dropped by split. "Order/XML/" gives name Order, format XML and
		// no version. "/XML/1.0" leaves the name unset. Kept parts are not trimmed, so " Order"
		// keeps its space.
		String[] nfv = s.split("/");
		if (nfv.length > 0) {
			this.setName(org.apache.commons.lang.StringUtils.isEmpty(nfv[0]) ||
					nfv[0].trim().equals("?") ? null : nfv[0]);
		}
		if (nfv.length > 1) {
			this.setFormat(org.apache.commons.lang.StringUtils.isEmpty(nfv[1]) ||
					nfv[1].trim().equals("?") ? null : nfv[1]);
		}
		if (nfv.length > 2) {
			this.setVersion(org.apache.commons.lang.StringUtils.isEmpty(nfv[2]) ||
					nfv[2].trim().equals("?") ? null : new Version(nfv[2]));
		}
	}
	
	/**
	 * Unset parts print as "?", the same marker the String constructor reads back as unset.
	 */
	public String toString() {
		return 	org.apache.commons.lang.StringUtils.defaultString(getName(), "?") +
				'/' +
				org.apache.commons.lang.StringUtils.defaultString(getFormat(), "?") + 
				'/' + 
				org.apache.commons.lang.ObjectUtils.toString(getVersion(), "?");
	}
		
	/**
	 * Uses the same three fields as equals, so equal types hash alike.
	 */
	public int hashCode() {
        return new org.apache.commons.lang.builder.HashCodeBuilder().
        	append(this.getName()).
        	append(this.getFormat()).
        	append(this.getVersion()).
            toHashCode();
	}
	
    public boolean equals(Object o) {
    	if (o == null) {
    		return false;
    	}
        if (this == o) {
        	return true;
        }
        if (!(o instanceof Type)) {
        	return false;
        }
        Type that = (Type) o;
        return new org.apache.commons.lang.builder.EqualsBuilder().
	    	append(this.getName(), that.getName()).
	    	append(this.getFormat(), that.getFormat()).
	    	append(this.getVersion(), that.getVersion()).
	    	isEquals();
    }
    
    /**
     * Looser than equals. A part that is unset on either side acts as a wildcard, so "Order/?/?"
     * matches "Order/XML/1.0" but not "Invoice/XML/1.0". Versions are compared with
     * Version.matches. A null argument never matches.
     */
    public boolean matches(Type that) {
        if (this.equals(that)) {
        	return true;
        }
        if (that == null) {
        	return false;
        }
        
        // Name, format and version are optional; when both types have one, they must match.
        
        if (this.getName() != null && that.getName() != null &&
    			!this.getName().equals(that.getName())) {
    		return false;
    	}
        if (this.getFormat() != null && that.getFormat() != null &&
        		!this.getFormat().equals(that.getFormat())) {
        	return false;
        }
        if (this.getVersion() != null && that.getVersion() != null &&
        		!this.getVersion().matches(that.getVersion())) {
        	return false;
        }
	    return true;
    }

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFormat() {
		return this.format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public Version getVersion() {
		return this.version;
	}

	public void setVersion(Version version) {
		this.version = version;
	}
	
	/**
	 * Checks if the format is XML.
	 * @return TRUE		- if the format is XML, otherwise FALSE.
	 */
	public boolean isXml() {
		if (getFormat() == null) {
			return false;
		}
		// Case-insensitive, so "xml" and "Xml" also count.
		return "XML".equals(getFormat().toUpperCase());
	}

}
