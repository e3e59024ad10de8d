/*
 * Wraps one text value as a simple-type node under the name gtin. The value can be set from a
 * StringType or from text, it alone drives equality and hashing, and the node reports itself empty
 * while the value is null.
 */
package org.valnelor.desadv_1_0;

import ph.fenvetec.xml.datatype.StringType;
import ph.fenvetec.xml.model.AbstractElementModel;

public class Gtin_Element extends AbstractElementModel {

    private StringType _gtin;

    public Gtin_Element() {
        super();
    }

    /**
     * Does nothing. When ItemIdentificationType_ComplexType.resolve reaches an existing
     * Gtin_Element, the existing value is kept and the other value is ignored.
     */
    public void resolve(Gtin_Element __value) {
    }

    protected void setupDescriptor() {
        // Registers the single value through its AsString property with the number 106, not the
        // 101 that the complex types use for their scalars.
        addDescriptor("gtin", "_gtinAsString", String.class, 106);
    }

    public StringType get_Gtin() {
        return _gtin;
    }

    public void set_Gtin(StringType __value) {
        _gtin = __value;
    }

    public String get_GtinAsString() {
        return (_gtin != null)? _gtin.toString() : null;
    }

    /**
     * Always replaces _gtin with a new StringType built by getNewInstance, and an earlier wrapper
     * is left unchanged.
     */
    public void set_GtinAsString(String __value) {
        _gtin = (StringType) getNewInstance(StringType.class);
        _gtin.setValueString(__value);
    }

    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null) return false;
        if (!(object instanceof Gtin_Element)) return false;
        
        final Gtin_Element other = (Gtin_Element) object;
            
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
        // With _gtin null the hash is 31*1+0 = 31; otherwise it is 31 plus the wrapper's hash.
        result = PRIME * result + ((_gtin == null) ? 0 : _gtin.hashCode());
        return result;
    }

    public String getNodeAlias() {
        return "gtin";
    }

    public boolean isSimpleType() {
        return true;
    }

    public boolean isEmpty() {
        if (_gtin != null)
            return false;
        
        return true;
    }

}
