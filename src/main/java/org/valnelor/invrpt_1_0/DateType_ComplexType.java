/*
 * Holds one date and one time value for an XML element model, each as a library datatype object
 * that can be set directly or parsed from text. The AsString accessor pairs convert between those
 * objects and strings. setupDescriptor registers the "date" and "time" names against the string
 * accessors for the parent class. equals, hashCode and isEmpty all look at the same two fields, so
 * models that are equal also hash alike.
 */
package org.valnelor.invrpt_1_0;

import ph.fenvetec.xml.model.AbstractElementModel;

public class DateType_ComplexType extends AbstractElementModel {
  /**
   * Private declaration of the date element.
   */
   private ph.fenvetec.xml.datatype.DateType _date;
   
  /**
   * Resolve the values from the new object that will replace it.
   * This method assumes that this object and __value contains the same value.
   * @param __value the object that will replace this object.
   */
  public void resolve(DateType_ComplexType __value) {
  
  }
  
  protected void setupDescriptor() {
    // Each call pairs an element name with the name of the matching AsString accessor pair below,
    // not with the typed field.
    addDescriptor("date", "_dateAsString", String.class, 106);
    addDescriptor("time", "_timeAsString", String.class, 106);
  }
  
  /**
   * Returns the value of the date.
   */
  public ph.fenvetec.xml.datatype.DateType get_Date() {
    return _date;
  }
  
  /**
   * Sets the value of the date.
   */
  public void set_Date(ph.fenvetec.xml.datatype.DateType __value) {
    _date = __value;
  }
   
  /**
   * Returns the as string the value of the date.
   */
  public String get_DateAsString() {
    // An unset date yields null rather than text, so callers must check before using the result.
    return (_date != null) ?
        _date.toString():
        null;
  }
  
  /**
   * Sets the value of the date.
   */
  public void set_DateAsString(String __value) {
    // The replacement is built before parsing, so a DateType that an earlier get_Date caller holds
    // is not changed. If getNewInstance returned null, the next line would throw, so after a
    // normal return _date is never null.
    _date = (ph.fenvetec.xml.datatype.DateType)getNewInstance(ph.fenvetec.xml.datatype.DateType.class);
    _date.setValueString(__value);
     
  }
  /**
   * Private declaration of the time element.
   */
   private ph.fenvetec.xml.datatype.TimeType _time;
  
  /**
   * Returns the value of the time.
   */
  public ph.fenvetec.xml.datatype.TimeType get_Time() {
    return _time;
  }
  
  /**
   * Sets the value of the time.
   */
  public void set_Time(ph.fenvetec.xml.datatype.TimeType __value) {
    _time = __value;
  }
   
  /**
   * Returns the as string the value of the time.
   */
  public String get_TimeAsString() {
    return (_time != null) ?
        _time.toString():
        null;
  }
  
  /**
   * Sets the value of the time.
   */
  public void set_TimeAsString(String __value) {
    // Works like set_DateAsString: a new TimeType is swapped in and filled from the string.
    _time = (ph.fenvetec.xml.datatype.TimeType)getNewInstance(ph.fenvetec.xml.datatype.TimeType.class);
    _time.setValueString(__value);
     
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
      
      // Because this uses instanceof rather than a class check, a subclass instance can compare
      // equal when its two fields match.
      if (!(object instanceof DateType_ComplexType))
         return false;
      
      final DateType_ComplexType other = (DateType_ComplexType) object;
      // Two nulls count as equal; null against a set value does not.
      if (_date == null) {
         if (other._date != null)
            return false;
      } else if (!_date.equals(other._date))
         return false;
      if (_time == null) {
         if (other._time != null)
            return false;
      } else if (!_time.equals(other._time))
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
      // With both fields null the result is 31 * (31 * 1 + 0) + 0 = 961.
      result = PRIME * result +
        (_date == null ? 0 : _date.hashCode());
      result = PRIME * result +
        (_time == null ? 0 : _time.hashCode());
      return result;
	}// hashCode

	/**
	 * @return the node alias of this model
	 */
	public String getNodeAlias() {
		return "DateType";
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
		// Only null fields count as empty, so once either setter has stored an object this returns
		// false, whatever value the object holds.
		if (_date != null)
      return false;
    if (_time != null)
      return false;
		return true;
	}

}
