/*
 * Holds one optional Gtin_Element child as a complex node registered under the tag gtin. resolve
 * merges another instance into this one after unmarshalling. equals, hashCode and isEmpty all
 * depend on that single child.
 */
package org.valnelor.retann_3_0;

import ph.fenvetec.xml.model.AbstractElementModel;

public class ItemIdentificationType_ComplexType extends AbstractElementModel
{

  private Gtin_Element _gtin;

  /**
   * 	Resolves element content with the latest valid information. Should be called after unmarshaling 	process.
   */
  public void resolve(ItemIdentificationType_ComplexType value)
  {
    // A null argument changes nothing.
    if (value != null)
    {
      // Acts only when compare returns false. If this side has no gtin it takes the other's
      // Gtin_Element by reference; otherwise the pair goes to Gtin_Element.resolve.
      if (!compare(get_Gtin(), value.get_Gtin()))
      {
        if (get_Gtin() == null)
        {
          set_Gtin(value.get_Gtin());
        }
        else
        {
          get_Gtin().resolve(value.get_Gtin());
        }
      }
    }
  }

  /**
   * Unlike Gtin_Element's own descriptor, this binds the field _gtin directly to the element class
   * Gtin_Element with code 103.
   */
  protected void setupDescriptor()
  {
    // build criteria for various tags

    // add node descriptor for tag gtin
    addDescriptor("gtin", "_gtin", Gtin_Element.class,
        103);

  }

  /**
   * Gets a reference to the value of the field identified by {@code _gtin}.
   *
   * @return the value of the field identified by {@code _gtin}
   */
  public Gtin_Element get_Gtin()
  {
    return _gtin;
  }

  /**
   * Sets the value of the field identified by {@code _gtin}.
   *
   * @param value the value to be assigned to the field
   */
  public void set_Gtin(Gtin_Element value)
  {
    _gtin = value;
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
    if (!(object instanceof ItemIdentificationType_ComplexType))
    {
      return false;
    }
    final ItemIdentificationType_ComplexType other = (ItemIdentificationType_ComplexType)object;
    // Null-safe: equality of the children is decided by Gtin_Element.equals, which compares their
    // StringType values.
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
    result = PRIME * result + (_gtin == null ? 0 : _gtin.hashCode());
    return result;
  }

  public String getNodeAlias()
  {
    return "ItemIdentificationType";
  }

  public boolean isSimpleType()
  {
    return false;
  }

  public boolean isEmpty()
  {

    // Non-empty as soon as a Gtin_Element is attached, even one whose own isEmpty is true.
    if (_gtin != null)
    {
      return false;
    }

    return true;
  } 

}
