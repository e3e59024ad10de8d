/*
 * Accepts up to three digits with no leading zero ("0" passes, "007" fails), and, when not empty,
 * values no greater than 255.
 */
package ph.fenvetec.xml.datatype;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UnsignedByteType extends UnsignedShortType {

	@Override
	protected boolean isValid(String value) {
		//use regular expression to validate
		Pattern patern = Pattern.compile("^(?!0,?\\d)\\d{0,3}$");
		Matcher matcher = patern.matcher(value);
		
		return matcher.find() && (value.isEmpty() || Integer.parseInt(value) <= 255);
	}

}
