/*
 * Models an orders document, with node alias "orders", on top of AbstractElementModel. Dates,
 * status, id, payment terms and note are held as datatype objects, party, agreement, logistical
 * and allowance data as nested complex types, and order lines as a list. Each simple field has a
 * typed getter and setter pair plus an AsString pair that builds a fresh datatype object from
 * text. setupDescriptor registers every field with the base class. resolve and add_OrderLineItem
 * together merge another Orders_Element into this one, matching order lines by number, while
 * equals, hashCode and isEmpty all walk the same thirteen fields.
 */
package org.valnelor.orders_4_1;

import java.util.ArrayList;
import java.util.List;

import ph.fenvetec.xml.datatype.AnyType;
import ph.fenvetec.xml.datatype.DateTimeType;
import ph.fenvetec.xml.datatype.DateType;
import ph.fenvetec.xml.datatype.StringType;
import ph.fenvetec.xml.model.AbstractElementModel;

public class Orders_Element extends AbstractElementModel {

    /**
     * Both date-time fields stay null until set, either directly or by parsing text through the
     * matching AsString setter.
     */
    private DateTimeType _lastUpdateDateTime;

    private DateTimeType _creationDateTime;

    private DateType _orderDate;

    private StringType _documentStatus;

    /**
     * Created in the field initializer so that the object already exists when the constructor body
     * runs and calls setValueString on it.
     */
    private StringType _documentStructureVersion = (StringType) (Object) this.getNewInstance(StringType.class);

    private StringType _orderId;

    private OrderPartyInformationType_ComplexType _orderPartyInformation;

    private ReferenceType_ComplexType _tradeAgreementReference;

    private OrderLogisticalInformationType_ComplexType _orderLogisticalInformation;

    private StringType _paymentTerms;

    private AmountType_ComplexType _allowanceCharge;

    /**
     * Held as AnyType rather than StringType, although it is read and written as text in the same
     * way as the other simple fields.
     */
    private AnyType _specialDeliveryNote;

    /**
     * Null until the first add_OrderLineItem or set_OrderLineItem call; isEmpty and equals treat
     * null and an empty list as different states.
     */
    private List<Orders_OrderLineItem_Element> _orderLineItem;

    /**
     * Constructor: Default instantiation sets the default version tag.
     */
    public Orders_Element() {
        // Because of this default, a freshly built instance reports isEmpty() == false until the
        // version field is set to null.
        this._documentStructureVersion.setValueString("4.1");
    }

    /**
     * Merges only the four complex members and the order lines of __value into this element; the
     * simple fields of __value are left unused, and a null __value does nothing. Where this
     * element lacks a member, the instance from __value is adopted by reference, so later changes
     * to it show in both documents.
     */
    public void resolve(Orders_Element __value) {
        if (__value != null) {
            // The base-class compare decides whether the two members already match; only a
            // mismatch leads to adopting or merging.
            if (!this.compare(this.get_OrderPartyInformation(), __value.get_OrderPartyInformation())) {
                if (this.get_OrderPartyInformation() == null) {
                    this.set_OrderPartyInformation(__value.get_OrderPartyInformation());
                } else {
                    // When both sides hold a value, the merge is delegated to the member's own
                    // resolve, so nested data is combined rather than replaced.
                    this.get_OrderPartyInformation().resolve(__value.get_OrderPartyInformation());
                }
            }
            if (!this.compare(this.get_TradeAgreementReference(), __value.get_TradeAgreementReference())) {
                if (this.get_TradeAgreementReference() == null) {
                    this.set_TradeAgreementReference(__value.get_TradeAgreementReference());
                } else {
                    this.get_TradeAgreementReference().resolve(__value.get_TradeAgreementReference());
                }
            }
            if (!this.compare(this.get_OrderLogisticalInformation(), __value.get_OrderLogisticalInformation())) {
                if (this.get_OrderLogisticalInformation() == null) {
                    this.set_OrderLogisticalInformation(__value.get_OrderLogisticalInformation());
                } else {
                    this.get_OrderLogisticalInformation().resolve(__value.get_OrderLogisticalInformation());
                }
            }
            if (!this.compare(this.get_AllowanceCharge(), __value.get_AllowanceCharge())) {
                if (this.get_AllowanceCharge() == null) {
                    this.set_AllowanceCharge(__value.get_AllowanceCharge());
                } else {
                    this.get_AllowanceCharge().resolve(__value.get_AllowanceCharge());
                }
            }
            // Each incoming line goes through add_OrderLineItem, so a line whose number matches an
            // existing one is merged into it, and any other line is appended.
            if (__value.get_OrderLineItem() != null) {
                for (Orders_OrderLineItem_Element __orderLineItemDocument : __value.get_OrderLineItem()) {
                    this.add_OrderLineItem(__orderLineItemDocument);
                }
            }
        }
    }

    /**
     * Registers every field with the base class in document order, giving the node name, the
     * property name, the Java class and a numeric code.
     */
    protected void setupDescriptor() {
        // Simple-valued fields are registered under their AsString property names with
        // String.class, so the base class handles them as text.
        super.addDescriptor("lastUpdateDateTime", "_lastUpdateDateTimeAsString", String.class, 101);
        super.addDescriptor("creationDateTime", "_creationDateTimeAsString", String.class, 101);
        super.addDescriptor("orderDate", "_orderDateAsString", String.class, 101);
        super.addDescriptor("documentStatus", "_documentStatusAsString", String.class, 101);
        super.addDescriptor("documentStructureVersion", "_documentStructureVersionAsString", String.class, 101);
        super.addDescriptor("orderId", "_orderIdAsString", String.class, 106);
        // Complex members are registered under the plain field name with their own model class,
        // not as text.
        super.addDescriptor("orderPartyInformation", "_orderPartyInformation", OrderPartyInformationType_ComplexType.class, 103);
        super.addDescriptor("tradeAgreementReference", "_tradeAgreementReference", ReferenceType_ComplexType.class, 103);
        super.addDescriptor("orderLogisticalInformation", "_orderLogisticalInformation", OrderLogisticalInformationType_ComplexType.class, 103);
        super.addDescriptor("paymentTerms", "_paymentTermsAsString", String.class, 106);
        super.addDescriptor("allowanceCharge", "_allowanceCharge", AmountType_ComplexType.class, 103);
        super.addDescriptor("specialDeliveryNote", "_specialDeliveryNoteAsString", String.class, 106);
        // The list is registered with the class of its items, Orders_OrderLineItem_Element, rather
        // than with List.
        super.addDescriptor("orderLineItem", "_orderLineItem", Orders_OrderLineItem_Element.class, 105);
    }

    /**
     * <p>The value for the lastUpdateDateTime attribute.</p>
     */
    public DateTimeType get_LastUpdateDateTime() {
        return _lastUpdateDateTime;
    }

    /**
     * <p>Sets the value for lastUpdateDateTime attribute.</p>
     *
     * @param __value
     */
    public void set_LastUpdateDateTime(DateTimeType __value) {
        _lastUpdateDateTime = __value;
    }

    /**
     * @see #get_LastUpdateDateTime()
     */
    public String get_LastUpdateDateTimeAsString() {
        // A missing value yields null rather than an empty string; otherwise the datatype's
        // toString supplies the text.
        return _lastUpdateDateTime != null ? _lastUpdateDateTime.toString() : null;
    }

    /**
     * @see #get_LastUpdateDateTimeAsString()
     * @param __value
     */
    public void set_LastUpdateDateTimeAsString(String __value) {
        // Each call builds a new datatype object through the base class and replaces the old one,
        // so references obtained earlier from get_LastUpdateDateTime keep the previous value. The
        // field is non-null afterwards even for null input, which makes isEmpty return false.
        _lastUpdateDateTime = (DateTimeType) (Object) this.getNewInstance(DateTimeType.class);
        _lastUpdateDateTime.setValueString(__value);
    }

    /**
     * <p>The value for the creationDateTime attribute.</p>
     */
    public DateTimeType get_CreationDateTime() {
        return _creationDateTime;
    }

    /**
     * <p>Sets the value for creationDateTime attribute.</p>
     *
     * @param __value
     */
    public void set_CreationDateTime(DateTimeType __value) {
        _creationDateTime = __value;
    }

    /**
     * @see #get_CreationDateTime()
     */
    public String get_CreationDateTimeAsString() {
        return _creationDateTime != null ? _creationDateTime.toString() : null;
    }

    /**
     * @see #get_CreationDateTimeAsString()
     * @param __value
     */
    public void set_CreationDateTimeAsString(String __value) {
        // Replaces the creation date-time with a fresh object parsed from the text, following the
        // same pattern as the last-update setter.
        _creationDateTime = (DateTimeType) (Object) this.getNewInstance(DateTimeType.class);
        _creationDateTime.setValueString(__value);
    }

    /**
     * <p>The value for the orderDate attribute.</p>
     */
    public DateType get_OrderDate() {
        return _orderDate;
    }

    /**
     * <p>Sets the value for orderDate attribute.</p>
     *
     * @param __value
     */
    public void set_OrderDate(DateType __value) {
        _orderDate = __value;
    }

    /**
     * @see #get_OrderDate()
     */
    public String get_OrderDateAsString() {
        return _orderDate != null ? _orderDate.toString() : null;
    }

    /**
     * @see #get_OrderDateAsString()
     * @param __value
     */
    public void set_OrderDateAsString(String __value) {
        // Uses DateType rather than DateTimeType, so the text is handled as a date-only value.
        _orderDate = (DateType) (Object) this.getNewInstance(DateType.class);
        _orderDate.setValueString(__value);
    }

    /**
     * <p>The value for the documentStatus attribute.</p>
     */
    public StringType get_DocumentStatus() {
        return _documentStatus;
    }

    /**
     * <p>Sets the value for documentStatus attribute.</p>
     *
     * @param __value
     */
    public void set_DocumentStatus(StringType __value) {
        _documentStatus = __value;
    }

    /**
     * @see #get_DocumentStatus()
     */
    public String get_DocumentStatusAsString() {
        return _documentStatus != null ? _documentStatus.toString() : null;
    }

    /**
     * @see #get_DocumentStatusAsString()
     * @param __value
     */
    public void set_DocumentStatusAsString(String __value) {
        _documentStatus = (StringType) (Object) this.getNewInstance(StringType.class);
        _documentStatus.setValueString(__value);
    }

    /**
     * <p>The value for the documentStructureVersion attribute.</p>
     */
    public StringType get_DocumentStructureVersion() {
        return _documentStructureVersion;
    }

    /**
     * <p>Sets the value for documentStructureVersion attribute.</p>
     *
     * @param __value
     */
    public void set_DocumentStructureVersion(StringType __value) {
        // Setting null here is the only way to remove the default version tag, and it lets isEmpty
        // return true when every other field is also null.
        _documentStructureVersion = __value;
    }

    /**
     * @see #get_DocumentStructureVersion()
     */
    public String get_DocumentStructureVersionAsString() {
        return _documentStructureVersion != null ? _documentStructureVersion.toString() : null;
    }

    /**
     * @see #get_DocumentStructureVersionAsString()
     * @param __value
     */
    public void set_DocumentStructureVersionAsString(String __value) {
        // Overwrites the constructor's default object with a new one, so a document read from text
        // carries the version found there.
        _documentStructureVersion = (StringType) (Object) this.getNewInstance(StringType.class);
        _documentStructureVersion.setValueString(__value);
    }

    /**
     * <p>The value for the orderId attribute.</p>
     */
    public StringType get_OrderId() {
        return _orderId;
    }

    /**
     * <p>Sets the value for orderId attribute.</p>
     *
     * @param __value
     */
    public void set_OrderId(StringType __value) {
        _orderId = __value;
    }

    /**
     * @see #get_OrderId()
     */
    public String get_OrderIdAsString() {
        return _orderId != null ? _orderId.toString() : null;
    }

    /**
     * @see #get_OrderIdAsString()
     * @param __value
     */
    public void set_OrderIdAsString(String __value) {
        // The order id is kept as text; nothing in this class checks its format or uniqueness.
        _orderId = (StringType) (Object) this.getNewInstance(StringType.class);
        _orderId.setValueString(__value);
    }

    /**
     * <p>The value for the orderPartyInformation attribute.</p>
     */
    public OrderPartyInformationType_ComplexType get_OrderPartyInformation() {
        return _orderPartyInformation;
    }

    /**
     * <p>Sets the value for orderPartyInformation attribute.</p>
     *
     * @param __value
     */
    public void set_OrderPartyInformation(OrderPartyInformationType_ComplexType __value) {
        _orderPartyInformation = __value;
    }

    /**
     * <p>The value for the tradeAgreementReference attribute.</p>
     */
    public ReferenceType_ComplexType get_TradeAgreementReference() {
        return _tradeAgreementReference;
    }

    /**
     * <p>Sets the value for tradeAgreementReference attribute.</p>
     *
     * @param __value
     */
    public void set_TradeAgreementReference(ReferenceType_ComplexType __value) {
        _tradeAgreementReference = __value;
    }

    /**
     * <p>The value for the orderLogisticalInformation attribute.</p>
     */
    public OrderLogisticalInformationType_ComplexType get_OrderLogisticalInformation() {
        return _orderLogisticalInformation;
    }

    /**
     * <p>Sets the value for orderLogisticalInformation attribute.</p>
     *
     * @param __value
     */
    public void set_OrderLogisticalInformation(OrderLogisticalInformationType_ComplexType __value) {
        _orderLogisticalInformation = __value;
    }

    /**
     * <p>The value for the paymentTerms attribute.</p>
     */
    public StringType get_PaymentTerms() {
        return _paymentTerms;
    }

    /**
     * <p>Sets the value for paymentTerms attribute.</p>
     *
     * @param __value
     */
    public void set_PaymentTerms(StringType __value) {
        _paymentTerms = __value;
    }

    /**
     * @see #get_PaymentTerms()
     */
    public String get_PaymentTermsAsString() {
        return _paymentTerms != null ? _paymentTerms.toString() : null;
    }

    /**
     * @see #get_PaymentTermsAsString()
     * @param __value
     */
    public void set_PaymentTermsAsString(String __value) {
        _paymentTerms = (StringType) (Object) this.getNewInstance(StringType.class);
        _paymentTerms.setValueString(__value);
    }

    /**
     * <p>The value for the allowanceCharge attribute.</p>
     */
    public AmountType_ComplexType get_AllowanceCharge() {
        return _allowanceCharge;
    }

    /**
     * <p>Sets the value for allowanceCharge attribute.</p>
     *
     * @param __value
     */
    public void set_AllowanceCharge(AmountType_ComplexType __value) {
        _allowanceCharge = __value;
    }

    /**
     * <p>The value for the specialDeliveryNote attribute.</p>
     */
    public AnyType get_SpecialDeliveryNote() {
        return _specialDeliveryNote;
    }

    /**
     * <p>Sets the value for specialDeliveryNote attribute.</p>
     *
     * @param __value
     */
    public void set_SpecialDeliveryNote(AnyType __value) {
        _specialDeliveryNote = __value;
    }

    /**
     * @see #get_SpecialDeliveryNote()
     */
    public String get_SpecialDeliveryNoteAsString() {
        return _specialDeliveryNote != null ? _specialDeliveryNote.toString() : null;
    }

    /**
     * @see #get_SpecialDeliveryNoteAsString()
     * @param __value
     */
    public void set_SpecialDeliveryNoteAsString(String __value) {
        // Built through the same getNewInstance and setValueString path, but as an AnyType
        // instance.
        _specialDeliveryNote = (AnyType) (Object) this.getNewInstance(AnyType.class);
        _specialDeliveryNote.setValueString(__value);
    }

    /**
     * <p>Access to normalized list of the orderLineItem attribute.</p>
     *
     * @see #set_OrderLineItem(List)
     */
    public List<Orders_OrderLineItem_Element> getNormalized_OrderLineItem() {
        // Returns the same list object as get_OrderLineItem; no normalization is applied here.
        return _orderLineItem;
    }

    /**
     * <p>Raw, non-normalized access to value for the orderLineItem attribute.</p>
     *
     * @see #add_OrderLineItem(Orders_OrderLineItem_Element)
     * @see #set_OrderLineItem(List)
     */
    public List<Orders_OrderLineItem_Element> get_OrderLineItem() {
        // Returns the live list, or null before the first line is added, so changes made through
        // it change this element directly.
        return _orderLineItem;
    }

    /**
     * <p>Sets the item as a member of the orderLineItem attribute. If the item
     * already exists, its values are resolved into the existing instance in the collection. If the
     * item does not yet exist, it is added to the collection.</p>
     *
     * @param __value The item to be set
     */
    public void add_OrderLineItem(Orders_OrderLineItem_Element __value) {
        // A null item is ignored before the list is created, so adding null to an element with no
        // lines leaves the list null.
        if (__value == null) { // -- Nothing to set
            return;
        }
        // The list is created lazily on the first non-null add.
        if (_orderLineItem == null) {
            _orderLineItem = new ArrayList<Orders_OrderLineItem_Element>();
        }

        Object __target_contrain = null;
        Object __value_contrain = null;

        // Scans the existing lines in list order and stops at the first one judged the same, so
        // each add costs time proportional to the number of lines. For example, with lines
        // numbered "1" and "2", adding a line numbered "2" merges into the second line and the
        // size stays 2.
        for (Orders_OrderLineItem_Element __orderLineItem : _orderLineItem) {
            boolean __sameElement = false;
            // -- Source Document Explicit Contraints
            if (__orderLineItem.get_Number() != null) {
                // The line number serves as the matching key, taken from the stored line and from
                // the incoming line.
                __target_contrain = __orderLineItem.get_Number();
            }
            if (__value.get_Number() != null) {
                __value_contrain = __value.get_Number();
            }
            // -- Compare to determine if source and target documents represent the same element
            __sameElement = __sameElement || this.compare(__target_contrain, __value_contrain);
            if (__sameElement) {
                // On a match the incoming line is folded into the stored one through its resolve,
                // and the incoming object itself is not kept.
                __orderLineItem.resolve(__value);
                return; // -- Source document resolved into target document
            }
        }
        // With no match the incoming object is appended by reference; for example, adding a line
        // numbered "3" to lines "1" and "2" gives three lines.
        _orderLineItem.add(__value);
    }

    /**
     * <p>Sets the value of __value for the orderLineItem attribute.</p>
     */
    public void set_OrderLineItem(List<Orders_OrderLineItem_Element> __value) {
        // Stores the caller's list itself, so add_OrderLineItem later appends into that same list,
        // and a null argument clears all lines.
        this._orderLineItem = __value;
    }

    /**
     * Compares this object to another object based on all of their members.
     */
    @Override
    public boolean equals(Object object) {
        // Identity and type checks come first, so no field is read for the same object, for null
        // or for another class.
        if (this == object) {
            return true;
        }
        if (object == null) {
            return false;
        }
        if (!(object instanceof Orders_Element)) {
            return false;
        }
        Orders_Element other = (Orders_Element) object;
        // Each field is compared with the same pattern: two nulls are equal, one null is unequal,
        // and otherwise the field's own equals decides.
        if (this._lastUpdateDateTime == null) {
            if (other._lastUpdateDateTime != null) {
                return false;
            }
        } else if (!this._lastUpdateDateTime.equals(other._lastUpdateDateTime)) {
            return false;
        }
        if (this._creationDateTime == null) {
            if (other._creationDateTime != null) {
                return false;
            }
        } else if (!this._creationDateTime.equals(other._creationDateTime)) {
            return false;
        }
        if (this._orderDate == null) {
            if (other._orderDate != null) {
                return false;
            }
        } else if (!this._orderDate.equals(other._orderDate)) {
            return false;
        }
        if (this._documentStatus == null) {
            if (other._documentStatus != null) {
                return false;
            }
        } else if (!this._documentStatus.equals(other._documentStatus)) {
            return false;
        }
        if (this._documentStructureVersion == null) {
            if (other._documentStructureVersion != null) {
                return false;
            }
        } else if (!this._documentStructureVersion.equals(other._documentStructureVersion)) {
            return false;
        }
        if (this._orderId == null) {
            if (other._orderId != null) {
                return false;
            }
        } else if (!this._orderId.equals(other._orderId)) {
            return false;
        }
        if (this._orderPartyInformation == null) {
            if (other._orderPartyInformation != null) {
                return false;
            }
        } else if (!this._orderPartyInformation.equals(other._orderPartyInformation)) {
            return false;
        }
        if (this._tradeAgreementReference == null) {
            if (other._tradeAgreementReference != null) {
                return false;
            }
        } else if (!this._tradeAgreementReference.equals(other._tradeAgreementReference)) {
            return false;
        }
        if (this._orderLogisticalInformation == null) {
            if (other._orderLogisticalInformation != null) {
                return false;
            }
        } else if (!this._orderLogisticalInformation.equals(other._orderLogisticalInformation)) {
            return false;
        }
        if (this._paymentTerms == null) {
            if (other._paymentTerms != null) {
                return false;
            }
        } else if (!this._paymentTerms.equals(other._paymentTerms)) {
            return false;
        }
        if (this._allowanceCharge == null) {
            if (other._allowanceCharge != null) {
                return false;
            }
        } else if (!this._allowanceCharge.equals(other._allowanceCharge)) {
            return false;
        }
        if (this._specialDeliveryNote == null) {
            if (other._specialDeliveryNote != null) {
                return false;
            }
        } else if (!this._specialDeliveryNote.equals(other._specialDeliveryNote)) {
            return false;
        }
        // List.equals compares in order, so the same lines in a different order make two documents
        // unequal.
        if (this._orderLineItem == null) {
            if (other._orderLineItem != null) {
                return false;
            }
        } else if (!this._orderLineItem.equals(other._orderLineItem)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same thirteen fields as equals, in the same order, using 31 as the
        // multiplier, so equal objects produce equal hashes. A null field contributes 0, and int
        // overflow simply wraps around.
        final int PRIME = 31;
        int result = 1;
        result = PRIME * result + ((this._lastUpdateDateTime == null) ? 0 : this._lastUpdateDateTime.hashCode());
        result = PRIME * result + ((this._creationDateTime == null) ? 0 : this._creationDateTime.hashCode());
        result = PRIME * result + ((this._orderDate == null) ? 0 : this._orderDate.hashCode());
        result = PRIME * result + ((this._documentStatus == null) ? 0 : this._documentStatus.hashCode());
        result = PRIME * result + ((this._documentStructureVersion == null) ? 0 : this._documentStructureVersion.hashCode());
        result = PRIME * result + ((this._orderId == null) ? 0 : this._orderId.hashCode());
        result = PRIME * result + ((this._orderPartyInformation == null) ? 0 : this._orderPartyInformation.hashCode());
        result = PRIME * result + ((this._tradeAgreementReference == null) ? 0 : this._tradeAgreementReference.hashCode());
        result = PRIME * result + ((this._orderLogisticalInformation == null) ? 0 : this._orderLogisticalInformation.hashCode());
        result = PRIME * result + ((this._paymentTerms == null) ? 0 : this._paymentTerms.hashCode());
        result = PRIME * result + ((this._allowanceCharge == null) ? 0 : this._allowanceCharge.hashCode());
        result = PRIME * result + ((this._specialDeliveryNote == null) ? 0 : this._specialDeliveryNote.hashCode());
        result = PRIME * result + ((this._orderLineItem == null) ? 0 : this._orderLineItem.hashCode());
        return result;
    }

    /**
     * Names the XML node this element maps to.
     */
    public String getNodeAlias() {
        return "orders";
    }

    /**
     * Reports the element as complex, since it has child members rather than a single text value.
     */
    public boolean isSimpleType() {
        return false;
    }

    /**
     * Tests only for null references, so a field holding an empty datatype object or an empty list
     * still counts as content.
     */
    public boolean isEmpty() {
        if (this._lastUpdateDateTime != null) {
            return false;
        }
        if (this._creationDateTime != null) {
            return false;
        }
        if (this._orderDate != null) {
            return false;
        }
        if (this._documentStatus != null) {
            return false;
        }
        if (this._documentStructureVersion != null) {
            return false;
        }
        if (this._orderId != null) {
            return false;
        }
        if (this._orderPartyInformation != null) {
            return false;
        }
        if (this._tradeAgreementReference != null) {
            return false;
        }
        if (this._orderLogisticalInformation != null) {
            return false;
        }
        if (this._paymentTerms != null) {
            return false;
        }
        if (this._allowanceCharge != null) {
            return false;
        }
        if (this._specialDeliveryNote != null) {
            return false;
        }
        // A list that has been created but holds no lines still makes the element non-empty.
        if (this._orderLineItem != null) {
            return false;
        }
        return true;
    }

}
