package ph.fenvetec.xml.datatype;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TokenType extends NormalizedStringType {

	@Override
	protected boolean isValid(String value) {
		Pattern patern = Pattern.compile("^\\s+|\\s+|[\\r\\n\\t]+|\\s+$");
		Matcher matcher = patern.matcher(value);
		
		// The middle \s+ alternative makes any whitespace, even one space, reject the value.
		return !matcher.find();
	}
	
}
