/*
 * Extends the carrier identification model with a shipment sequence number and an ordered list of
 * packing-sequence elements. resolve, setupDescriptor, equals, hashCode and isEmpty each start
 * from the superclass behaviour before handling the two local fields.
 * add_ConsignmentPackingSequence creates the list lazily, and set_ConsignmentPackingSequence can
 * replace it wholesale.
 */
package org.valnelor.desadv_1_0;

import java.util.ArrayList;
import java.util.List;

import ph.fenvetec.xml.datatype.StringType;

public class Desadv_ConsignmentShipmentSequence_Element extends CarrierIdentificationType_ComplexType {

    private StringType _shipmentSequenceNumber;
    private List<Desadv_ConsignmentShipmentSequence_ConsignmentPackingSequence_Element> _consignmentPackingSequence;

    /**
     * Runs the inherited resolve first, even when value is null, and then appends each of value's
     * packing sequences to this list. Entries are appended rather than matched, so resolving the
     * same value twice adds each entry twice. The appended objects are shared with value. The
     * shipment sequence number is not merged here.
     */
    public void resolve(Desadv_ConsignmentShipmentSequence_Element value) {
        super.resolve(value);
        if (value == null) {
            return;
        }

        if (value.get_ConsignmentPackingSequence() == null) {
            return;
        }
        // Goes through add_ConsignmentPackingSequence so that null entries are skipped and the
        // list is created when this side has none.
        for (Desadv_ConsignmentShipmentSequence_ConsignmentPackingSequence_Element __consignmentPackingSequenceDocument : value.get_ConsignmentPackingSequence()) {
            add_ConsignmentPackingSequence(__consignmentPackingSequenceDocument);
        }
    }

    /**
     * Inherited properties are registered before the two local ones.
     */
    protected void setupDescriptor() {
        super.setupDescriptor();
        this.addDescriptor("shipmentSequenceNumber", "_shipmentSequenceNumberAsString", String.class, 101);
        this.addDescriptor("consignmentPackingSequence", "_consignmentPackingSequence", Desadv_ConsignmentShipmentSequence_ConsignmentPackingSequence_Element.class, 105);
    }

    public StringType get_ShipmentSequenceNumber() {
        return _shipmentSequenceNumber;
    }

    public void set_ShipmentSequenceNumber(StringType __value) {
        _shipmentSequenceNumber = __value;
    }

    public String get_ShipmentSequenceNumberAsString() {
        return _shipmentSequenceNumber != null ? _shipmentSequenceNumber.toString() : null;
    }

    public void set_ShipmentSequenceNumberAsString(String __value) {
        _shipmentSequenceNumber = getNewInstance(StringType.class);
        _shipmentSequenceNumber.setValueString(__value);
    }

    public List<Desadv_ConsignmentShipmentSequence_ConsignmentPackingSequence_Element> getNormalized_ConsignmentPackingSequence() {
        return normalize(_consignmentPackingSequence);
    }

    public List<Desadv_ConsignmentShipmentSequence_ConsignmentPackingSequence_Element> get_ConsignmentPackingSequence() {
        return _consignmentPackingSequence;
    }

    /**
     * Ignores null and creates the ArrayList on first use, so get_ConsignmentPackingSequence
     * returns null until the first add or set.
     */
    public void add_ConsignmentPackingSequence(Desadv_ConsignmentShipmentSequence_ConsignmentPackingSequence_Element __value) {
        if (__value == null) {
            return;
        }
        if (_consignmentPackingSequence == null) {
            _consignmentPackingSequence = new ArrayList<Desadv_ConsignmentShipmentSequence_ConsignmentPackingSequence_Element>();
        }
        _consignmentPackingSequence.add(__value);
    }

    /**
     * Stores the caller's list itself, so later add calls modify that same list.
     */
    public void set_ConsignmentPackingSequence(List<Desadv_ConsignmentShipmentSequence_ConsignmentPackingSequence_Element> __value) {
        _consignmentPackingSequence = __value;
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null) {
            return false;
        }
        // The superclass check runs before the instanceof test, so the inherited fields must match
        // first.
        if (!super.equals(object)) {
            return false;
        }
        if (!(object instanceof Desadv_ConsignmentShipmentSequence_Element)) {
            return false;
        }
        final Desadv_ConsignmentShipmentSequence_Element other = (Desadv_ConsignmentShipmentSequence_Element) object;
        if (this._shipmentSequenceNumber == null) {
            if (other._shipmentSequenceNumber != null) {
                return false;
            }
        } else if (!this._shipmentSequenceNumber.equals(other._shipmentSequenceNumber)) {
            return false;
        }
        // List equality compares entries position by position, so the same packing sequences in a
        // different order are unequal.
        if (this._consignmentPackingSequence == null) {
            if (other._consignmentPackingSequence != null) {
                return false;
            }
        } else if (!this._consignmentPackingSequence.equals(other._consignmentPackingSequence)) {
            return false;
        }
        return true;
    }

    /**
     * Seeds the multiply-by-31 combination with the superclass hash, then folds in the two local
     * fields, with null adding 0.
     */
    public int hashCode() {
        final int PRIME = 31;
        int result = super.hashCode();
        result = PRIME * result + ((this._shipmentSequenceNumber == null) ? 0 : this._shipmentSequenceNumber.hashCode());
        result = PRIME * result + ((this._consignmentPackingSequence == null) ? 0 : this._consignmentPackingSequence.hashCode());
        return result;
    }

    public String getNodeAlias() {
        return "consignmentShipmentSequence";
    }

    public boolean isSimpleType() {
        return false;
    }

    /**
     * A non-null list counts as content even when it has no entries, so after
     * set_ConsignmentPackingSequence with an empty list this returns false.
     */
    public boolean isEmpty() {
        if (!super.isEmpty()) {
            return false;
        }
        if (_shipmentSequenceNumber != null) {
            return false;
        }
        if (_consignmentPackingSequence != null) {
            return false;
        }
        return true;
    }
}
