/*
 * Holds one Conces document in memory: header values wrapped in the library's typed values, a
 * reference block, buyer and seller party blocks, and a list of line items. setupDescriptor maps
 * each element name to a property. Scalar values go through the ...AsString accessors, so text is
 * parsed into a fresh typed value on write and printed with toString on read. resolve merges a
 * second document into this one by calling the nested blocks' own resolve methods. equals,
 * hashCode and isEmpty all walk the same eleven fields.
 */
package org.valnelor.Conces_1_0;

import java.util.ArrayList;
import java.util.List;

import ph.fenvetec.xml.datatype.AnyType;
import ph.fenvetec.xml.datatype.DateTimeType;
import ph.fenvetec.xml.datatype.DateType;
import ph.fenvetec.xml.datatype.StringType;
import ph.fenvetec.xml.model.AbstractElementModel;

public class Conces_Element extends AbstractElementModel {

	private DateType _lastUpdateDate;
	private DateTimeType _creationDateTime;
	private StringType _documentStatus;
	private AnyType _documentStructureVersion;
	private ReferenceType_ComplexType _documentReference;
	private StringType _concesId;
	private PartyIdPHType_ComplexType _buyer;
	private PartyIdPHType_ComplexType _seller;
	private DateType _cutOffDate;
	private AnyType _additionalInformation;
	/**
	 * Null until the first add_ConcesLineItem or set_ConcesLineItem; an empty list can only come
	 * from set_ConcesLineItem, since add creates the list and adds to it in one step.
	 */
	private List<Conces_ConcesLineItem_Element> _concesLineItem;


	/**
	 * Merges another document into this one. For the reference, buyer and seller blocks, a missing
	 * block here is taken over from value as the same object, and a present one is merged through
	 * its own resolve. The scalar header fields are never touched, so this document's dates,
	 * status and identifiers win. A null value changes nothing.
	 */
	public void resolve(Conces_Element value) {
		if (value == null) {
			return;
		}

		// Nothing happens for a block when compare reports the two as matching. If they differ
		// while value's block is null, the nested resolve receives null and leaves ours unchanged.
		if (!compare(get_DocumentReference(), value.get_DocumentReference())) {
			if (get_DocumentReference() == null) {
				set_DocumentReference(value.get_DocumentReference());
			} else {
				get_DocumentReference().resolve(value.get_DocumentReference());
			}
		}

		if (!compare(get_Buyer(), value.get_Buyer())) {
			if (get_Buyer() == null) {
				set_Buyer(value.get_Buyer());
			} else {
				get_Buyer().resolve(value.get_Buyer());
			}
		}

		if (!compare(get_Seller(), value.get_Seller())) {
			if (get_Seller() == null) {
				set_Seller(value.get_Seller());
			} else {
				get_Seller().resolve(value.get_Seller());
			}
		}

		// Line items are appended, not matched or deduplicated: two items here plus two in value
		// give four, even when some are equal. The item objects are shared with value rather than
		// copied.
		if (value.get_ConcesLineItem() != null) {
			for (Conces_ConcesLineItem_Element concesLineItemDocument : value.get_ConcesLineItem()) {
				add_ConcesLineItem(concesLineItemDocument);
			}
		}

	}

	/**
	 * Registers each element name against the property the model reads and writes. Scalar elements
	 * point at the ...AsString properties typed String, so their values pass through text
	 * conversion. The complex blocks and the line item list are registered as their own element
	 * model types.
	 */
	protected void setupDescriptor() {
		addDescriptor("lastUpdateDate", "_lastUpdateDateAsString", String.class, 101);
		addDescriptor("creationDateTime", "_creationDateTimeAsString", String.class, 101);
		addDescriptor("documentStatus", "_documentStatusAsString", String.class, 101);
		addDescriptor("documentStructureVersion", "_documentStructureVersionAsString", String.class, 101);
		addDescriptor("documentReference", "_documentReference", ReferenceType_ComplexType.class, 103);
		addDescriptor("concesId", "_concesIdAsString", String.class, 106);
		addDescriptor("buyer", "_buyer", PartyIdPHType_ComplexType.class, 103);
		addDescriptor("seller", "_seller", PartyIdPHType_ComplexType.class, 103);
		addDescriptor("cutOffDate", "_cutOffDateAsString", String.class, 106);
		addDescriptor("additionalInformation", "_additionalInformationAsString", String.class, 106);
		addDescriptor("concesLineItem", "_concesLineItem", Conces_ConcesLineItem_Element.class, 105);
	}

	public DateType get_LastUpdateDate() {
		return _lastUpdateDate;
	}

	public void set_LastUpdateDate(DateType value) {
		this._lastUpdateDate = value;
	}

	/**
	 * Returns null for an unset field and otherwise the typed value's toString form; every
	 * ...AsString getter in this class follows the same pattern.
	 */
	public String get_LastUpdateDateAsString() {
		return this._lastUpdateDate != null ? this._lastUpdateDate.toString() : null;
	}

	/**
	 * Always replaces the field with a fresh instance from getNewInstance and loads the text into
	 * it. After any call, even with null, the field is non-null and isEmpty returns false; the
	 * other ...AsString setters behave alike.
	 */
	public void set_LastUpdateDateAsString(String value) {
		this._lastUpdateDate = getNewInstance(DateType.class);
		this._lastUpdateDate.setValueString(value);
	}

	public DateTimeType get_CreationDateTime() {
		return _creationDateTime;
	}

	public void set_CreationDateTime(DateTimeType value) {
		this._creationDateTime = value;
	}

	public String get_CreationDateTimeAsString() {
		return this._creationDateTime != null ? this._creationDateTime.toString() : null;
	}

	public void set_CreationDateTimeAsString(String value) {
		this._creationDateTime = getNewInstance(DateTimeType.class);
		this._creationDateTime.setValueString(value);
	}

	public StringType get_DocumentStatus() {
		return _documentStatus;
	}

	public void set_DocumentStatus(StringType value) {
		this._documentStatus = value;
	}

	public String get_DocumentStatusAsString() {
		return this._documentStatus != null ? this._documentStatus.toString() : null;
	}

	public void set_DocumentStatusAsString(String value) {
		this._documentStatus = getNewInstance(StringType.class);
		this._documentStatus.setValueString(value);
	}

	public AnyType get_DocumentStructureVersion() {
		return _documentStructureVersion;
	}

	public void set_DocumentStructureVersion(AnyType value) {
		this._documentStructureVersion = value;
	}

	public String get_DocumentStructureVersionAsString() {
		return this._documentStructureVersion != null ? this._documentStructureVersion.toString() : null;
	}

	public void set_DocumentStructureVersionAsString(String value) {
		this._documentStructureVersion = getNewInstance(AnyType.class);
		this._documentStructureVersion.setValueString(value);
	}

	public ReferenceType_ComplexType get_DocumentReference() {
		return _documentReference;
	}

	public void set_DocumentReference(ReferenceType_ComplexType value) {
		this._documentReference = value;
	}

	public StringType get_ConcesId() {
		return _concesId;
	}

	public void set_ConcesId(StringType value) {
		this._concesId = value;
	}

	public String get_ConcesIdAsString() {
		return this._concesId != null ? this._concesId.toString() : null;
	}

	public void set_ConcesIdAsString(String value) {
		this._concesId = getNewInstance(StringType.class);
		this._concesId.setValueString(value);
	}

	public PartyIdPHType_ComplexType get_Buyer() {
		return _buyer;
	}

	public void set_Buyer(PartyIdPHType_ComplexType value) {
		this._buyer = value;
	}

	public PartyIdPHType_ComplexType get_Seller() {
		return _seller;
	}

	public void set_Seller(PartyIdPHType_ComplexType value) {
		this._seller = value;
	}

	public DateType get_CutOffDate() {
		return _cutOffDate;
	}

	public void set_CutOffDate(DateType value) {
		this._cutOffDate = value;
	}

	public String get_CutOffDateAsString() {
		return this._cutOffDate != null ? this._cutOffDate.toString() : null;
	}

	public void set_CutOffDateAsString(String value) {
		this._cutOffDate = getNewInstance(DateType.class);
		this._cutOffDate.setValueString(value);
	}

	public AnyType get_AdditionalInformation() {
		return _additionalInformation;
	}

	public void set_AdditionalInformation(AnyType value) {
		this._additionalInformation = value;
	}

	public String get_AdditionalInformationAsString() {
		return this._additionalInformation != null ? this._additionalInformation.toString() : null;
	}

	public void set_AdditionalInformationAsString(String value) {
		this._additionalInformation = getNewInstance(AnyType.class);
		this._additionalInformation.setValueString(value);
	}

	/*
	 * non-singular values
	 */
	public List<Conces_ConcesLineItem_Element> getNormalized_ConcesLineItem() {
		// Hands the raw list, which is null before any line item is added, to the inherited
		// normalize helper.
		return normalize(_concesLineItem);
	}

	/**
	 * Returns the live list, not a copy, so changes made through it affect equals, hashCode and
	 * isEmpty.
	 */
	public List<Conces_ConcesLineItem_Element> get_ConcesLineItem() {
		return _concesLineItem;
	}

	public void add_ConcesLineItem(Conces_ConcesLineItem_Element value) {
		if (value == null) {
			return;
		}

		// Created lazily, so a document with no line items keeps a null list and still counts as
		// empty.
		if (_concesLineItem == null) {
			_concesLineItem = new ArrayList<Conces_ConcesLineItem_Element>();
		}
		_concesLineItem.add(value);
	}

	public void set_ConcesLineItem(List<Conces_ConcesLineItem_Element> value) {
		// Stores the caller's list itself, so later add_ConcesLineItem calls append to that same
		// list; a null argument resets the field, and the next add then starts a new list.
		this._concesLineItem = value;
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object object) {
		// Implements equals checking
		if (this == object)
			return true;
		// Compares all eleven fields with one null-safe pattern: both null match, one null fails,
		// otherwise the field's own equals decides. instanceof lets subclass instances pass this
		// step.
		if (object == null)
			return false;
		if (!(object instanceof Conces_Element))
			return false;

		Conces_Element other = (Conces_Element) object;

		if (this._lastUpdateDate == null) {
			if (other._lastUpdateDate != null)
				return false;
		} else if (!this._lastUpdateDate.equals(other._lastUpdateDate))
			return false;

		if (this._creationDateTime == null) {
			if (other._creationDateTime != null)
				return false;
		} else if (!this._creationDateTime.equals(other._creationDateTime))
			return false;

		if (this._documentStatus == null) {
			if (other._documentStatus != null)
				return false;
		} else if (!this._documentStatus.equals(other._documentStatus))
			return false;

		if (this._documentStructureVersion == null) {
			if (other._documentStructureVersion != null)
				return false;
		} else if (!this._documentStructureVersion.equals(other._documentStructureVersion))
			return false;

		if (this._documentReference == null) {
			if (other._documentReference != null)
				return false;
		} else if (!this._documentReference.equals(other._documentReference))
			return false;

		if (this._concesId == null) {
			if (other._concesId != null)
				return false;
		} else if (!this._concesId.equals(other._concesId))
			return false;

		if (this._buyer == null) {
			if (other._buyer != null)
				return false;
		} else if (!this._buyer.equals(other._buyer))
			return false;

		if (this._seller == null) {
			if (other._seller != null)
				return false;
		} else if (!this._seller.equals(other._seller))
			return false;

		if (this._cutOffDate == null) {
			if (other._cutOffDate != null)
				return false;
		} else if (!this._cutOffDate.equals(other._cutOffDate))
			return false;

		if (this._additionalInformation == null) {
			if (other._additionalInformation != null)
				return false;
		} else if (!this._additionalInformation.equals(other._additionalInformation))
			return false;

		// List equality is element-wise and order-sensitive, so the same line items in another
		// order make two documents unequal, and a null list differs from an empty one.
		if (this._concesLineItem == null) {
			if (other._concesLineItem != null)
				return false;
		} else if (!this._concesLineItem.equals(other._concesLineItem))
			return false;

		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// Implements hash code method
		final int PRIME = 31;
		// Folds the same eleven fields as equals, each step multiplying by 31 and adding the
		// field's hash, or 0 for null, so equal documents hash alike. With every field null the
		// result is 31 to the eleventh power, wrapped by int overflow.
		int result = 1;

		result = PRIME * result + ((this._lastUpdateDate == null) ? 0 : this._lastUpdateDate.hashCode());

		result = PRIME * result + ((this._creationDateTime == null) ? 0 : this._creationDateTime.hashCode());

		result = PRIME * result + ((this._documentStatus == null) ? 0 : this._documentStatus.hashCode());

		result = PRIME * result
				+ ((this._documentStructureVersion == null) ? 0 : this._documentStructureVersion.hashCode());

		result = PRIME * result + ((this._documentReference == null) ? 0 : this._documentReference.hashCode());

		result = PRIME * result + ((this._concesId == null) ? 0 : this._concesId.hashCode());

		result = PRIME * result + ((this._buyer == null) ? 0 : this._buyer.hashCode());

		result = PRIME * result + ((this._seller == null) ? 0 : this._seller.hashCode());

		result = PRIME * result + ((this._cutOffDate == null) ? 0 : this._cutOffDate.hashCode());

		result = PRIME * result + ((this._additionalInformation == null) ? 0 : this._additionalInformation.hashCode());

		result = PRIME * result + ((this._concesLineItem == null) ? 0 : this._concesLineItem.hashCode());

		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ph.fenvetec.xml.model.AbstractElementModel#getNodeAlias()
	 */
	public String getNodeAlias() {
		// Fixed node name reported to the inherited model for this element.
		return "Conces";
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see ph.fenvetec.xml.model.AbstractElementModel#isSimpleType()
	 */

	public boolean isSimpleType() {
		// Reports this element as not simple; its content is the child fields registered in
		// setupDescriptor.
		return false;
	}

	public boolean isEmpty() {
		// Checks only for null: a field holding a blank typed value, an empty child block or an
		// empty line item list still makes the document non-empty.
		if (this._lastUpdateDate != null)
			return false;

		if (this._creationDateTime != null)
			return false;

		if (this._documentStatus != null)
			return false;

		if (this._documentStructureVersion != null)
			return false;

		if (this._documentReference != null)
			return false;

		if (this._concesId != null)
			return false;

		if (this._buyer != null)
			return false;

		if (this._seller != null)
			return false;

		if (this._cutOffDate != null)
			return false;

		if (this._additionalInformation != null)
			return false;

		if (this._concesLineItem != null)
			return false;

		return true;
	}

}
