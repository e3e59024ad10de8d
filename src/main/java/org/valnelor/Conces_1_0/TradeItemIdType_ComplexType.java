/*
 * Models a trade item identifier: one value stored as AnyType plus an optional nested additional
 * identifier block. resolve merges a second instance by recursing into the nested block. equals,
 * hashCode and isEmpty cover both fields.
 */
package org.valnelor.Conces_1_0;

import ph.fenvetec.xml.datatype.AnyType;
import ph.fenvetec.xml.model.AbstractElementModel;

public class TradeItemIdType_ComplexType extends AbstractElementModel {

	private AnyType _gtin;
	private AdditionalTradeItemIdIdType_ComplexType _additionalTradeItemId;


	/**
	 * Only the nested additional identifier block is merged. A null one here is taken over from
	 * value as the same object, and a present one that compare reports as different is merged
	 * through its own resolve. The gtin field always keeps this instance's value, and a null value
	 * changes nothing.
	 */
	public void resolve(TradeItemIdType_ComplexType value) {
		if (value == null) {
			return;
		}

		if (!compare(get_AdditionalTradeItemId(), value.get_AdditionalTradeItemId())) {
			if (get_AdditionalTradeItemId() == null) {
				set_AdditionalTradeItemId(value.get_AdditionalTradeItemId());
			} else {
				get_AdditionalTradeItemId().resolve(value.get_AdditionalTradeItemId());
			}
		}

	}

	protected void setupDescriptor() {
		addDescriptor("gtin", "_gtinAsString", String.class, 106);
		addDescriptor("additionalTradeItemId", "_additionalTradeItemId", AdditionalTradeItemIdIdType_ComplexType.class, 103);
	}

	public AnyType get_Gtin() {
		return _gtin;
	}

	public void set_Gtin(AnyType value) {
		this._gtin = value;
	}

	public String get_GtinAsString() {
		return this._gtin != null ? this._gtin.toString() : null;
	}

	public void set_GtinAsString(String value) {
		// Stored as AnyType rather than StringType; a fresh instance is created even for null
		// text, so the field is non-null afterwards.
		this._gtin = getNewInstance(AnyType.class);
		this._gtin.setValueString(value);
	}

	public AdditionalTradeItemIdIdType_ComplexType get_AdditionalTradeItemId() {
		return _additionalTradeItemId;
	}

	public void set_AdditionalTradeItemId(AdditionalTradeItemIdIdType_ComplexType value) {
		this._additionalTradeItemId = value;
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
		if (object == null)
			return false;
		if (!(object instanceof TradeItemIdType_ComplexType))
			return false;

		TradeItemIdType_ComplexType other = (TradeItemIdType_ComplexType) object;

		if (this._gtin == null) {
			if (other._gtin != null)
				return false;
		} else if (!this._gtin.equals(other._gtin))
			return false;

		if (this._additionalTradeItemId == null) {
			if (other._additionalTradeItemId != null)
				return false;
		} else if (!this._additionalTradeItemId.equals(other._additionalTradeItemId))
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
		// With both fields null the result is 31 squared, 961; a change in either field's hash
		// changes the result.
		int result = 1;

		result = PRIME * result + ((this._gtin == null) ? 0 : this._gtin.hashCode());

		result = PRIME * result + ((this._additionalTradeItemId == null) ? 0 : this._additionalTradeItemId.hashCode());

		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ph.fenvetec.xml.model.AbstractElementModel#getNodeAlias()
	 */
	public String getNodeAlias() {
		return "TradeItemIdType";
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
		// Null checks only; a nested block that is itself empty still makes this instance
		// non-empty.
		if (this._gtin != null)
			return false;

		if (this._additionalTradeItemId != null)
			return false;

		return true;
	}

}
