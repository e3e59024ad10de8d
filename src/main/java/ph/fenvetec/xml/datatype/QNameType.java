/*
 * Stores a QName value as an unchecked string; isValid returns true for every input, so
 * setValueString passes each value to setValue.
 */
package ph.fenvetec.xml.datatype;

public class QNameType extends DataTypeModel<String> {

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
