/*
 * Complex element grouping two DateType_ComplexType values, from and to. resolve merges another
 * instance field by field, and equals, hashCode and isEmpty work over from and then to.
 */
package org.valnelor.po_1_0;

import ph.fenvetec.xml.model.AbstractElementModel;

public class Order_DeliveryDate_Element extends AbstractElementModel {

    //------- fields -------//
    private DateType_ComplexType _from;
    private DateType_ComplexType _to;

    public Order_DeliveryDate_Element() {
    }

    public void resolve(Order_DeliveryDate_Element __value) {
        // A null argument changes nothing, and each field is handled on its own. When compare
        // reports a difference, a null local field takes the other object's reference, while a
        // present one calls DateType_ComplexType.resolve, which leaves it unchanged. For example,
        // if this object has from set and to null, and the other has both, then to becomes the
        // other's object and from stays as it is.
        if (__value != null) {
            if (!compare(get_From(), __value.get_From())) {
                if (get_From() == null) {
                    set_From(__value.get_From());
                } else {
                    get_From().resolve(__value.get_From());
                }
            }
            if (!compare(get_To(), __value.get_To())) {
                if (get_To() == null) {
                    set_To(__value.get_To());
                } else {
                    get_To().resolve(__value.get_To());
                }
            }
        }
    }

    protected void setupDescriptor() {
    	// Both children are registered as whole DateType_ComplexType objects under code 103, the
    	// same code ItemIdentificationType_ComplexType uses for its nested gtin.
    	addDescriptor("from", "_from", DateType_ComplexType.class, 103);
    	addDescriptor("to", "_to", DateType_ComplexType.class, 103);
    }

    public DateType_ComplexType get_From() {
        return _from;
    }

    public void set_From(DateType_ComplexType __value) {
        _from = __value;
    }

    public DateType_ComplexType get_To() {
        return _to;
    }

    public void set_To(DateType_ComplexType __value) {
        _to = __value;
    }

    public boolean equals(Object object) {
        if (this == object)
            return true;
        if (object == null)
            return false;
        if (!(object instanceof Order_DeliveryDate_Element))
            return false;
        Order_DeliveryDate_Element other = (Order_DeliveryDate_Element)object;
        if (_from == null) {
            if (other._from != null)
                return false;
        } else if (!_from.equals(other._from))
            return false;
        if (_to == null) {
            if (other._to != null)
                return false;
        } else if (!_to.equals(other._to))
            return false;
        return true;
    }

    public int hashCode() {
        final int PRIME = 31;
        int result = 1;
        // With from and to both null the result is 961, the same as an empty
        // DateType_ComplexType's hash, although equals still tells the two apart by class.
        result = PRIME * result + (_from == null ? 0 : _from.hashCode());
        result = PRIME * result + (_to == null ? 0 : _to.hashCode());
        return result;
    }

    public String getNodeAlias() {
        return "deliveryDate";
    }

    public boolean isSimpleType() {
        return false;
    }

    /**
     * Empty only when both references are null; a from whose own date and time are null still
     * counts as content.
     */
    public boolean isEmpty() {
        if (_from != null)
            return false;
        if (_to != null)
            return false;
        return true;
    }
}
