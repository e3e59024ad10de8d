/*
 * Holds one line item of an order as a tree node with six optional children: two XSD data types
 * (line item number, description) and four nested complex models (item id, requested quantity, net
 * price, cancel-by date). setupDescriptor tells the base class which XML name maps to which
 * property. The AsString accessors carry the two simple children as text, and resolve merges
 * another line item into this one. equals, hashCode and isEmpty all range over the same six
 * fields, so a field added to one of them must be added to all three.
 */
package org.valnelor.po_1_0;

import ph.fenvetec.xml.datatype.IntegerType;
import ph.fenvetec.xml.datatype.StringType;
import ph.fenvetec.xml.model.AbstractElementModel;

public class Order_LineItems_Element extends AbstractElementModel {

    //------- fields -------//
    private IntegerType _lineItemNumber;
    private ItemIdentificationType_ComplexType _itemId;
    private StringType _description;
    private QuantityType_ComplexType _requestedQuantity;
    private MonetaryAmountType_ComplexType _netPrice;
    private DateType_ComplexType _cancelIfNotDeliveredBy;

    public Order_LineItems_Element() {
    }

    /**
     * Merges __value into this element for itemId, requestedQuantity, netPrice and
     * cancelIfNotDeliveredBy only; lineItemNumber and description are never touched. For each
     * child, when compare returns false, a child missing here takes the other's object itself (the
     * setter stores the reference, so both trees then share it), and a child present here is
     * merged by its own resolve. A null __value does nothing.
     */
    public void resolve(Order_LineItems_Element __value) {
        if (__value != null) {
            if (!compare(get_ItemId(), __value.get_ItemId())) {
                if (get_ItemId() == null) {
                    set_ItemId(__value.get_ItemId());
                } else {
                    get_ItemId().resolve(__value.get_ItemId());
                }
            }
            if (!compare(get_RequestedQuantity(), __value.get_RequestedQuantity())) {
                if (get_RequestedQuantity() == null) {
                    set_RequestedQuantity(__value.get_RequestedQuantity());
                } else {
                    // QuantityType_ComplexType.resolve has an empty body, so when both sides hold
                    // a requested quantity this element keeps its own unchanged.
                    get_RequestedQuantity().resolve(__value.get_RequestedQuantity());
                }
            }
            if (!compare(get_NetPrice(), __value.get_NetPrice())) {
                if (get_NetPrice() == null) {
                    set_NetPrice(__value.get_NetPrice());
                } else {
                    get_NetPrice().resolve(__value.get_NetPrice());
                }
            }
            if (!compare(get_CancelIfNotDeliveredBy(), __value.get_CancelIfNotDeliveredBy())) {
                if (get_CancelIfNotDeliveredBy() == null) {
                    set_CancelIfNotDeliveredBy(__value.get_CancelIfNotDeliveredBy());
                } else {
                    get_CancelIfNotDeliveredBy().resolve(__value.get_CancelIfNotDeliveredBy());
                }
            }
        }
    }

    /**
     * Registers each child with its XML name, property name, Java type and a kind code. The two
     * simple children are registered as String under the AsString names, matching the AsString
     * accessors. The complex children are registered with their own model classes.
     */
    protected void setupDescriptor() {
    	addDescriptor("lineItemNumber", "_lineItemNumberAsString", String.class, 101);
    	addDescriptor("itemId", "_itemId", ItemIdentificationType_ComplexType.class, 103);
    	addDescriptor("description", "_descriptionAsString", String.class, 106);
    	addDescriptor("requestedQuantity", "_requestedQuantity", QuantityType_ComplexType.class, 103);
    	addDescriptor("netPrice", "_netPrice", MonetaryAmountType_ComplexType.class, 103);
    	addDescriptor("cancelIfNotDeliveredBy", "_cancelIfNotDeliveredBy", DateType_ComplexType.class, 103);
    }

    public IntegerType get_LineItemNumber() {
        return _lineItemNumber;
    }

    public void set_LineItemNumber(IntegerType __value) {
        _lineItemNumber = __value;
    }

    /**
     * Returns null when no number is set, otherwise the IntegerType's own toString.
     */
    public String get_LineItemNumberAsString() {
    	return _lineItemNumber != null ? _lineItemNumber.toString() : null;
    }
    
    /**
     * Always stores a new instance from getNewInstance before parsing, so the previous object is
     * never modified; if setValueString throws, the field keeps that new instance, not the old
     * value.
     */
    public void set_LineItemNumberAsString(String __value) {
    	_lineItemNumber = (IntegerType)getNewInstance(IntegerType.class);
    	_lineItemNumber.setValueString(__value);
    }

    public ItemIdentificationType_ComplexType get_ItemId() {
        return _itemId;
    }

    public void set_ItemId(ItemIdentificationType_ComplexType __value) {
        _itemId = __value;
    }

    public StringType get_Description() {
        return _description;
    }

    public void set_Description(StringType __value) {
        _description = __value;
    }

    public String get_DescriptionAsString() {
    	return _description != null ? _description.toString() : null;
    }
    
    /**
     * Follows the same order as set_LineItemNumberAsString: the new StringType is stored before
     * setValueString runs.
     */
    public void set_DescriptionAsString(String __value) {
    	_description = (StringType)getNewInstance(StringType.class);
    	_description.setValueString(__value);
    }

    public QuantityType_ComplexType get_RequestedQuantity() {
        return _requestedQuantity;
    }

    public void set_RequestedQuantity(QuantityType_ComplexType __value) {
        _requestedQuantity = __value;
    }

    public MonetaryAmountType_ComplexType get_NetPrice() {
        return _netPrice;
    }

    public void set_NetPrice(MonetaryAmountType_ComplexType __value) {
        _netPrice = __value;
    }

    public DateType_ComplexType get_CancelIfNotDeliveredBy() {
        return _cancelIfNotDeliveredBy;
    }

    public void set_CancelIfNotDeliveredBy(DateType_ComplexType __value) {
        _cancelIfNotDeliveredBy = __value;
    }

    /**
     * Equal when the other object passes instanceof (so subclasses qualify) and each of the six
     * fields is null on both sides or equal by the child's equals.
     */
    public boolean equals(Object object) {
        if (this == object)
            return true;
        if (object == null)
            return false;
        if (!(object instanceof Order_LineItems_Element))
            return false;
        Order_LineItems_Element other = (Order_LineItems_Element)object;
        if (_lineItemNumber == null) {
            if (other._lineItemNumber != null)
                return false;
        } else if (!_lineItemNumber.equals(other._lineItemNumber))
            return false;
        if (_itemId == null) {
            if (other._itemId != null)
                return false;
        } else if (!_itemId.equals(other._itemId))
            return false;
        if (_description == null) {
            if (other._description != null)
                return false;
        } else if (!_description.equals(other._description))
            return false;
        if (_requestedQuantity == null) {
            if (other._requestedQuantity != null)
                return false;
        } else if (!_requestedQuantity.equals(other._requestedQuantity))
            return false;
        if (_netPrice == null) {
            if (other._netPrice != null)
                return false;
        } else if (!_netPrice.equals(other._netPrice))
            return false;
        if (_cancelIfNotDeliveredBy == null) {
            if (other._cancelIfNotDeliveredBy != null)
                return false;
        } else if (!_cancelIfNotDeliveredBy.equals(other._cancelIfNotDeliveredBy))
            return false;
        return true;
    }

    /**
     * Combines the same six fields with multiplier 31, counting null as 0, which keeps it
     * consistent with equals. With every field null, result goes 1, 31, 961 and so on, ending at
     * 31^6 = 887503681.
     */
    public int hashCode() {
        final int PRIME = 31;
        int result = 1;
        result = PRIME * result + (_lineItemNumber == null ? 0 : _lineItemNumber.hashCode());
        result = PRIME * result + (_itemId == null ? 0 : _itemId.hashCode());
        result = PRIME * result + (_description == null ? 0 : _description.hashCode());
        result = PRIME * result + (_requestedQuantity == null ? 0 : _requestedQuantity.hashCode());
        result = PRIME * result + (_netPrice == null ? 0 : _netPrice.hashCode());
        result = PRIME * result + (_cancelIfNotDeliveredBy == null ? 0 : _cancelIfNotDeliveredBy.hashCode());
        return result;
    }

    public String getNodeAlias() {
        return "lineItems";
    }

    public boolean isSimpleType() {
        return false;
    }

    /**
     * True only when all six children are null; a child object that exists but holds no value
     * still makes the line item non-empty.
     */
    public boolean isEmpty() {
        if (_lineItemNumber != null)
            return false;
        if (_itemId != null)
            return false;
        if (_description != null)
            return false;
        if (_requestedQuantity != null)
            return false;
        if (_netPrice != null)
            return false;
        if (_cancelIfNotDeliveredBy != null)
            return false;
        return true;
    }
}
