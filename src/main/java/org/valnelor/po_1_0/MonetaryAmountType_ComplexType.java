/*
 * Complex element carrying three text fields (currency, reference and number) and a decimal
 * amount. Each field has typed and text accessors, and the text setters always build a fresh
 * object through getNewInstance before parsing into it. equals, hashCode and isEmpty cover all
 * four fields in the same fixed order.
 */
package org.valnelor.po_1_0;

import ph.fenvetec.xml.datatype.DecimalType;
import ph.fenvetec.xml.datatype.StringType;
import ph.fenvetec.xml.model.AbstractElementModel;

public class MonetaryAmountType_ComplexType extends AbstractElementModel {

    //------- fields -------//
    private StringType _currency;
    private StringType _reference;
    private StringType _number;
    /**
     * The only non-string field, so its text form goes through DecimalType's own parsing and
     * toString.
     */
    private DecimalType _monetaryAmount;

    public MonetaryAmountType_ComplexType() {
    }

    public void resolve(MonetaryAmountType_ComplexType __value) {
    }

    protected void setupDescriptor() {
    	// Currency, reference and number share code 101, while monetaryAmount uses 106, the same
    	// code DateType_ComplexType gives its text fields.
    	addDescriptor("currency", "_currencyAsString", String.class, 101);
    	addDescriptor("reference", "_referenceAsString", String.class, 101);
    	addDescriptor("number", "_numberAsString", String.class, 101);
    	addDescriptor("monetaryAmount", "_monetaryAmountAsString", String.class, 106);
    }

    public StringType get_Currency() {
        return _currency;
    }

    public void set_Currency(StringType __value) {
        _currency = __value;
    }

    /**
     * Returns null when the field is unset, so callers must test for null rather than an empty
     * string.
     */
    public String get_CurrencyAsString() {
    	return _currency != null ? _currency.toString() : null;
    }
    
    /**
     * Replaces _currency on each call; an object fetched earlier through get_Currency keeps its
     * old value.
     */
    public void set_CurrencyAsString(String __value) {
    	_currency = (StringType)getNewInstance(StringType.class);
    	_currency.setValueString(__value);
    }

    public StringType get_Reference() {
        return _reference;
    }

    public void set_Reference(StringType __value) {
        _reference = __value;
    }

    public String get_ReferenceAsString() {
    	return _reference != null ? _reference.toString() : null;
    }
    
    /**
     * Like the other text setters, this discards the previous StringType and creates a new one.
     */
    public void set_ReferenceAsString(String __value) {
    	_reference = (StringType)getNewInstance(StringType.class);
    	_reference.setValueString(__value);
    }

    public StringType get_Number() {
        return _number;
    }

    public void set_Number(StringType __value) {
        _number = __value;
    }

    public String get_NumberAsString() {
    	return _number != null ? _number.toString() : null;
    }
    
    public void set_NumberAsString(String __value) {
    	_number = (StringType)getNewInstance(StringType.class);
    	_number.setValueString(__value);
    }

    public DecimalType get_MonetaryAmount() {
        return _monetaryAmount;
    }

    public void set_MonetaryAmount(DecimalType __value) {
        _monetaryAmount = __value;
    }

    public String get_MonetaryAmountAsString() {
    	return _monetaryAmount != null ? _monetaryAmount.toString() : null;
    }
    
    /**
     * Which strings are valid amounts is decided by DecimalType.setValueString; the previous
     * DecimalType is dropped either way.
     */
    public void set_MonetaryAmountAsString(String __value) {
    	_monetaryAmount = (DecimalType)getNewInstance(DecimalType.class);
    	_monetaryAmount.setValueString(__value);
    }
    
    /**
     * Fields are compared one by one, and the first mismatch returns false; a null field matches
     * only null. Because the check uses instanceof, a subclass instance can compare equal to this
     * class.
     */
    public boolean equals(Object object) {
        if (this == object)
            return true;
        if (object == null)
            return false;
        if (!(object instanceof MonetaryAmountType_ComplexType))
            return false;
        MonetaryAmountType_ComplexType other = (MonetaryAmountType_ComplexType)object;
        if (_currency == null) {
            if (other._currency != null)
                return false;
        } else if (!_currency.equals(other._currency))
            return false;
        if (_reference == null) {
            if (other._reference != null)
                return false;
        } else if (!_reference.equals(other._reference))
            return false;
        if (_number == null) {
            if (other._number != null)
                return false;
        } else if (!_number.equals(other._number))
            return false;
        if (_monetaryAmount == null) {
            if (other._monetaryAmount != null)
                return false;
        } else if (!_monetaryAmount.equals(other._monetaryAmount))
            return false;
        return true;
    }

    /**
     * Folds the four hashes in declared order. With every field null the result is 31^4 = 923521;
     * with only currency set to hash c it becomes c * 29791 + 923521, wrapping on int overflow.
     */
    public int hashCode() {
        final int PRIME = 31;
        int result = 1;
        result = PRIME * result + (_currency == null ? 0 : _currency.hashCode());
        result = PRIME * result + (_reference == null ? 0 : _reference.hashCode());
        result = PRIME * result + (_number == null ? 0 : _number.hashCode());
        result = PRIME * result + (_monetaryAmount == null ? 0 : _monetaryAmount.hashCode());
        return result;
    }

    public String getNodeAlias() {
        return "monetaryAmountType";
    }

    public boolean isSimpleType() {
        return false;
    }

    /**
     * True only when all four references are null; setting any one, even to an object with no
     * value, makes the element non-empty.
     */
    public boolean isEmpty() {
        if (_currency != null)
            return false;
        if (_reference != null)
            return false;
        if (_number != null)
            return false;
        if (_monetaryAmount != null)
            return false;
        return true;
    }
}
