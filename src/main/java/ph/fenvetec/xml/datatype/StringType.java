/*
 * Base string datatype: setValueString stores a value through setValue when isValid accepts it,
 * and otherwise throws IllegalArgumentException carrying the rejected value.
 */
package ph.fenvetec.xml.datatype;

public class StringType extends DataTypeModel<String> {

	/* (non-Javadoc)
	 * @see ph.fenvetec.xml.datatype.DataTypeModel#isValid(java.lang.Object)
	 */
	@Override
	protected boolean isValid(String value) {
		return true;
	}

	/* (non-Javadoc)
	 * @see ph.fenvetec.xml.datatype.DataTypeModel#setValueString(java.lang.String)
	 */
	@Override
	public void setValueString(String value) {
		// isValid is called virtually, so subclasses such as NormalizedStringType change what is
		// accepted without overriding this method.
		if (isValid(value)) {
			super.setValue(value);
		}
		else {
			throw new IllegalArgumentException(value);
		}
	}

}
