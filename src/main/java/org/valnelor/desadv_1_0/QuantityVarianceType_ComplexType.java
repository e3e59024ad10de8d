/*
 * Models a complex XML node, aliased "QuantityVarianceType", with an optional integer quantity and
 * an optional string type. Each field has a direct setter and a text setter that builds a new
 * datatype instance. equals and hashCode walk the fields in the same order, quantity then type,
 * and isEmpty needs both to be null.
 */
package org.valnelor.desadv_1_0;

import ph.fenvetec.xml.datatype.IntegerType;
import ph.fenvetec.xml.datatype.StringType;
import ph.fenvetec.xml.model.AbstractElementModel;

public class QuantityVarianceType_ComplexType extends AbstractElementModel {
	private IntegerType _quantity;
	private StringType _type;

	public void resolve(QuantityVarianceType_ComplexType value) {
	}
	
	@Override
	protected void setupDescriptor() {		
		// Both entries point at text accessor pairs, so the integer quantity is also given as
		// String.
		addDescriptor("quantity",  "_quantityAsString",  String.class,  101);
		addDescriptor("type",  "_typeAsString",  String.class,  101);
	}

	public IntegerType get_Quantity() {
		return _quantity;
	}

	public void set_Quantity(IntegerType value) {		
		this._quantity = value;
	}
	
	// typed accessor/mutator
	public String get_QuantityAsString() {		
		return ((_quantity != null) ? _quantity.toString() : null);
	}

	public void set_QuantityAsString(String value) {		
		// The text is passed to a fresh IntegerType by setValueString. The old instance is
		// dropped, and _quantity is non-null after a normal return.
		_quantity = (IntegerType) getNewInstance(IntegerType.class);
		_quantity.setValueString(value);
	}
	public StringType get_Type() {
		return _type;
	}

	public void set_Type(StringType value) {		
		this._type = value;
	}
	
	// typed accessor/mutator
	public String get_TypeAsString() {		
		return ((_type != null) ? _type.toString() : null);
	}

	public void set_TypeAsString(String value) {		
		// Same replace-on-write rule as the quantity setter.
		_type = (StringType) getNewInstance(StringType.class);
		_type.setValueString(value);
	}

	@Override
	public boolean equals(final Object object) {
		if (this == object) {
			return true;
		}
		if (object == null) {
			return false;
		}
		if (!(object instanceof QuantityVarianceType_ComplexType)) {
			return false;
		}
		QuantityVarianceType_ComplexType other = (QuantityVarianceType_ComplexType) object;
		// Quantity is compared first, and a mismatch there returns before type is checked.
		if (_quantity == null) {
			if (other._quantity != null) {
				return false;
			}
		}
		else if (!_quantity.equals(other._quantity)) {
			return false;
		}
		if (_type == null) {
			if (other._type != null) {
				return false;
			}
		}
		else if (!_type.equals(other._type)) {
			return false;
		}		
		return true;
	}

	@Override
	public int hashCode() {
		final int PRIME = 31;
		int result = 1;
		// Both null gives 31 * 1 + 0 = 31, then 31 * 31 + 0 = 961.
		result = PRIME * result + ((_quantity == null) ? 0 : _quantity.hashCode());
		result = PRIME * result + ((_type == null) ? 0 : _type.hashCode());
		return result;
	}

	@Override
	public String getNodeAlias() {
		return "QuantityVarianceType";
	}

	@Override
	public boolean isSimpleType() {
		return false;
	}

	
	@Override
	public boolean isEmpty() {
		// Setting either field through any setter, even with a null text argument, makes this
		// false.
		if (_quantity != null) {
			return false;
		}
		if (_type != null) {
			return false;
		}
		return true;
	}
}
