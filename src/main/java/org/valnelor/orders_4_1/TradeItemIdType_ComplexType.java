/*
 * Identifies a trade item through two optional nested children, a Gtin_Element and an additional
 * identifier. resolve merges another instance into this one child by child, adopting a child this
 * side lacks and otherwise calling the child's own resolve. setupDescriptor registers both
 * children by their class, and equals, hashCode and isEmpty use the same two fields.
 */
package org.valnelor.orders_4_1;

import ph.fenvetec.xml.model.AbstractElementModel;

public class TradeItemIdType_ComplexType extends AbstractElementModel {

    private Gtin_Element _gtin;

    private Type_ComplexType _additionalTradeItemId;

    // Merges the complex-typed children from the given value.
    public void resolve(TradeItemIdType_ComplexType value){
		if(value!=null){ 
			// An adopted child is the source instance's object, not a copy, so both instances
			// share it afterwards; the two children are merged independently.
			if(!compare(get_Gtin(), value.get_Gtin())){
				if(get_Gtin()==null){
					set_Gtin(value.get_Gtin());
				}else{
					get_Gtin().resolve(value.get_Gtin());
				}
			} 
			if(!compare(get_AdditionalTradeItemId(), value.get_AdditionalTradeItemId())){
				if(get_AdditionalTradeItemId()==null){
					set_AdditionalTradeItemId(value.get_AdditionalTradeItemId());
				}else{
					get_AdditionalTradeItemId().resolve(value.get_AdditionalTradeItemId());
				}
			} 
		}
	} 

    protected void setupDescriptor() {
    
        addDescriptor("gtin", "_gtin", org.valnelor.orders_4_1.Gtin_Element.class, 103);
    
        addDescriptor("additionalTradeItemId", "_additionalTradeItemId", org.valnelor.orders_4_1.Type_ComplexType.class, 103);
    
    }

	public Gtin_Element get_Gtin() {
		return _gtin;
	}

	public void set_Gtin(Gtin_Element value) {
		this._gtin = value;
	}

	public Type_ComplexType get_AdditionalTradeItemId() {
		return _additionalTradeItemId;
	}

	public void set_AdditionalTradeItemId(Type_ComplexType value) {
		this._additionalTradeItemId = value;
	}

    public boolean equals(Object object){
		if (this == object)
			return true;
		if (object == null)
			return false;
		if (!(object instanceof TradeItemIdType_ComplexType))
			return false;
    
		TradeItemIdType_ComplexType other = (TradeItemIdType_ComplexType) object;

		// Null matches only null, and children that are set are compared with their own equals.
		if (_gtin == null) {
			if (other._gtin != null)
				return false;
		} else if (!_gtin.equals(other._gtin))
			return false;

		if (_additionalTradeItemId == null) {
			if (other._additionalTradeItemId != null)
				return false;
		} else if (!_additionalTradeItemId.equals(other._additionalTradeItemId))
			return false;

		return true;
	}

    public int hashCode() {
		final int PRIME = 31;
		int result = 1;

    	// Two null children give 31*31 = 961; int overflow wraps silently when the child hashes
    	// are large.
    	if(_gtin == null) result = PRIME * result + 0;
        else result = PRIME * result + _gtin.hashCode();

    	if(_additionalTradeItemId == null) result = PRIME * result + 0;
        else result = PRIME * result + _additionalTradeItemId.hashCode();

		return result;
	}

	public String getNodeAlias() {
		return "TradeItemIdType";
	}

	public boolean isSimpleType() {
		return false;
	}

	public boolean isEmpty() {

		// Setting either child makes the instance non-empty.
		if(_gtin != null)
        	return false;

		if(_additionalTradeItemId != null)
        	return false;

		return true;
	}

}
