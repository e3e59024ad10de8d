/*
 * Holds a purchase order in the po 1.0 format: seven simple values kept as typed wrappers, complex
 * parties and dates, and a list of line items. Simple values reach XML through the string
 * accessors named in setupDescriptor(), which build wrappers with the inherited getNewInstance();
 * complex children and line items are registered directly. resolve() merges another order into
 * this one. equals, hashCode and isEmpty walk all thirteen fields in declaration order.
 */
package org.valnelor.po_1_0;

import java.util.ArrayList;
import java.util.List;

import ph.fenvetec.xml.datatype.DateType;
import ph.fenvetec.xml.datatype.StringType;
import ph.fenvetec.xml.model.AbstractElementModel;

public class Order_Element extends AbstractElementModel {

    //------- fields -------//
    private DateType _creationDate;
    private StringType _documentID;
    private StringType _status;
    private StringType _reference;
    private StringType _number;
    private StringType _type;
    private StringType _language;
    private PartyType_ComplexType _buyer;
    private PartyType_ComplexType _seller;
    private PartyType_ComplexType _deliveryLocation;
    private Order_DeliveryDate_Element _deliveryDate;
    private DateType_ComplexType _cancelIfNotDeliveredBy;
    /**
     * Null until the first add_LineItems or set_LineItems call; no empty list is created on its
     * own.
     */
    private List<Order_LineItems_Element> _lineItems;

    /**
     * An explicit public no-argument constructor, which reflective creation through
     * Class.newInstance requires.
     */
    public Order_Element() {
    }

    /**
     * Only the five complex children are merged, the same way as in the other model classes: an
     * empty slot takes the other's child by reference, and a present child resolves against it.
     * The seven simple values are left untouched even when this order lacks them. Line items from
     * the other order are appended after this order's own, so resolving twice with the same order
     * adds its items twice.
     */
    public void resolve(Order_Element __value) {
        if (__value != null) {
            if (!compare(get_Buyer(), __value.get_Buyer())) {
                if (get_Buyer() == null) {
                    set_Buyer(__value.get_Buyer());
                } else {
                    get_Buyer().resolve(__value.get_Buyer());
                }
            }
            if (!compare(get_Seller(), __value.get_Seller())) {
                if (get_Seller() == null) {
                    set_Seller(__value.get_Seller());
                } else {
                    get_Seller().resolve(__value.get_Seller());
                }
            }
            if (!compare(get_DeliveryLocation(), __value.get_DeliveryLocation())) {
                if (get_DeliveryLocation() == null) {
                    set_DeliveryLocation(__value.get_DeliveryLocation());
                } else {
                    get_DeliveryLocation().resolve(__value.get_DeliveryLocation());
                }
            }
            if (!compare(get_DeliveryDate(), __value.get_DeliveryDate())) {
                if (get_DeliveryDate() == null) {
                    set_DeliveryDate(__value.get_DeliveryDate());
                } else {
                    get_DeliveryDate().resolve(__value.get_DeliveryDate());
                }
            }
            if (!compare(get_CancelIfNotDeliveredBy(), __value.get_CancelIfNotDeliveredBy())) {
                if (get_CancelIfNotDeliveredBy() == null) {
                    set_CancelIfNotDeliveredBy(__value.get_CancelIfNotDeliveredBy());
                } else {
                    get_CancelIfNotDeliveredBy().resolve(__value.get_CancelIfNotDeliveredBy());
                }
            }
            // Goes through add_LineItems, so null items are skipped and the list is created if
            // needed. The items themselves are shared, not copied.
            if (__value.get_LineItems() != null) {
                for (Order_LineItems_Element __item : __value.get_LineItems()) {
                    add_LineItems(__item);
                }
            }
        }
    }

    protected void setupDescriptor() {
    	// Simple values are registered under their AsString property names with String.class. The
    	// converter therefore reads and writes text through the get_XAsString and set_XAsString
    	// pairs below, not through the wrapper fields directly.
    	addDescriptor("creationDate", "_creationDateAsString", String.class, 101);
    	addDescriptor("documentID", "_documentIDAsString", String.class, 101);
    	addDescriptor("status", "_statusAsString", String.class, 101);
    	addDescriptor("reference", "_referenceAsString", String.class, 101);
    	addDescriptor("number", "_numberAsString", String.class, 101);
    	addDescriptor("type", "_typeAsString", String.class, 101);
    	addDescriptor("language", "_languageAsString", String.class, 101);
    	addDescriptor("buyer", "_buyer", PartyType_ComplexType.class, 103);
    	addDescriptor("seller", "_seller", PartyType_ComplexType.class, 103);
    	addDescriptor("deliveryLocation", "_deliveryLocation", PartyType_ComplexType.class, 103);
    	addDescriptor("deliveryDate", "_deliveryDate", Order_DeliveryDate_Element.class, 103);
    	addDescriptor("cancelIfNotDeliveredBy", "_cancelIfNotDeliveredBy", DateType_ComplexType.class, 103);
    	// For the line items, the descriptor names the element class of the list, not List itself.
    	addDescriptor("lineItems", "_lineItems", Order_LineItems_Element.class, 105);
    }

    public DateType get_CreationDate() {
        return _creationDate;
    }

    public void set_CreationDate(DateType __value) {
        _creationDate = __value;
    }

    /**
     * Returns null when the field is unset; otherwise it returns the wrapper's toString().
     */
    public String get_CreationDateAsString() {
    	return _creationDate != null ? _creationDate.toString() : null;
    }
    
    /**
     * Always replaces the field with a new wrapper, so even a null string leaves the field
     * non-null and makes isEmpty() return false.
     */
    public void set_CreationDateAsString(String __value) {
    	_creationDate = (DateType)getNewInstance(DateType.class);
    	_creationDate.setValueString(__value);
    }

    public StringType get_DocumentID() {
        return _documentID;
    }

    public void set_DocumentID(StringType __value) {
        _documentID = __value;
    }

    public String get_DocumentIDAsString() {
    	return _documentID != null ? _documentID.toString() : null;
    }
    
    /**
     * The same pattern as the creation date, with StringType wrappers, holds for the remaining six
     * simple values.
     */
    public void set_DocumentIDAsString(String __value) {
    	_documentID = (StringType)getNewInstance(StringType.class);
    	_documentID.setValueString(__value);
    }

    public StringType get_Status() {
        return _status;
    }

    public void set_Status(StringType __value) {
        _status = __value;
    }

    public String get_StatusAsString() {
    	return _status != null ? _status.toString() : null;
    }
    
    public void set_StatusAsString(String __value) {
    	_status = (StringType)getNewInstance(StringType.class);
    	_status.setValueString(__value);
    }

    public StringType get_Reference() {
        return _reference;
    }

    public void set_Reference(StringType __value) {
        _reference = __value;
    }

    public String get_ReferenceAsString() {
    	return _reference != null ? _reference.toString() : null;
    }
    
    public void set_ReferenceAsString(String __value) {
    	_reference = (StringType)getNewInstance(StringType.class);
    	_reference.setValueString(__value);
    }

    public StringType get_Number() {
        return _number;
    }

    public void set_Number(StringType __value) {
        _number = __value;
    }

    public String get_NumberAsString() {
    	return _number != null ? _number.toString() : null;
    }
    
    public void set_NumberAsString(String __value) {
    	_number = (StringType)getNewInstance(StringType.class);
    	_number.setValueString(__value);
    }

    public StringType get_Type() {
        return _type;
    }

    public void set_Type(StringType __value) {
        _type = __value;
    }

    public String get_TypeAsString() {
    	return _type != null ? _type.toString() : null;
    }
    
    public void set_TypeAsString(String __value) {
    	_type = (StringType)getNewInstance(StringType.class);
    	_type.setValueString(__value);
    }

    public StringType get_Language() {
        return _language;
    }

    public void set_Language(StringType __value) {
        _language = __value;
    }

    public String get_LanguageAsString() {
    	return _language != null ? _language.toString() : null;
    }
    
    public void set_LanguageAsString(String __value) {
    	_language = (StringType)getNewInstance(StringType.class);
    	_language.setValueString(__value);
    }

    public PartyType_ComplexType get_Buyer() {
        return _buyer;
    }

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

    public Order_DeliveryDate_Element get_DeliveryDate() {
        return _deliveryDate;
    }

    public void set_DeliveryDate(Order_DeliveryDate_Element __value) {
        _deliveryDate = __value;
    }

    public DateType_ComplexType get_CancelIfNotDeliveredBy() {
        return _cancelIfNotDeliveredBy;
    }

    public void set_CancelIfNotDeliveredBy(DateType_ComplexType __value) {
        _cancelIfNotDeliveredBy = __value;
    }

    /**
     * Passes the list through the inherited normalize(), whereas get_LineItems returns the stored
     * list itself, or null.
     */
    public List<Order_LineItems_Element> getNormalized_LineItems() {
        return normalize(_lineItems);
    }

    /**
     * Returns the live list, so changes made to it change this order.
     */
    public List<Order_LineItems_Element> get_LineItems() {
        return _lineItems;
    }

    /**
     * A null item is ignored; the first non-null item creates the list.
     */
    public void add_LineItems(Order_LineItems_Element __value) {
        if (__value == null)
            return;
        if (_lineItems == null)
            _lineItems = new ArrayList<Order_LineItems_Element>();
        _lineItems.add(__value);
    }

    /**
     * Keeps the caller's list itself. Passing null clears the items.
     */
    public void set_LineItems(List<Order_LineItems_Element> __value) {
        _lineItems = __value;
    }

    /**
     * Two nulls count as equal, and each non-null field uses its own equals. Line items use
     * List.equals, so their order matters and a null list differs from an empty one.
     */
    public boolean equals(Object object) {
        if (this == object)
            return true;
        if (object == null)
            return false;
        if (!(object instanceof Order_Element))
            return false;
        Order_Element other = (Order_Element)object;
        if (_creationDate == null) {
            if (other._creationDate != null)
                return false;
        } else if (!_creationDate.equals(other._creationDate))
            return false;
        if (_documentID == null) {
            if (other._documentID != null)
                return false;
        } else if (!_documentID.equals(other._documentID))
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
        if (_cancelIfNotDeliveredBy == null) {
            if (other._cancelIfNotDeliveredBy != null)
                return false;
        } else if (!_cancelIfNotDeliveredBy.equals(other._cancelIfNotDeliveredBy))
            return false;
        if (_lineItems == null) {
            if (other._lineItems != null)
                return false;
        } else if (!_lineItems.equals(other._lineItems))
            return false;
        return true;
    }

    /**
     * Uses the same thirteen fields as equals, so equal orders hash alike. The repeated
     * multiplication by 31 wraps on int overflow.
     */
    public int hashCode() {
        final int PRIME = 31;
        int result = 1;
        result = PRIME * result + (_creationDate == null ? 0 : _creationDate.hashCode());
        result = PRIME * result + (_documentID == null ? 0 : _documentID.hashCode());
        result = PRIME * result + (_status == null ? 0 : _status.hashCode());
        result = PRIME * result + (_reference == null ? 0 : _reference.hashCode());
        result = PRIME * result + (_number == null ? 0 : _number.hashCode());
        result = PRIME * result + (_type == null ? 0 : _type.hashCode());
        result = PRIME * result + (_language == null ? 0 : _language.hashCode());
        result = PRIME * result + (_buyer == null ? 0 : _buyer.hashCode());
        result = PRIME * result + (_seller == null ? 0 : _seller.hashCode());
        result = PRIME * result + (_deliveryLocation == null ? 0 : _deliveryLocation.hashCode());
        result = PRIME * result + (_deliveryDate == null ? 0 : _deliveryDate.hashCode());
        result = PRIME * result + (_cancelIfNotDeliveredBy == null ? 0 : _cancelIfNotDeliveredBy.hashCode());
        result = PRIME * result + (_lineItems == null ? 0 : _lineItems.hashCode());
        return result;
    }

    public String getNodeAlias() {
        return "order";
    }

    public boolean isSimpleType() {
        return false;
    }

    /**
     * True only when every field is null. An empty line items list or an empty wrapper still makes
     * the order non-empty.
     */
    public boolean isEmpty() {
        if (_creationDate != null)
            return false;
        if (_documentID != null)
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
        if (_cancelIfNotDeliveredBy != null)
            return false;
        if (_lineItems != null)
            return false;
        return true;
    }
}
