/*
 * Complex element holding one nested Gtin_Element object rather than a text value. resolve merges
 * another instance's gtin into this one, and equals and hashCode defer to Gtin_Element's own
 * methods.
 */
package org.valnelor.po_1_0;

import ph.fenvetec.xml.model.AbstractElementModel;

public class ItemIdentificationType_ComplexType extends AbstractElementModel {

    //------- fields -------//
    private Gtin_Element _gtin;

    public ItemIdentificationType_ComplexType() {
    }

    public void resolve(ItemIdentificationType_ComplexType __value) {
        // A null argument is ignored. When compare reports that the two gtins differ, a missing
        // local gtin takes the other object's reference, which is shared rather than copied. An
        // existing gtin is instead asked to resolve against the other, and Gtin_Element.resolve
        // leaves it unchanged.
        if (__value != null) {
            if (!compare(get_Gtin(), __value.get_Gtin())) {
                if (get_Gtin() == null) {
                    set_Gtin(__value.get_Gtin());
                } else {
                    get_Gtin().resolve(__value.get_Gtin());
                }
            }
        }
    }
    protected void setupDescriptor() {
    	// This descriptor names the field _gtin itself with class Gtin_Element and code 103, not a
    	// string property as in the simple types.
    	addDescriptor("gtin", "_gtin", Gtin_Element.class, 103);
    }

    public Gtin_Element get_Gtin() {
        return _gtin;
    }

    public void set_Gtin(Gtin_Element __value) {
        _gtin = __value;
    }
    
    public boolean equals(Object object) {
        if (this == object)
            return true;
        if (object == null)
            return false;
        if (!(object instanceof ItemIdentificationType_ComplexType))
            return false;
        ItemIdentificationType_ComplexType other = (ItemIdentificationType_ComplexType)object;
        if (_gtin == null) {
            if (other._gtin != null)
                return false;
        } else if (!_gtin.equals(other._gtin))
            return false;
        return true;
    }

    public int hashCode() {
        final int PRIME = 31;
        int result = 1;
        // Gives 31 when gtin is unset, or 31 plus the nested element's hash.
        result = PRIME * result + (_gtin == null ? 0 : _gtin.hashCode());
        return result;
    }

    public String getNodeAlias() {
        return "itemIdentificationType";
    }

    public boolean isSimpleType() {
        return false;
    }

    public boolean isEmpty() {
        if (_gtin != null)
            return false;
        return true;
    }
}
