/*
 * Models one line of the report: a sequence number, an optional related document reference, the
 * trade item identification, and the sales figures for that item. Scalar values are wrapped in
 * IntegerType, DecimalType, FloatType or StringType, and each can be set either as a ready wrapper
 * or as text that an AsString setter loads into a new wrapper. The two complex children,
 * ReferenceType_ComplexType and TradeItemIdType_ComplexType, are the only fields that resolve
 * merges from another line. equals, hashCode and isEmpty walk all nine fields in declaration
 * order.
 */
package org.valnelor.Conces_1_0;

import ph.fenvetec.xml.datatype.DecimalType;
import ph.fenvetec.xml.datatype.FloatType;
import ph.fenvetec.xml.datatype.IntegerType;
import ph.fenvetec.xml.datatype.StringType;
import ph.fenvetec.xml.model.AbstractElementModel;

/**
 * Purpose: ConcessReport_r1 Schema
 * Path: /Conces/concesLineItem
 * Alias: concesLineItem
 * Type: complex
 */
public class Conces_ConcesLineItem_Element extends AbstractElementModel {
    /**
     * The sequential reference number of the concesLineItem.
     */
    private IntegerType _number;

    /**
     * Document reference of a related document.
     */
    private ReferenceType_ComplexType _documentReference;

    /**
     * Trade item information of the reported sales.
     */
    private TradeItemIdType_ComplexType _tradeItemId;

    /**
     * The description of the Trade Item.
     */
    private StringType _description;

    /**
     * The amount of products sold.
     */
    private DecimalType _quantitySold;

    /*
     * The unit sales price.
     */
    private FloatType _unitPrice;

    /*
     * The allowance per item.
     */
    private FloatType _allowance;

    /*
     * The total payable amount.
     */
    private FloatType _amountPayable;

    /*
     * Additional information not covered by the other fields.
     */
    private StringType _additionalLineItemInformation;

    /**
     * Merges another line into this one by child objects only. Number, description, quantity,
     * prices and the free text are never copied, so a scalar missing here stays missing. A null
     * argument does nothing.
     */
    public void resolve(Conces_ConcesLineItem_Element value) {
        if (value != null) {
            // The document reference is handled first and the trade item second, but the two steps
            // are independent. When compare reports a difference and the local child is null, the
            // other line's object is stored by reference, so both lines then share it; otherwise
            // the local child's own resolve does the merging.
            if (!compare(get_DocumentReference(), value.get_DocumentReference())) {
                if (get_DocumentReference() == null) {
                    set_DocumentReference(value.get_DocumentReference());
                } else {
                    get_DocumentReference().resolve(value.get_DocumentReference());
                }
            }

            // Same pattern for the trade item. For example, if this line has no tradeItemId and
            // the other has one, this line ends up pointing at that same
            // TradeItemIdType_ComplexType instance.
            if (!compare(get_TradeItemId(), value.get_TradeItemId())) {
                if (get_TradeItemId() == null) {
                    set_TradeItemId(value.get_TradeItemId());
                } else {
                    get_TradeItemId().resolve(value.get_TradeItemId());
                }
            }
        }
    }

    protected void setupDescriptor() {
        // number is registered with final argument 101, the value the list classes use for their
        // type code. The other scalar fields here use 106, and the two complex children use 103
        // with their own classes and field names.
        addDescriptor("number", "_numberAsString", String.class, 101);
        addDescriptor("documentReference", "_documentReference", ReferenceType_ComplexType.class, 103);
        addDescriptor("tradeItemId", "_tradeItemId", TradeItemIdType_ComplexType.class, 103);
        addDescriptor("description", "_descriptionAsString", String.class, 106);
        addDescriptor("quantitySold", "_quantitySoldAsString", String.class, 106);
        addDescriptor("unitPrice", "_unitPriceAsString", String.class, 106);
        addDescriptor("allowance", "_allowanceAsString", String.class, 106);
        addDescriptor("amountPayable", "_amountPayableAsString", String.class, 106);
        addDescriptor("additionalLineItemInformation", "_additionalLineItemInformationAsString", String.class, 106);
    }

    /*
     * get _Number
     */
    public IntegerType get_Number() {
        return _number;
    }

    /*
     * set _Number
     */
    public void set_Number(IntegerType value) {
        this._number = value;
    }

    public String get_NumberAsString() {
        // Returns null when no number is set; otherwise the text is whatever IntegerType.toString
        // gives.
        return (_number != null) ? _number.toString() : null;
    }

    public void set_NumberAsString(String value) {
        // Replaces _number with a new IntegerType each time; how text that is not an integer is
        // handled is left to setValueString of IntegerType.
        this._number = (IntegerType) getNewInstance(IntegerType.class);
        this._number.setValueString(value);
    }

    /*
     * get _DocumentReference
     */
    public ReferenceType_ComplexType get_DocumentReference() {
        return _documentReference;
    }

    /*
     * set _DocumentReference
     */
    public void set_DocumentReference(ReferenceType_ComplexType value) {
        // Stores the caller's object itself, so changes made to it later are seen through this
        // line and through any other line that resolve made share it.
        this._documentReference = value;
    }

    /*
     * get _TradeItemId
     */
    public TradeItemIdType_ComplexType get_TradeItemId() {
        return _tradeItemId;
    }

    /*
     * set _TradeItemId
     */
    public void set_TradeItemId(TradeItemIdType_ComplexType value) {
        this._tradeItemId = value;
    }

    /*
     * get _Description
     */
    public StringType get_Description() {
        return _description;
    }

    /*
     * set _Description
     */
    public void set_Description(StringType value) {
        this._description = value;
    }

    public String get_DescriptionAsString() {
        return (_description != null) ? _description.toString() : null;
    }

    public void set_DescriptionAsString(String value) {
        this._description = (StringType) getNewInstance(StringType.class);
        this._description.setValueString(value);
    }

    /*
     * get _QuantitySold
     */
    public DecimalType get_QuantitySold() {
        return _quantitySold;
    }

    /*
     * set _QuantitySold
     */
    public void set_QuantitySold(DecimalType value) {
        this._quantitySold = value;
    }

    public String get_QuantitySoldAsString() {
        return (_quantitySold != null) ? _quantitySold.toString() : null;
    }

    public void set_QuantitySoldAsString(String value) {
        // quantitySold goes through DecimalType, while unitPrice, allowance and amountPayable go
        // through FloatType, so quantity and price text are loaded by different wrapper classes.
        this._quantitySold = (DecimalType) getNewInstance(DecimalType.class);
        this._quantitySold.setValueString(value);
    }

    /*
     * get _UnitPrice
     */
    public FloatType get_UnitPrice() {
        return _unitPrice;
    }

    /*
     * set _UnitPrice
     */
    public void set_UnitPrice(FloatType value) {
        this._unitPrice = value;
    }

    public String get_UnitPriceAsString() {
        return (_unitPrice != null) ? _unitPrice.toString() : null;
    }

    public void set_UnitPriceAsString(String value) {
        // A new FloatType is built on every call, so a FloatType returned earlier by get_UnitPrice
        // keeps its old value.
        this._unitPrice = (FloatType) getNewInstance(FloatType.class);
        this._unitPrice.setValueString(value);
    }

    /*
     * get _Allowance
     */
    public FloatType get_Allowance() {
        return _allowance;
    }

    /*
     * set _Allowance
     */
    public void set_Allowance(FloatType value) {
        this._allowance = value;
    }

    public String get_AllowanceAsString() {
        return (_allowance != null) ? _allowance.toString() : null;
    }

    public void set_AllowanceAsString(String value) {
        this._allowance = (FloatType) getNewInstance(FloatType.class);
        this._allowance.setValueString(value);
    }

    /*
     * get _AmountPayable
     */
    public FloatType get_AmountPayable() {
        return _amountPayable;
    }

    /*
     * set _AmountPayable
     */
    public void set_AmountPayable(FloatType value) {
        this._amountPayable = value;
    }

    public String get_AmountPayableAsString() {
        return (_amountPayable != null) ? _amountPayable.toString() : null;
    }

    public void set_AmountPayableAsString(String value) {
        // Same replace-on-write rule as the other AsString setters: the previous FloatType is
        // dropped, not edited.
        this._amountPayable = (FloatType) getNewInstance(FloatType.class);
        this._amountPayable.setValueString(value);
    }

    /*
     * get _AdditionalLineItemInformation
     */
    public StringType get_AdditionalLineItemInformation() {
        return _additionalLineItemInformation;
    }

    /*
     * set _AdditionalLineItemInformation
     */
    public void set_AdditionalLineItemInformation(StringType value) {
        this._additionalLineItemInformation = value;
    }

    public String get_AdditionalLineItemInformationAsString() {
        return (_additionalLineItemInformation != null) ? _additionalLineItemInformation.toString() : null;
    }

    public void set_AdditionalLineItemInformationAsString(String value) {
        // The free-text field follows the same rule, and a new StringType is made per call.
        this._additionalLineItemInformation = (StringType) getNewInstance(StringType.class);
        this._additionalLineItemInformation.setValueString(value);
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        if (object == null) {
            return false;
        }

        if (!(object instanceof Conces_ConcesLineItem_Element)) {
            return false;
        }

        final Conces_ConcesLineItem_Element other = (Conces_ConcesLineItem_Element) object;
        // Each of the nine fields is compared in declaration order, and the first difference
        // returns false. Two nulls count as equal. The complex children are compared through their
        // own equals, so the check goes down into the reference and trade item objects.
        if (_number == null) {
            if (other._number != null) {
                return false;
            }
        } else if (!_number.equals(other._number)) {
            return false;
        }

        if (_documentReference == null) {
            if (other._documentReference != null) {
                return false;
            }
        } else if (!_documentReference.equals(other._documentReference)) {
            return false;
        }

        if (_tradeItemId == null) {
            if (other._tradeItemId != null) {
                return false;
            }
        } else if (!_tradeItemId.equals(other._tradeItemId)) {
            return false;
        }

        if (_description == null) {
            if (other._description != null) {
                return false;
            }
        } else if (!_description.equals(other._description)) {
            return false;
        }

        if (_quantitySold == null) {
            if (other._quantitySold != null) {
                return false;
            }
        } else if (!_quantitySold.equals(other._quantitySold)) {
            return false;
        }

        if (_unitPrice == null) {
            if (other._unitPrice != null) {
                return false;
            }
        } else if (!_unitPrice.equals(other._unitPrice)) {
            return false;
        }

        if (_allowance == null) {
            if (other._allowance != null) {
                return false;
            }
        } else if (!_allowance.equals(other._allowance)) {
            return false;
        }

        if (_amountPayable == null) {
            if (other._amountPayable != null) {
                return false;
            }
        } else if (!_amountPayable.equals(other._amountPayable)) {
            return false;
        }

        if (_additionalLineItemInformation == null) {
            if (other._additionalLineItemInformation != null) {
                return false;
            }
        } else if (!_additionalLineItemInformation.equals(other._additionalLineItemInformation)) {
            return false;
        }

        return true;
    }

    public int hashCode() {
        final int PRIME = 31;
        int result = 1;
        // Folds the nine field hashes as result = 31 * result + h, starting from 1, and a null
        // field adds 0 at its step. With every field null the value is 31 to the ninth power held
        // in an int, which leaves the int range at the seventh step and wraps, ending at
        // -196513505.
        result = PRIME * result + ((_number == null)
            ? 0
            : _number.hashCode());
        result = PRIME * result + ((_documentReference == null)
            ? 0
            : _documentReference.hashCode());
        result = PRIME * result + ((_tradeItemId == null)
            ? 0
            : _tradeItemId.hashCode());
        result = PRIME * result + ((_description == null)
            ? 0
            : _description.hashCode());
        result = PRIME * result + ((_quantitySold == null)
            ? 0
            : _quantitySold.hashCode());
        result = PRIME * result + ((_unitPrice == null)
            ? 0
            : _unitPrice.hashCode());
        result = PRIME * result + ((_allowance == null)
            ? 0
            : _allowance.hashCode());
        result = PRIME * result + ((_amountPayable == null)
            ? 0
            : _amountPayable.hashCode());
        result = PRIME * result + ((_additionalLineItemInformation == null)
            ? 0
            : _additionalLineItemInformation.hashCode());

        return result;
    }

    public String getNodeAlias() {
        return "concesLineItem";
    }

    public boolean isSimpleType() {
        return false;
    }

    /**
     * Returns false at the first non-null field, so only a line with all nine fields null is
     * empty. A child object that is present but empty still counts as content.
     */
    public boolean isEmpty() {
        if (_number != null) {
            return false;
        }

        if (_documentReference != null) {
            return false;
        }

        if (_tradeItemId != null) {
            return false;
        }

        if (_description != null) {
            return false;
        }

        if (_quantitySold != null) {
            return false;
        }

        if (_unitPrice != null) {
            return false;
        }

        if (_allowance != null) {
            return false;
        }

        if (_amountPayable != null) {
            return false;
        }

        if (_additionalLineItemInformation != null) {
            return false;
        }

        return true;
    }
}
