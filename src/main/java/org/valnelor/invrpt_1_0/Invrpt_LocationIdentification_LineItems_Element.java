/*
 * Holds one inventory-report line item: a line item number, an item identification and two decimal
 * quantities. Typed getters and setters sit beside string accessors that parse text into fresh
 * IntegerType or DecimalType instances. setupDescriptor registers the four XML names, and resolve
 * merges item identification from another instance. equals, hashCode and isEmpty all check the
 * same four fields and handle nulls. The flat-table converters fill and read these fields cell by
 * cell, and isEmpty decides whether a built line item is attached to its location.
 */
package org.valnelor.invrpt_1_0;

import ph.fenvetec.xml.datatype.DecimalType;
import ph.fenvetec.xml.datatype.IntegerType;
import ph.fenvetec.xml.model.AbstractElementModel;

public class Invrpt_LocationIdentification_LineItems_Element extends AbstractElementModel {

	private IntegerType _lineItemNumber;

	private ItemIdentificationType_ComplexType _itemId;

	private DecimalType _quantityFree;

	private DecimalType _quantityAllocated;

	/**
	 * Merges only the itemId of __value; the number and both quantities stay as they are. A null
	 * argument does nothing. When compare returns false, a null local itemId takes the other
	 * instance by reference; otherwise the nested resolve of ItemIdentificationType_ComplexType
	 * merges into the existing one.
	 */
	public void resolve(Invrpt_LocationIdentification_LineItems_Element __value) {
		if (__value == null) {
			return;
		}
		if (!compare(get_ItemId(), __value.get_ItemId())) {
			if (get_ItemId() == null) {
				set_ItemId((ItemIdentificationType_ComplexType) __value.get_ItemId());
			} else {
				((ItemIdentificationType_ComplexType) get_ItemId()).resolve((ItemIdentificationType_ComplexType) __value.get_ItemId());
			}
		}
	}

	/**
	 * The three simple-typed fields are registered under their AsString names with String.class,
	 * matching the string accessor pairs below. itemId is registered under its field name with its
	 * complex class. The last numeric argument is passed on as given.
	 */
	protected void setupDescriptor() {
		addDescriptor("lineItemNumber", "_lineItemNumberAsString", String.class, 101);
		addDescriptor("itemId", "_itemId", ItemIdentificationType_ComplexType.class, 103);
		addDescriptor("quantityFree", "_quantityFreeAsString", String.class, 106);
		addDescriptor("quantityAllocated", "_quantityAllocatedAsString", String.class, 106);
	}

	/**
	 * 
	 * @xmlname: lineItemNumber
	 */
	public IntegerType get_LineItemNumber() {
		return _lineItemNumber;
	}

	public void set_LineItemNumber(IntegerType __value) {
		_lineItemNumber = __value;
	}

	public String get_LineItemNumberAsString() {
		return _lineItemNumber != null ? _lineItemNumber.toString() : null;
	}

	public void set_LineItemNumberAsString(String __value) {
		// Each call drops the previous value and builds a new IntegerType through getNewInstance
		// before parsing, so an earlier value never leaks into the new one.
		_lineItemNumber = (IntegerType) getNewInstance(IntegerType.class);
		_lineItemNumber.setValueString(__value);
	}

	/**
	 * 
	 * @xmlname: itemId
	 */
	public ItemIdentificationType_ComplexType get_ItemId() {
		return _itemId;
	}

	public void set_ItemId(ItemIdentificationType_ComplexType __value) {
		_itemId = __value;
	}

	/**
	 * 
	 * @xmlname: quantityFree
	 */
	public DecimalType get_QuantityFree() {
		return _quantityFree;
	}

	public void set_QuantityFree(DecimalType __value) {
		_quantityFree = __value;
	}

	public String get_QuantityFreeAsString() {
		return _quantityFree != null ? _quantityFree.toString() : null;
	}

	/**
	 * Works like the line item number setter: each call replaces _quantityFree with a new
	 * DecimalType. The allocated-quantity setter below works the same way.
	 */
	public void set_QuantityFreeAsString(String __value) {
		_quantityFree = (DecimalType) getNewInstance(DecimalType.class);
		_quantityFree.setValueString(__value);
	}

	/**
	 * 
	 * @xmlname: quantityAllocated
	 */
	public DecimalType get_QuantityAllocated() {
		return _quantityAllocated;
	}

	public void set_QuantityAllocated(DecimalType __value) {
		_quantityAllocated = __value;
	}

	public String get_QuantityAllocatedAsString() {
		return _quantityAllocated != null ? _quantityAllocated.toString() : null;
	}

	public void set_QuantityAllocatedAsString(String __value) {
		_quantityAllocated = (DecimalType) getNewInstance(DecimalType.class);
		_quantityAllocated.setValueString(__value);
	}

	public boolean equals(final Object object) {
		if (this == object) {
			return true;
		}

		if (object == null) {
			return false;
		}

		if (!(object instanceof Invrpt_LocationIdentification_LineItems_Element)) {
			return false;
		}

		Invrpt_LocationIdentification_LineItems_Element other = (Invrpt_LocationIdentification_LineItems_Element) object;

		if (_lineItemNumber == null) {
			if (other._lineItemNumber != null)
				return false;
		} else if (!_lineItemNumber.equals(other._lineItemNumber)) {
			return false;
		}

		if (_itemId == null) {
			if (other._itemId != null)
				return false;
		} else if (!_itemId.equals(other._itemId)) {
			return false;
		}

		if (_quantityFree == null) {
			if (other._quantityFree != null)
				return false;
		} else if (!_quantityFree.equals(other._quantityFree)) {
			return false;
		}

		if (_quantityAllocated == null) {
			if (other._quantityAllocated != null)
				return false;
		} else if (!_quantityAllocated.equals(other._quantityAllocated)) {
			return false;
		}

		return true;
	}

	/**
	 * Combines the fields in the same order as equals, counting null as 0, so equal objects hash
	 * alike. With every field null the result runs 1 → 31 → 961 → 29791 → 923521.
	 */
	public int hashCode() {
		final int PRIME = 31;
		int result = 1;

		result = (PRIME * result) + ((_lineItemNumber == null) ? 0 : _lineItemNumber.hashCode());
		result = (PRIME * result) + ((_itemId == null) ? 0 : _itemId.hashCode());
		result = (PRIME * result) + ((_quantityFree == null) ? 0 : _quantityFree.hashCode());
		result = (PRIME * result) + ((_quantityAllocated == null) ? 0 : _quantityAllocated.hashCode());
		return result;
	}

	public String getNodeAlias() {
		return "lineItems";
	}

	public boolean isSimpleType() {
		return false;
	}

	/**
	 * True only when all four fields are null, so a line item holding just one quantity already
	 * counts as non-empty.
	 */
	public boolean isEmpty() {
		if (_lineItemNumber != null)
			return false;
		if (_itemId != null)
			return false;
		if (_quantityFree != null)
			return false;
		if (_quantityAllocated != null)
			return false;

		return true;
	}

}
