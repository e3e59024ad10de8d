/*
 * Holds one line item of a packing sequence: a line number and a quantity kept as IntegerType
 * values, plus nested packaging, item-identification and variance elements. setupDescriptor
 * registers the five properties with the inherited AbstractElementModel machinery. It names the
 * AsString accessor pair for the two integers and the field itself for the three nested elements.
 * resolve merges another line item into this one by filling absent nested elements and recursing
 * into present ones, while equals, hashCode and isEmpty all work from the same five fields.
 */
package org.valnelor.desadv_1_0;

import ph.fenvetec.xml.datatype.IntegerType;
import ph.fenvetec.xml.model.AbstractElementModel;

public class Desadv_ConsignmentShipmentSequence_ConsignmentPackingSequence_LineItems_Element extends AbstractElementModel {
    /**
     * Each of the five fields stays null until it is set, and null means absent; isEmpty, equals
     * and hashCode all rely on that.
     */
    private IntegerType _lineItemNumber;
    private Desadv_ConsignmentShipmentSequence_ConsignmentPackingSequence_LineItems_PackagingRelatedInformation_Element _packagingRelatedInformation;
    private ItemIdentificationType_ComplexType _itemId;
    private IntegerType _quantity;
    private QuantityVarianceType_ComplexType _variance;

    /**
     * Merges value into this element in place, one nested element at a time. When compare reports
     * a difference and the local child is null, the other's child is adopted by reference, so both
     * trees then share that object; otherwise the local child resolves against the other's. The
     * two integer fields are not touched, so a line number or quantity on value has no effect
     * here. A null value leaves everything unchanged.
     */
    public void resolve(Desadv_ConsignmentShipmentSequence_ConsignmentPackingSequence_LineItems_Element value) {
        if (value == null) {
            return;
        }
        if (!compare(get_PackagingRelatedInformation(), value.get_PackagingRelatedInformation())) {
            if (get_PackagingRelatedInformation() == null) {
                set_PackagingRelatedInformation(value.get_PackagingRelatedInformation());
            } else {
                // If value's packaging element is null at this point, the local one receives null,
                // and its resolve returns at once for null.
                get_PackagingRelatedInformation().resolve(value.get_PackagingRelatedInformation());
            }
        }
        if (!compare(get_ItemId(), value.get_ItemId())) {
            if (get_ItemId() == null) {
                set_ItemId(value.get_ItemId());
            } else {
                get_ItemId().resolve(value.get_ItemId());
            }
        }
        if (!compare(get_Variance(), value.get_Variance())) {
            if (get_Variance() == null) {
                set_Variance(value.get_Variance());
            } else {
                get_Variance().resolve(value.get_Variance());
            }
        }
    }

    /**
     * Registers lineItemNumber, packagingRelatedInformation, itemId, quantity and variance in that
     * order. The two integer properties are registered as String under the AsString accessor names
     * rather than their fields; the nested elements are registered by field name and class.
     */
    protected void setupDescriptor() {
        this.addDescriptor("lineItemNumber", "_lineItemNumberAsString", String.class, 101);
        this.addDescriptor("packagingRelatedInformation", "_packagingRelatedInformation", Desadv_ConsignmentShipmentSequence_ConsignmentPackingSequence_LineItems_PackagingRelatedInformation_Element.class, 103);
        this.addDescriptor("itemId", "_itemId", ItemIdentificationType_ComplexType.class, 103);
        this.addDescriptor("quantity", "_quantityAsString", String.class, 106);
        this.addDescriptor("variance", "_variance", QuantityVarianceType_ComplexType.class, 103);
    }

    public IntegerType get_LineItemNumber() {
        return _lineItemNumber;
    }

    public void set_LineItemNumber(IntegerType __value) {
        _lineItemNumber = __value;
    }

    /**
     * Returns the IntegerType's toString text, or null when no line number has been set.
     */
    public String get_LineItemNumberAsString() {
        return _lineItemNumber != null ? _lineItemNumber.toString() : null;
    }

    /**
     * Replaces the field with whatever getNewInstance returns and then parses the text into it. A
     * previously held IntegerType is not modified, so callers still holding it keep the old value.
     */
    public void set_LineItemNumberAsString(String __value) {
        _lineItemNumber = getNewInstance(IntegerType.class);
        _lineItemNumber.setValueString(__value);
    }

    public Desadv_ConsignmentShipmentSequence_ConsignmentPackingSequence_LineItems_PackagingRelatedInformation_Element get_PackagingRelatedInformation() {
        return _packagingRelatedInformation;
    }

    public void set_PackagingRelatedInformation(Desadv_ConsignmentShipmentSequence_ConsignmentPackingSequence_LineItems_PackagingRelatedInformation_Element __value) {
        _packagingRelatedInformation = __value;
    }

    public ItemIdentificationType_ComplexType get_ItemId() {
        return _itemId;
    }

    public void set_ItemId(ItemIdentificationType_ComplexType __value) {
        _itemId = __value;
    }

    public IntegerType get_Quantity() {
        return _quantity;
    }

    public void set_Quantity(IntegerType __value) {
        _quantity = __value;
    }

    public String get_QuantityAsString() {
        return _quantity != null ? _quantity.toString() : null;
    }

    /**
     * Same replace-then-parse pattern as set_LineItemNumberAsString, applied to the quantity.
     */
    public void set_QuantityAsString(String __value) {
        _quantity = getNewInstance(IntegerType.class);
        _quantity.setValueString(__value);
    }

    public QuantityVarianceType_ComplexType get_Variance() {
        return _variance;
    }

    public void set_Variance(QuantityVarianceType_ComplexType __value) {
        _variance = __value;
    }

    /**
     * Two line items are equal when each of the five fields is either null in both or equal by its
     * own equals; the instanceof test also admits subclasses.
     */
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null) {
            return false;
        }
        if (!(object instanceof Desadv_ConsignmentShipmentSequence_ConsignmentPackingSequence_LineItems_Element)) {
            return false;
        }
        final Desadv_ConsignmentShipmentSequence_ConsignmentPackingSequence_LineItems_Element other = (Desadv_ConsignmentShipmentSequence_ConsignmentPackingSequence_LineItems_Element) object;
        if (this._lineItemNumber == null) {
            if (other._lineItemNumber != null) {
                return false;
            }
        } else if (!this._lineItemNumber.equals(other._lineItemNumber)) {
            return false;
        }
        if (this._packagingRelatedInformation == null) {
            if (other._packagingRelatedInformation != null) {
                return false;
            }
        } else if (!this._packagingRelatedInformation.equals(other._packagingRelatedInformation)) {
            return false;
        }
        if (this._itemId == null) {
            if (other._itemId != null) {
                return false;
            }
        } else if (!this._itemId.equals(other._itemId)) {
            return false;
        }
        if (this._quantity == null) {
            if (other._quantity != null) {
                return false;
            }
        } else if (!this._quantity.equals(other._quantity)) {
            return false;
        }
        if (this._variance == null) {
            if (other._variance != null) {
                return false;
            }
        } else if (!this._variance.equals(other._variance)) {
            return false;
        }
        return true;
    }

    /**
     * Combines the five fields with the multiply-by-31 scheme, and a null field contributes 0.
     * With every field null the result is 31^5 = 28629151. It uses the same fields as equals, so
     * equal items hash alike.
     */
    public int hashCode() {
        final int PRIME = 31;
        int result = 1;
        result = PRIME * result + ((this._lineItemNumber == null) ? 0 : this._lineItemNumber.hashCode());
        result = PRIME * result + ((this._packagingRelatedInformation == null) ? 0 : this._packagingRelatedInformation.hashCode());
        result = PRIME * result + ((this._itemId == null) ? 0 : this._itemId.hashCode());
        result = PRIME * result + ((this._quantity == null) ? 0 : this._quantity.hashCode());
        result = PRIME * result + ((this._variance == null) ? 0 : this._variance.hashCode());
        return result;
    }

    /**
     * Element name this model reports for a line item.
     */
    public String getNodeAlias() {
        return "lineItems";
    }

    public boolean isSimpleType() {
        return false;
    }

    /**
     * True only when all five fields are null. A field holding an IntegerType or a nested element
     * counts as content even if that object itself holds nothing.
     */
    public boolean isEmpty() {
        if (_lineItemNumber != null) {
            return false;
        }
        if (_packagingRelatedInformation != null) {
            return false;
        }
        if (_itemId != null) {
            return false;
        }
        if (_quantity != null) {
            return false;
        }
        if (_variance != null) {
            return false;
        }
        return true;
    }
}
