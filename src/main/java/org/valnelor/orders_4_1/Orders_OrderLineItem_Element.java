/*
 * Models a single order line, with node alias "orderLineItem", as a set of optional members: line
 * number, description and instruction as strings, plus trade item id, requested quantity and three
 * amount values as complex types. Orders_Element.add_OrderLineItem uses the line number to decide
 * whether an incoming line merges into an existing one, and resolve then carries out that merge.
 * Each string field has a typed getter and setter pair plus an AsString pair that builds a fresh
 * StringType from text. setupDescriptor registers every member with the base class, and equals,
 * hashCode and isEmpty all cover the same eight fields.
 */
package org.valnelor.orders_4_1;

import ph.fenvetec.xml.datatype.StringType;
import ph.fenvetec.xml.model.AbstractElementModel;

public class Orders_OrderLineItem_Element extends AbstractElementModel {

    /**
     * The line number is the key Orders_Element.add_OrderLineItem compares to match lines, so
     * changing it can change which line later merges into this one.
     */
    private StringType _number;

    private TradeItemIdType_ComplexType _tradeItemId;

    private StringType _description;

    private QuantityType_ComplexType _requestedQuantity;

    private AmountType_ComplexType _amountPerUnit;

    /**
     * Three members share AmountType_ComplexType and differ only in their role: amount per unit,
     * line allowance or charge, and net price.
     */
    private AmountType_ComplexType _lineAllowanceCharge;

    private AmountType_ComplexType _netPrice;

    private StringType _additionalOrderLineInstruction;

    /**
     * Merges only the five complex members of __value into this line, and a null __value does
     * nothing. Number, description and additional instruction are left as they were, so a matched
     * line keeps its own text values.
     */
    public void resolve(Orders_OrderLineItem_Element __value) {
        if (__value != null) {
            // For each member, a mismatch found by compare either adopts the other line's instance
            // by reference when this member is null, or delegates to that member's own resolve.
            if (!this.compare(this.get_TradeItemId(), __value.get_TradeItemId())) {
                if (this.get_TradeItemId() == null) {
                    this.set_TradeItemId(__value.get_TradeItemId());
                } else {
                    this.get_TradeItemId().resolve(__value.get_TradeItemId());
                }
            }
            if (!this.compare(this.get_RequestedQuantity(), __value.get_RequestedQuantity())) {
                if (this.get_RequestedQuantity() == null) {
                    this.set_RequestedQuantity(__value.get_RequestedQuantity());
                } else {
                    this.get_RequestedQuantity().resolve(__value.get_RequestedQuantity());
                }
            }
            if (!this.compare(this.get_AmountPerUnit(), __value.get_AmountPerUnit())) {
                if (this.get_AmountPerUnit() == null) {
                    this.set_AmountPerUnit(__value.get_AmountPerUnit());
                } else {
                    this.get_AmountPerUnit().resolve(__value.get_AmountPerUnit());
                }
            }
            if (!this.compare(this.get_LineAllowanceCharge(), __value.get_LineAllowanceCharge())) {
                if (this.get_LineAllowanceCharge() == null) {
                    this.set_LineAllowanceCharge(__value.get_LineAllowanceCharge());
                } else {
                    this.get_LineAllowanceCharge().resolve(__value.get_LineAllowanceCharge());
                }
            }
            if (!this.compare(this.get_NetPrice(), __value.get_NetPrice())) {
                if (this.get_NetPrice() == null) {
                    this.set_NetPrice(__value.get_NetPrice());
                } else {
                    this.get_NetPrice().resolve(__value.get_NetPrice());
                }
            }
        }
    }

    /**
     * String fields are registered under their AsString property names with String.class, and
     * complex members under the field name with their own model class.
     */
    protected void setupDescriptor() {
        super.addDescriptor("number", "_numberAsString", String.class, 101);
        super.addDescriptor("tradeItemId", "_tradeItemId", TradeItemIdType_ComplexType.class, 103);
        super.addDescriptor("description", "_descriptionAsString", String.class, 106);
        super.addDescriptor("requestedQuantity", "_requestedQuantity", QuantityType_ComplexType.class, 103);
        super.addDescriptor("amountPerUnit", "_amountPerUnit", AmountType_ComplexType.class, 103);
        super.addDescriptor("lineAllowanceCharge", "_lineAllowanceCharge", AmountType_ComplexType.class, 103);
        super.addDescriptor("netPrice", "_netPrice", AmountType_ComplexType.class, 103);
        super.addDescriptor("additionalOrderLineInstruction", "_additionalOrderLineInstructionAsString", String.class, 106);
    }

    /**
     * <p>The value for the number attribute.</p>
     */
    public StringType get_Number() {
        return _number;
    }

    /**
     * <p>Sets the value for number attribute.</p>
     *
     * @param __value
     */
    public void set_Number(StringType __value) {
        _number = __value;
    }

    /**
     * @see #get_Number()
     */
    public String get_NumberAsString() {
        return _number != null ? _number.toString() : null;
    }

    /**
     * @see #get_NumberAsString()
     * @param __value
     */
    public void set_NumberAsString(String __value) {
        // Replaces the number with a new StringType instead of changing the old one, so objects
        // obtained earlier from get_Number keep the previous value.
        _number = (StringType) (Object) this.getNewInstance(StringType.class);
        _number.setValueString(__value);
    }

    /**
     * <p>The value for the tradeItemId attribute.</p>
     */
    public TradeItemIdType_ComplexType get_TradeItemId() {
        return _tradeItemId;
    }

    /**
     * <p>Sets the value for tradeItemId attribute.</p>
     *
     * @param __value
     */
    public void set_TradeItemId(TradeItemIdType_ComplexType __value) {
        _tradeItemId = __value;
    }

    /**
     * <p>The value for the description attribute.</p>
     */
    public StringType get_Description() {
        return _description;
    }

    /**
     * <p>Sets the value for description attribute.</p>
     *
     * @param __value
     */
    public void set_Description(StringType __value) {
        _description = __value;
    }

    /**
     * @see #get_Description()
     */
    public String get_DescriptionAsString() {
        return _description != null ? _description.toString() : null;
    }

    /**
     * @see #get_DescriptionAsString()
     * @param __value
     */
    public void set_DescriptionAsString(String __value) {
        // Builds a fresh StringType for the description; even null input leaves the field
        // non-null, so isEmpty returns false.
        _description = (StringType) (Object) this.getNewInstance(StringType.class);
        _description.setValueString(__value);
    }

    /**
     * <p>The value for the requestedQuantity attribute.</p>
     */
    public QuantityType_ComplexType get_RequestedQuantity() {
        return _requestedQuantity;
    }

    /**
     * <p>Sets the value for requestedQuantity attribute.</p>
     *
     * @param __value
     */
    public void set_RequestedQuantity(QuantityType_ComplexType __value) {
        _requestedQuantity = __value;
    }

    /**
     * <p>The value for the amountPerUnit attribute.</p>
     */
    public AmountType_ComplexType get_AmountPerUnit() {
        return _amountPerUnit;
    }

    /**
     * <p>Sets the value for amountPerUnit attribute.</p>
     *
     * @param __value
     */
    public void set_AmountPerUnit(AmountType_ComplexType __value) {
        _amountPerUnit = __value;
    }

    /**
     * <p>The value for the lineAllowanceCharge attribute.</p>
     */
    public AmountType_ComplexType get_LineAllowanceCharge() {
        return _lineAllowanceCharge;
    }

    /**
     * <p>Sets the value for lineAllowanceCharge attribute.</p>
     *
     * @param __value
     */
    public void set_LineAllowanceCharge(AmountType_ComplexType __value) {
        _lineAllowanceCharge = __value;
    }

    /**
     * <p>The value for the netPrice attribute.</p>
     */
    public AmountType_ComplexType get_NetPrice() {
        return _netPrice;
    }

    /**
     * <p>Sets the value for netPrice attribute.</p>
     *
     * @param __value
     */
    public void set_NetPrice(AmountType_ComplexType __value) {
        _netPrice = __value;
    }

    /**
     * <p>The value for the additionalOrderLineInstruction attribute.</p>
     */
    public StringType get_AdditionalOrderLineInstruction() {
        return _additionalOrderLineInstruction;
    }

    /**
     * <p>Sets the value for additionalOrderLineInstruction attribute.</p>
     *
     * @param __value
     */
    public void set_AdditionalOrderLineInstruction(StringType __value) {
        _additionalOrderLineInstruction = __value;
    }

    /**
     * @see #get_AdditionalOrderLineInstruction()
     */
    public String get_AdditionalOrderLineInstructionAsString() {
        return _additionalOrderLineInstruction != null ? _additionalOrderLineInstruction.toString() : null;
    }

    /**
     * @see #get_AdditionalOrderLineInstructionAsString()
     * @param __value
     */
    public void set_AdditionalOrderLineInstructionAsString(String __value) {
        // Builds a fresh StringType for the additional instruction in the same way, replacing any
        // earlier object.
        _additionalOrderLineInstruction = (StringType) (Object) this.getNewInstance(StringType.class);
        _additionalOrderLineInstruction.setValueString(__value);
    }

    /**
     * Compares this object to another object based on all of their members.
     */
    @Override
    public boolean equals(Object object) {
        // Identity, null and type checks are done before any member is read.
        if (this == object) {
            return true;
        }
        if (object == null) {
            return false;
        }
        if (!(object instanceof Orders_OrderLineItem_Element)) {
            return false;
        }
        Orders_OrderLineItem_Element other = (Orders_OrderLineItem_Element) object;
        // Each member follows the same null-aware pattern: two nulls are equal, one null is
        // unequal, and otherwise the member's equals decides.
        if (this._number == null) {
            if (other._number != null) {
                return false;
            }
        } else if (!this._number.equals(other._number)) {
            return false;
        }
        if (this._tradeItemId == null) {
            if (other._tradeItemId != null) {
                return false;
            }
        } else if (!this._tradeItemId.equals(other._tradeItemId)) {
            return false;
        }
        if (this._description == null) {
            if (other._description != null) {
                return false;
            }
        } else if (!this._description.equals(other._description)) {
            return false;
        }
        if (this._requestedQuantity == null) {
            if (other._requestedQuantity != null) {
                return false;
            }
        } else if (!this._requestedQuantity.equals(other._requestedQuantity)) {
            return false;
        }
        if (this._amountPerUnit == null) {
            if (other._amountPerUnit != null) {
                return false;
            }
        } else if (!this._amountPerUnit.equals(other._amountPerUnit)) {
            return false;
        }
        if (this._lineAllowanceCharge == null) {
            if (other._lineAllowanceCharge != null) {
                return false;
            }
        } else if (!this._lineAllowanceCharge.equals(other._lineAllowanceCharge)) {
            return false;
        }
        if (this._netPrice == null) {
            if (other._netPrice != null) {
                return false;
            }
        } else if (!this._netPrice.equals(other._netPrice)) {
            return false;
        }
        if (this._additionalOrderLineInstruction == null) {
            if (other._additionalOrderLineInstruction != null) {
                return false;
            }
        } else if (!this._additionalOrderLineInstruction.equals(other._additionalOrderLineInstruction)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the eight fields in the same order as equals, so equal lines hash alike. When
        // every field is null, the result is 31 to the power 8, which is 852891037441 and wraps
        // around in int to -1807454463.
        final int PRIME = 31;
        int result = 1;
        result = PRIME * result + ((this._number == null) ? 0 : this._number.hashCode());
        result = PRIME * result + ((this._tradeItemId == null) ? 0 : this._tradeItemId.hashCode());
        result = PRIME * result + ((this._description == null) ? 0 : this._description.hashCode());
        result = PRIME * result + ((this._requestedQuantity == null) ? 0 : this._requestedQuantity.hashCode());
        result = PRIME * result + ((this._amountPerUnit == null) ? 0 : this._amountPerUnit.hashCode());
        result = PRIME * result + ((this._lineAllowanceCharge == null) ? 0 : this._lineAllowanceCharge.hashCode());
        result = PRIME * result + ((this._netPrice == null) ? 0 : this._netPrice.hashCode());
        result = PRIME * result + ((this._additionalOrderLineInstruction == null) ? 0 : this._additionalOrderLineInstruction.hashCode());
        return result;
    }

    /**
     * Names the XML node this line maps to inside the orders document.
     */
    public String getNodeAlias() {
        return "orderLineItem";
    }

    public boolean isSimpleType() {
        return false;
    }

    /**
     * A line counts as empty only when all eight references are null; a member holding an empty
     * value still makes it non-empty.
     */
    public boolean isEmpty() {
        if (this._number != null) {
            return false;
        }
        if (this._tradeItemId != null) {
            return false;
        }
        if (this._description != null) {
            return false;
        }
        if (this._requestedQuantity != null) {
            return false;
        }
        if (this._amountPerUnit != null) {
            return false;
        }
        if (this._lineAllowanceCharge != null) {
            return false;
        }
        if (this._netPrice != null) {
            return false;
        }
        if (this._additionalOrderLineInstruction != null) {
            return false;
        }
        return true;
    }

}
