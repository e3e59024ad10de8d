/*
 * Wraps an optional carrier party identification. resolve adopts the other instance's carrier when
 * this one has none. Otherwise it merges into the existing carrier through
 * PartyIdType_ComplexType.resolve, which touches only the carrier's nested identifier. equals,
 * hashCode and isEmpty depend on the carrier alone.
 */
package org.valnelor.orders_4_1;

import ph.fenvetec.xml.model.AbstractElementModel;

public class ShipmentTransportationInformationType_ComplexType extends AbstractElementModel {

    private PartyIdType_ComplexType _carrier;

    // Merges the complex-typed child from the given value.
    public void resolve(ShipmentTransportationInformationType_ComplexType value){
		if(value!=null){ 
			if(!compare(get_Carrier(), value.get_Carrier())){
				if(get_Carrier()==null){
					set_Carrier(value.get_Carrier());
				}else{
					// When the incoming carrier is null, PartyIdType_ComplexType.resolve returns
					// without changes, so the current carrier is kept.
					get_Carrier().resolve(value.get_Carrier());
				}
			} 
		}
	} 

    protected void setupDescriptor() {
    
        addDescriptor("carrier", "_carrier", org.valnelor.orders_4_1.PartyIdType_ComplexType.class, 103);
    
    }

	public PartyIdType_ComplexType get_Carrier() {
		return _carrier;
	}

	public void set_Carrier(PartyIdType_ComplexType value) {
		this._carrier = value;
	}

    public boolean equals(Object object){
		if (this == object)
			return true;
		if (object == null)
			return false;
		if (!(object instanceof ShipmentTransportationInformationType_ComplexType))
			return false;
    
		ShipmentTransportationInformationType_ComplexType other = (ShipmentTransportationInformationType_ComplexType) object;

		if (_carrier == null) {
			if (other._carrier != null)
				return false;
		} else if (!_carrier.equals(other._carrier))
			return false;

		return true;
	}

    public int hashCode() {
		final int PRIME = 31;
		int result = 1;

    	// A null carrier hashes to 31; otherwise the result is 31 plus the carrier's hash.
    	if(_carrier == null) result = PRIME * result + 0;
        else result = PRIME * result + _carrier.hashCode();

		return result;
	}

	public String getNodeAlias() {
		return "ShipmentTransportationInformationType";
	}

	public boolean isSimpleType() {
		return false;
	}

	public boolean isEmpty() {

		// The instance is empty only when it has no carrier, even if a set carrier has none of its
		// own fields filled.
		if(_carrier != null)
        	return false;

		return true;
	}

}
