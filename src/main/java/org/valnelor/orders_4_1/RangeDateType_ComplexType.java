/*
 * Holds a date range as two optional nested date-time children, the earliest and the latest.
 * resolve merges another range into this one child by child, adopting the incoming child where
 * this side has none and otherwise delegating to the child's own resolve. setupDescriptor
 * registers both children by their class, and equals, hashCode and isEmpty use the same two
 * fields.
 */
package org.valnelor.orders_4_1;

import ph.fenvetec.xml.model.AbstractElementModel;

public class RangeDateType_ComplexType extends AbstractElementModel {

    private DateTimeType_ComplexType _earliestDate;

    private DateTimeType_ComplexType _latestDate;

    // Merges the complex-typed children from the given value.
    public void resolve(RangeDateType_ComplexType value){
		if(value!=null){ 
			// Each end is merged on its own, with no cross-check between earliest and latest; an
			// adopted child is the same object as in the source range, not a copy.
			if(!compare(get_EarliestDate(), value.get_EarliestDate())){
				if(get_EarliestDate()==null){
					set_EarliestDate(value.get_EarliestDate());
				}else{
					get_EarliestDate().resolve(value.get_EarliestDate());
				}
			} 
			if(!compare(get_LatestDate(), value.get_LatestDate())){
				if(get_LatestDate()==null){
					set_LatestDate(value.get_LatestDate());
				}else{
					get_LatestDate().resolve(value.get_LatestDate());
				}
			} 
		}
	} 

    protected void setupDescriptor() {
    
        addDescriptor("earliestDate", "_earliestDate", org.valnelor.orders_4_1.DateTimeType_ComplexType.class, 103);
    
        addDescriptor("latestDate", "_latestDate", org.valnelor.orders_4_1.DateTimeType_ComplexType.class, 103);
    
    }

	public DateTimeType_ComplexType get_EarliestDate() {
		return _earliestDate;
	}

	public void set_EarliestDate(DateTimeType_ComplexType value) {
		this._earliestDate = value;
	}

	public DateTimeType_ComplexType get_LatestDate() {
		return _latestDate;
	}

	public void set_LatestDate(DateTimeType_ComplexType value) {
		this._latestDate = value;
	}

    public boolean equals(Object object){
		if (this == object)
			return true;
		if (object == null)
			return false;
		if (!(object instanceof RangeDateType_ComplexType))
			return false;
    
		RangeDateType_ComplexType other = (RangeDateType_ComplexType) object;

		if (_earliestDate == null) {
			if (other._earliestDate != null)
				return false;
		} else if (!_earliestDate.equals(other._earliestDate))
			return false;

		if (_latestDate == null) {
			if (other._latestDate != null)
				return false;
		} else if (!_latestDate.equals(other._latestDate))
			return false;

		return true;
	}

    public int hashCode() {
		final int PRIME = 31;
		int result = 1;

    	// Two null children give 31*31 = 961; earliestDate is folded in first, so its hash is
    	// weighted by an extra factor of 31.
    	if(_earliestDate == null) result = PRIME * result + 0;
        else result = PRIME * result + _earliestDate.hashCode();

    	if(_latestDate == null) result = PRIME * result + 0;
        else result = PRIME * result + _latestDate.hashCode();

		return result;
	}

	public String getNodeAlias() {
		return "RangeDateType";
	}

	public boolean isSimpleType() {
		return false;
	}

	public boolean isEmpty() {

		// The range is empty only when both ends are unset; a range with just one end set is not
		// empty.
		if(_earliestDate != null)
        	return false;

		if(_latestDate != null)
        	return false;

		return true;
	}

}
