/*
 * Models one extra trade item identifier for a line item: the identifier text and a nested
 * qualifier object naming the code list it comes from. Text reaches the value field through a
 * typed setter, or through an AsString setter that wraps it in a fresh StringType; the qualifier
 * is held only as an object. resolve merges another instance along the qualifier branch only,
 * whereas equality, hashing and the emptiness test look at both fields.
 */
package org.valnelor.Conces_1_0;

import ph.fenvetec.xml.datatype.StringType;
import ph.fenvetec.xml.model.AbstractElementModel;

/**
 * Purpose: ConcessReport_r1 Schema
 * Path: /Conces/concesLineItem/tradeItemId/additionalTradeItemId
 * Alias: AdditionalTradeItemIdIdType
 * Type: complex
 */
public class AdditionalTradeItemIdIdType_ComplexType extends AbstractElementModel {
    /**
     * The Trade Item identifier reference as allocated by the organisation as per the applicable code list qualifier allowed by the additionalTradeItemId of the concesLineItem.
     */
    private StringType _additionalTradeItemIdValue;

    /**
     * Contains qualified code list identifiers allowed for the additionalTradeItemId of the concesLineItem
     */
    private AdditionalTradeItemIdListType_ComplexType _additionalTradeItemIdType;

    /**
     * A null argument leaves this object unchanged, and _additionalTradeItemIdValue is never
     * merged. If compare finds that the qualifiers differ, a null local qualifier takes the other
     * instance's object by reference, so later edits through either parent reach both. A non-null
     * local qualifier calls its own resolve, whose body is empty, so the local one wins.
     */
    public void resolve(AdditionalTradeItemIdIdType_ComplexType value) {
        if (value != null) {
            if (!compare(get_AdditionalTradeItemIdType(), value.get_AdditionalTradeItemIdType())) {
                if (get_AdditionalTradeItemIdType() == null) {
                    set_AdditionalTradeItemIdType(value.get_AdditionalTradeItemIdType());
                } else {
                    get_AdditionalTradeItemIdType().resolve(value.get_AdditionalTradeItemIdType());
                }
            }
        }
    }

    protected void setupDescriptor() {
        // Text is exchanged through the AsString name as String.class; the qualifier is registered
        // by field name with its own class and a different final argument.
        addDescriptor("additionalTradeItemIdValue", "_additionalTradeItemIdValueAsString", String.class, 106);

        addDescriptor("additionalTradeItemIdType", "_additionalTradeItemIdType", AdditionalTradeItemIdListType_ComplexType.class, 103);
    }

    /*
     * get _AdditionalTradeItemIdValue
     */
    public StringType get_AdditionalTradeItemIdValue() {
        return _additionalTradeItemIdValue;
    }

    /*
     * set _AdditionalTradeItemIdValue
     */
    public void set_AdditionalTradeItemIdValue(StringType value) {
        this._additionalTradeItemIdValue = value;
    }

    public String get_AdditionalTradeItemIdValueAsString() {
        return (_additionalTradeItemIdValue != null) ? _additionalTradeItemIdValue.toString() : null;
    }

    public void set_AdditionalTradeItemIdValueAsString(String value) {
        // Creates a new StringType on each call rather than editing the current one, so wrappers
        // already returned by get_AdditionalTradeItemIdValue are not changed.
        this._additionalTradeItemIdValue = (StringType) getNewInstance(StringType.class);
        this._additionalTradeItemIdValue.setValueString(value);
    }

    /*
     * get _AdditionalTradeItemIdType
     */
    public AdditionalTradeItemIdListType_ComplexType get_AdditionalTradeItemIdType() {
        return _additionalTradeItemIdType;
    }

    /*
     * set _AdditionalTradeItemIdType
     */
    public void set_AdditionalTradeItemIdType(AdditionalTradeItemIdListType_ComplexType value) {
        this._additionalTradeItemIdType = value;
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        if (object == null) {
            return false;
        }

        if (!(object instanceof AdditionalTradeItemIdIdType_ComplexType)) {
            return false;
        }

        final AdditionalTradeItemIdIdType_ComplexType other = (AdditionalTradeItemIdIdType_ComplexType) object;
        // Compares value first and then qualifier, stopping at the first difference; two nulls
        // count as equal, and the qualifier is compared through its own equals.
        if (_additionalTradeItemIdValue == null) {
            if (other._additionalTradeItemIdValue != null) {
                return false;
            }
        } else if (!_additionalTradeItemIdValue.equals(other._additionalTradeItemIdValue)) {
            return false;
        }

        if (_additionalTradeItemIdType == null) {
            if (other._additionalTradeItemIdType != null) {
                return false;
            }
        } else if (!_additionalTradeItemIdType.equals(other._additionalTradeItemIdType)) {
            return false;
        }

        return true;
    }

    public int hashCode() {
        final int PRIME = 31;
        int result = 1;
        // For an instance whose value hashes to h and whose qualifier is null, the result is 31 *
        // (31 + h) + 0. With both fields unset it is 961, consistent with equals treating two
        // nulls as equal.
        result = PRIME * result + ((_additionalTradeItemIdValue == null)
            ? 0
            : _additionalTradeItemIdValue.hashCode());
        result = PRIME * result + ((_additionalTradeItemIdType == null)
            ? 0
            : _additionalTradeItemIdType.hashCode());

        return result;
    }

    public String getNodeAlias() {
        return "AdditionalTradeItemIdIdType";
    }

    public boolean isSimpleType() {
        return false;
    }

    /**
     * Only null is tested, so a present but empty qualifier still makes this identifier count as
     * content.
     */
    public boolean isEmpty() {
        if (_additionalTradeItemIdValue != null) {
            return false;
        }

        if (_additionalTradeItemIdType != null) {
            return false;
        }

        return true;
    }
}
