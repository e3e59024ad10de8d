/*
 * Models one line item of a retann record: a number, an item identifier, a description, a
 * quantity, a unit cost, a location and a collection date. setupDescriptor maps element names
 * either to the AsString accessor pairs, which turn text into IntegerType or StringType values, or
 * directly to the complex fields. resolve merges nested parts from another item. equals, hashCode
 * and isEmpty all cover the same seven fields.
 */
package org.valnelor.retann_3_0;

import ph.fenvetec.xml.datatype.IntegerType;
import ph.fenvetec.xml.datatype.StringType;
import ph.fenvetec.xml.model.AbstractElementModel;

public class Retann_LineItems_Element extends AbstractElementModel { 

	private IntegerType _lineItemNumber;
	private ItemIdentificationType_ComplexType _itemId;
	private StringType _description;
	private IntegerType _quantity;
	private MonetaryAmountType_ComplexType _unitCost;
	private LocationType_ComplexType _location;
	private CollectionDateType_ComplexType _collectionDate;

    /**
     * Merges only the four complex parts of __value. When compare reports a part as different, it
     * is adopted by reference if the local one is null, and otherwise resolved into the local one.
     * Line number, description and quantity are left as they are; a null argument does nothing.
     */
    public void resolve(Retann_LineItems_Element __value)
    {
		if (__value != null) {
			if(!compare(get_ItemId(), __value.get_ItemId())){if(get_ItemId() == null){set_ItemId(__value.get_ItemId());}else get_ItemId().resolve(__value.get_ItemId());}
			if(!compare(get_UnitCost(), __value.get_UnitCost())){if(get_UnitCost() == null){set_UnitCost(__value.get_UnitCost());}else get_UnitCost().resolve(__value.get_UnitCost());}
			if(!compare(get_Location(), __value.get_Location())){if(get_Location() == null){set_Location(__value.get_Location());}else get_Location().resolve(__value.get_Location());}
			if(!compare(get_CollectionDate(), __value.get_CollectionDate())){if(get_CollectionDate() == null){set_CollectionDate(__value.get_CollectionDate());}else get_CollectionDate().resolve(__value.get_CollectionDate());}
		}
    }

	protected void setupDescriptor()
	{
		// lineItemNumber and quantity hold IntegerType values but are registered as String
		// properties, so their text goes through the AsString setters and
		// IntegerType.setValueString.
		addDescriptor("lineItemNumber", "_lineItemNumberAsString", String.class, 101);  
		addDescriptor("itemId", "_itemId", ItemIdentificationType_ComplexType.class, 103);  
		addDescriptor("description", "_descriptionAsString", String.class, 106);  
		addDescriptor("quantity", "_quantityAsString", String.class, 106);  
		addDescriptor("unitCost", "_unitCost", MonetaryAmountType_ComplexType.class, 103);  
		addDescriptor("location", "_location", LocationType_ComplexType.class, 103);  
		addDescriptor("collectionDate", "_collectionDate", CollectionDateType_ComplexType.class, 103);  
	}
	
    public IntegerType get_LineItemNumber() { return _lineItemNumber; }
	public void set_LineItemNumber(IntegerType __value) { _lineItemNumber = __value; } 

    public String get_LineItemNumberAsString()
    {
        return _lineItemNumber != null ? _lineItemNumber.toString() : null;
    }

    /**
     * Builds a fresh IntegerType on each call and gives it the raw text; parsing is done by
     * IntegerType.setValueString.
     */
    public void set_LineItemNumberAsString(String __value) {
		_lineItemNumber = (IntegerType)(Object)getNewInstance(IntegerType.class);
		_lineItemNumber.setValueString(__value);
    }

    public ItemIdentificationType_ComplexType get_ItemId() { return _itemId; }
	public void set_ItemId(ItemIdentificationType_ComplexType __value) { _itemId = __value; } 

    public StringType get_Description() { return _description; }
	public void set_Description(StringType __value) { _description = __value; } 

    public String get_DescriptionAsString()
    {
        return _description != null ? _description.toString() : null;
    }

    public void set_DescriptionAsString(String __value) {
		_description = (StringType)(Object)getNewInstance(StringType.class);
		_description.setValueString(__value);
    }

    public IntegerType get_Quantity() { return _quantity; }
	public void set_Quantity(IntegerType __value) { _quantity = __value; } 

    public String get_QuantityAsString()
    {
        return _quantity != null ? _quantity.toString() : null;
    }

    /**
     * Same as the line number setter: the previous IntegerType is discarded and a new one receives
     * __value.
     */
    public void set_QuantityAsString(String __value) {
		_quantity = (IntegerType)(Object)getNewInstance(IntegerType.class);
		_quantity.setValueString(__value);
    }

    public MonetaryAmountType_ComplexType get_UnitCost() { return _unitCost; }
	public void set_UnitCost(MonetaryAmountType_ComplexType __value) { _unitCost = __value; } 

    public LocationType_ComplexType get_Location() { return _location; }
	public void set_Location(LocationType_ComplexType __value) { _location = __value; } 

    public CollectionDateType_ComplexType get_CollectionDate() { return _collectionDate; }
	public void set_CollectionDate(CollectionDateType_ComplexType __value) { _collectionDate = __value; } 

	/**
	 * Null-aware comparison of all seven fields. Two distinct objects with identical content are
	 * equal, which matters when items sit in a parent's list compared by List.equals.
	 */
	@Override
	public boolean equals(Object object){
		if (this == object)
			return true;
		if (object == null)
			return false;
		if (!(object instanceof Retann_LineItems_Element))
			return false;
		final Retann_LineItems_Element other = (Retann_LineItems_Element) object;
		if (_lineItemNumber == null) {
			if (other._lineItemNumber != null)
				return false;
		} 
		else if (!_lineItemNumber.equals(other._lineItemNumber))
		   return false;

		if (_itemId == null) {
			if (other._itemId != null)
				return false;
		} 
		else if (!_itemId.equals(other._itemId))
		   return false;

		if (_description == null) {
			if (other._description != null)
				return false;
		} 
		else if (!_description.equals(other._description))
		   return false;

		if (_quantity == null) {
			if (other._quantity != null)
				return false;
		} 
		else if (!_quantity.equals(other._quantity))
		   return false;

		if (_unitCost == null) {
			if (other._unitCost != null)
				return false;
		} 
		else if (!_unitCost.equals(other._unitCost))
		   return false;

		if (_location == null) {
			if (other._location != null)
				return false;
		} 
		else if (!_location.equals(other._location))
		   return false;

		if (_collectionDate == null) {
			if (other._collectionDate != null)
				return false;
		} 
		else if (!_collectionDate.equals(other._collectionDate))
		   return false;

		return true;
	}

	/**
	 * Uses the same fields in the same order as equals, with 0 for null, so equal items give equal
	 * hashes. For example, an item with all seven fields null hashes to 1742810335, which is 31 to
	 * the seventh power (27512614111) wrapped to int.
	 */
	@Override
	public int hashCode(){
		final int PRIME = 31;
		int result = 1;
		result = PRIME * result + ((_lineItemNumber == null) ? 0 : _lineItemNumber.hashCode());
		result = PRIME * result + ((_itemId == null) ? 0 : _itemId.hashCode());
		result = PRIME * result + ((_description == null) ? 0 : _description.hashCode());
		result = PRIME * result + ((_quantity == null) ? 0 : _quantity.hashCode());
		result = PRIME * result + ((_unitCost == null) ? 0 : _unitCost.hashCode());
		result = PRIME * result + ((_location == null) ? 0 : _location.hashCode());
		result = PRIME * result + ((_collectionDate == null) ? 0 : _collectionDate.hashCode());
		return result;
	}

    /**
     * Matches the element name under which Retann_Element registers its list of these items.
     */
    public String getNodeAlias()
    {
        return "lineItems";
    }

	 public boolean isSimpleType(){
		 return false;
	 }


	/**
	 * True only when all seven fields are null; a description set to empty text is still non-null
	 * and so counts as content.
	 */
	public boolean isEmpty() {
		
		if(_lineItemNumber != null) return false; 
		if(_itemId != null) return false; 
		if(_description != null) return false; 
		if(_quantity != null) return false; 
		if(_unitCost != null) return false; 
		if(_location != null) return false; 
		if(_collectionDate != null) return false; 
		return true;
	}
	
}
