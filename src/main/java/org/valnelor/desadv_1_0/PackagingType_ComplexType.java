/*
 * Models a complex XML node, aliased "PackagingType", that holds one optional string in _package.
 * The value can be set as a StringType or from text, which creates a new StringType. Equality,
 * hashing and emptiness depend only on that field.
 */
package org.valnelor.desadv_1_0;

import ph.fenvetec.xml.datatype.StringType;
import ph.fenvetec.xml.model.AbstractElementModel;

public class PackagingType_ComplexType extends AbstractElementModel {
	private StringType _package;

	public void resolve(PackagingType_ComplexType value) {
	}
	
	@Override
	protected void setupDescriptor() {		
		// The property is named by its text accessor pair, so it is given as String rather than
		// StringType.
		addDescriptor("package",  "_packageAsString",  String.class,  101);
	}

	public StringType get_Package() {
		return _package;
	}

	public void set_Package(StringType value) {		
		this._package = value;
	}
	
	// typed accessor/mutator
	public String get_PackageAsString() {		
		return ((_package != null) ? _package.toString() : null);
	}

	public void set_PackageAsString(String value) {		
		// The field is replaced, not updated in place, and is non-null afterwards even when value
		// is null.
		_package = (StringType) getNewInstance(StringType.class);
		_package.setValueString(value);
	}

	@Override
	public boolean equals(final Object object) {
		if (this == object) {
			return true;
		}
		if (object == null) {
			return false;
		}
		if (!(object instanceof PackagingType_ComplexType)) {
			return false;
		}
		PackagingType_ComplexType other = (PackagingType_ComplexType) object;
		if (_package == null) {
			if (other._package != null) {
				return false;
			}
		}
		else if (!_package.equals(other._package)) {
			return false;
		}		
		return true;
	}

	@Override
	public int hashCode() {
		final int PRIME = 31;
		int result = 1;
		// A null _package gives 31 * 1 + 0 = 31.
		result = PRIME * result + ((_package == null) ? 0 : _package.hashCode());
		return result;
	}

	@Override
	public String getNodeAlias() {
		return "PackagingType";
	}

	@Override
	public boolean isSimpleType() {
		return false;
	}

	
	@Override
	public boolean isEmpty() {
		// Empty means no package value has been set by either setter.
		if (_package != null) {
			return false;
		}
		return true;
	}
}
