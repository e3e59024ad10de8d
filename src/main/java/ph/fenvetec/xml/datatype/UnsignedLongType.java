package ph.fenvetec.xml.datatype;

import java.math.BigInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Derived from namespace integer by setting the value of maxInclusive to be 18446744073709551615 and disallowing negative values. 
 */
public class UnsignedLongType extends NonNegativeIntegerType {

	@Override
	protected boolean isValid(String value) {
		//use regular expression to validate
		Pattern patern = Pattern.compile("^(?!0,?\\d)\\d{0,20}$");
		Matcher matcher = patern.matcher(value);
		
		// At most twenty digits, no leading zero, empty string accepted; twenty-digit values are
		// also checked against maxInclusive.
		return matcher.find() && (matcher.group().length() < 20
				|| new BigInteger(matcher.group()).compareTo(new BigInteger("18446744073709551615")) <= 0);
	}

}
