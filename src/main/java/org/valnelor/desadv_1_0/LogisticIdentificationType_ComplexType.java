/*
 * Complex type grouping an Sscc_Element and a PackagingType_ComplexType. resolve merges another
 * instance field by field. It hands over missing parts by reference and otherwise delegates to
 * each part's own resolve. equals and hashCode compare and fold both fields, and isEmpty is true
 * only when neither part is set.
 */
package org.valnelor.desadv_1_0;

import ph.fenvetec.xml.model.AbstractElementModel;

public class LogisticIdentificationType_ComplexType extends AbstractElementModel {

    private Sscc_Element _sscc;
    private PackagingType_ComplexType _package;

    public LogisticIdentificationType_ComplexType() {
        super();
    }

    /**
     * A null __value does nothing. The sscc part is handled before the package part, and each is
     * handled independently. A missing part becomes the very object held by __value, so the two
     * instances share it afterward. A present part is resolved against __value's part, which may
     * be null.
     */
    public void resolve(LogisticIdentificationType_ComplexType __value) {
        if (__value != null) {
            if (!compare(get_Sscc(), __value.get_Sscc())) {
                if (get_Sscc() == null)
                    set_Sscc(__value.get_Sscc());
                else
                    get_Sscc().resolve(__value.get_Sscc());
            }
            
            if (!compare(get_Package(), __value.get_Package())) {
                if (get_Package() == null)
                    set_Package(__value.get_Package());
                else
                    get_Package().resolve(__value.get_Package());
            }
            
        }
    }

    protected void setupDescriptor() {
        // Both parts are registered as nested element objects with the same number, 103, that
        // Desadv_Element uses for its single nested blocks.
        addDescriptor("sscc", "_sscc", Sscc_Element.class, 103);
        addDescriptor("package", "_package", PackagingType_ComplexType.class, 103);
    }

    public Sscc_Element get_Sscc() {
        return _sscc;
    }

    public void set_Sscc(Sscc_Element __value) {
        _sscc = __value;
    }

    public PackagingType_ComplexType get_Package() {
        return _package;
    }

    public void set_Package(PackagingType_ComplexType __value) {
        _package = __value;
    }

    /**
     * Equal only when both sscc and package match. A null part matches only another null part, and
     * the parts' own equals decides the rest.
     */
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null) return false;
        if (!(object instanceof LogisticIdentificationType_ComplexType)) return false;
        
        final LogisticIdentificationType_ComplexType other = (LogisticIdentificationType_ComplexType) object;
            
        if (_sscc == null) {
            if (other._sscc != null)
                return false;
        } else if (!_sscc.equals(other._sscc))
            return false;
            
        if (_package == null) {
            if (other._package != null)
                return false;
        } else if (!_package.equals(other._package))
            return false;
            
        return true;
    }

    public int hashCode() {
        final int PRIME = 31;
        int result = 1;
        result = PRIME * result + ((_sscc == null) ? 0 : _sscc.hashCode());
        // The fold gives 961 + 31*(sscc hash) + (package hash), so with both parts null the result
        // is 961.
        result = PRIME * result + ((_package == null) ? 0 : _package.hashCode());
        return result;
    }

    public String getNodeAlias() {
        return "LogisticIdentificationType";
    }

    public boolean isSimpleType() {
        return false;
    }

    /**
     * Any non-null part makes the instance non-empty, regardless of that part's own content.
     */
    public boolean isEmpty() {
        if (_sscc != null)
            return false;
        if (_package != null)
            return false;
        
        return true;
    }

}
