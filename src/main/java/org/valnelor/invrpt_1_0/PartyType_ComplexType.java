/*
 * Wraps an optional GLN element as a party and is used for both buyer and seller. resolve merges
 * another party's GLN, equals and hashCode compare only that field, and isEmpty is true while no
 * GLN is set.
 */
package org.valnelor.invrpt_1_0;

import ph.fenvetec.xml.model.AbstractElementModel;

public class PartyType_ComplexType extends AbstractElementModel {

	private Gln_Element _gln;

	/**
	 * Returns at once on a null argument. A null local GLN adopts the other instance itself rather
	 * than a copy, while a present one delegates to Gln_Element.resolve.
	 */
	public void resolve(PartyType_ComplexType __value) {
		if (__value == null) {
			return;
		}
		if (!compare(get_Gln(), __value.get_Gln())) {
			if (get_Gln() == null) {
				set_Gln((Gln_Element) __value.get_Gln());
			} else {
				((Gln_Element) get_Gln()).resolve((Gln_Element) __value.get_Gln());
			}
		}
	}

	protected void setupDescriptor() {
		addDescriptor("gln", "_gln", Gln_Element.class, 103);
	}

	/**
	 * 
	 * @xmlname: gln
	 */
	public Gln_Element get_Gln() {
		return _gln;
	}

	public void set_Gln(Gln_Element __value) {
		_gln = __value;
	}

	public boolean equals(final Object object) {
		if (this == object) {
			return true;
		}

		if (object == null) {
			return false;
		}

		if (!(object instanceof PartyType_ComplexType)) {
			return false;
		}

		PartyType_ComplexType other = (PartyType_ComplexType) object;

		if (_gln == null) {
			if (other._gln != null)
				return false;
		} else if (!_gln.equals(other._gln)) {
			return false;
		}

		return true;
	}

	/**
	 * With no GLN set the hash is 31.
	 */
	public int hashCode() {
		final int PRIME = 31;
		int result = 1;

		result = (PRIME * result) + ((_gln == null) ? 0 : _gln.hashCode());
		return result;
	}

	public String getNodeAlias() {
		return "PartyType";
	}

	public boolean isSimpleType() {
		return false;
	}

	public boolean isEmpty() {
		if (_gln != null)
			return false;

		return true;
	}

}
