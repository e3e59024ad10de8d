/*
 * Models the XML element aliased "sscc", holding one optional string value. Unlike the complex
 * types beside it, it reports itself as a simple type. The value can be set directly or from text,
 * and equality, hashing and emptiness rest on that single field.
 */
package org.valnelor.desadv_1_0;

import ph.fenvetec.xml.datatype.StringType;
import ph.fenvetec.xml.model.AbstractElementModel;

public class Sscc_Element extends AbstractElementModel {
	private StringType _sscc;

	public void resolve(Sscc_Element value) {
	}
	
	@Override
	protected void setupDescriptor() {		
		// The entry names the text accessor pair and uses final code 106, not the 101 of the
		// string fields in the complex types.
		addDescriptor("sscc",  "_ssccAsString",  String.class,  106);
	}

	public StringType get_Sscc() {
		return _sscc;
	}

	public void set_Sscc(StringType value) {		
		this._sscc = value;
	}
	
	// typed accessor/mutator
	public String get_SsccAsString() {		
		return ((_sscc != null) ? _sscc.toString() : null);
	}

	public void set_SsccAsString(String value) {		
		// Replaces _sscc with a new StringType, so earlier references stay unchanged and isEmpty
		// becomes false.
		_sscc = (StringType) getNewInstance(StringType.class);
		_sscc.setValueString(value);
	}

	@Override
	public boolean equals(final Object object) {
		if (this == object) {
			return true;
		}
		if (object == null) {
			return false;
		}
		if (!(object instanceof Sscc_Element)) {
			return false;
		}
		Sscc_Element other = (Sscc_Element) object;
		if (_sscc == null) {
			if (other._sscc != null) {
				return false;
			}
		}
		else if (!_sscc.equals(other._sscc)) {
			return false;
		}		
		return true;
	}

	@Override
	public int hashCode() {
		final int PRIME = 31;
		int result = 1;
		// A null value hashes to 31 * 1 + 0 = 31.
		result = PRIME * result + ((_sscc == null) ? 0 : _sscc.hashCode());
		return result;
	}

	@Override
	public String getNodeAlias() {
		return "sscc";
	}

	@Override
	public boolean isSimpleType() {
		// True here, unlike the types aliased with a Type suffix, which return false.
		return true;
	}

	
	@Override
	public boolean isEmpty() {
		if (_sscc != null) {
			return false;
		}
		return true;
	}
}
