/*
 * Holds an earliest and a latest DateType_ComplexType as a complex node model, with both tags
 * registered in setupDescriptor. After unmarshalling, resolve merges another instance into this
 * one field by field. It adopts the other's child when this side has none, and otherwise hands the
 * pair down to the child's own resolve. equals, hashCode and isEmpty all read the same two fields,
 * so a field added later has to be added to all three.
 */
package org.valnelor.retann_3_0;

import ph.fenvetec.xml.model.AbstractElementModel;

public class CollectionDateType_ComplexType extends AbstractElementModel
{

  private DateType_ComplexType _earliest;

  private DateType_ComplexType _latest;

  /**
   * 	Resolves element content with the latest valid information. Should be called after unmarshaling 	process.
   */
  public void resolve(CollectionDateType_ComplexType value)
  {
    // A null argument leaves this object unchanged.
    if (value != null)
    {
      // A child is touched only when the inherited compare returns false for the pair. The same
      // check runs again, independently, for latest, so one field can be merged while the other is
      // left alone.
      if (!compare(get_Earliest(), value.get_Earliest()))
      {
        if (get_Earliest() == null)
        {
          // Takes the other object's child by reference, so both parents then hold the same
          // DateType_ComplexType instance.
          set_Earliest(value.get_Earliest());
        }
        else
        {
          get_Earliest().resolve(value.get_Earliest());
        }
      }
      if (!compare(get_Latest(), value.get_Latest()))
      {
        if (get_Latest() == null)
        {
          set_Latest(value.get_Latest());
        }
        else
        {
          get_Latest().resolve(value.get_Latest());
        }
      }
    }
  }

  /**
   * Both tags are bound to DateType_ComplexType fields with code 103, the same code the other
   * element-valued fields in these models use.
   */
  protected void setupDescriptor()
  {
    // build criteria for various tags

    // add node descriptor for tag earliest
    addDescriptor("earliest", "_earliest", DateType_ComplexType.class,
        103);
    // add node descriptor for tag latest
    addDescriptor("latest", "_latest", DateType_ComplexType.class,
        103);

  }

  /**
   * Gets a reference to the value of the field identified by {@code _earliest}.
   *
   * @return the value of the field identified by {@code _earliest}
   */
  public DateType_ComplexType get_Earliest()
  {
    return _earliest;
  }

  /**
   * Sets the value of the field identified by {@code _earliest}.
   *
   * @param value the value to be assigned to the field
   */
  public void set_Earliest(DateType_ComplexType value)
  {
    _earliest = value;
  }

  /**
   * Gets a reference to the value of the field identified by {@code _latest}.
   *
   * @return the value of the field identified by {@code _latest}
   */
  public DateType_ComplexType get_Latest()
  {
    return _latest;
  }

  /**
   * Sets the value of the field identified by {@code _latest}.
   *
   * @param value the value to be assigned to the field
   */
  public void set_Latest(DateType_ComplexType value)
  {
    _latest = value;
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
    if (!(object instanceof CollectionDateType_ComplexType))
    {
      return false;
    }
    final CollectionDateType_ComplexType other = (CollectionDateType_ComplexType)object;
    // Null-safe field comparison: two nulls match, a null never matches a non-null, and otherwise
    // the child's equals decides.
    if (_earliest == null)
    {
      if (other._earliest != null)
      {
        return false;
      }
    }
    else if (!_earliest.equals(other._earliest))
    {
      return false;
    }
    if (_latest == null)
    {
      if (other._latest != null)
      {
        return false;
      }
    }
    else if (!_latest.equals(other._latest))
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
    // Starts at 1 and folds in each field with multiplier 31, a null field counting as 0. With
    // both null: 31 * (31 * 1 + 0) + 0 = 961.
    int result = 1;
    result = PRIME * result + (_earliest == null ? 0 : _earliest.hashCode());
    result = PRIME * result + (_latest == null ? 0 : _latest.hashCode());
    return result;
  }

  public String getNodeAlias()
  {
    return "CollectionDateType";
  }

  public boolean isSimpleType()
  {
    return false;
  }

  public boolean isEmpty()
  {

    // Empty only when both children are null; an attached child that is itself empty still makes
    // this object non-empty.
    if (_earliest != null)
    {
      return false;
    }
    if (_latest != null)
    {
      return false;
    }

    return true;
  } 

}
