/*
 * Models the gln element as a single string value that can be set either as a typed value or from
 * text, with one "gln" descriptor naming the text accessors. isSimpleType reports true, unlike the
 * complex types, and equals, hashCode and isEmpty depend on that one field.
 */
package org.valnelor.orders_1_0;

import ph.fenvetec.xml.datatype.StringType;
import ph.fenvetec.xml.model.AbstractElementModel;

/**
 * Global Location Number
 */
public class Gln_Element extends AbstractElementModel
{

    private StringType gln;

    /**
     * Does nothing, so when an enclosing resolve delegates here the current value stays.
     */
    public void resolve(Gln_Element comparedToObject)
    {
    }

    protected void setupDescriptor()
    {
        addDescriptor("gln", "_glnAsString", String.class, 106);
    }

    /**
     *  Gets the the gln value.
     */
    public StringType get_Gln()
    {
        return gln; 
    }

    /**
     *  Sets the the gln value.
     */
    public void set_Gln(StringType gln)
    {
        this.gln = gln;
    }

    /**
     *  Gets the the gln value as string.
     */
    public String get_GlnAsString()
    {
        return (gln != null ? gln.toString() : null);
    }

    /**
     *  Sets the gln value from a string.
     */
    public void set_GlnAsString(String gln)
    {
        // Each call builds a new value object through getNewInstance, so the field is non-null
        // afterwards even for a null argument.
        this.gln = (StringType) getNewInstance(StringType.class);
        this.gln.setValueString(gln);
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj)
    {
        if (this == obj) return true;
        if (obj == null) return false;
        if (!(obj instanceof Gln_Element)) return false;
        
        Gln_Element other = (Gln_Element) obj;
        if (gln == null) {
            if (other.gln != null) return false;
        } else if (!gln.equals(other.gln)) return false;
        
        return true;
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    public int hashCode()
    {
        final int PRIME = 31;
        int result = 1;
        // With no value set the result is 31 * 1 + 0 = 31.
        result = PRIME * result + ((gln == null) ? 0 : gln.hashCode());
        return result;
    }

    public String getNodeAlias()
    {
        return "gln";
    }

    public boolean isSimpleType()
    {
        return true;
    }

    public boolean isEmpty()
    {
        if (gln != null) return false;
        
        return true;
    }

}
