package ph.fenvetec.xml.datatype;

/**
 * Integer (positive)
 */
public class PositiveIntegerType extends IntegerType {

	/**
	 * Whole-string match of an optional plus and digits that are not all zeros: "0", "" and "-1"
	 * fail.
	 */
	protected boolean isValid(String value) {
		//contains only characters 0-9+
		//first character can be '+'
		return value.matches("[+]?0*[1-9]\\d*");
	}
}
