/*
 * Models the delivery date element as a pair of DateType_ComplexType children, "from" and "to",
 * each registered with its own descriptor. resolve merges another delivery date into this one
 * field by field. equals, hashCode and isEmpty treat the pair together, with a null child counting
 * as absent.
 */
package org.valnelor.orders_1_0;

import ph.fenvetec.xml.model.AbstractElementModel;

/**
 * The delivery date of the Order message
 */
public class Orders_DeliveryDate_Element extends AbstractElementModel
{

    private DateType_ComplexType from;
    private DateType_ComplexType to;

    /**
     * Fills gaps only: a null argument does nothing. For each child that compare reports as
     * differing, a missing one here takes the other object's instance itself, while a present one
     * is passed to DateType_ComplexType.resolve, which leaves it unchanged. For example, with from
     * null and to X here, and from A and to Y in the argument, the result has from A, shared with
     * the argument, and to still X.
     */
    public void resolve(Orders_DeliveryDate_Element comparedToObject)
    {
        if (comparedToObject != null) {
            if (!compare(get_From(), comparedToObject.get_From())) {
                if (get_From() == null) {
                    set_From((DateType_ComplexType) comparedToObject.get_From());
                } else {
                    get_From().resolve((DateType_ComplexType) comparedToObject.get_From());
                }
            }
            if (!compare(get_To(), comparedToObject.get_To())) {
                if (get_To() == null) {
                    set_To((DateType_ComplexType) comparedToObject.get_To());
                } else {
                    get_To().resolve((DateType_ComplexType) comparedToObject.get_To());
                }
            }
        }
    }

    protected void setupDescriptor()
    {
        addDescriptor("from", "_from", DateType_ComplexType.class, 103);
        addDescriptor("to", "_to", DateType_ComplexType.class, 103);
    }

    /**
     *  Gets the the from value.
     */
    public DateType_ComplexType get_From()
    {
        return from; 
    }

    /**
     *  Sets the the from value.
     */
    public void set_From(DateType_ComplexType from)
    {
        this.from = from;
    }

    /**
     *  Gets the the to value.
     */
    public DateType_ComplexType get_To()
    {
        return to; 
    }

    /**
     *  Sets the the to value.
     */
    public void set_To(DateType_ComplexType to)
    {
        this.to = to;
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj)
    {
        if (this == obj) return true;
        if (obj == null) return false;
        if (!(obj instanceof Orders_DeliveryDate_Element)) return false;
        
        Orders_DeliveryDate_Element other = (Orders_DeliveryDate_Element) obj;
        if (from == null) {
            if (other.from != null) return false;
        } else if (!from.equals(other.from)) return false;
        if (to == null) {
            if (other.to != null) return false;
        } else if (!to.equals(other.to)) return false;
        
        return true;
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    public int hashCode()
    {
        final int PRIME = 31;
        int result = 1;
        // Both children null gives 31 * 31 = 961, the same hash as an empty DateType_ComplexType,
        // so hashes alone do not tell the two types apart.
        result = PRIME * result + ((from == null) ? 0 : from.hashCode());
        result = PRIME * result + ((to == null) ? 0 : to.hashCode());
        return result;
    }

    public String getNodeAlias()
    {
        return "deliveryDate";
    }

    public boolean isSimpleType()
    {
        return false;
    }

    public boolean isEmpty()
    {
        if (from != null) return false;
        if (to != null) return false;
        
        return true;
    }

}
