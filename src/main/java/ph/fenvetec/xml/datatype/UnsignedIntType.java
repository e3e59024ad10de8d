/*
 * Accepts up to ten digits with no leading zero, then parses non-empty input as a long, because
 * 4294967295 exceeds int range; "4294967296" fails.
 */
package ph.fenvetec.xml.datatype;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UnsignedIntType extends UnsignedLongType {

	@Override
	protected boolean isValid(String value) {
		//use regular expression to validate
		Pattern patern = Pattern.compile("^(?!0,?\\d)\\d{0,10}$");
		Matcher matcher = patern.matcher(value);
		
		return matcher.find() && (value.isEmpty() || Long.parseLong(value) <= 4294967295L);
	}

}
