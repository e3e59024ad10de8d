/*
 * Models the gtin element as one string value, settable directly or from text, with a single
 * "gtin" descriptor referring to the text accessors. It reports itself as a simple type, and
 * equality, hashing and emptiness all depend on that one value.
 */
package org.valnelor.orders_1_0;

import ph.fenvetec.xml.datatype.StringType;
import ph.fenvetec.xml.model.AbstractElementModel;

/**
 * Global Trade Item Number
 */
public class Gtin_Element extends AbstractElementModel
{

    private StringType gtin;

    /**
     * Has no body, so when ItemIdentificationType_ComplexType.resolve calls it, this object's
     * value is kept as it is.
     */
    public void resolve(Gtin_Element comparedToObject)
    {
    }

    protected void setupDescriptor()
    {
        addDescriptor("gtin", "_gtinAsString", String.class, 106);
    }

    /**
     *  Gets the the gtin value.
     */
    public StringType get_Gtin()
    {
        return gtin; 
    }

    /**
     *  Sets the the gtin value.
     */
    public void set_Gtin(StringType gtin)
    {
        this.gtin = gtin;
    }

    /**
     *  Gets the the gtin value as string.
     */
    public String get_GtinAsString()
    {
        return (gtin != null ? gtin.toString() : null);
    }

    /**
     *  Sets the gtin value from a string.
     */
    public void set_GtinAsString(String gtin)
    {
        // A new value object is made on every call and replaces the old one, so isEmpty returns
        // false afterwards even if the text was null.
        this.gtin = (StringType) getNewInstance(StringType.class);
        this.gtin.setValueString(gtin);
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj)
    {
        if (this == obj) return true;
        if (obj == null) return false;
        if (!(obj instanceof Gtin_Element)) return false;
        
        Gtin_Element other = (Gtin_Element) obj;
        // Two null values count as equal, while a null on one side only makes the objects unequal.
        if (gtin == null) {
            if (other.gtin != null) return false;
        } else if (!gtin.equals(other.gtin)) return false;
        
        return true;
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    public int hashCode()
    {
        final int PRIME = 31;
        int result = 1;
        result = PRIME * result + ((gtin == null) ? 0 : gtin.hashCode());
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

    public boolean isEmpty()
    {
        if (gtin != null) return false;
        
        return true;
    }

}
