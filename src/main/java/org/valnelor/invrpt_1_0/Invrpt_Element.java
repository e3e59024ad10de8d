/*
 * Root model of the invrpt document. It holds creation date, document id, type and language as
 * scalar values, buyer and seller party models, an inventory date model and a list of
 * locationIdentification entries. Scalars can be set as typed objects or parsed from strings,
 * nested models are set directly, and the list grows through add_LocationIdentification. resolve
 * merges another root into this one, equals and hashCode cover all eight fields, and isEmpty is
 * true only when none is set. InvrptXmlConverter reads and writes this class as the document root.
 */
package org.valnelor.invrpt_1_0;

import ph.fenvetec.xml.model.AbstractElementModel;

public class Invrpt_Element extends AbstractElementModel {
  /**
   * Private declaration of the creationDate element.
   */
   private ph.fenvetec.xml.datatype.DateType _creationDate;
   
  /**
   * Private declaration of the documentId element.
   */
   private ph.fenvetec.xml.datatype.StringType _documentId;
   
  /**
   * Private declaration of the type element.
   */
   private ph.fenvetec.xml.datatype.StringType _type;
   
  /**
   * Private declaration of the language element.
   */
   private ph.fenvetec.xml.datatype.StringType _language;
   
  /**
   * Private declaration of the buyer element.
   */
   private PartyType_ComplexType _buyer;
   
  /**
   * Private declaration of the seller element.
   */
   private PartyType_ComplexType _seller;
   
  /**
   * Private declaration of the inventoryDate element.
   */
   private DateType_ComplexType _inventoryDate;
   
  /**
   * Private declaration of the locationIdentification element.
   */
   private java.util.List<Invrpt_LocationIdentification_Element> _locationIdentification;
   
  /**
   * Resolve the values from the new object that will replace it.
   * This method assumes that this object and __value contains the same value.
   * @param __value the object that will replace this object.
   */
  public void resolve(Invrpt_Element __value) {
  // A null __value leaves this object unchanged.
  if (__value != null) {
    // For buyer, seller and inventory date, a missing model here is taken over from __value. If
    // both exist and compare finds a difference, the existing model resolves against the other
    // one.
    if (!compare(get_Buyer(), __value.get_Buyer())) {
      if (get_Buyer() == null)
        set_Buyer(__value.get_Buyer());
      else
        get_Buyer().resolve(__value.get_Buyer());
    }
    if (!compare(get_Seller(), __value.get_Seller())) {
      if (get_Seller() == null)
        set_Seller(__value.get_Seller());
      else
        get_Seller().resolve(__value.get_Seller());
    }
    if (!compare(get_InventoryDate(), __value.get_InventoryDate())) {
      if (get_InventoryDate() == null)
        set_InventoryDate(__value.get_InventoryDate());
      else
        get_InventoryDate().resolve(__value.get_InventoryDate());
    }
    // Every entry of __value's list is appended after the current ones with no check for equal
    // entries, so merging [A] with [A, B] gives [A, A, B]. Null entries are dropped by
    // add_LocationIdentification. resolve never changes the four scalar fields.
    if (__value.get_LocationIdentification() != null)
      for (Invrpt_LocationIdentification_Element __locationIdentificationDocument: __value.get_LocationIdentification())
              add_LocationIdentification(__locationIdentificationDocument);
    }
  }
  
  protected void setupDescriptor() {
    // The four scalar values are registered through their AsString accessors as String. The nested
    // models are registered under their own field names and classes. The list is registered under
    // its field with the class of the elements it holds.
    addDescriptor("creationDate", "_creationDateAsString", String.class, 101);
    addDescriptor("documentId", "_documentIdAsString", String.class, 101);
    addDescriptor("type", "_typeAsString", String.class, 101);
    addDescriptor("language", "_languageAsString", String.class, 101);
    addDescriptor("buyer", "_buyer", PartyType_ComplexType.class, 103);
    addDescriptor("seller", "_seller", PartyType_ComplexType.class, 103);
    addDescriptor("inventoryDate", "_inventoryDate", DateType_ComplexType.class, 103);
    addDescriptor("locationIdentification", "_locationIdentification", Invrpt_LocationIdentification_Element.class, 105);
  }
  
  /**
   * Returns the value of the creationDate.
   */
  public ph.fenvetec.xml.datatype.DateType get_CreationDate() {
    return _creationDate;
  }
  
  /**
   * Sets the value of the creationDate.
   */
  public void set_CreationDate(ph.fenvetec.xml.datatype.DateType __value) {
    _creationDate = __value;
  }
   
  /**
   * Returns the as string the value of the creationDate.
   */
  public String get_CreationDateAsString() {
    return (_creationDate != null) ?
        _creationDate.toString():
        null;
  }
  
  /**
   * Sets the value of the creationDate.
   */
  public void set_CreationDateAsString(String __value) {
    // Each call stores a new DateType and parses the string into it, so an object returned earlier
    // by get_CreationDate is not changed. After a normal return the field is non-null.
    _creationDate = (ph.fenvetec.xml.datatype.DateType)getNewInstance(ph.fenvetec.xml.datatype.DateType.class);
    _creationDate.setValueString(__value);
     
  }
  
  /**
   * Returns the value of the documentId.
   */
  public ph.fenvetec.xml.datatype.StringType get_DocumentId() {
    return _documentId;
  }
  
  /**
   * Sets the value of the documentId.
   */
  public void set_DocumentId(ph.fenvetec.xml.datatype.StringType __value) {
    _documentId = __value;
  }
   
  /**
   * Returns the as string the value of the documentId.
   */
  public String get_DocumentIdAsString() {
    return (_documentId != null) ?
        _documentId.toString():
        null;
  }
  
  /**
   * Sets the value of the documentId.
   */
  public void set_DocumentIdAsString(String __value) {
    // Follows the same pattern as set_CreationDateAsString, with a StringType.
    _documentId = (ph.fenvetec.xml.datatype.StringType)getNewInstance(ph.fenvetec.xml.datatype.StringType.class);
    _documentId.setValueString(__value);
     
  }
  
  /**
   * Returns the value of the type.
   */
  public ph.fenvetec.xml.datatype.StringType get_Type() {
    return _type;
  }
  
  /**
   * Sets the value of the type.
   */
  public void set_Type(ph.fenvetec.xml.datatype.StringType __value) {
    _type = __value;
  }
   
  /**
   * Returns the as string the value of the type.
   */
  public String get_TypeAsString() {
    return (_type != null) ?
        _type.toString():
        null;
  }
  
  /**
   * Sets the value of the type.
   */
  public void set_TypeAsString(String __value) {
    _type = (ph.fenvetec.xml.datatype.StringType)getNewInstance(ph.fenvetec.xml.datatype.StringType.class);
    _type.setValueString(__value);
     
  }
  
  /**
   * Returns the value of the language.
   */
  public ph.fenvetec.xml.datatype.StringType get_Language() {
    return _language;
  }
  
  /**
   * Sets the value of the language.
   */
  public void set_Language(ph.fenvetec.xml.datatype.StringType __value) {
    _language = __value;
  }
   
  /**
   * Returns the as string the value of the language.
   */
  public String get_LanguageAsString() {
    return (_language != null) ?
        _language.toString():
        null;
  }
  
  /**
   * Sets the value of the language.
   */
  public void set_LanguageAsString(String __value) {
    _language = (ph.fenvetec.xml.datatype.StringType)getNewInstance(ph.fenvetec.xml.datatype.StringType.class);
    _language.setValueString(__value);
     
  }
  
  /**
   * Returns the value of the buyer.
   */
  public PartyType_ComplexType get_Buyer() {
    return _buyer;
  }
  
  /**
   * Sets the value of the buyer.
   */
  public void set_Buyer(PartyType_ComplexType __value) {
    // Stores the reference as given, so later changes to that PartyType_ComplexType show up in
    // this model and in its equals and hashCode results.
    _buyer = __value;
  }
  
  /**
   * Returns the value of the seller.
   */
  public PartyType_ComplexType get_Seller() {
    return _seller;
  }
  
  /**
   * Sets the value of the seller.
   */
  public void set_Seller(PartyType_ComplexType __value) {
    _seller = __value;
  }
  
  /**
   * Returns the value of the inventoryDate.
   */
  public DateType_ComplexType get_InventoryDate() {
    return _inventoryDate;
  }
  
  /**
   * Sets the value of the inventoryDate.
   */
  public void set_InventoryDate(DateType_ComplexType __value) {
    _inventoryDate = __value;
  }
   
  /**
   * Returns the normalized value of the locationIdentification.
   */
  public java.util.List<Invrpt_LocationIdentification_Element> getNormalized_LocationIdentification () {
    // Passes the stored list, possibly null, to the inherited normalize.
    return normalize(_locationIdentification);
  }
  
  /**
   * Returns the value of the locationIdentification.
   */
  public java.util.List<Invrpt_LocationIdentification_Element> get_LocationIdentification() {
    // Returns the stored list itself, not a copy, so a caller's changes alter this model. The list
    // is null until the first add or set.
    return _locationIdentification;
  }
  
  /**
   * Adds a new value of the locationIdentification.
   */
  public void add_LocationIdentification(Invrpt_LocationIdentification_Element __value) {
    // add never puts a null into the list.
    if (__value == null)
      return;
    // The list is created on first use, which keeps an untouched model's field null and lets
    // isEmpty return true.
    if (_locationIdentification == null)
      _locationIdentification = new java.util.ArrayList<Invrpt_LocationIdentification_Element>();
    
    _locationIdentification.add(__value);
  }
  
  /**
   * Sets the value of the locationIdentification.
   */
  public void set_LocationIdentification(java.util.List<Invrpt_LocationIdentification_Element> __value) {
    // Stores the caller's list directly. Passing null returns the field to its unset state.
    _locationIdentification = __value;
  }
   /**
	 * Compares whether this ElementModel instance is equal or not with the ElementModel instance object.
	 * @param object compares with this ElementModel instance.
	 */
	public boolean equals(Object object)
	{
      if (this == object)
         return true;
      
      if (object == null)
         return false;
      
      if (!(object instanceof Invrpt_Element))
         return false;
      
      // After the instanceof test this cast cannot fail.
      final Invrpt_Element other = (Invrpt_Element) object;
      // Fields are checked in declaration order and the first mismatch ends the test; a null field
      // matches only null.
      if (_creationDate == null) {
         if (other._creationDate != null)
            return false;
      } else if (!_creationDate.equals(other._creationDate))
         return false;
      if (_documentId == null) {
         if (other._documentId != null)
            return false;
      } else if (!_documentId.equals(other._documentId))
         return false;
      if (_type == null) {
         if (other._type != null)
            return false;
      } else if (!_type.equals(other._type))
         return false;
      if (_language == null) {
         if (other._language != null)
            return false;
      } else if (!_language.equals(other._language))
         return false;
      if (_buyer == null) {
         if (other._buyer != null)
            return false;
      } else if (!_buyer.equals(other._buyer))
         return false;
      if (_seller == null) {
         if (other._seller != null)
            return false;
      } else if (!_seller.equals(other._seller))
         return false;
      if (_inventoryDate == null) {
         if (other._inventoryDate != null)
            return false;
      } else if (!_inventoryDate.equals(other._inventoryDate))
         return false;
      // List equality compares element by element in order. So the same locations in a different
      // order make two roots unequal, and a null list differs from an empty one.
      if (_locationIdentification == null) {
         if (other._locationIdentification != null)
            return false;
      } else if (!_locationIdentification.equals(other._locationIdentification))
         return false;
      return true;
	}// equals

	/**
	 * Returns the hash code of this ElementModel instance.
	 */
	public int hashCode()
	{
      // Each field folds in as result = 31 * result + h, with 0 for null. With all eight fields
      // null this is 31^8, which overflows int and wraps to -1807454463.
      final int PRIME = 31;
      int result = 1;
      result = PRIME * result +
        (_creationDate == null ? 0 : _creationDate.hashCode());
      result = PRIME * result +
        (_documentId == null ? 0 : _documentId.hashCode());
      result = PRIME * result +
        (_type == null ? 0 : _type.hashCode());
      result = PRIME * result +
        (_language == null ? 0 : _language.hashCode());
      result = PRIME * result +
        (_buyer == null ? 0 : _buyer.hashCode());
      result = PRIME * result +
        (_seller == null ? 0 : _seller.hashCode());
      result = PRIME * result +
        (_inventoryDate == null ? 0 : _inventoryDate.hashCode());
      result = PRIME * result +
        (_locationIdentification == null ? 0 : _locationIdentification.hashCode());
      return result;
	}// hashCode

	/**
	 * @return the node alias of this model
	 */
	public String getNodeAlias() {
		// Matches the "invrpt" root key in InvrptAliasMapper.
		return "invrpt";
	}

	/**
	 * @return true if model is a simple type
	 */
	public boolean isSimpleType() {
		// Returning false marks this as a complex model with child elements, unlike Gln_Element
		// and Gtin_Element.
		return false;
	}

	/**
	 * Checks if all values of this model is empty.
	 * @return true if all values of this model is empty.
	 */
	public boolean isEmpty() {
		if (_creationDate != null)
      return false;
    if (_documentId != null)
      return false;
    if (_type != null)
      return false;
    if (_language != null)
      return false;
    if (_buyer != null)
      return false;
    if (_seller != null)
      return false;
    if (_inventoryDate != null)
      return false;
    // A non-null list counts as content even when it holds nothing, so a root whose list was set
    // to an empty list is not empty.
    if (_locationIdentification != null)
      return false;
		return true;
	}

}
