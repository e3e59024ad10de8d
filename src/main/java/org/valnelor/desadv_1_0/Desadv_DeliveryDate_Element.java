/*
 * Holds a delivery date range as two nested DateType_ComplexType elements, from and to. resolve
 * merges another range into this one in place, and equals, hashCode and isEmpty all work from the
 * same two fields.
 */
package org.valnelor.desadv_1_0;

import ph.fenvetec.xml.model.AbstractElementModel;

public class Desadv_DeliveryDate_Element extends AbstractElementModel {
    private DateType_ComplexType _from;
    private DateType_ComplexType _to;

    /**
     * For each bound where compare reports a difference, a null local bound takes value's object
     * by reference and a present one resolves against value's. A null value changes nothing.
     */
    public void resolve(Desadv_DeliveryDate_Element value) {
        if (value == null) {
            return;
        }
        if (!compare(get_From(), value.get_From())) {
            if (get_From() == null) {
                set_From(value.get_From());
            } else {
                get_From().resolve(value.get_From());
            }
        }
        if (!compare(get_To(), value.get_To())) {
            if (get_To() == null) {
                set_To(value.get_To());
            } else {
                get_To().resolve(value.get_To());
            }
        }
    }

    /**
     * Both bounds are registered by field name and class, with from before to.
     */
    protected void setupDescriptor() {
        this.addDescriptor("from", "_from", DateType_ComplexType.class, 103);
        this.addDescriptor("to", "_to", DateType_ComplexType.class, 103);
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
        if (this == object) {
            return true;
        }
        if (object == null) {
            return false;
        }
        if (!(object instanceof Desadv_DeliveryDate_Element)) {
            return false;
        }
        final Desadv_DeliveryDate_Element other = (Desadv_DeliveryDate_Element) object;
        if (this._from == null) {
            if (other._from != null) {
                return false;
            }
        } else if (!this._from.equals(other._from)) {
            return false;
        }
        if (this._to == null) {
            if (other._to != null) {
                return false;
            }
        } else if (!this._to.equals(other._to)) {
            return false;
        }
        return true;
    }

    /**
     * With both bounds null, the result is 31 * (31 * 1 + 0) + 0 = 961.
     */
    public int hashCode() {
        final int PRIME = 31;
        int result = 1;
        result = PRIME * result + ((this._from == null) ? 0 : this._from.hashCode());
        result = PRIME * result + ((this._to == null) ? 0 : this._to.hashCode());
        return result;
    }

    public String getNodeAlias() {
        return "deliveryDate";
    }

    public boolean isSimpleType() {
        return false;
    }

    /**
     * True only when neither bound is set, so a range with just from or just to is not empty.
     */
    public boolean isEmpty() {
        if (_from != null) {
            return false;
        }
        if (_to != null) {
            return false;
        }
        return true;
    }
}
