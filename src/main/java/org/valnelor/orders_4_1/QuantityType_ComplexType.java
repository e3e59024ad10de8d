/*
 * Holds a quantity as a unit text and a decimal value, each settable as a typed object or from a
 * plain string through the AsString accessors. setupDescriptor registers both through those string
 * accessors. equals, hashCode and isEmpty look at the same two fields, and with no complex
 * children resolve has nothing to do.
 */
package org.valnelor.orders_4_1;

import ph.fenvetec.xml.datatype.DecimalType;
import ph.fenvetec.xml.datatype.StringType;
import ph.fenvetec.xml.model.AbstractElementModel;

public class QuantityType_ComplexType extends AbstractElementModel {

    private StringType _unitOfMeasure;

    private DecimalType _value;

    // Only simple-typed fields here, so there is nothing to merge.
    public void resolve(QuantityType_ComplexType value){
		 
	} 

    protected void setupDescriptor() {
    
        addDescriptor("unitOfMeasure", "_unitOfMeasureAsString", java.lang.String.class, 101);
    
        addDescriptor("value", "_valueAsString", java.lang.String.class, 106);
    
    }

	public StringType get_UnitOfMeasure() {
		return _unitOfMeasure;
	}

	public void set_UnitOfMeasure(StringType value) {
		this._unitOfMeasure = value;
	}

	public String get_UnitOfMeasureAsString() {
		return _unitOfMeasure != null ? _unitOfMeasure.toString() : null;
	}

	public void set_UnitOfMeasureAsString(String value) {
		this._unitOfMeasure = (StringType) getNewInstance(StringType.class);
    	this._unitOfMeasure.setValueString(value);
	}

	public DecimalType get_Value() {
		return _value;
	}

	public void set_Value(DecimalType value) {
		this._value = value;
	}

	/**
	 * Returns null when no value is set, otherwise the DecimalType's own toString form.
	 */
	public String get_ValueAsString() {
		return _value != null ? _value.toString() : null;
	}

	public void set_ValueAsString(String value) {
		// The text goes to a fresh DecimalType, so how text that cannot be parsed is handled rests
		// with DecimalType.setValueString.
		this._value = (DecimalType) getNewInstance(DecimalType.class);
    	this._value.setValueString(value);
	}

    public boolean equals(Object object){
		if (this == object)
			return true;
		if (object == null)
			return false;
		if (!(object instanceof QuantityType_ComplexType))
			return false;
    
		QuantityType_ComplexType other = (QuantityType_ComplexType) object;

		if (_unitOfMeasure == null) {
			if (other._unitOfMeasure != null)
				return false;
		} else if (!_unitOfMeasure.equals(other._unitOfMeasure))
			return false;

		if (_value == null) {
			if (other._value != null)
				return false;
		} else if (!_value.equals(other._value))
			return false;

		return true;
	}

    public int hashCode() {
		final int PRIME = 31;
		int result = 1;

    	// With both fields null the result is 31*31 = 961; field order matters, because the first
    	// hash is multiplied by 31 once more than the second.
    	if(_unitOfMeasure == null) result = PRIME * result + 0;
        else result = PRIME * result + _unitOfMeasure.hashCode();

    	if(_value == null) result = PRIME * result + 0;
        else result = PRIME * result + _value.hashCode();

		return result;
	}

	public String getNodeAlias() {
		return "QuantityType";
	}

	public boolean isSimpleType() {
		return false;
	}

	public boolean isEmpty() {

		if(_unitOfMeasure != null)
        	return false;

		if(_value != null)
        	return false;

		return true;
	}

}
