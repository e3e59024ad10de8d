/*
 * Holds packaging details for one line item: three dates as nested DateType_ComplexType elements,
 * and batch and serial numbers as StringType values. setupDescriptor registers the three dates by
 * field name and the two strings through their AsString accessor names. resolve merges another
 * instance into this one for the dates only, adopting missing dates and recursing into present
 * ones. equals, hashCode and isEmpty consider all five fields.
 */
package org.valnelor.desadv_1_0;

import ph.fenvetec.xml.datatype.StringType;
import ph.fenvetec.xml.model.AbstractElementModel;

public class Desadv_ConsignmentShipmentSequence_ConsignmentPackingSequence_LineItems_PackagingRelatedInformation_Element extends AbstractElementModel {
    private DateType_ComplexType _bestBeforeDate;
    private DateType_ComplexType _expiryDate;
    private DateType_ComplexType _productionDate;
    private StringType _batchNumber;
    private StringType _serialNumber;

    /**
     * Merges value's dates into this element in place. For each date where compare reports a
     * difference, a null local date takes value's object by reference, leaving both elements
     * sharing it, and a non-null local date resolves against value's. Batch and serial numbers are
     * not merged, so value's strings have no effect here. The method returns immediately on null,
     * which the line-item resolve reaches when value lacks a packaging element.
     */
    public void resolve(Desadv_ConsignmentShipmentSequence_ConsignmentPackingSequence_LineItems_PackagingRelatedInformation_Element value) {
        if (value == null) {
            return;
        }
        if (!compare(get_BestBeforeDate(), value.get_BestBeforeDate())) {
            if (get_BestBeforeDate() == null) {
                set_BestBeforeDate(value.get_BestBeforeDate());
            } else {
                get_BestBeforeDate().resolve(value.get_BestBeforeDate());
            }
        }
        if (!compare(get_ExpiryDate(), value.get_ExpiryDate())) {
            if (get_ExpiryDate() == null) {
                set_ExpiryDate(value.get_ExpiryDate());
            } else {
                get_ExpiryDate().resolve(value.get_ExpiryDate());
            }
        }
        if (!compare(get_ProductionDate(), value.get_ProductionDate())) {
            if (get_ProductionDate() == null) {
                set_ProductionDate(value.get_ProductionDate());
            } else {
                get_ProductionDate().resolve(value.get_ProductionDate());
            }
        }
    }

    /**
     * Registers the three dates first, then batchNumber and serialNumber. The latter pair is
     * registered as String under the AsString accessor names rather than the fields.
     */
    protected void setupDescriptor() {
        this.addDescriptor("bestBeforeDate", "_bestBeforeDate", DateType_ComplexType.class, 103);
        this.addDescriptor("expiryDate", "_expiryDate", DateType_ComplexType.class, 103);
        this.addDescriptor("productionDate", "_productionDate", DateType_ComplexType.class, 103);
        this.addDescriptor("batchNumber", "_batchNumberAsString", String.class, 106);
        this.addDescriptor("serialNumber", "_serialNumberAsString", String.class, 106);
    }

    public DateType_ComplexType get_BestBeforeDate() {
        return _bestBeforeDate;
    }

    public void set_BestBeforeDate(DateType_ComplexType __value) {
        _bestBeforeDate = __value;
    }

    public DateType_ComplexType get_ExpiryDate() {
        return _expiryDate;
    }

    public void set_ExpiryDate(DateType_ComplexType __value) {
        _expiryDate = __value;
    }

    public DateType_ComplexType get_ProductionDate() {
        return _productionDate;
    }

    public void set_ProductionDate(DateType_ComplexType __value) {
        _productionDate = __value;
    }

    public StringType get_BatchNumber() {
        return _batchNumber;
    }

    public void set_BatchNumber(StringType __value) {
        _batchNumber = __value;
    }

    /**
     * Text of the batch number via toString, or null when none is set.
     */
    public String get_BatchNumberAsString() {
        return _batchNumber != null ? _batchNumber.toString() : null;
    }

    /**
     * Replaces the field with a new StringType from getNewInstance before parsing the text, so a
     * StringType handed out earlier by get_BatchNumber keeps its old value.
     */
    public void set_BatchNumberAsString(String __value) {
        _batchNumber = getNewInstance(StringType.class);
        _batchNumber.setValueString(__value);
    }

    public StringType get_SerialNumber() {
        return _serialNumber;
    }

    public void set_SerialNumber(StringType __value) {
        _serialNumber = __value;
    }

    public String get_SerialNumberAsString() {
        return _serialNumber != null ? _serialNumber.toString() : null;
    }

    /**
     * Same replace-then-parse pattern as for the batch number, applied to the serial number.
     */
    public void set_SerialNumberAsString(String __value) {
        _serialNumber = getNewInstance(StringType.class);
        _serialNumber.setValueString(__value);
    }

    /**
     * Compares field by field, with null equal only to null. A mismatch in any of the dates, the
     * batch number or the serial number returns false.
     */
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null) {
            return false;
        }
        if (!(object instanceof Desadv_ConsignmentShipmentSequence_ConsignmentPackingSequence_LineItems_PackagingRelatedInformation_Element)) {
            return false;
        }
        final Desadv_ConsignmentShipmentSequence_ConsignmentPackingSequence_LineItems_PackagingRelatedInformation_Element other = (Desadv_ConsignmentShipmentSequence_ConsignmentPackingSequence_LineItems_PackagingRelatedInformation_Element) object;
        if (this._bestBeforeDate == null) {
            if (other._bestBeforeDate != null) {
                return false;
            }
        } else if (!this._bestBeforeDate.equals(other._bestBeforeDate)) {
            return false;
        }
        if (this._expiryDate == null) {
            if (other._expiryDate != null) {
                return false;
            }
        } else if (!this._expiryDate.equals(other._expiryDate)) {
            return false;
        }
        if (this._productionDate == null) {
            if (other._productionDate != null) {
                return false;
            }
        } else if (!this._productionDate.equals(other._productionDate)) {
            return false;
        }
        if (this._batchNumber == null) {
            if (other._batchNumber != null) {
                return false;
            }
        } else if (!this._batchNumber.equals(other._batchNumber)) {
            return false;
        }
        if (this._serialNumber == null) {
            if (other._serialNumber != null) {
                return false;
            }
        } else if (!this._serialNumber.equals(other._serialNumber)) {
            return false;
        }
        return true;
    }

    /**
     * Multiply-by-31 hash over the same five fields as equals, with null contributing 0. An
     * instance with nothing set hashes to 31^5 = 28629151.
     */
    public int hashCode() {
        final int PRIME = 31;
        int result = 1;
        result = PRIME * result + ((this._bestBeforeDate == null) ? 0 : this._bestBeforeDate.hashCode());
        result = PRIME * result + ((this._expiryDate == null) ? 0 : this._expiryDate.hashCode());
        result = PRIME * result + ((this._productionDate == null) ? 0 : this._productionDate.hashCode());
        result = PRIME * result + ((this._batchNumber == null) ? 0 : this._batchNumber.hashCode());
        result = PRIME * result + ((this._serialNumber == null) ? 0 : this._serialNumber.hashCode());
        return result;
    }

    public String getNodeAlias() {
        return "packagingRelatedInformation";
    }

    public boolean isSimpleType() {
        return false;
    }

    /**
     * True only while all five fields are null. A field holding any object counts as content,
     * whatever that object contains.
     */
    public boolean isEmpty() {
        if (_bestBeforeDate != null) {
            return false;
        }
        if (_expiryDate != null) {
            return false;
        }
        if (_productionDate != null) {
            return false;
        }
        if (_batchNumber != null) {
            return false;
        }
        if (_serialNumber != null) {
            return false;
        }
        return true;
    }
}
