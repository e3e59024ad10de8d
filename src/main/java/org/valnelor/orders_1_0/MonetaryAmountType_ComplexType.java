package org.valnelor.orders_1_0;

import ph.fenvetec.xml.datatype.DecimalType;
import ph.fenvetec.xml.datatype.StringType;
import ph.fenvetec.xml.model.AbstractElementModel;

/**
 * Holds a monetary amount as price.
 */
public class MonetaryAmountType_ComplexType extends AbstractElementModel
{

    /**
     * currency, reference and number are held as text. The amount alone is a DecimalType.
     */
    private StringType currency;
    private StringType reference;
    private StringType number;
    private DecimalType monetaryAmount;

    public void resolve(MonetaryAmountType_ComplexType comparedToObject)
    {
    }

    protected void setupDescriptor()
    {
        // Each property name mirrors the matching ...AsString accessor pair, so all four values,
        // the amount included, are exchanged as text.
        addDescriptor("currency", "_currencyAsString", String.class, 101);
        addDescriptor("reference", "_referenceAsString", String.class, 101);
        addDescriptor("number", "_numberAsString", String.class, 101);
        addDescriptor("monetaryAmount", "_monetaryAmountAsString", String.class, 106);
    }

    /**
     *  Gets the the currency value.
     */
    public StringType get_Currency()
    {
        return currency; 
    }

    /**
     *  Sets the the currency value.
     */
    public void set_Currency(StringType currency)
    {
        // The setters store the given object itself, so later changes to it show through here.
        this.currency = currency;
    }

    /**
     *  Gets the the currency value as string.
     */
    public String get_CurrencyAsString()
    {
        return (currency != null ? currency.toString() : null);
    }

    /**
     *  Sets the currency value from a string.
     */
    public void set_CurrencyAsString(String currency)
    {
        this.currency = (StringType) getNewInstance(StringType.class);
        this.currency.setValueString(currency);
    }

    /**
     *  Gets the the reference value.
     */
    public StringType get_Reference()
    {
        return reference; 
    }

    /**
     *  Sets the the reference value.
     */
    public void set_Reference(StringType reference)
    {
        this.reference = reference;
    }

    /**
     *  Gets the the reference value as string.
     */
    public String get_ReferenceAsString()
    {
        return (reference != null ? reference.toString() : null);
    }

    /**
     *  Sets the reference value from a string.
     */
    public void set_ReferenceAsString(String reference)
    {
        this.reference = (StringType) getNewInstance(StringType.class);
        this.reference.setValueString(reference);
    }

    /**
     *  Gets the the number value.
     */
    public StringType get_Number()
    {
        return number; 
    }

    /**
     *  Sets the the number value.
     */
    public void set_Number(StringType number)
    {
        this.number = number;
    }

    /**
     *  Gets the the number value as string.
     */
    public String get_NumberAsString()
    {
        return (number != null ? number.toString() : null);
    }

    /**
     *  Sets the number value from a string.
     */
    public void set_NumberAsString(String number)
    {
        this.number = (StringType) getNewInstance(StringType.class);
        this.number.setValueString(number);
    }

    /**
     *  Gets the the monetaryAmount value.
     */
    public DecimalType get_MonetaryAmount()
    {
        return monetaryAmount; 
    }

    /**
     *  Sets the the monetaryAmount value.
     */
    public void set_MonetaryAmount(DecimalType monetaryAmount)
    {
        this.monetaryAmount = monetaryAmount;
    }

    /**
     *  Gets the the monetaryAmount value as string.
     */
    public String get_MonetaryAmountAsString()
    {
        // Returns null, not the text "null", while no amount is set.
        return (monetaryAmount != null ? monetaryAmount.toString() : null);
    }

    /**
     *  Sets the monetaryAmount value from a string.
     */
    public void set_MonetaryAmountAsString(String monetaryAmount)
    {
        // The text is handed to DecimalType to parse. After this call monetaryAmount is never
        // null, so isEmpty() reports false.
        this.monetaryAmount = (DecimalType) getNewInstance(DecimalType.class);
        this.monetaryAmount.setValueString(monetaryAmount);
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj)
    {
        if (this == obj) return true;
        if (obj == null) return false;
        if (!(obj instanceof MonetaryAmountType_ComplexType)) return false;
        
        // All four fields take part. Equal amounts with a different currency, reference or number
        // are therefore not equal.
        MonetaryAmountType_ComplexType other = (MonetaryAmountType_ComplexType) obj;
        if (currency == null) {
            if (other.currency != null) return false;
        } else if (!currency.equals(other.currency)) return false;
        if (reference == null) {
            if (other.reference != null) return false;
        } else if (!reference.equals(other.reference)) return false;
        if (number == null) {
            if (other.number != null) return false;
        } else if (!number.equals(other.number)) return false;
        if (monetaryAmount == null) {
            if (other.monetaryAmount != null) return false;
        } else if (!monetaryAmount.equals(other.monetaryAmount)) return false;
        
        return true;
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    public int hashCode()
    {
        final int PRIME = 31;
        // With all four fields null the running result is 31, then 961, 29791 and finally 923521.
        int result = 1;
        result = PRIME * result + ((currency == null) ? 0 : currency.hashCode());
        result = PRIME * result + ((reference == null) ? 0 : reference.hashCode());
        result = PRIME * result + ((number == null) ? 0 : number.hashCode());
        result = PRIME * result + ((monetaryAmount == null) ? 0 : monetaryAmount.hashCode());
        return result;
    }

    public String getNodeAlias()
    {
        return "monetaryAmountType";
    }

    public boolean isSimpleType()
    {
        // Complex: the price carries up to four separate values.
        return false;
    }

    public boolean isEmpty()
    {
        // Empty only while all four fields are unset. Any one set value makes the price non-empty.
        if (currency != null) return false;
        if (reference != null) return false;
        if (number != null) return false;
        if (monetaryAmount != null) return false;
        
        return true;
    }

}
