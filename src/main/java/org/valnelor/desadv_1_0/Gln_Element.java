/*
 * Wraps one text value as a simple-type node under the name gln. The value can be set from a
 * StringType or from text, it alone drives equality and hashing, and the node reports itself empty
 * while the value is null.
 */
package org.valnelor.desadv_1_0;

import ph.fenvetec.xml.datatype.StringType;
import ph.fenvetec.xml.model.AbstractElementModel;

public class Gln_Element extends AbstractElementModel {

    private StringType _gln;

    public Gln_Element() {
        super();
    }

    /**
     * Does nothing. When LocationType_ComplexType.resolve reaches an existing Gln_Element, the
     * existing value is kept and the other value is ignored.
     */
    public void resolve(Gln_Element __value) {
    }

    protected void setupDescriptor() {
        // Registers the single value through its AsString property with the number 106, not the
        // 101 that the complex types use for their scalars.
        addDescriptor("gln", "_glnAsString", String.class, 106);
    }

    public StringType get_Gln() {
        return _gln;
    }

    public void set_Gln(StringType __value) {
        _gln = __value;
    }

    public String get_GlnAsString() {
        return (_gln != null)? _gln.toString() : null;
    }

    /**
     * Always replaces _gln with a new StringType built by getNewInstance, and an earlier wrapper
     * is left unchanged.
     */
    public void set_GlnAsString(String __value) {
        _gln = (StringType) getNewInstance(StringType.class);
        _gln.setValueString(__value);
    }

    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null) return false;
        if (!(object instanceof Gln_Element)) return false;
        
        final Gln_Element other = (Gln_Element) object;
            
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
        // With _gln null the hash is 31*1+0 = 31; otherwise it is 31 plus the wrapper's hash.
        result = PRIME * result + ((_gln == null) ? 0 : _gln.hashCode());
        return result;
    }

    public String getNodeAlias() {
        return "gln";
    }

    public boolean isSimpleType() {
        return true;
    }

    public boolean isEmpty() {
        if (_gln != null)
            return false;
        
        return true;
    }

}
