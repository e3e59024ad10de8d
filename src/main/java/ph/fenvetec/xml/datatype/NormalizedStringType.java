package ph.fenvetec.xml.datatype;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The NormalizedString represents white space normalized strings. The value space of normalizedString is the set of strings that do not contain the carriage return, line feed, nor tab characters. normalizedString is 'cdata'. 
 *
 */
public class NormalizedStringType extends StringType {

	@Override
	protected boolean isValid(String value) {
		
		// A single CR, LF or tab anywhere rejects the value; the empty string passes.
		Pattern patern = Pattern.compile("[\\r\\n\\t]+");
		Matcher matcher = patern.matcher(value);
		
		return !matcher.find();
	}
	
}
