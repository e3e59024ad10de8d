/*
 * Complex type holding at most one Gln_Element. resolve merges another instance into it, and
 * equals and hashCode depend only on that element. isEmpty reports whether the element is set.
 */
package org.valnelor.desadv_1_0;

import ph.fenvetec.xml.model.AbstractElementModel;

public class LocationType_ComplexType extends AbstractElementModel {

    private Gln_Element _gln;

    public LocationType_ComplexType() {
        super();
    }

    /**
     * A null __value does nothing. When compare reports a difference and no Gln_Element is held,
     * this instance takes over the other's element by reference. Otherwise it calls
     * Gln_Element.resolve, which does nothing, so an existing GLN always wins.
     */
    public void resolve(LocationType_ComplexType __value) {
        if (__value != null) {
            if (!compare(get_Gln(), __value.get_Gln())) {
                if (get_Gln() == null)
                    set_Gln(__value.get_Gln());
                else
                    get_Gln().resolve(__value.get_Gln());
            }
            
        }
    }

    protected void setupDescriptor() {
        // Registered as a nested element object under "gln", unlike Gln_Element itself, which
        // registers its text value.
        addDescriptor("gln", "_gln", Gln_Element.class, 103);
    }

    public Gln_Element get_Gln() {
        return _gln;
    }

    public void set_Gln(Gln_Element __value) {
        _gln = __value;
    }

    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null) return false;
        if (!(object instanceof LocationType_ComplexType)) return false;
        
        final LocationType_ComplexType other = (LocationType_ComplexType) object;
            
        if (_gln == null) {
            if (other._gln != null)
                return false;
        } else if (!_gln.equals(other._gln))
            return false;
            
        return true;
    }

    public int hashCode() {
        final int PRIME = 31;
        int result = 1;
        // The hash is 31 when no GLN is held, and otherwise 31 plus the Gln_Element's hash, which
        // depends only on its text value.
        result = PRIME * result + ((_gln == null) ? 0 : _gln.hashCode());
        return result;
    }

    public String getNodeAlias() {
        return "LocationType";
    }

    public boolean isSimpleType() {
        return false;
    }

    /**
     * A held Gln_Element counts as content even if its own value is null.
     */
    public boolean isEmpty() {
        if (_gln != null)
            return false;
        
        return true;
    }

}
