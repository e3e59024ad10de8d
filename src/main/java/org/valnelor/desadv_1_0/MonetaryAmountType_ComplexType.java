/*
 * Models a complex XML node, aliased "MonetaryAmountType", that pairs an optional currency string
 * with an optional decimal amount. Each field can be set directly or from text, where the text
 * setter builds a fresh datatype instance and passes the string to it. equals and hashCode combine
 * both fields in the same order, and isEmpty is true only while both are null.
 */
package org.valnelor.desadv_1_0;

import ph.fenvetec.xml.datatype.DecimalType;
import ph.fenvetec.xml.datatype.StringType;
import ph.fenvetec.xml.model.AbstractElementModel;

public class MonetaryAmountType_ComplexType extends AbstractElementModel {
	private StringType _currency;
	private DecimalType _monetaryAmount;

	public void resolve(MonetaryAmountType_ComplexType value) {
	}
	
	@Override
	protected void setupDescriptor() {		
		// The two entries give their text accessor pairs, currency first and then the amount, each
		// with its own final code.
		addDescriptor("currency",  "_currencyAsString",  String.class,  101);
		addDescriptor("monetaryAmount",  "_monetaryAmountAsString",  String.class,  106);
	}

	public StringType get_Currency() {
		return _currency;
	}

	public void set_Currency(StringType value) {		
		this._currency = value;
	}
	
	// typed accessor/mutator
	public String get_CurrencyAsString() {		
		return ((_currency != null) ? _currency.toString() : null);
	}

	public void set_CurrencyAsString(String value) {		
		// A new StringType replaces any earlier one, so objects returned by get_Currency before
		// this call are left untouched.
		_currency = (StringType) getNewInstance(StringType.class);
		_currency.setValueString(value);
	}
	public DecimalType get_MonetaryAmount() {
		return _monetaryAmount;
	}

	public void set_MonetaryAmount(DecimalType value) {		
		this._monetaryAmount = value;
	}
	
	// typed accessor/mutator
	public String get_MonetaryAmountAsString() {		
		return ((_monetaryAmount != null) ? _monetaryAmount.toString() : null);
	}

	public void set_MonetaryAmountAsString(String value) {		
		// The text goes to a new DecimalType through setValueString. Once this returns,
		// _monetaryAmount is non-null, so isEmpty reports false.
		_monetaryAmount = (DecimalType) getNewInstance(DecimalType.class);
		_monetaryAmount.setValueString(value);
	}

	@Override
	public boolean equals(final Object object) {
		if (this == object) {
			return true;
		}
		if (object == null) {
			return false;
		}
		if (!(object instanceof MonetaryAmountType_ComplexType)) {
			return false;
		}
		MonetaryAmountType_ComplexType other = (MonetaryAmountType_ComplexType) object;
		// A null field equals only a null field, and a non-null one defers to its own equals;
		// either mismatch ends the check early.
		if (_currency == null) {
			if (other._currency != null) {
				return false;
			}
		}
		else if (!_currency.equals(other._currency)) {
			return false;
		}
		if (_monetaryAmount == null) {
			if (other._monetaryAmount != null) {
				return false;
			}
		}
		else if (!_monetaryAmount.equals(other._monetaryAmount)) {
			return false;
		}		
		return true;
	}

	@Override
	public int hashCode() {
		final int PRIME = 31;
		int result = 1;
		// With both fields null: 31 * 1 + 0 = 31, then 31 * 31 + 0 = 961.
		result = PRIME * result + ((_currency == null) ? 0 : _currency.hashCode());
		result = PRIME * result + ((_monetaryAmount == null) ? 0 : _monetaryAmount.hashCode());
		return result;
	}

	@Override
	public String getNodeAlias() {
		return "MonetaryAmountType";
	}

	@Override
	public boolean isSimpleType() {
		return false;
	}

	
	@Override
	public boolean isEmpty() {
		if (_currency != null) {
			return false;
		}
		if (_monetaryAmount != null) {
			return false;
		}
		return true;
	}
}
