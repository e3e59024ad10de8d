package ph.fenvetec.xml.datatype;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * ushort Derived from unsignedInt by setting the value of maxInclusive to be 65535. The base type of ushort is unsignedInt 
 */
public class UnsignedShortType extends UnsignedIntType {

	@Override
	protected boolean isValid(String value) {
		//use regular expression to validate
		Pattern patern = Pattern.compile("^(?!0,?\\d)\\d{0,5}$");
		Matcher matcher = patern.matcher(value);
		
		// Up to five digits with no leading zero; the empty string also matches.
		return matcher.find() && (value.isEmpty() || Integer.parseInt(value) <= 65535);
	}

}
