/*
 * Holds one retann record as an element model: seven text-backed scalar values, four nested
 * complex parts and an ordered list of line items. setupDescriptor registers each value under its
 * element name. Scalar entries point at the AsString accessor pairs, so they are read and written
 * as text, while complex entries and the list point at the fields themselves. resolve merges a
 * second record into this one. equals and hashCode cover the same thirteen fields, and isEmpty
 * reports whether any of them has been set at all.
 */
package org.valnelor.retann_3_0;

import java.util.ArrayList;
import java.util.List;

import ph.fenvetec.xml.datatype.DateType;
import ph.fenvetec.xml.datatype.StringType;
import ph.fenvetec.xml.model.AbstractElementModel;

public class Retann_Element extends AbstractElementModel { 

	private DateType _creationDate;
	private StringType _documentID;
	private StringType _status;
	private StringType _reference;
	private StringType _number;
	private StringType _type;
	private StringType _language;
	private PartyType_ComplexType _seller;
	private PartyType_ComplexType _buyer;
	private LocationType_ComplexType _pickUpLocation;
	private CollectionDateType_ComplexType _collectionDate;
	private StringType _notes;
	/**
	 * Stays null until the first non-null item is added or a list is set; isEmpty treats an empty
	 * but non-null list as content.
	 */
	private List<Retann_LineItems_Element> _lineItems;

    /**
     * Merges __value into this record without touching the seven scalar fields or the notes. For
     * each nested part that compare reports as different, a missing local part is replaced by the
     * other record's instance itself, shared rather than copied, while an existing local part
     * resolves against it recursively. A null argument does nothing.
     */
    public void resolve(Retann_Element __value)
    {
		if (__value != null) {
			if(!compare(get_Seller(), __value.get_Seller())){if(get_Seller() == null){set_Seller(__value.get_Seller());}else get_Seller().resolve(__value.get_Seller());}
			if(!compare(get_Buyer(), __value.get_Buyer())){if(get_Buyer() == null){set_Buyer(__value.get_Buyer());}else get_Buyer().resolve(__value.get_Buyer());}
			if(!compare(get_PickUpLocation(), __value.get_PickUpLocation())){if(get_PickUpLocation() == null){set_PickUpLocation(__value.get_PickUpLocation());}else get_PickUpLocation().resolve(__value.get_PickUpLocation());}
			if(!compare(get_CollectionDate(), __value.get_CollectionDate())){if(get_CollectionDate() == null){set_CollectionDate(__value.get_CollectionDate());}else get_CollectionDate().resolve(__value.get_CollectionDate());}
			// Line items are appended, not matched: every non-null item of __value is added after
			// the existing ones, so resolving the same record twice adds its items twice.
			if (__value.get_LineItems() != null) { for (Retann_LineItems_Element __lineItemsDocument : __value.get_LineItems()) { add_LineItems(__lineItemsDocument); } }
		}
    }

	/**
	 * Entry names are the element names; scalar entries name the AsString property rather than the
	 * field, so values pass through their string form.
	 */
	protected void setupDescriptor()
	{
		addDescriptor("creationDate", "_creationDateAsString", String.class, 101);  
		addDescriptor("documentID", "_documentIDAsString", String.class, 101);  
		addDescriptor("status", "_statusAsString", String.class, 101);  
		addDescriptor("reference", "_referenceAsString", String.class, 101);  
		addDescriptor("number", "_numberAsString", String.class, 101);  
		addDescriptor("type", "_typeAsString", String.class, 101);  
		addDescriptor("language", "_languageAsString", String.class, 101);  
		// Complex parts are registered by field name, so they are handled as whole objects rather
		// than as text.
		addDescriptor("seller", "_seller", PartyType_ComplexType.class, 103);  
		addDescriptor("buyer", "_buyer", PartyType_ComplexType.class, 103);  
		addDescriptor("pickUpLocation", "_pickUpLocation", LocationType_ComplexType.class, 103);  
		addDescriptor("collectionDate", "_collectionDate", CollectionDateType_ComplexType.class, 103);  
		addDescriptor("notes", "_notesAsString", String.class, 106);  
		// The list field is registered directly, with Retann_LineItems_Element as its entry type.
		addDescriptor("lineItems", "_lineItems", Retann_LineItems_Element.class, 105);  
	}
	
    public DateType get_CreationDate() { return _creationDate; }
	public void set_CreationDate(DateType __value) { _creationDate = __value; } 

    /**
     * Returns the DateType's toString form, or null when no date is set.
     */
    public String get_CreationDateAsString()
    {
        return _creationDate != null ? _creationDate.toString() : null;
    }

    /**
     * Unconditionally replaces the field with a new DateType from getNewInstance and then hands it
     * __value, so any earlier instance is discarded rather than updated.
     */
    public void set_CreationDateAsString(String __value) {
		_creationDate = (DateType)(Object)getNewInstance(DateType.class);
		_creationDate.setValueString(__value);
    }

    public StringType get_DocumentID() { return _documentID; }
	public void set_DocumentID(StringType __value) { _documentID = __value; } 

    public String get_DocumentIDAsString()
    {
        return _documentID != null ? _documentID.toString() : null;
    }

    /**
     * Same pattern as the date setter: each call creates a new StringType and sets the text on it.
     */
    public void set_DocumentIDAsString(String __value) {
		_documentID = (StringType)(Object)getNewInstance(StringType.class);
		_documentID.setValueString(__value);
    }

    public StringType get_Status() { return _status; }
	public void set_Status(StringType __value) { _status = __value; } 

    public String get_StatusAsString()
    {
        return _status != null ? _status.toString() : null;
    }

    public void set_StatusAsString(String __value) {
		_status = (StringType)(Object)getNewInstance(StringType.class);
		_status.setValueString(__value);
    }

    public StringType get_Reference() { return _reference; }
	public void set_Reference(StringType __value) { _reference = __value; } 

    public String get_ReferenceAsString()
    {
        return _reference != null ? _reference.toString() : null;
    }

    public void set_ReferenceAsString(String __value) {
		_reference = (StringType)(Object)getNewInstance(StringType.class);
		_reference.setValueString(__value);
    }

    public StringType get_Number() { return _number; }
	public void set_Number(StringType __value) { _number = __value; } 

    public String get_NumberAsString()
    {
        return _number != null ? _number.toString() : null;
    }

    public void set_NumberAsString(String __value) {
		_number = (StringType)(Object)getNewInstance(StringType.class);
		_number.setValueString(__value);
    }

    public StringType get_Type() { return _type; }
	public void set_Type(StringType __value) { _type = __value; } 

    public String get_TypeAsString()
    {
        return _type != null ? _type.toString() : null;
    }

    public void set_TypeAsString(String __value) {
		_type = (StringType)(Object)getNewInstance(StringType.class);
		_type.setValueString(__value);
    }

    public StringType get_Language() { return _language; }
	public void set_Language(StringType __value) { _language = __value; } 

    public String get_LanguageAsString()
    {
        return _language != null ? _language.toString() : null;
    }

    public void set_LanguageAsString(String __value) {
		_language = (StringType)(Object)getNewInstance(StringType.class);
		_language.setValueString(__value);
    }

    public PartyType_ComplexType get_Seller() { return _seller; }
	public void set_Seller(PartyType_ComplexType __value) { _seller = __value; } 

    public PartyType_ComplexType get_Buyer() { return _buyer; }
	public void set_Buyer(PartyType_ComplexType __value) { _buyer = __value; } 

    public LocationType_ComplexType get_PickUpLocation() { return _pickUpLocation; }
	public void set_PickUpLocation(LocationType_ComplexType __value) { _pickUpLocation = __value; } 

    public CollectionDateType_ComplexType get_CollectionDate() { return _collectionDate; }
	public void set_CollectionDate(CollectionDateType_ComplexType __value) { _collectionDate = __value; } 

    public StringType get_Notes() { return _notes; }
	public void set_Notes(StringType __value) { _notes = __value; } 

    public String get_NotesAsString()
    {
        return _notes != null ? _notes.toString() : null;
    }

    public void set_NotesAsString(String __value) {
		_notes = (StringType)(Object)getNewInstance(StringType.class);
		_notes.setValueString(__value);
    }

    /**
     * Returns the list passed through the base class's normalize; get_LineItems returns the raw
     * field, which may be null.
     */
    public List<Retann_LineItems_Element> getNormalized_LineItems() { return normalize(_lineItems); }
    public List<Retann_LineItems_Element> get_LineItems() { return _lineItems; }
    /**
     * Ignores null items and creates the list lazily on first use, so the field stays null until a
     * real item arrives.
     */
    public void add_LineItems(Retann_LineItems_Element __value)
    {
        if (__value == null)
        {
            return;
        }

        if (_lineItems == null)
        {
            _lineItems = new ArrayList<Retann_LineItems_Element>();
        }
        
        _lineItems.add(__value);
    }
    /**
     * Replaces the list reference; a null or empty list set here changes what isEmpty, equals and
     * hashCode see.
     */
    public void set_LineItems(List<Retann_LineItems_Element> __value) { _lineItems = __value; }

	/**
	 * Compares all thirteen fields pairwise, treating two nulls as equal and a null against a
	 * non-null as different. Line item lists compare element by element, in order, under the List
	 * contract. Any subclass instance passes the instanceof check.
	 */
	@Override
	public boolean equals(Object object){
		if (this == object)
			return true;
		if (object == null)
			return false;
		if (!(object instanceof Retann_Element))
			return false;
		final Retann_Element other = (Retann_Element) object;
		if (_creationDate == null) {
			if (other._creationDate != null)
				return false;
		} 
		else if (!_creationDate.equals(other._creationDate))
		   return false;

		if (_documentID == null) {
			if (other._documentID != null)
				return false;
		} 
		else if (!_documentID.equals(other._documentID))
		   return false;

		if (_status == null) {
			if (other._status != null)
				return false;
		} 
		else if (!_status.equals(other._status))
		   return false;

		if (_reference == null) {
			if (other._reference != null)
				return false;
		} 
		else if (!_reference.equals(other._reference))
		   return false;

		if (_number == null) {
			if (other._number != null)
				return false;
		} 
		else if (!_number.equals(other._number))
		   return false;

		if (_type == null) {
			if (other._type != null)
				return false;
		} 
		else if (!_type.equals(other._type))
		   return false;

		if (_language == null) {
			if (other._language != null)
				return false;
		} 
		else if (!_language.equals(other._language))
		   return false;

		if (_seller == null) {
			if (other._seller != null)
				return false;
		} 
		else if (!_seller.equals(other._seller))
		   return false;

		if (_buyer == null) {
			if (other._buyer != null)
				return false;
		} 
		else if (!_buyer.equals(other._buyer))
		   return false;

		if (_pickUpLocation == null) {
			if (other._pickUpLocation != null)
				return false;
		} 
		else if (!_pickUpLocation.equals(other._pickUpLocation))
		   return false;

		if (_collectionDate == null) {
			if (other._collectionDate != null)
				return false;
		} 
		else if (!_collectionDate.equals(other._collectionDate))
		   return false;

		if (_notes == null) {
			if (other._notes != null)
				return false;
		} 
		else if (!_notes.equals(other._notes))
		   return false;

		if (_lineItems == null) {
			if (other._lineItems != null)
				return false;
		} 
		else if (!_lineItems.equals(other._lineItems))
		   return false;

		return true;
	}

	/**
	 * Folds the same thirteen fields in the same order as equals, using 0 for null, so equal
	 * records hash alike. With every field null, each step is 31 times the previous result plus 0,
	 * giving 31 to the thirteenth power wrapped to int.
	 */
	@Override
	public int hashCode(){
		final int PRIME = 31;
		int result = 1;
		result = PRIME * result + ((_creationDate == null) ? 0 : _creationDate.hashCode());
		result = PRIME * result + ((_documentID == null) ? 0 : _documentID.hashCode());
		result = PRIME * result + ((_status == null) ? 0 : _status.hashCode());
		result = PRIME * result + ((_reference == null) ? 0 : _reference.hashCode());
		result = PRIME * result + ((_number == null) ? 0 : _number.hashCode());
		result = PRIME * result + ((_type == null) ? 0 : _type.hashCode());
		result = PRIME * result + ((_language == null) ? 0 : _language.hashCode());
		result = PRIME * result + ((_seller == null) ? 0 : _seller.hashCode());
		result = PRIME * result + ((_buyer == null) ? 0 : _buyer.hashCode());
		result = PRIME * result + ((_pickUpLocation == null) ? 0 : _pickUpLocation.hashCode());
		result = PRIME * result + ((_collectionDate == null) ? 0 : _collectionDate.hashCode());
		result = PRIME * result + ((_notes == null) ? 0 : _notes.hashCode());
		result = PRIME * result + ((_lineItems == null) ? 0 : _lineItems.hashCode());
		return result;
	}

    /**
     * Fixed alias reported by this element model.
     */
    public String getNodeAlias()
    {
        return "retann";
    }

	 public boolean isSimpleType(){
		 return false;
	 }


	/**
	 * True only while all thirteen fields are null. An empty line item list or a scalar holding
	 * empty text still counts as content, because only nulls are checked.
	 */
	public boolean isEmpty() {
		
		if(_creationDate != null) return false; 
		if(_documentID != null) return false; 
		if(_status != null) return false; 
		if(_reference != null) return false; 
		if(_number != null) return false; 
		if(_type != null) return false; 
		if(_language != null) return false; 
		if(_seller != null) return false; 
		if(_buyer != null) return false; 
		if(_pickUpLocation != null) return false; 
		if(_collectionDate != null) return false; 
		if(_notes != null) return false; 
		if(_lineItems != null) return false; 
		return true;
	}
	
}
