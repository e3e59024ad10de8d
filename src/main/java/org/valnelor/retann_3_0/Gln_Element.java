/*
 * Wraps a single gln value, held as a StringType with string accessors that convert through
 * toString and setValueString. It is a simple-type node whose alias matches its tag name.
 * LocationType_ComplexType and PartyType_ComplexType hold it as a child and pass it to this
 * resolve when merging. equals, hashCode and isEmpty look only at this one field.
 */
package org.valnelor.retann_3_0;

import ph.fenvetec.xml.datatype.StringType;
import ph.fenvetec.xml.model.AbstractElementModel;

public class Gln_Element extends AbstractElementModel
{

  private StringType _gln;

  /**
   * 	Resolves element content with the latest valid information. Should be called after unmarshaling 	process.
   */
  public void resolve(Gln_Element value)
  {

  }

  /**
   * The tag is registered under the name _glnAsString with String.class, pairing it with the
   * string accessors rather than the StringType field.
   */
  protected void setupDescriptor()
  {
    // build criteria for various tags

    // add node descriptor for tag gln
    addDescriptor("gln", "_glnAsString", String.class,
        106);

  }

  /**
   * Gets a reference to the value of the field identified by {@code _gln}.
   *
   * @return the value of the field identified by {@code _gln}
   */
  public StringType get_Gln()
  {
    return _gln;
  }

  /**
   * Sets the value of the field identified by {@code _gln}.
   *
   * @param value the value to be assigned to the field
   */
  public void set_Gln(StringType value)
  {
    _gln = value;
  }

  /**
   * Gets the value of the field as {@link String}. If the value
   * is null, returns null.
   *
   * @return the value of the field as {@link String}
   */
  public String get_GlnAsString()
  {
    // Null when no value is set, never an empty string produced by this method.
    return _gln != null ? _gln.toString() : null;
  }

  /**
   * Sets the value of the field identified by {@code _gln} using the
   * string representation of the value.
   *
   * @param value the value to be assigned to the field
   */
  public void set_GlnAsString(String value)
  {
    // A new StringType from getNewInstance replaces any earlier one on every call. Because the
    // field is assigned before setValueString runs, it stays non-null even if that call throws.
    _gln = (StringType)getNewInstance(StringType.class);
    _gln.setValueString(value);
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
    if (!(object instanceof Gln_Element))
    {
      return false;
    }
    final Gln_Element other = (Gln_Element)object;
    if (_gln == null)
    {
      if (other._gln != null)
      {
        return false;
      }
    }
    else if (!_gln.equals(other._gln))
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
    // With no gln set, the hash is 31 * 1 + 0 = 31.
    result = PRIME * result + (_gln == null ? 0 : _gln.hashCode());
    return result;
  }

  public String getNodeAlias()
  {
    return "gln";
  }

  public boolean isSimpleType()
  {
    // True here, while the complex types that contain this element return false.
    return true;
  }

  public boolean isEmpty()
  {

    if (_gln != null)
    {
      return false;
    }

    return true;
  } 

}
