/*
 * Wraps a single Gtin_Element child as the item identification complex type, registered with one
 * "gtin" descriptor of that element class. resolve merges another instance into this one, and
 * equals and hashCode defer to the child's own implementations.
 */
package org.valnelor.orders_1_0;

import ph.fenvetec.xml.model.AbstractElementModel;

/**
 * Item Identification Number
 */
public class ItemIdentificationType_ComplexType extends AbstractElementModel
{

    private Gtin_Element gtin;

    /**
     * A null argument changes nothing. When compare reports that the two children differ, a
     * missing child here is filled with the other object's child itself, not a copy, so both
     * parents then share it. If a child is already present, the call goes to Gtin_Element.resolve,
     * which has an empty body, so the existing value wins.
     */
    public void resolve(ItemIdentificationType_ComplexType comparedToObject)
    {
        if (comparedToObject != null) {
            if (!compare(get_Gtin(), comparedToObject.get_Gtin())) {
                if (get_Gtin() == null) {
                    set_Gtin((Gtin_Element) comparedToObject.get_Gtin());
                } else {
                    get_Gtin().resolve((Gtin_Element) comparedToObject.get_Gtin());
                }
            }
        }
    }

    protected void setupDescriptor()
    {
        addDescriptor("gtin", "_gtin", Gtin_Element.class, 103);
    }

    /**
     *  Gets the the gtin value.
     */
    public Gtin_Element get_Gtin()
    {
        return gtin; 
    }

    /**
     *  Sets the the gtin value.
     */
    public void set_Gtin(Gtin_Element gtin)
    {
        this.gtin = gtin;
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj)
    {
        if (this == obj) return true;
        if (obj == null) return false;
        if (!(obj instanceof ItemIdentificationType_ComplexType)) return false;
        
        ItemIdentificationType_ComplexType other = (ItemIdentificationType_ComplexType) obj;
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
        return "itemIdentificationType";
    }

    public boolean isSimpleType()
    {
        return false;
    }

    public boolean isEmpty()
    {
        if (gtin != null) return false;
        
        return true;
    }

}
