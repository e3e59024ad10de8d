/*
 * Wraps an optional GTIN element as an item identification. resolve merges another instance's
 * GTIN, equals and hashCode compare only that field, and isEmpty reports whether a GTIN is set.
 */
package org.valnelor.invrpt_1_0;

import ph.fenvetec.xml.model.AbstractElementModel;

public class ItemIdentificationType_ComplexType extends AbstractElementModel {

	private Gtin_Element _gtin;

	/**
	 * A null argument does nothing. When compare returns false, a missing local GTIN is replaced
	 * by the other's instance by reference; otherwise Gtin_Element.resolve merges into the
	 * existing one.
	 */
	public void resolve(ItemIdentificationType_ComplexType __value) {
		if (__value == null) {
			return;
		}
		if (!compare(get_Gtin(), __value.get_Gtin())) {
			if (get_Gtin() == null) {
				set_Gtin((Gtin_Element) __value.get_Gtin());
			} else {
				((Gtin_Element) get_Gtin()).resolve((Gtin_Element) __value.get_Gtin());
			}
		}
	}

	protected void setupDescriptor() {
		addDescriptor("gtin", "_gtin", Gtin_Element.class, 103);
	}

	/**
	 * 
	 * @xmlname: gtin
	 */
	public Gtin_Element get_Gtin() {
		return _gtin;
	}

	public void set_Gtin(Gtin_Element __value) {
		_gtin = __value;
	}

	public boolean equals(final Object object) {
		if (this == object) {
			return true;
		}

		if (object == null) {
			return false;
		}

		if (!(object instanceof ItemIdentificationType_ComplexType)) {
			return false;
		}

		ItemIdentificationType_ComplexType other = (ItemIdentificationType_ComplexType) object;

		if (_gtin == null) {
			if (other._gtin != null)
				return false;
		} else if (!_gtin.equals(other._gtin)) {
			return false;
		}

		return true;
	}

	/**
	 * With no GTIN set the hash is 31 * 1 + 0 = 31.
	 */
	public int hashCode() {
		final int PRIME = 31;
		int result = 1;

		result = (PRIME * result) + ((_gtin == null) ? 0 : _gtin.hashCode());
		return result;
	}

	public String getNodeAlias() {
		return "ItemIdentificationType";
	}

	public boolean isSimpleType() {
		return false;
	}

	/**
	 * The flat-to-bean converter relies on this to attach the item id only once a GTIN element has
	 * been set.
	 */
	public boolean isEmpty() {
		if (_gtin != null)
			return false;

		return true;
	}

}
