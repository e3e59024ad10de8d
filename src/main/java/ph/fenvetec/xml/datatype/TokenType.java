package ph.fenvetec.xml.datatype;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TokenType extends NormalizedStringType {

	@Override
	protected boolean isValid(String value) {
		Pattern patern = Pattern.compile("^\\s+|\\s{2,}|[\\r\\n\\t]+|\\s+$");
		Matcher matcher = patern.matcher(value);
		
		// Leading, trailing or repeated whitespace, or any tab or line break, rejects the value.
		return !matcher.find();
	}
	
}
