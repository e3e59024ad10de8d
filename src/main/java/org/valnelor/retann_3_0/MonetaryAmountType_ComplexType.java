/*
 * Holds a currency as a StringType and an amount as a DecimalType, each with a typed getter and
 * setter plus a string pair that converts through toString and setValueString. setupDescriptor
 * registers both tags against the string pair names, giving currency code 101 and monetaryAmount
 * code 106. It is the only model here whose two string tags carry different codes. The mapper puts
 * it at retann/lineItems/unitCost. equals, hashCode and isEmpty depend on both typed fields.
 */
package org.valnelor.retann_3_0;

import ph.fenvetec.xml.datatype.DecimalType;
import ph.fenvetec.xml.datatype.StringType;
import ph.fenvetec.xml.model.AbstractElementModel;

public class MonetaryAmountType_ComplexType extends AbstractElementModel
{

  private StringType _currency;

  private DecimalType _monetaryAmount;

  /**
   * 	Resolves element content with the latest valid information. Should be called after unmarshaling 	process.
   */
  public void resolve(MonetaryAmountType_ComplexType value)
  {

  }

  /**
   * Both tags are bound through their AsString names with String.class, so text from the document
   * reaches the typed fields only via set_CurrencyAsString and set_MonetaryAmountAsString.
   */
  protected void setupDescriptor()
  {
    // build criteria for various tags

    // add node descriptor for tag currency
    addDescriptor("currency", "_currencyAsString", String.class,
        101);
    // add node descriptor for tag monetaryAmount
    addDescriptor("monetaryAmount", "_monetaryAmountAsString", String.class,
        106);

  }

  /**
   * Gets a reference to the value of the field identified by {@code _currency}.
   *
   * @return the value of the field identified by {@code _currency}
   */
  public StringType get_Currency()
  {
    return _currency;
  }

  /**
   * Sets the value of the field identified by {@code _currency}.
   *
   * @param value the value to be assigned to the field
   */
  public void set_Currency(StringType value)
  {
    _currency = value;
  }

  /**
   * Gets the value of the field as {@link String}. If the value
   * is null, returns null.
   *
   * @return the value of the field as {@link String}
   */
  public String get_CurrencyAsString()
  {
    // Null when no currency is set.
    return _currency != null ? _currency.toString() : null;
  }

  /**
   * Sets the value of the field identified by {@code _currency} using the
   * string representation of the value.
   *
   * @param value the value to be assigned to the field
   */
  public void set_CurrencyAsString(String value)
  {
    // A fresh StringType replaces any earlier currency object on each call; the text is handed to
    // setValueString unchecked here.
    _currency = (StringType)getNewInstance(StringType.class);
    _currency.setValueString(value);
  }

  /**
   * Gets a reference to the value of the field identified by {@code _monetaryAmount}.
   *
   * @return the value of the field identified by {@code _monetaryAmount}
   */
  public DecimalType get_MonetaryAmount()
  {
    return _monetaryAmount;
  }

  /**
   * Sets the value of the field identified by {@code _monetaryAmount}.
   *
   * @param value the value to be assigned to the field
   */
  public void set_MonetaryAmount(DecimalType value)
  {
    _monetaryAmount = value;
  }

  /**
   * Gets the value of the field as {@link String}. If the value
   * is null, returns null.
   *
   * @return the value of the field as {@link String}
   */
  public String get_MonetaryAmountAsString()
  {
    // Returns null when unset, otherwise DecimalType.toString, so the string form is whatever that
    // class produces.
    return _monetaryAmount != null ? _monetaryAmount.toString() : null;
  }

  /**
   * Sets the value of the field identified by {@code _monetaryAmount} using the
   * string representation of the value.
   *
   * @param value the value to be assigned to the field
   */
  public void set_MonetaryAmountAsString(String value)
  {
    // Builds a new DecimalType and passes the text to setValueString without checking it here. An
    // earlier amount object held elsewhere is left unchanged.
    _monetaryAmount = (DecimalType)getNewInstance(DecimalType.class);
    _monetaryAmount.setValueString(value);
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
    if (!(object instanceof MonetaryAmountType_ComplexType))
    {
      return false;
    }
    final MonetaryAmountType_ComplexType other = (MonetaryAmountType_ComplexType)object;
    // Currency and amount are each compared null-safely; a mismatch in either makes the objects
    // unequal.
    if (_currency == null)
    {
      if (other._currency != null)
      {
        return false;
      }
    }
    else if (!_currency.equals(other._currency))
    {
      return false;
    }
    if (_monetaryAmount == null)
    {
      if (other._monetaryAmount != null)
      {
        return false;
      }
    }
    else if (!_monetaryAmount.equals(other._monetaryAmount))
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
    // Both null gives 961. With a currency hash of c and no amount, the result is 31 * (31 + c) =
    // 961 + 31c.
    result = PRIME * result + (_currency == null ? 0 : _currency.hashCode());
    result = PRIME * result + (_monetaryAmount == null ? 0 : _monetaryAmount.hashCode());
    return result;
  }

  public String getNodeAlias()
  {
    return "MonetaryAmountType";
  }

  public boolean isSimpleType()
  {
    return false;
  }

  public boolean isEmpty()
  {

    // A currency alone or an amount alone is enough to make it non-empty.
    if (_currency != null)
    {
      return false;
    }
    if (_monetaryAmount != null)
    {
      return false;
    }

    return true;
  } 

}
