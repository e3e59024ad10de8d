/*
 * Models a reference block with two text fields. They are stored as typed string values and also
 * exposed as plain strings through the ...AsString accessors named in setupDescriptor. equals,
 * hashCode and isEmpty cover both fields.
 */
package org.valnelor.Conces_1_0;

import ph.fenvetec.xml.datatype.StringType;
import ph.fenvetec.xml.model.AbstractElementModel;

public class ReferenceType_ComplexType extends AbstractElementModel {

	private StringType _reference;
	private StringType _id;


	/**
	 * Has an empty body, so merging leaves both fields as they are. Conces_Element therefore
	 * changes its reference block only when it has none, by taking the other document's block.
	 */
	public void resolve(ReferenceType_ComplexType value) {
	}

	protected void setupDescriptor() {
		addDescriptor("reference", "_referenceAsString", String.class, 106);
		addDescriptor("id", "_idAsString", String.class, 106);
	}

	public StringType get_Reference() {
		return _reference;
	}

	public void set_Reference(StringType value) {
		this._reference = value;
	}

	public String get_ReferenceAsString() {
		return this._reference != null ? this._reference.toString() : null;
	}

	public void set_ReferenceAsString(String value) {
		// A fresh instance is created on every call, so even null text leaves the field non-null
		// and isEmpty false; set_IdAsString behaves alike.
		this._reference = getNewInstance(StringType.class);
		this._reference.setValueString(value);
	}

	public StringType get_Id() {
		return _id;
	}

	public void set_Id(StringType value) {
		this._id = value;
	}

	public String get_IdAsString() {
		return this._id != null ? this._id.toString() : null;
	}

	public void set_IdAsString(String value) {
		this._id = getNewInstance(StringType.class);
		this._id.setValueString(value);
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
		if (object == null)
			return false;
		if (!(object instanceof ReferenceType_ComplexType))
			return false;

		ReferenceType_ComplexType other = (ReferenceType_ComplexType) object;

		if (this._reference == null) {
			if (other._reference != null)
				return false;
		} else if (!this._reference.equals(other._reference))
			return false;

		if (this._id == null) {
			if (other._id != null)
				return false;
		} else if (!this._id.equals(other._id))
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
		// Folds the two fields with multiplier 31; with both null the result is 31 squared, 961.
		int result = 1;

		result = PRIME * result + ((this._reference == null) ? 0 : this._reference.hashCode());

		result = PRIME * result + ((this._id == null) ? 0 : this._id.hashCode());

		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ph.fenvetec.xml.model.AbstractElementModel#getNodeAlias()
	 */
	public String getNodeAlias() {
		return "ReferenceType";
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see ph.fenvetec.xml.model.AbstractElementModel#isSimpleType()
	 */

	public boolean isSimpleType() {
		return false;
	}

	public boolean isEmpty() {
		// A field set to a typed value with blank text still counts as present here.
		if (this._reference != null)
			return false;

		if (this._id != null)
			return false;

		return true;
	}

}
