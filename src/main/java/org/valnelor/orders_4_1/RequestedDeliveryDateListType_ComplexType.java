/*
 * Groups three optional date ranges: delivery at the ultimate consignee, delivery, and pick-up.
 * resolve merges another list into this one range by range. It adopts a range that is missing
 * here, or hands the incoming range to RangeDateType_ComplexType.resolve, which merges that
 * range's earliest and latest children in turn. setupDescriptor registers all three ranges by
 * their class, and equals, hashCode and isEmpty cover the same three fields.
 */
package org.valnelor.orders_4_1;

import ph.fenvetec.xml.model.AbstractElementModel;

public class RequestedDeliveryDateListType_ComplexType extends AbstractElementModel {

    private RangeDateType_ComplexType _requestedDeliveryDateAtUltimateConsignee;

    private RangeDateType_ComplexType _requestedDeliveryDate;

    private RangeDateType_ComplexType _requestedPickUpDate;

    // Merges the complex-typed children from the given value.
    public void resolve(RequestedDeliveryDateListType_ComplexType value){
		if(value!=null){ 
			// Example: if this list has no consignee range and the other list has one, the other's
			// range object itself is stored here and both lists then share it; if this list
			// already has one, its earliest and latest children are merged from the other's.
			if(!compare(get_RequestedDeliveryDateAtUltimateConsignee(), value.get_RequestedDeliveryDateAtUltimateConsignee())){
				if(get_RequestedDeliveryDateAtUltimateConsignee()==null){
					set_RequestedDeliveryDateAtUltimateConsignee(value.get_RequestedDeliveryDateAtUltimateConsignee());
				}else{
					// If the incoming range is null while this one is set and compare still
					// reports a difference, RangeDateType_ComplexType.resolve receives null and
					// leaves this range unchanged.
					get_RequestedDeliveryDateAtUltimateConsignee().resolve(value.get_RequestedDeliveryDateAtUltimateConsignee());
				}
			} 
			// The three ranges are handled one after another and independently, so merging one
			// never affects the others.
			if(!compare(get_RequestedDeliveryDate(), value.get_RequestedDeliveryDate())){
				if(get_RequestedDeliveryDate()==null){
					set_RequestedDeliveryDate(value.get_RequestedDeliveryDate());
				}else{
					get_RequestedDeliveryDate().resolve(value.get_RequestedDeliveryDate());
				}
			} 
			if(!compare(get_RequestedPickUpDate(), value.get_RequestedPickUpDate())){
				if(get_RequestedPickUpDate()==null){
					set_RequestedPickUpDate(value.get_RequestedPickUpDate());
				}else{
					get_RequestedPickUpDate().resolve(value.get_RequestedPickUpDate());
				}
			} 
		}
	} 

    protected void setupDescriptor() {
    
        addDescriptor("requestedDeliveryDateAtUltimateConsignee", "_requestedDeliveryDateAtUltimateConsignee", org.valnelor.orders_4_1.RangeDateType_ComplexType.class, 103);
    
        addDescriptor("requestedDeliveryDate", "_requestedDeliveryDate", org.valnelor.orders_4_1.RangeDateType_ComplexType.class, 103);
    
        addDescriptor("requestedPickUpDate", "_requestedPickUpDate", org.valnelor.orders_4_1.RangeDateType_ComplexType.class, 103);
    
    }

	public RangeDateType_ComplexType get_RequestedDeliveryDateAtUltimateConsignee() {
		return _requestedDeliveryDateAtUltimateConsignee;
	}

	public void set_RequestedDeliveryDateAtUltimateConsignee(RangeDateType_ComplexType value) {
		this._requestedDeliveryDateAtUltimateConsignee = value;
	}

	public RangeDateType_ComplexType get_RequestedDeliveryDate() {
		return _requestedDeliveryDate;
	}

	public void set_RequestedDeliveryDate(RangeDateType_ComplexType value) {
		this._requestedDeliveryDate = value;
	}

	public RangeDateType_ComplexType get_RequestedPickUpDate() {
		return _requestedPickUpDate;
	}

	public void set_RequestedPickUpDate(RangeDateType_ComplexType value) {
		this._requestedPickUpDate = value;
	}

    public boolean equals(Object object){
		if (this == object)
			return true;
		if (object == null)
			return false;
		if (!(object instanceof RequestedDeliveryDateListType_ComplexType))
			return false;
    
		RequestedDeliveryDateListType_ComplexType other = (RequestedDeliveryDateListType_ComplexType) object;

		// Each range is compared with RangeDateType_ComplexType.equals, which in turn compares the
		// range's earliest and latest children.
		if (_requestedDeliveryDateAtUltimateConsignee == null) {
			if (other._requestedDeliveryDateAtUltimateConsignee != null)
				return false;
		} else if (!_requestedDeliveryDateAtUltimateConsignee.equals(other._requestedDeliveryDateAtUltimateConsignee))
			return false;

		if (_requestedDeliveryDate == null) {
			if (other._requestedDeliveryDate != null)
				return false;
		} else if (!_requestedDeliveryDate.equals(other._requestedDeliveryDate))
			return false;

		if (_requestedPickUpDate == null) {
			if (other._requestedPickUpDate != null)
				return false;
		} else if (!_requestedPickUpDate.equals(other._requestedPickUpDate))
			return false;

		return true;
	}

    public int hashCode() {
		final int PRIME = 31;
		int result = 1;

    	// Each range's hash comes from RangeDateType_ComplexType.hashCode; with all three ranges
    	// null the result is 31*31*31 = 29791.
    	if(_requestedDeliveryDateAtUltimateConsignee == null) result = PRIME * result + 0;
        else result = PRIME * result + _requestedDeliveryDateAtUltimateConsignee.hashCode();

    	if(_requestedDeliveryDate == null) result = PRIME * result + 0;
        else result = PRIME * result + _requestedDeliveryDate.hashCode();

    	if(_requestedPickUpDate == null) result = PRIME * result + 0;
        else result = PRIME * result + _requestedPickUpDate.hashCode();

		return result;
	}

	public String getNodeAlias() {
		return "RequestedDeliveryDateListType";
	}

	public boolean isSimpleType() {
		return false;
	}

	public boolean isEmpty() {

		// A set range counts even if both of its dates are null, because only the reference is
		// checked here and not the range's own isEmpty.
		if(_requestedDeliveryDateAtUltimateConsignee != null)
        	return false;

		if(_requestedDeliveryDate != null)
        	return false;

		if(_requestedPickUpDate != null)
        	return false;

		return true;
	}

}
