/*
 * Models a complex XML node, aliased "PartyType", whose only child is a Gln_Element. resolve
 * merges another party into this one by adopting or resolving its gln.
 */
package org.valnelor.desadv_1_0;

import ph.fenvetec.xml.model.AbstractElementModel;

public class PartyType_ComplexType extends AbstractElementModel {
	private Gln_Element _gln;

	public void resolve(PartyType_ComplexType value) {
		// Nothing happens for a null argument or when compare returns true for the two gln values.
		if ((value != null) && !compare(get_Gln(), value.get_Gln())) {
			if (get_Gln() == null) {
				// Without a gln of its own, this party stores the other party's Gln_Element
				// reference itself.
				set_Gln(value.get_Gln());
			}
			else {
				// With a gln already present, the merge is handed to that element's resolve.
				get_Gln().resolve(value.get_Gln());
			}
		}
	}
	
	@Override
	protected void setupDescriptor() {		
		// Unlike the string-valued types, this entry names the field and its element class
		// directly.
		addDescriptor("gln",  "_gln",  Gln_Element.class,  103);
	}

	public Gln_Element get_Gln() {
		return _gln;
	}

	public void set_Gln(Gln_Element value) {		
		this._gln = value;
	}

	@Override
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
			if (other._gln != null) {
				return false;
			}
		}
		else if (!_gln.equals(other._gln)) {
			return false;
		}		
		return true;
	}

	@Override
	public int hashCode() {
		final int PRIME = 31;
		int result = 1;
		result = PRIME * result + ((_gln == null) ? 0 : _gln.hashCode());
		return result;
	}

	@Override
	public String getNodeAlias() {
		return "PartyType";
	}

	@Override
	public boolean isSimpleType() {
		return false;
	}

	
	@Override
	public boolean isEmpty() {
		if (_gln != null) {
			return false;
		}
		return true;
	}
}
