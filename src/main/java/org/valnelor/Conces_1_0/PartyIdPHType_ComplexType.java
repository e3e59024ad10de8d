/*
 * Models a party block, used for the buyer and seller of Conces_Element: two text fields plus an
 * optional nested additional-party block. The text fields are read and written as strings through
 * the ...AsString accessors named in setupDescriptor. resolve, equals, hashCode and isEmpty work
 * over the same three fields.
 */
package org.valnelor.Conces_1_0;

import ph.fenvetec.xml.datatype.StringType;
import ph.fenvetec.xml.model.AbstractElementModel;

public class PartyIdPHType_ComplexType extends AbstractElementModel {

	private StringType _gln;
	private StringType _nameAndAddress;
	private AdditionalPartyIdType_ComplexType _additionalPartyId;


	/**
	 * Merges only the nested additional-party block. A missing one here is taken over from value
	 * as the same object, and a present one that compare reports as different is merged through
	 * its own resolve. The two text fields always keep this instance's values.
	 */
	public void resolve(PartyIdPHType_ComplexType value) {
		if (value == null) {
			return;
		}

		if (!compare(get_AdditionalPartyId(), value.get_AdditionalPartyId())) {
			if (get_AdditionalPartyId() == null) {
				set_AdditionalPartyId(value.get_AdditionalPartyId());
			} else {
				get_AdditionalPartyId().resolve(value.get_AdditionalPartyId());
			}
		}

	}

	protected void setupDescriptor() {
		addDescriptor("gln", "_glnAsString", String.class, 106);
		addDescriptor("nameAndAddress", "_nameAndAddressAsString", String.class, 106);
		addDescriptor("additionalPartyId", "_additionalPartyId", AdditionalPartyIdType_ComplexType.class, 103);
	}

	public StringType get_Gln() {
		return _gln;
	}

	public void set_Gln(StringType value) {
		this._gln = value;
	}

	public String get_GlnAsString() {
		return this._gln != null ? this._gln.toString() : null;
	}

	public void set_GlnAsString(String value) {
		// Replaces the field with a fresh instance even for null text, so the block is no longer
		// empty afterwards; set_NameAndAddressAsString works the same way.
		this._gln = getNewInstance(StringType.class);
		this._gln.setValueString(value);
	}

	public StringType get_NameAndAddress() {
		return _nameAndAddress;
	}

	public void set_NameAndAddress(StringType value) {
		this._nameAndAddress = value;
	}

	public String get_NameAndAddressAsString() {
		return this._nameAndAddress != null ? this._nameAndAddress.toString() : null;
	}

	public void set_NameAndAddressAsString(String value) {
		this._nameAndAddress = getNewInstance(StringType.class);
		this._nameAndAddress.setValueString(value);
	}

	public AdditionalPartyIdType_ComplexType get_AdditionalPartyId() {
		return _additionalPartyId;
	}

	public void set_AdditionalPartyId(AdditionalPartyIdType_ComplexType value) {
		this._additionalPartyId = value;
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object object) {
		// Implements equals checking
		if (this == object)
			return true;
		// Null-safe field-by-field comparison of all three fields, the same fields hashCode folds.
		if (object == null)
			return false;
		if (!(object instanceof PartyIdPHType_ComplexType))
			return false;

		PartyIdPHType_ComplexType other = (PartyIdPHType_ComplexType) object;

		if (this._gln == null) {
			if (other._gln != null)
				return false;
		} else if (!this._gln.equals(other._gln))
			return false;

		if (this._nameAndAddress == null) {
			if (other._nameAndAddress != null)
				return false;
		} else if (!this._nameAndAddress.equals(other._nameAndAddress))
			return false;

		if (this._additionalPartyId == null) {
			if (other._additionalPartyId != null)
				return false;
		} else if (!this._additionalPartyId.equals(other._additionalPartyId))
			return false;

		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// Implements hash code method
		final int PRIME = 31;
		// With all three fields null, each step adds 0, giving 31 cubed, 29791.
		int result = 1;

		result = PRIME * result + ((this._gln == null) ? 0 : this._gln.hashCode());

		result = PRIME * result + ((this._nameAndAddress == null) ? 0 : this._nameAndAddress.hashCode());

		result = PRIME * result + ((this._additionalPartyId == null) ? 0 : this._additionalPartyId.hashCode());

		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ph.fenvetec.xml.model.AbstractElementModel#getNodeAlias()
	 */
	public String getNodeAlias() {
		return "PartyIdPHType";
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see ph.fenvetec.xml.model.AbstractElementModel#isSimpleType()
	 */

	public boolean isSimpleType() {
		return false;
	}

	public boolean isEmpty() {
		// Only nulls count as empty; a nested additional-party block that is itself empty still
		// makes this block non-empty.
		if (this._gln != null)
			return false;

		if (this._nameAndAddress != null)
			return false;

		if (this._additionalPartyId != null)
			return false;

		return true;
	}

}
