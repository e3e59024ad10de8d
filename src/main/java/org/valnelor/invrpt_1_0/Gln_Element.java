/*
 * Wraps a single gln text value as a simple-type XML element model, stored as a StringType that
 * can be set directly or built from a string. setupDescriptor registers "gln" against the string
 * accessor pair. equals, hashCode and isEmpty all test that one field, which keeps them consistent
 * with each other. InvrptAliasMapper maps both the buyer and the seller gln paths to this class.
 */
package org.valnelor.invrpt_1_0;

import ph.fenvetec.xml.model.AbstractElementModel;

public class Gln_Element extends AbstractElementModel {
  /**
   * Private declaration of the gln element.
   */
   private ph.fenvetec.xml.datatype.StringType _gln;
   
  /**
   * Resolve the values from the new object that will replace it.
   * This method assumes that this object and __value contains the same value.
   * @param __value the object that will replace this object.
   */
  public void resolve(Gln_Element __value) {
  
  }
  
  protected void setupDescriptor() {
    // Ties the "gln" name to the get_GlnAsString/set_GlnAsString pair rather than to the typed
    // field.
    addDescriptor("gln", "_glnAsString", String.class, 106);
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
    // A fresh StringType replaces the old one on each call. The next line dereferences it, so a
    // normal return always leaves _gln non-null.
    _gln = (ph.fenvetec.xml.datatype.StringType)getNewInstance(ph.fenvetec.xml.datatype.StringType.class);
    _gln.setValueString(__value);
     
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
      
      if (!(object instanceof Gln_Element))
         return false;
      
      final Gln_Element other = (Gln_Element) object;
      // A null gln equals only another null gln.
      if (_gln == null) {
         if (other._gln != null)
            return false;
      } else if (!_gln.equals(other._gln))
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
      // An unset gln hashes to 31 * 1 + 0 = 31.
      result = PRIME * result +
        (_gln == null ? 0 : _gln.hashCode());
      return result;
	}// hashCode

	/**
	 * @return the node alias of this model
	 */
	public String getNodeAlias() {
		return "gln";
	}

	/**
	 * @return true if model is a simple type
	 */
	public boolean isSimpleType() {
		// Returning true marks this model as a single value, unlike DateType_ComplexType and the
		// other complex models in this package.
		return true;
	}

	/**
	 * Checks if all values of this model is empty.
	 * @return true if all values of this model is empty.
	 */
	public boolean isEmpty() {
		if (_gln != null)
      return false;
		return true;
	}

}
