/*
 * Wraps a single gtin text value as a simple-type XML element model, held in a StringType that is
 * set directly or parsed from a string. InvrptAliasMapper reaches it under
 * invrpt/locationIdentification/lineItems/itemId/gtin. equals, hashCode and isEmpty depend only on
 * _gtin. So a model with no gtin is empty, equals any other empty Gtin_Element and hashes to 31.
 */
package org.valnelor.invrpt_1_0;

import ph.fenvetec.xml.model.AbstractElementModel;

public class Gtin_Element extends AbstractElementModel {
  /**
   * Private declaration of the gtin element.
   */
   private ph.fenvetec.xml.datatype.StringType _gtin;
   
  /**
   * Resolve the values from the new object that will replace it.
   * This method assumes that this object and __value contains the same value.
   * @param __value the object that will replace this object.
   */
  public void resolve(Gtin_Element __value) {
  
  }
  
  protected void setupDescriptor() {
    // Links the "gtin" name to get_GtinAsString and set_GtinAsString, so the value is registered
    // as a String rather than as the StringType field.
    addDescriptor("gtin", "_gtinAsString", String.class, 106);
  }
  
  /**
   * Returns the value of the gtin.
   */
  public ph.fenvetec.xml.datatype.StringType get_Gtin() {
    return _gtin;
  }
  
  /**
   * Sets the value of the gtin.
   */
  public void set_Gtin(ph.fenvetec.xml.datatype.StringType __value) {
    _gtin = __value;
  }
   
  /**
   * Returns the as string the value of the gtin.
   */
  public String get_GtinAsString() {
    // Returns null, not text, when no gtin is set.
    return (_gtin != null) ?
        _gtin.toString():
        null;
  }
  
  /**
   * Sets the value of the gtin.
   */
  public void set_GtinAsString(String __value) {
    // Every call replaces _gtin with a new StringType instead of reusing the current one. The next
    // line would throw on a null instance, so after a normal return _gtin is set.
    _gtin = (ph.fenvetec.xml.datatype.StringType)getNewInstance(ph.fenvetec.xml.datatype.StringType.class);
    _gtin.setValueString(__value);
     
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
      
      if (!(object instanceof Gtin_Element))
         return false;
      
      final Gtin_Element other = (Gtin_Element) object;
      if (_gtin == null) {
         if (other._gtin != null)
            return false;
      } else if (!_gtin.equals(other._gtin))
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
      result = PRIME * result +
        (_gtin == null ? 0 : _gtin.hashCode());
      return result;
	}// hashCode

	/**
	 * @return the node alias of this model
	 */
	public String getNodeAlias() {
		return "gtin";
	}

	/**
	 * @return true if model is a simple type
	 */
	public boolean isSimpleType() {
		return true;
	}

	/**
	 * Checks if all values of this model is empty.
	 * @return true if all values of this model is empty.
	 */
	public boolean isEmpty() {
		// Any stored StringType makes the model non-empty, regardless of the text it carries.
		if (_gtin != null)
      return false;
		return true;
	}

}
