/*
 * Holds a date and a time as typed values (DateType, TimeType), each with a typed getter and
 * setter plus a string pair that converts through toString and setValueString. setupDescriptor
 * registers both tags with String.class under the names _dateAsString and _timeAsString, which
 * line up with the string accessor pairs rather than the typed fields. equals, hashCode and
 * isEmpty all work on the typed fields, so a value set through either route counts the same way.
 */
package org.valnelor.retann_3_0;

import ph.fenvetec.xml.datatype.DateType;
import ph.fenvetec.xml.datatype.TimeType;
import ph.fenvetec.xml.model.AbstractElementModel;

public class DateType_ComplexType extends AbstractElementModel
{

  private DateType _date;

  private TimeType _time;

  /**
   * 	Resolves element content with the latest valid information. Should be called after unmarshaling 	process.
   */
  public void resolve(DateType_ComplexType value)
  {

  }

  /**
   * Unlike the element-valued tags in CollectionDateType_ComplexType, both tags here use
   * String.class and code 106.
   */
  protected void setupDescriptor()
  {
    // build criteria for various tags

    // add node descriptor for tag date
    addDescriptor("date", "_dateAsString", String.class,
        106);
    // add node descriptor for tag time
    addDescriptor("time", "_timeAsString", String.class,
        106);

  }

  /**
   * Gets a reference to the value of the field identified by {@code _date}.
   *
   * @return the value of the field identified by {@code _date}
   */
  public DateType get_Date()
  {
    return _date;
  }

  /**
   * Sets the value of the field identified by {@code _date}.
   *
   * @param value the value to be assigned to the field
   */
  public void set_Date(DateType value)
  {
    _date = value;
  }

  /**
   * Gets the value of the field as {@link String}. If the value
   * is null, returns null.
   *
   * @return the value of the field as {@link String}
   */
  public String get_DateAsString()
  {
    // Returns null rather than a string when no date is set, so callers cannot rely on a non-null
    // result.
    return _date != null ? _date.toString() : null;
  }

  /**
   * Sets the value of the field identified by {@code _date} using the
   * string representation of the value.
   *
   * @param value the value to be assigned to the field
   */
  public void set_DateAsString(String value)
  {
    // Every call builds a new DateType through the inherited getNewInstance and replaces any
    // earlier _date object instead of updating it. The string goes to setValueString with no check
    // made here.
    _date = (DateType)getNewInstance(DateType.class);
    // _date is assigned before this call, so it is non-null from here on even if setValueString
    // throws; isEmpty then reports false.
    _date.setValueString(value);
  }

  /**
   * Gets a reference to the value of the field identified by {@code _time}.
   *
   * @return the value of the field identified by {@code _time}
   */
  public TimeType get_Time()
  {
    return _time;
  }

  /**
   * Sets the value of the field identified by {@code _time}.
   *
   * @param value the value to be assigned to the field
   */
  public void set_Time(TimeType value)
  {
    _time = value;
  }

  /**
   * Gets the value of the field as {@link String}. If the value
   * is null, returns null.
   *
   * @return the value of the field as {@link String}
   */
  public String get_TimeAsString()
  {
    return _time != null ? _time.toString() : null;
  }

  /**
   * Sets the value of the field identified by {@code _time} using the
   * string representation of the value.
   *
   * @param value the value to be assigned to the field
   */
  public void set_TimeAsString(String value)
  {
    // Same pattern as set_DateAsString: a fresh TimeType replaces the old one before the string is
    // applied.
    _time = (TimeType)getNewInstance(TimeType.class);
    _time.setValueString(value);
  }

  /**
   * Check object values for equality.
   *
   * @param object the object to be compared
   * @return {@code true} if the target object value is equal to the object
   *         being passed in the method.
   */
  public boolean equals(final Object object)
  {
    if (this == object)
    {
      return true;
    }
    if (object == null)
    {
      return false;
    }
    if (!(object instanceof DateType_ComplexType))
    {
      return false;
    }
    final DateType_ComplexType other = (DateType_ComplexType)object;
    // Each field is compared null-safely; a date present on only one side makes the objects
    // unequal.
    if (_date == null)
    {
      if (other._date != null)
      {
        return false;
      }
    }
    else if (!_date.equals(other._date))
    {
      return false;
    }
    if (_time == null)
    {
      if (other._time != null)
      {
        return false;
      }
    }
    else if (!_time.equals(other._time))
    {
      return false;
    }
    return true;
  }

  /**
   * Returns hash code for the model.
   *
   * @return the hash code
   */
  public int hashCode()
  {
    // build the hash code
    final int PRIME = 31;
    int result = 1;
    // With a date hash of d and no time, the result is 31 * (31 * 1 + d) + 0 = 961 + 31d.
    result = PRIME * result + (_date == null ? 0 : _date.hashCode());
    result = PRIME * result + (_time == null ? 0 : _time.hashCode());
    return result;
  }

  public String getNodeAlias()
  {
    return "DateType";
  }

  public boolean isSimpleType()
  {
    return false;
  }

  public boolean isEmpty()
  {

    // Empty only when neither typed value is set; either AsString setter makes it non-empty.
    if (_date != null)
    {
      return false;
    }
    if (_time != null)
    {
      return false;
    }

    return true;
  } 

}
