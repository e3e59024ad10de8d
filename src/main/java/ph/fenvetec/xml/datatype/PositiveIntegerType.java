package ph.fenvetec.xml.datatype;

/**
 * Integer (positive)
 */
public class PositiveIntegerType extends IntegerType {

	/**
	 * Whole-string match of an optional plus and digits: "0" passes, "" and "-1" fail.
	 */
	protected boolean isValid(String value) {
		//contains only characters 0-9+
		//first character can be '+'
		return value.matches("[+]?\\d+");
	}
}
