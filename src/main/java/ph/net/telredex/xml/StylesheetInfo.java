/*
 * Value object used as a map key. equals and hashCode both combine type and module, so a lookup
 * with a null module finds only the type-wide entry and never a partner entry. Both fields are set
 * once in the constructor and changed nowhere in the class, which keeps the hash stable while the
 * key sits in a map.
 */
package ph.net.telredex.xml;

import org.apache.commons.lang.ObjectUtils;

import ph.net.telredex.Type;

/**
 * Key of the stylesheet registry: a message type and the module (partner) the stylesheet is
 * meant for, or null for the type-wide stylesheet.
 * 
 */
public class StylesheetInfo {

	/*
	************************************************************************
	*                                                                      *
	*  PROPERTIES                                                          *
	*                                                                      *
	************************************************************************
	*/
	
	private Type type;
	
	private String module;
	
	/*
	************************************************************************
	*                                                                      *
	*  CONSTRUCTORS                                                        *
	*                                                                      *
	************************************************************************
	*/

	public StylesheetInfo (Type type, String module) {
		this.type = type;
		this.module = module;
	}
	
	/*
	************************************************************************
	*                                                                      *
	*  PUBLIC METHODS                                                      *
	*                                                                      *
	************************************************************************
	*/

	public boolean equals (Object obj) {
		if (!(obj instanceof StylesheetInfo)) {
			return false;
		}
		StylesheetInfo other = (StylesheetInfo)obj;
		// ObjectUtils.equals treats two nulls as equal, so keys with the same type and a null
		// module match each other; instanceof makes equals(null) false.
		return ObjectUtils.equals (type, other.type) && ObjectUtils.equals (module, other.module);
	}
	
	public int hashCode () {
		// ObjectUtils.hashCode gives 0 for null, so a type hash of 5 with a null module gives
		// 5*31+0 = 155. This must change together with equals.
		return ObjectUtils.hashCode (type) * 31 + ObjectUtils.hashCode (module);
	}
	
	public String toString () {
		// Gives "type" or "type module" using Type's own toString; a null type prints as "null".
		return type + (module != null ? " " + module : "");
	}
}
