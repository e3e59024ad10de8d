/*
 * Holds a single typed value for the XSD data type subclasses. Subclasses parse text into it, and
 * toString renders it back, using XSD spellings where Java's differ.
 */
package ph.fenvetec.xml.datatype;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Base of the XSD data types: holds one value, parsed from its lexical form by setValueString and
 * written back in that form by toString. Two models are equal when they are of the same class and
 * hold equal values.
 */
public abstract class DataTypeModel<T> implements Serializable {

	private T value;

	public DataTypeModel() {
	}

	public T getValue() {
		return value;
	}

	public void setValue(T value) {
		this.value = value;
	}

	/**
	 * True when the string is in the lexical space of the type.
	 */
	protected abstract boolean isValid(String value);

	/**
	 * Parses the lexical form; throws IllegalArgumentException when it is not valid.
	 */
	public abstract void setValueString(String value);

	/**
	 * The XSD lexical form of the value, or null when no value is set.
	 */
	@Override
	public String toString() {
		if (value == null) {
			return null;
		}
		// toPlainString avoids exponent notation, so a value read as 1E+3 prints as 1000.
		if (value instanceof BigDecimal) {
			return ((BigDecimal) value).toPlainString();
		}
		// Java prints infinities as Infinity, while XSD float and double use INF and -INF. NaN
		// falls through to value.toString(), which gives NaN.
		if (value instanceof Float && ((Float) value).isInfinite() || value instanceof Double && ((Double) value).isInfinite()) {
			return ((Number) value).doubleValue() > 0 ? "INF" : "-INF";
		}
		return value.toString();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Uses getClass rather than instanceof, so a LanguageType never equals a model of any
		// other class, even a TokenType holding the same text.
		if (obj == null || getClass() != obj.getClass())
			return false;
		Object other = ((DataTypeModel) obj).value;
		return value == null ? other == null : value.equals(other);
	}

	@Override
	public int hashCode() {
		return value == null ? 0 : value.hashCode();
	}

}
