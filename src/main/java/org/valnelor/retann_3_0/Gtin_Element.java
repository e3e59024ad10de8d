/*
 * Wraps a single gtin value, held as a StringType with string accessors that convert through
 * toString and setValueString, as a simple-type node whose alias matches its tag.
 * ItemIdentificationType_ComplexType holds it as its only child and passes it to this resolve when
 * merging. equals, hashCode and isEmpty depend solely on the one field.
 */
package org.valnelor.retann_3_0;

import ph.fenvetec.xml.datatype.StringType;
import ph.fenvetec.xml.model.AbstractElementModel;

public class Gtin_Element extends AbstractElementModel
{

  private StringType _gtin;

  /**
   * 	Resolves element content with the latest valid information. Should be called after unmarshaling 	process.
   */
  public void resolve(Gtin_Element value)
  {

  }

  /**
   * Registered as _gtinAsString with String.class and code 106, so the tag is bound to the string
   * accessor pair, not to the StringType field directly.
   */
  protected void setupDescriptor()
  {
    // build criteria for various tags

    // add node descriptor for tag gtin
    addDescriptor("gtin", "_gtinAsString", String.class,
        106);

  }

  /**
   * Gets a reference to the value of the field identified by {@code _gtin}.
   *
   * @return the value of the field identified by {@code _gtin}
   */
  public StringType get_Gtin()
  {
    return _gtin;
  }

  /**
   * Sets the value of the field identified by {@code _gtin}.
   *
   * @param value the value to be assigned to the field
   */
  public void set_Gtin(StringType value)
  {
    _gtin = value;
  }

  /**
   * Gets the value of the field as {@link String}. If the value
   * is null, returns null.
   *
   * @return the value of the field as {@link String}
   */
  public String get_GtinAsString()
  {
    // Null when unset; otherwise whatever StringType.toString yields.
    return _gtin != null ? _gtin.toString() : null;
  }

  /**
   * Sets the value of the field identified by {@code _gtin} using the
   * string representation of the value.
   *
   * @param value the value to be assigned to the field
   */
  public void set_GtinAsString(String value)
  {
    // Always replaces _gtin with a newly created StringType, so another holder of the old object
    // does not see the new value.
    _gtin = (StringType)getNewInstance(StringType.class);
    _gtin.setValueString(value);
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
    if (!(object instanceof Gtin_Element))
    {
      return false;
    }
    final Gtin_Element other = (Gtin_Element)object;
    // Two elements with no gtin are equal; a gtin on only one side makes them unequal.
    if (_gtin == null)
    {
      if (other._gtin != null)
      {
        return false;
      }
    }
    else if (!_gtin.equals(other._gtin))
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
    // An unset gtin contributes 0, giving 31.
    result = PRIME * result + (_gtin == null ? 0 : _gtin.hashCode());
    return result;
  }

  public String getNodeAlias()
  {
    return "gtin";
  }

  public boolean isSimpleType()
  {
    return true;
  }

  /**
   * Empty means only that no StringType is attached; an attached value is not inspected.
   */
  public boolean isEmpty()
  {

    if (_gtin != null)
    {
      return false;
    }

    return true;
  } 

}
