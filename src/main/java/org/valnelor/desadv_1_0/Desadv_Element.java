/*
 * Holds one desadv element as a tree of typed values: seven scalar values kept as DateType or
 * StringType wrappers, three party blocks, a delivery-date block and a growable list of
 * consignment/shipment entries. setupDescriptor registers each of these under its element name
 * with the base model. The scalars are registered through their AsString properties, and the
 * nested blocks through the object fields. resolve folds a second instance into this one by
 * filling missing nested blocks and recursing into existing ones. equals, hashCode and isEmpty
 * each walk the same twelve fields, so a new field has to be added to all of them.
 */
package org.valnelor.desadv_1_0;

import java.util.ArrayList;
import java.util.List;

import ph.fenvetec.xml.datatype.DateType;
import ph.fenvetec.xml.datatype.StringType;
import ph.fenvetec.xml.model.AbstractElementModel;

/**
 * Every setter stores the reference it is given, so a wrapper or list passed in stays shared with
 * the caller, and later changes on either side show in both.
 */
public class Desadv_Element extends AbstractElementModel {

    /**
     * _creationDate is the only scalar held as a DateType; the other six scalars are StringType.
     * All of them start null and stay null until set, and equals and isEmpty treat null as absent.
     */
    private DateType _creationDate;
    private StringType _documentId;
    private StringType _status;
    private StringType _reference;
    private StringType _number;
    private StringType _type;
    private StringType _language;
    private PartyType_ComplexType _buyer;
    private PartyType_ComplexType _seller;
    private PartyType_ComplexType _deliveryLocation;
    private Desadv_DeliveryDate_Element _deliveryDate;
    /**
     * Null until the first non-null add_ConsignmentShipmentSequence or a
     * set_ConsignmentShipmentSequence call. A null list and an empty list are different states for
     * equals and isEmpty.
     */
    private List<Desadv_ConsignmentShipmentSequence_Element> _consignmentShipmentSequence;

    public Desadv_Element() {
        super();
    }

    /**
     * Merges __value into this element, and a null __value does nothing. Only the four nested
     * blocks and the consignment list are merged. The seven scalar values of __value are ignored,
     * so this element keeps its own creationDate, documentId and the rest, even when they are
     * null. __value must not be this same instance, because the final loop would then append to
     * the list it is iterating.
     */
    public void resolve(Desadv_Element __value) {
        if (__value != null) {
            // Each nested block follows the same rule when compare reports a difference. A missing
            // local block takes over __value's object by reference, so both elements then share
            // it. An existing block is asked to resolve itself against __value's block, which may
            // be null.
            if (!compare(get_Buyer(), __value.get_Buyer())) {
                if (get_Buyer() == null)
                    set_Buyer(__value.get_Buyer());
                else
                    get_Buyer().resolve(__value.get_Buyer());
            }
            
            if (!compare(get_Seller(), __value.get_Seller())) {
                if (get_Seller() == null)
                    set_Seller(__value.get_Seller());
                else
                    get_Seller().resolve(__value.get_Seller());
            }
            
            if (!compare(get_DeliveryLocation(), __value.get_DeliveryLocation())) {
                if (get_DeliveryLocation() == null)
                    set_DeliveryLocation(__value.get_DeliveryLocation());
                else
                    get_DeliveryLocation().resolve(__value.get_DeliveryLocation());
            }
            
            if (!compare(get_DeliveryDate(), __value.get_DeliveryDate())) {
                if (get_DeliveryDate() == null)
                    set_DeliveryDate(__value.get_DeliveryDate());
                else
                    get_DeliveryDate().resolve(__value.get_DeliveryDate());
            }
            
            // Entries are appended, not matched, so resolving twice with the same source adds each
            // of its entries twice. For example, 2 local entries plus a source of 3 gives 5, and a
            // second resolve gives 8. Null entries are dropped by add_ConsignmentShipmentSequence.
            if (__value.get_ConsignmentShipmentSequence() != null) {
                for (Desadv_ConsignmentShipmentSequence_Element __consignmentShipmentSequenceDocument : __value.get_ConsignmentShipmentSequence()) {
                    add_ConsignmentShipmentSequence(__consignmentShipmentSequenceDocument);
                }
            }
        }
    }

    /**
     * Registers each property with the base model under its element name. The seven scalars use
     * the ...AsString property names, which match the string accessor pairs below, while the
     * nested blocks and the list use the object fields. The trailing number is 101 for every
     * scalar, 103 for every single nested block and 105 for the list; a new field should use the
     * number of the kind it belongs to.
     */
    protected void setupDescriptor() {
        addDescriptor("creationDate", "_creationDateAsString", String.class, 101);
        addDescriptor("documentId", "_documentIdAsString", String.class, 101);
        addDescriptor("status", "_statusAsString", String.class, 101);
        addDescriptor("reference", "_referenceAsString", String.class, 101);
        addDescriptor("number", "_numberAsString", String.class, 101);
        addDescriptor("type", "_typeAsString", String.class, 101);
        addDescriptor("language", "_languageAsString", String.class, 101);
        addDescriptor("buyer", "_buyer", PartyType_ComplexType.class, 103);
        addDescriptor("seller", "_seller", PartyType_ComplexType.class, 103);
        addDescriptor("deliveryLocation", "_deliveryLocation", PartyType_ComplexType.class, 103);
        addDescriptor("deliveryDate", "_deliveryDate", Desadv_DeliveryDate_Element.class, 103);
        addDescriptor("consignmentShipmentSequence", "_consignmentShipmentSequence", Desadv_ConsignmentShipmentSequence_Element.class, 105);
    }

    public DateType get_CreationDate() {
        return _creationDate;
    }

    public void set_CreationDate(DateType __value) {
        _creationDate = __value;
    }

    /**
     * Gives null when no date is set, and otherwise the DateType's own toString text.
     */
    public String get_CreationDateAsString() {
        return (_creationDate != null)? _creationDate.toString() : null;
    }

    /**
     * Always builds a fresh DateType through getNewInstance and fills it from the text. Any
     * DateType held before is dropped rather than updated, so a caller still holding the old
     * wrapper will not see the new value.
     */
    public void set_CreationDateAsString(String __value) {
        _creationDate = (DateType) getNewInstance(DateType.class);
        _creationDate.setValueString(__value);
    }

    public StringType get_DocumentId() {
        return _documentId;
    }

    public void set_DocumentId(StringType __value) {
        _documentId = __value;
    }

    /**
     * Uses the same null-or-toString rule as get_CreationDateAsString, here for the document id.
     * The five other StringType string getters below work the same way.
     */
    public String get_DocumentIdAsString() {
        return (_documentId != null)? _documentId.toString() : null;
    }

    /**
     * Like set_CreationDateAsString, this replaces the field with a new StringType instead of
     * changing the current one. The same holds for the status, reference, number, type and
     * language string setters.
     */
    public void set_DocumentIdAsString(String __value) {
        _documentId = (StringType) getNewInstance(StringType.class);
        _documentId.setValueString(__value);
    }

    public StringType get_Status() {
        return _status;
    }

    public void set_Status(StringType __value) {
        _status = __value;
    }

    public String get_StatusAsString() {
        return (_status != null)? _status.toString() : null;
    }

    public void set_StatusAsString(String __value) {
        _status = (StringType) getNewInstance(StringType.class);
        _status.setValueString(__value);
    }

    public StringType get_Reference() {
        return _reference;
    }

    public void set_Reference(StringType __value) {
        _reference = __value;
    }

    public String get_ReferenceAsString() {
        return (_reference != null)? _reference.toString() : null;
    }

    public void set_ReferenceAsString(String __value) {
        _reference = (StringType) getNewInstance(StringType.class);
        _reference.setValueString(__value);
    }

    public StringType get_Number() {
        return _number;
    }

    public void set_Number(StringType __value) {
        _number = __value;
    }

    public String get_NumberAsString() {
        return (_number != null)? _number.toString() : null;
    }

    public void set_NumberAsString(String __value) {
        _number = (StringType) getNewInstance(StringType.class);
        _number.setValueString(__value);
    }

    public StringType get_Type() {
        return _type;
    }

    public void set_Type(StringType __value) {
        _type = __value;
    }

    public String get_TypeAsString() {
        return (_type != null)? _type.toString() : null;
    }

    public void set_TypeAsString(String __value) {
        _type = (StringType) getNewInstance(StringType.class);
        _type.setValueString(__value);
    }

    public StringType get_Language() {
        return _language;
    }

    public void set_Language(StringType __value) {
        _language = __value;
    }

    public String get_LanguageAsString() {
        return (_language != null)? _language.toString() : null;
    }

    public void set_LanguageAsString(String __value) {
        _language = (StringType) getNewInstance(StringType.class);
        _language.setValueString(__value);
    }

    public PartyType_ComplexType get_Buyer() {
        return _buyer;
    }

    /**
     * Stores the party object as given, with no copy. resolve uses this setter to hand a whole
     * PartyType_ComplexType from another element to this one.
     */
    public void set_Buyer(PartyType_ComplexType __value) {
        _buyer = __value;
    }

    public PartyType_ComplexType get_Seller() {
        return _seller;
    }

    public void set_Seller(PartyType_ComplexType __value) {
        _seller = __value;
    }

    public PartyType_ComplexType get_DeliveryLocation() {
        return _deliveryLocation;
    }

    public void set_DeliveryLocation(PartyType_ComplexType __value) {
        _deliveryLocation = __value;
    }

    public Desadv_DeliveryDate_Element get_DeliveryDate() {
        return _deliveryDate;
    }

    public void set_DeliveryDate(Desadv_DeliveryDate_Element __value) {
        _deliveryDate = __value;
    }

    /**
     * Passes the raw list to the base model's normalize, which receives null while no entry has
     * been added.
     */
    public List<Desadv_ConsignmentShipmentSequence_Element> getNormalized_ConsignmentShipmentSequence() {
        return normalize(_consignmentShipmentSequence);
    }

    /**
     * Returns the live list, so changes made through it change this element. It is null until an
     * entry is added or a list is set.
     */
    public List<Desadv_ConsignmentShipmentSequence_Element> get_ConsignmentShipmentSequence() {
        return _consignmentShipmentSequence;
    }

    /**
     * Null values are ignored. The list is created on the first non-null add, so a call with null
     * alone leaves the field null, and isEmpty can still return true.
     */
    public void add_ConsignmentShipmentSequence(Desadv_ConsignmentShipmentSequence_Element __value) {
        if (__value == null)
            return;
        
        if (_consignmentShipmentSequence == null) {
            _consignmentShipmentSequence = new ArrayList<Desadv_ConsignmentShipmentSequence_Element>();
        }
        
        _consignmentShipmentSequence.add(__value);
    }

    /**
     * Replaces the list reference outright, including with null. Later add calls then append to
     * the caller's list itself.
     */
    public void set_ConsignmentShipmentSequence(List<Desadv_ConsignmentShipmentSequence_Element> __value) {
        _consignmentShipmentSequence = __value;
    }

    /**
     * Compares all twelve fields one by one and handles nulls: two nulls match, while null against
     * non-null does not. Because of the instanceof test, a subclass instance can compare equal.
     * The list comparison uses List.equals, so order counts and an empty list is not equal to a
     * null one.
     */
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null) return false;
        if (!(object instanceof Desadv_Element)) return false;
        
        final Desadv_Element other = (Desadv_Element) object;
            
        if (_creationDate == null) {
            if (other._creationDate != null)
                return false;
        } else if (!_creationDate.equals(other._creationDate))
            return false;
            
        if (_documentId == null) {
            if (other._documentId != null)
                return false;
        } else if (!_documentId.equals(other._documentId))
            return false;
            
        if (_status == null) {
            if (other._status != null)
                return false;
        } else if (!_status.equals(other._status))
            return false;
            
        if (_reference == null) {
            if (other._reference != null)
                return false;
        } else if (!_reference.equals(other._reference))
            return false;
            
        if (_number == null) {
            if (other._number != null)
                return false;
        } else if (!_number.equals(other._number))
            return false;
            
        if (_type == null) {
            if (other._type != null)
                return false;
        } else if (!_type.equals(other._type))
            return false;
            
        if (_language == null) {
            if (other._language != null)
                return false;
        } else if (!_language.equals(other._language))
            return false;
            
        if (_buyer == null) {
            if (other._buyer != null)
                return false;
        } else if (!_buyer.equals(other._buyer))
            return false;
            
        if (_seller == null) {
            if (other._seller != null)
                return false;
        } else if (!_seller.equals(other._seller))
            return false;
            
        if (_deliveryLocation == null) {
            if (other._deliveryLocation != null)
                return false;
        } else if (!_deliveryLocation.equals(other._deliveryLocation))
            return false;
            
        if (_deliveryDate == null) {
            if (other._deliveryDate != null)
                return false;
        } else if (!_deliveryDate.equals(other._deliveryDate))
            return false;
            
        if (_consignmentShipmentSequence == null) {
            if (other._consignmentShipmentSequence != null)
                return false;
        } else if (!_consignmentShipmentSequence.equals(other._consignmentShipmentSequence))
            return false;
            
        return true;
    }

    /**
     * Folds the same twelve fields as equals, in the same order. It starts at 1, multiplies by 31
     * at each step, adds 0 for a null field, and int overflow simply wraps. For example, with only
     * _creationDate set to a wrapper hashing to 5, the first step gives 31*1+5 = 36, and each of
     * the eleven later steps multiplies by 31.
     */
    public int hashCode() {
        final int PRIME = 31;
        int result = 1;
        result = PRIME * result + ((_creationDate == null) ? 0 : _creationDate.hashCode());
        result = PRIME * result + ((_documentId == null) ? 0 : _documentId.hashCode());
        result = PRIME * result + ((_status == null) ? 0 : _status.hashCode());
        result = PRIME * result + ((_reference == null) ? 0 : _reference.hashCode());
        result = PRIME * result + ((_number == null) ? 0 : _number.hashCode());
        result = PRIME * result + ((_type == null) ? 0 : _type.hashCode());
        result = PRIME * result + ((_language == null) ? 0 : _language.hashCode());
        result = PRIME * result + ((_buyer == null) ? 0 : _buyer.hashCode());
        result = PRIME * result + ((_seller == null) ? 0 : _seller.hashCode());
        result = PRIME * result + ((_deliveryLocation == null) ? 0 : _deliveryLocation.hashCode());
        result = PRIME * result + ((_deliveryDate == null) ? 0 : _deliveryDate.hashCode());
        result = PRIME * result + ((_consignmentShipmentSequence == null) ? 0 : _consignmentShipmentSequence.hashCode());
        return result;
    }

    /**
     * Returns the lower-case element name, whereas the complex-type classes return their type
     * name.
     */
    public String getNodeAlias() {
        return "desadv";
    }

    public boolean isSimpleType() {
        return false;
    }

    /**
     * True only when all twelve fields are null. Any non-null reference counts, so an empty list,
     * or a wrapper whose own content is empty, makes the element non-empty.
     */
    public boolean isEmpty() {
        if (_creationDate != null)
            return false;
        if (_documentId != null)
            return false;
        if (_status != null)
            return false;
        if (_reference != null)
            return false;
        if (_number != null)
            return false;
        if (_type != null)
            return false;
        if (_language != null)
            return false;
        if (_buyer != null)
            return false;
        if (_seller != null)
            return false;
        if (_deliveryLocation != null)
            return false;
        if (_deliveryDate != null)
            return false;
        if (_consignmentShipmentSequence != null)
            return false;
        
        return true;
    }

}
