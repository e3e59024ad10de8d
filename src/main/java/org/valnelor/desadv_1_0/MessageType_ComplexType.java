/*
 * Models one complex XML node, aliased "MessageType", that holds a single optional string value in
 * _type. Callers can set the value as a ready StringType or from plain text through the AsString
 * pair. equals, hashCode and isEmpty all look only at that one field.
 */
package org.valnelor.desadv_1_0;

import ph.fenvetec.xml.datatype.StringType;
import ph.fenvetec.xml.model.AbstractElementModel;

public class MessageType_ComplexType extends AbstractElementModel {
	private StringType _type;

	public void resolve(MessageType_ComplexType value) {
	}
	
	@Override
	protected void setupDescriptor() {		
		// The second argument names the text accessor pair below, not the StringType field.
		addDescriptor("type",  "_typeAsString",  String.class,  101);
	}

	public StringType get_Type() {
		return _type;
	}

	public void set_Type(StringType value) {		
		this._type = value;
	}
	
	// typed accessor/mutator
	public String get_TypeAsString() {		
		return ((_type != null) ? _type.toString() : null);
	}

	public void set_TypeAsString(String value) {		
		// Each call replaces _type with a new instance, so a StringType taken earlier from
		// get_Type keeps its old value. After a normal return _type is non-null even for a null
		// argument, so isEmpty then reports false.
		_type = (StringType) getNewInstance(StringType.class);
		_type.setValueString(value);
	}

	@Override
	public boolean equals(final Object object) {
		if (this == object) {
			return true;
		}
		if (object == null) {
			return false;
		}
		if (!(object instanceof MessageType_ComplexType)) {
			return false;
		}
		MessageType_ComplexType other = (MessageType_ComplexType) object;
		if (_type == null) {
			if (other._type != null) {
				return false;
			}
		}
		else if (!_type.equals(other._type)) {
			return false;
		}		
		return true;
	}

	@Override
	public int hashCode() {
		final int PRIME = 31;
		int result = 1;
		// With _type null this yields 31 * 1 + 0 = 31, matching equals, which treats two null
		// fields as equal.
		result = PRIME * result + ((_type == null) ? 0 : _type.hashCode());
		return result;
	}

	@Override
	public String getNodeAlias() {
		return "MessageType";
	}

	@Override
	public boolean isSimpleType() {
		return false;
	}

	
	@Override
	public boolean isEmpty() {
		if (_type != null) {
			return false;
		}
		return true;
	}
}
