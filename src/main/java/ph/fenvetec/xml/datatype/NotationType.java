/*
 * Stores a NOTATION value as an unchecked string: isValid accepts every value, so setValueString
 * hands each one to setValue.
 */
package ph.fenvetec.xml.datatype;

public class NotationType extends DataTypeModel<String> {

	@Override
	protected boolean isValid(String value) {
		return true;
	}

	@Override
	public void setValueString(String value) {
		if (isValid(value)) {
			super.setValue(value);
		}
		else {
			throw new IllegalArgumentException(value);
		}
	}

}
