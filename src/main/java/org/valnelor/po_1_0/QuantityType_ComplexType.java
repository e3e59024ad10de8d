/*
 * Holds two optional integer counts, ordered and freeGoods, each stored as an IntegerType and
 * registered in setupDescriptor under the string accessors. Unlike Order_LineItems_Element and
 * PartyType_ComplexType, resolve does nothing here, so a parent merging into an existing quantity
 * leaves both counts as they were.
 */
package org.valnelor.po_1_0;

import ph.fenvetec.xml.datatype.IntegerType;
import ph.fenvetec.xml.model.AbstractElementModel;

public class QuantityType_ComplexType extends AbstractElementModel {

    //------- fields -------//
    private IntegerType _ordered;
    private IntegerType _freeGoods;

    public QuantityType_ComplexType() {
    }

    /**
     * The body is empty: neither count is copied or merged from __value, whatever it holds.
     */
    public void resolve(QuantityType_ComplexType __value) {
    }

    protected void setupDescriptor() {
    	addDescriptor("ordered", "_orderedAsString", String.class, 101);
    	addDescriptor("freeGoods", "_freeGoodsAsString", String.class, 101);
    }

    public IntegerType get_Ordered() {
        return _ordered;
    }

    public void set_Ordered(IntegerType __value) {
        _ordered = __value;
    }

    /**
     * Returns null for a missing count, otherwise IntegerType's toString.
     */
    public String get_OrderedAsString() {
    	return _ordered != null ? _ordered.toString() : null;
    }
    
    /**
     * Stores a new IntegerType before parsing, so a setValueString failure leaves a new instance
     * in place of the old count.
     */
    public void set_OrderedAsString(String __value) {
    	_ordered = (IntegerType)getNewInstance(IntegerType.class);
    	_ordered.setValueString(__value);
    }

    public IntegerType get_FreeGoods() {
        return _freeGoods;
    }

    public void set_FreeGoods(IntegerType __value) {
        _freeGoods = __value;
    }

    public String get_FreeGoodsAsString() {
    	return _freeGoods != null ? _freeGoods.toString() : null;
    }
    
    /**
     * Follows the same replace-then-parse order as set_OrderedAsString.
     */
    public void set_FreeGoodsAsString(String __value) {
    	_freeGoods = (IntegerType)getNewInstance(IntegerType.class);
    	_freeGoods.setValueString(__value);
    }

    public boolean equals(Object object) {
        if (this == object)
            return true;
        if (object == null)
            return false;
        if (!(object instanceof QuantityType_ComplexType))
            return false;
        QuantityType_ComplexType other = (QuantityType_ComplexType)object;
        if (_ordered == null) {
            if (other._ordered != null)
                return false;
        } else if (!_ordered.equals(other._ordered))
            return false;
        if (_freeGoods == null) {
            if (other._freeGoods != null)
                return false;
        } else if (!_freeGoods.equals(other._freeGoods))
            return false;
        return true;
    }

    /**
     * With both counts null, 1 becomes 31 and then 961.
     */
    public int hashCode() {
        final int PRIME = 31;
        int result = 1;
        result = PRIME * result + (_ordered == null ? 0 : _ordered.hashCode());
        result = PRIME * result + (_freeGoods == null ? 0 : _freeGoods.hashCode());
        return result;
    }

    public String getNodeAlias() {
        return "quantityType";
    }

    public boolean isSimpleType() {
        return false;
    }

    /**
     * Empty only when neither count object exists, whatever values the objects hold.
     */
    public boolean isEmpty() {
        if (_ordered != null)
            return false;
        if (_freeGoods != null)
            return false;
        return true;
    }
}
