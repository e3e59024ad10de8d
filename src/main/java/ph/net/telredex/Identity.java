/*
 * A plain serializable bean for a party, made of an id, a prefix and a display name, each null
 * until set. Two identities with the same prefix and id give the same party id, whatever their
 * names.
 */
package ph.net.telredex;

import java.io.Serializable;

/**
 * A party of the message exchange. The party id is the prefix followed by the
 * id, e.g. "GLN" + "4800000000001"; it is what <code>toString</code> returns
 * and what the key store alias, the signed bytes and the contact keys use.
 */
public class Identity implements Serializable {

	private String id;
	private String prefix;
	private String name;

	public Identity() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the party id, prefix + id; an unset part counts as "".
	 */
	public String toString() {
		// Example: prefix null and id "123" give "123"; both null give an empty string.
		return org.apache.commons.lang.StringUtils.defaultString(getPrefix()) +
			org.apache.commons.lang.StringUtils.defaultString(getId());
	}
}
