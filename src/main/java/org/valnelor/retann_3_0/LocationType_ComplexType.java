/*
 * Holds one optional Gln_Element child as a complex node under the tag gln. resolve merges another
 * instance's child into this one. The mapper places it at retann/pickUpLocation and
 * retann/lineItems/location.
 */
package org.valnelor.retann_3_0;

import ph.fenvetec.xml.model.AbstractElementModel;

public class LocationType_ComplexType extends AbstractElementModel
{

  private Gln_Element _gln;

  /**
   * 	Resolves element content with the latest valid information. Should be called after unmarshaling 	process.
   */
  public void resolve(LocationType_ComplexType value)
  {
    // A null argument leaves the current gln untouched.
    if (value != null)
    {
      // Only when compare returns false: a missing gln is filled with the other's Gln_Element
      // reference, and an existing one is passed to Gln_Element.resolve.
      if (!compare(get_Gln(), value.get_Gln()))
      {
        if (get_Gln() == null)
        {
          set_Gln(value.get_Gln());
        }
        else
        {
          get_Gln().resolve(value.get_Gln());
        }
      }
    }
  }

  /**
   * Binds the field _gln to Gln_Element.class with code 103, the same binding
   * PartyType_ComplexType uses.
   */
  protected void setupDescriptor()
  {
    // build criteria for various tags

    // add node descriptor for tag gln
    addDescriptor("gln", "_gln", Gln_Element.class,
        103);

  }

  /**
   * Gets a reference to the value of the field identified by {@code _gln}.
   *
   * @return the value of the field identified by {@code _gln}
   */
  public Gln_Element get_Gln()
  {
    return _gln;
  }

  /**
   * Sets the value of the field identified by {@code _gln}.
   *
   * @param value the value to be assigned to the field
   */
  public void set_Gln(Gln_Element value)
  {
    _gln = value;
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
    if (!(object instanceof LocationType_ComplexType))
    {
      return false;
    }
    final LocationType_ComplexType other = (LocationType_ComplexType)object;
    // Compared null-safely through Gln_Element.equals.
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
    // Both null gives 31; otherwise 31 plus the child's hash.
    result = PRIME * result + (_gln == null ? 0 : _gln.hashCode());
    return result;
  }

  public String getNodeAlias()
  {
    return "LocationType";
  }

  public boolean isSimpleType()
  {
    return false;
  }

  public boolean isEmpty()
  {

    // An attached but empty Gln_Element still counts as content.
    if (_gln != null)
    {
      return false;
    }

    return true;
  } 

}
