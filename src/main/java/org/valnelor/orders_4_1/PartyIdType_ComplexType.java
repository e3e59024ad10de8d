/*
 * Holds a party identification made of three text values and an optional nested identifier. The
 * text values can be set as StringType objects or from plain strings through the AsString
 * accessors. setupDescriptor registers the text fields through those string accessors and
 * registers the nested child by its class. resolve fills in or recurses into the nested child
 * only, while equals, hashCode and isEmpty all cover the same four fields.
 */
package org.valnelor.orders_4_1;

import ph.fenvetec.xml.datatype.StringType;
import ph.fenvetec.xml.model.AbstractElementModel;

public class PartyIdType_ComplexType extends AbstractElementModel {

    private StringType _gln;

    private StringType _name;

    private StringType _address;

    /**
     * This is the only field that resolve merges, and after a merge it may be the same object as
     * another instance's child.
     */
    private Type_ComplexType _additionalPartyId;

    // Merges the complex-typed child from the given value; simple-typed fields are left untouched.
    public void resolve(PartyIdType_ComplexType value){
		if(value!=null){ 
			// When compare reports a difference and this side has no child, the other instance's
			// child object is stored as is rather than copied, so later edits through either
			// parent reach the same object; otherwise the existing child merges the incoming one.
			if(!compare(get_AdditionalPartyId(), value.get_AdditionalPartyId())){
				if(get_AdditionalPartyId()==null){
					set_AdditionalPartyId(value.get_AdditionalPartyId());
				}else{
					get_AdditionalPartyId().resolve(value.get_AdditionalPartyId());
				}
			} 
		}
	} 

    protected void setupDescriptor() {
    
        addDescriptor("gln", "_glnAsString", java.lang.String.class, 106);
    
        addDescriptor("name", "_nameAsString", java.lang.String.class, 106);
    
        addDescriptor("address", "_addressAsString", java.lang.String.class, 106);
    
        addDescriptor("additionalPartyId", "_additionalPartyId", org.valnelor.orders_4_1.Type_ComplexType.class, 103);
    
    }

	public StringType get_Gln() {
		return _gln;
	}

	public void set_Gln(StringType value) {
		this._gln = value;
	}

	public String get_GlnAsString() {
		return _gln != null ? _gln.toString() : null;
	}

	public void set_GlnAsString(String value) {
		// Each call swaps in a fresh StringType from getNewInstance instead of updating the
		// current one, so a StringType fetched earlier from get_Gln no longer reflects this field.
		this._gln = (StringType) getNewInstance(StringType.class);
    	this._gln.setValueString(value);
	}

	public StringType get_Name() {
		return _name;
	}

	public void set_Name(StringType value) {
		this._name = value;
	}

	public String get_NameAsString() {
		return _name != null ? _name.toString() : null;
	}

	public void set_NameAsString(String value) {
		this._name = (StringType) getNewInstance(StringType.class);
    	this._name.setValueString(value);
	}

	public StringType get_Address() {
		return _address;
	}

	public void set_Address(StringType value) {
		this._address = value;
	}

	public String get_AddressAsString() {
		return _address != null ? _address.toString() : null;
	}

	public void set_AddressAsString(String value) {
		this._address = (StringType) getNewInstance(StringType.class);
    	this._address.setValueString(value);
	}

	public Type_ComplexType get_AdditionalPartyId() {
		return _additionalPartyId;
	}

	public void set_AdditionalPartyId(Type_ComplexType value) {
		this._additionalPartyId = value;
	}

    public boolean equals(Object object){
		if (this == object)
			return true;
		if (object == null)
			return false;
		if (!(object instanceof PartyIdType_ComplexType))
			return false;
    
		PartyIdType_ComplexType other = (PartyIdType_ComplexType) object;

		// Fields are compared in turn, and a null field matches only null; because the test uses
		// instanceof, a subclass instance can compare equal.
		if (_gln == null) {
			if (other._gln != null)
				return false;
		} else if (!_gln.equals(other._gln))
			return false;

		if (_name == null) {
			if (other._name != null)
				return false;
		} else if (!_name.equals(other._name))
			return false;

		if (_address == null) {
			if (other._address != null)
				return false;
		} else if (!_address.equals(other._address))
			return false;

		if (_additionalPartyId == null) {
			if (other._additionalPartyId != null)
				return false;
		} else if (!_additionalPartyId.equals(other._additionalPartyId))
			return false;

		return true;
	}

    public int hashCode() {
		final int PRIME = 31;
		int result = 1;

    	// A null field adds 0, so an instance with all four fields null hashes to 31*31*31*31 =
    	// 923521; int arithmetic wraps silently on overflow.
    	if(_gln == null) result = PRIME * result + 0;
        else result = PRIME * result + _gln.hashCode();

    	if(_name == null) result = PRIME * result + 0;
        else result = PRIME * result + _name.hashCode();

    	if(_address == null) result = PRIME * result + 0;
        else result = PRIME * result + _address.hashCode();

    	if(_additionalPartyId == null) result = PRIME * result + 0;
        else result = PRIME * result + _additionalPartyId.hashCode();

		return result;
	}

	public String getNodeAlias() {
		return "PartyIdType";
	}

	public boolean isSimpleType() {
		return false;
	}

	public boolean isEmpty() {

		// A field that is set counts even if its text is blank, so only an instance with all four
		// fields null is empty.
		if(_gln != null)
        	return false;

		if(_name != null)
        	return false;

		if(_address != null)
        	return false;

		if(_additionalPartyId != null)
        	return false;

		return true;
	}

}
