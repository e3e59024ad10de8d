/*
 * Model of one locationIdentification entry in the invrpt document: a gln value plus a list of
 * line item models. The gln can be set as a StringType or parsed from a string. Line items are
 * appended one at a time, set as a whole list, or merged from another entry by resolve. equals,
 * hashCode and isEmpty look at the same two fields. InvrptAliasMapper reaches this class under
 * invrpt/locationIdentification.
 */
package org.valnelor.invrpt_1_0;

import ph.fenvetec.xml.model.AbstractElementModel;

public class Invrpt_LocationIdentification_Element extends AbstractElementModel {
  /**
   * Private declaration of the gln element.
   */
   private ph.fenvetec.xml.datatype.StringType _gln;
   
  /**
   * Private declaration of the lineItems element.
   */
   private java.util.List<Invrpt_LocationIdentification_LineItems_Element> _lineItems;
   
  /**
   * Resolve the values from the new object that will replace it.
   * This method assumes that this object and __value contains the same value.
   * @param __value the object that will replace this object.
   */
  public void resolve(Invrpt_LocationIdentification_Element __value) {
  if (__value != null) {
    // Only line items are merged: each entry of __value's list is appended here, duplicates
    // included, and the gln is left unchanged. A null __value or a null list does nothing.
    if (__value.get_LineItems() != null)
      for (Invrpt_LocationIdentification_LineItems_Element __lineItemsDocument: __value.get_LineItems())
              add_LineItems(__lineItemsDocument);
    }
  }
  
  protected void setupDescriptor() {
    addDescriptor("gln", "_glnAsString", String.class, 101);
    // The gln is registered through its AsString accessors as a String, and the line items under
    // the list field with the class of the elements they hold.
    addDescriptor("lineItems", "_lineItems", Invrpt_LocationIdentification_LineItems_Element.class, 105);
  }
  
  /**
   * Returns the value of the gln.
   */
  public ph.fenvetec.xml.datatype.StringType get_Gln() {
    return _gln;
  }
  
  /**
   * Sets the value of the gln.
   */
  public void set_Gln(ph.fenvetec.xml.datatype.StringType __value) {
    _gln = __value;
  }
   
  /**
   * Returns the as string the value of the gln.
   */
  public String get_GlnAsString() {
    return (_gln != null) ?
        _gln.toString():
        null;
  }
  
  /**
   * Sets the value of the gln.
   */
  public void set_GlnAsString(String __value) {
    // A new StringType replaces any earlier one. The next line would throw on null, so a normal
    // return leaves _gln set.
    _gln = (ph.fenvetec.xml.datatype.StringType)getNewInstance(ph.fenvetec.xml.datatype.StringType.class);
    _gln.setValueString(__value);
     
  }
  /**
   * Returns the normalized value of the lineItems.
   */
  public java.util.List<Invrpt_LocationIdentification_LineItems_Element> getNormalized_LineItems () {
    return normalize(_lineItems);
  }
  
  /**
   * Returns the value of the lineItems.
   */
  public java.util.List<Invrpt_LocationIdentification_LineItems_Element> get_LineItems() {
    // Returns the stored list, not a copy. It is null until the first add or set.
    return _lineItems;
  }
  
  /**
   * Adds a new value of the lineItems.
   */
  public void add_LineItems(Invrpt_LocationIdentification_LineItems_Element __value) {
    if (__value == null)
      return;
    // Lazy creation keeps an entry with no line items at null, which isEmpty treats as empty.
    if (_lineItems == null)
      _lineItems = new java.util.ArrayList<Invrpt_LocationIdentification_LineItems_Element>();
    
    // Appends in call order, and that order counts in equals.
    _lineItems.add(__value);
  }
  
  /**
   * Sets the value of the lineItems.
   */
  public void set_LineItems(java.util.List<Invrpt_LocationIdentification_LineItems_Element> __value) {
    _lineItems = __value;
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
      
      if (!(object instanceof Invrpt_LocationIdentification_Element))
         return false;
      
      final Invrpt_LocationIdentification_Element other = (Invrpt_LocationIdentification_Element) object;
      if (_gln == null) {
         if (other._gln != null)
            return false;
      } else if (!_gln.equals(other._gln))
         return false;
      // List equality needs the same items in the same order, and a null list is not equal to an
      // empty one.
      if (_lineItems == null) {
         if (other._lineItems != null)
            return false;
      } else if (!_lineItems.equals(other._lineItems))
         return false;
      return true;
	}// equals

	/**
	 * Returns the hash code of this ElementModel instance.
	 */
	public int hashCode()
	{
      final int PRIME = 31;
      int result = 1;
      // With both fields null the hash is 31 * (31 * 1 + 0) + 0 = 961.
      result = PRIME * result +
        (_gln == null ? 0 : _gln.hashCode());
      result = PRIME * result +
        (_lineItems == null ? 0 : _lineItems.hashCode());
      return result;
	}// hashCode

	/**
	 * @return the node alias of this model
	 */
	public String getNodeAlias() {
		return "locationIdentification";
	}

	/**
	 * @return true if model is a simple type
	 */
	public boolean isSimpleType() {
		return false;
	}

	/**
	 * Checks if all values of this model is empty.
	 * @return true if all values of this model is empty.
	 */
	public boolean isEmpty() {
		if (_gln != null)
      return false;
    // A non-null list counts as content even when it holds no items.
    if (_lineItems != null)
      return false;
		return true;
	}

}
