/*
 * Models one extra party identifier: the identifier text itself plus a nested qualifier object
 * naming the code list the text belongs to. The text is reached through typed or AsString
 * accessors, the qualifier only as an AdditionalPartyIdListType_ComplexType object. resolve merges
 * another instance into this one along the qualifier branch only, while equals, hashCode and
 * isEmpty cover both fields.
 */
package org.valnelor.Conces_1_0;

import ph.fenvetec.xml.datatype.StringType;
import ph.fenvetec.xml.model.AbstractElementModel;

/**
 * Purpose: ConcessReport_r1 Schema
 * Path: /Conces/buyer/additionalPartyId
 * Alias: AdditionalPartyIdType
 * Type: complex
 */
public class AdditionalPartyIdType_ComplexType extends AbstractElementModel {
    /**
     * The party identifier reference as allocated by the organisation as per the applicable code list qualifier allowed for the additionalPartyId of the buyer/seller or both.
     */
    private StringType _additionalPartyIdValue;

    /**
     * Contains qualified code list identifiers allowed for the additionalPartyId of the buyer/seller or both
     */
    private AdditionalPartyIdListType_ComplexType _additionalPartyIdType;

    /**
     * Merging touches only the qualifier, and _additionalPartyIdValue is never read or changed
     * here; a null argument does nothing. When compare reports that the two qualifiers differ, a
     * missing local qualifier is replaced by the other's object itself, so both parents then share
     * it. An existing local qualifier is passed to its own resolve, which has an empty body, so it
     * stays as it was.
     */
    public void resolve(AdditionalPartyIdType_ComplexType value) {
        if (value != null) {
            if (!compare(get_AdditionalPartyIdType(), value.get_AdditionalPartyIdType())) {
                if (get_AdditionalPartyIdType() == null) {
                    set_AdditionalPartyIdType(value.get_AdditionalPartyIdType());
                } else {
                    get_AdditionalPartyIdType().resolve(value.get_AdditionalPartyIdType());
                }
            }
        }
    }

    protected void setupDescriptor() {
        // The identifier text is registered under its AsString name with String.class, while the
        // qualifier is registered under its field name with its own class, so it stays a nested
        // object.
        addDescriptor("additionalPartyIdValue", "_additionalPartyIdValueAsString", String.class, 106);

        addDescriptor("additionalPartyIdType", "_additionalPartyIdType", AdditionalPartyIdListType_ComplexType.class, 103);
    }


    /*
     * get _AdditionalPartyIdValue
     */
    public StringType get_AdditionalPartyIdValue() {
        return _additionalPartyIdValue;
    }

    /*
     * set _AdditionalPartyIdValue
     */
    public void set_AdditionalPartyIdValue(StringType value) {
        this._additionalPartyIdValue = value;
    }

    public String get_AdditionalPartyIdValueAsString() {
        return (_additionalPartyIdValue != null) ? _additionalPartyIdValue.toString() : null;
    }

    public void set_AdditionalPartyIdValueAsString(String value) {
        this._additionalPartyIdValue = (StringType) getNewInstance(StringType.class);
        this._additionalPartyIdValue.setValueString(value);
    }

    /*
     * get _AdditionalPartyIdType
     */
    public AdditionalPartyIdListType_ComplexType get_AdditionalPartyIdType() {
        return _additionalPartyIdType;
    }

    /*
     * set _AdditionalPartyIdType
     */
    public void set_AdditionalPartyIdType(AdditionalPartyIdListType_ComplexType value) {
        this._additionalPartyIdType = value;
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        if (object == null) {
            return false;
        }

        if (!(object instanceof AdditionalPartyIdType_ComplexType)) {
            return false;
        }

        final AdditionalPartyIdType_ComplexType other = (AdditionalPartyIdType_ComplexType) object;
        // Fields are compared in declaration order and the first mismatch ends the check. The
        // qualifier is compared through its own equals, so two identifiers match only if their
        // qualifier codes match too.
        if (_additionalPartyIdValue == null) {
            if (other._additionalPartyIdValue != null) {
                return false;
            }
        } else if (!_additionalPartyIdValue.equals(other._additionalPartyIdValue)) {
            return false;
        }

        if (_additionalPartyIdType == null) {
            if (other._additionalPartyIdType != null) {
                return false;
            }
        } else if (!_additionalPartyIdType.equals(other._additionalPartyIdType)) {
            return false;
        }

        return true;
    }

    public int hashCode() {
        final int PRIME = 31;
        int result = 1;
        // With both fields unset the result is 31 * (31 * 1 + 0) + 0 = 961.
        result = PRIME * result + ((_additionalPartyIdValue == null)
            ? 0
            : _additionalPartyIdValue.hashCode());
        result = PRIME * result + ((_additionalPartyIdType == null)
            ? 0
            : _additionalPartyIdType.hashCode());

        return result;
    }

    public String getNodeAlias() {
        return "AdditionalPartyIdType";
    }

    public boolean isSimpleType() {
        return false;
    }

    /**
     * A qualifier object that is present but itself empty still makes this identifier non-empty,
     * since only null is tested.
     */
    public boolean isEmpty() {
        if (_additionalPartyIdValue != null) {
            return false;
        }

        if (_additionalPartyIdType != null) {
            return false;
        }

        return true;
    }
}
