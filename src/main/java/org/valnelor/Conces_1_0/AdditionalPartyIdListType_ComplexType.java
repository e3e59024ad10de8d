/*
 * Wraps the qualifier code that goes with a party identifier as one optional text value, so the
 * owning identifier object can compare it, hash it and test it for emptiness. The value enters
 * through set_Type as a ready StringType, or through set_TypeAsString, which builds a new
 * StringType with getNewInstance and loads the text into it; get_TypeAsString turns it back into
 * text, or null when unset.
 */
package org.valnelor.Conces_1_0;

import ph.fenvetec.xml.datatype.StringType;
import ph.fenvetec.xml.model.AbstractElementModel;

/**
 * Purpose: ConcessReport_r1 Schema
 * Path: /Conces/buyer/additionalPartyId/additionalPartyIdType
 * Alias: AdditionalPartyIdListType
 * Type: complex
 */
public class AdditionalPartyIdListType_ComplexType extends AbstractElementModel {
    /**
     * Identification code qualifier allowed for the additionalPartyId of the buyer/seller or both
     */
    private StringType _type;

    /**
     * Has no body, so when a parent merge reaches this qualifier the existing _type is kept and
     * the other instance's code is ignored.
     */
    public void resolve(AdditionalPartyIdListType_ComplexType value) {
    }

    protected void setupDescriptor() {
        addDescriptor("type", "_typeAsString", String.class, 101);
    }


    /*
     * get _Type
     */
    public StringType get_Type() {
        return _type;
    }

    /*
     * set _Type
     */
    public void set_Type(StringType value) {
        this._type = value;
    }

    public String get_TypeAsString() {
        return (_type != null) ? _type.toString() : null;
    }

    public void set_TypeAsString(String value) {
        // Every call replaces _type with a new wrapper instead of changing the old one, so a
        // StringType handed out earlier by get_Type keeps its former value.
        this._type = (StringType) getNewInstance(StringType.class);
        this._type.setValueString(value);
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        if (object == null) {
            return false;
        }

        if (!(object instanceof AdditionalPartyIdListType_ComplexType)) {
            return false;
        }

        final AdditionalPartyIdListType_ComplexType other = (AdditionalPartyIdListType_ComplexType) object;
        if (_type == null) {
            if (other._type != null) {
                return false;
            }
        } else if (!_type.equals(other._type)) {
            return false;
        }

        return true;
    }

    public int hashCode() {
        final int PRIME = 31;
        int result = 1;
        // With _type unset the hash is 31 * 1 + 0 = 31, so all empty instances hash alike,
        // matching equals, which treats two null fields as equal.
        result = PRIME * result + ((_type == null)
            ? 0
            : _type.hashCode());

        return result;
    }

    public String getNodeAlias() {
        return "AdditionalPartyIdListType";
    }

    public boolean isSimpleType() {
        return false;
    }

    public boolean isEmpty() {
        if (_type != null) {
            return false;
        }

        return true;
    }
}
