/*
 * Holds a reference made of a type text, a number text and a date, each settable as a typed object
 * or from a plain string through the AsString accessors. setupDescriptor registers all three
 * through those string accessors. With no complex children resolve does nothing, while equals,
 * hashCode and isEmpty all cover the same three fields.
 */
package org.valnelor.orders_4_1;

import ph.fenvetec.xml.datatype.DateType;
import ph.fenvetec.xml.datatype.StringType;
import ph.fenvetec.xml.model.AbstractElementModel;

public class ReferenceType_ComplexType extends AbstractElementModel {

    private StringType _type;

    private StringType _number;

    private DateType _date;

    // Only simple-typed fields here, so there is nothing to merge.
    public void resolve(ReferenceType_ComplexType value){
		 
	} 

    protected void setupDescriptor() {
    
        // Each entry pairs an element name with the matching AsString property name and
        // String.class, not with the typed field.
        addDescriptor("type", "_typeAsString", java.lang.String.class, 101);
    
        addDescriptor("number", "_numberAsString", java.lang.String.class, 106);
    
        addDescriptor("date", "_dateAsString", java.lang.String.class, 106);
    
    }

	public StringType get_Type() {
		return _type;
	}

	public void set_Type(StringType value) {
		this._type = value;
	}

	public String get_TypeAsString() {
		return _type != null ? _type.toString() : null;
	}

	public void set_TypeAsString(String value) {
		this._type = (StringType) getNewInstance(StringType.class);
    	this._type.setValueString(value);
	}

	public StringType get_Number() {
		return _number;
	}

	public void set_Number(StringType value) {
		this._number = value;
	}

	public String get_NumberAsString() {
		return _number != null ? _number.toString() : null;
	}

	public void set_NumberAsString(String value) {
		this._number = (StringType) getNewInstance(StringType.class);
    	this._number.setValueString(value);
	}

	public DateType get_Date() {
		return _date;
	}

	public void set_Date(DateType value) {
		this._date = value;
	}

	/**
	 * Returns the DateType's toString form, or null when no date is set.
	 */
	public String get_DateAsString() {
		return _date != null ? _date.toString() : null;
	}

	public void set_DateAsString(String value) {
		// A new DateType is created on each call and the text is passed to setValueString
		// unchanged, so any format check is left to DateType.
		this._date = (DateType) getNewInstance(DateType.class);
    	this._date.setValueString(value);
	}

    public boolean equals(Object object){
		if (this == object)
			return true;
		if (object == null)
			return false;
		if (!(object instanceof ReferenceType_ComplexType))
			return false;
    
		ReferenceType_ComplexType other = (ReferenceType_ComplexType) object;

		if (_type == null) {
			if (other._type != null)
				return false;
		} else if (!_type.equals(other._type))
			return false;

		if (_number == null) {
			if (other._number != null)
				return false;
		} else if (!_number.equals(other._number))
			return false;

		if (_date == null) {
			if (other._date != null)
				return false;
		} else if (!_date.equals(other._date))
			return false;

		return true;
	}

    public int hashCode() {
		final int PRIME = 31;
		int result = 1;

    	// With all three fields null the result is 31*31*31 = 29791; each step multiplies the
    	// running result by 31 before it adds the next field's hash.
    	if(_type == null) result = PRIME * result + 0;
        else result = PRIME * result + _type.hashCode();

    	if(_number == null) result = PRIME * result + 0;
        else result = PRIME * result + _number.hashCode();

    	if(_date == null) result = PRIME * result + 0;
        else result = PRIME * result + _date.hashCode();

		return result;
	}

	public String getNodeAlias() {
		return "ReferenceType";
	}

	public boolean isSimpleType() {
		return false;
	}

	public boolean isEmpty() {

		// Setting any one of the three fields makes the reference non-empty.
		if(_type != null)
        	return false;

		if(_number != null)
        	return false;

		if(_date != null)
        	return false;

		return true;
	}

}
