/*
 * Accepts hh:mm:ss with an optional part of one character and digits, then an optional Z or ±hh:mm
 * offset, and passes the value to DateTimeType's parser with pattern HH:mm:ss.
 */
package ph.fenvetec.xml.datatype;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TimeType extends DateTimeType {

	@Override
	protected boolean isValid(String value) {
		//hh:00:00
		Pattern patern = Pattern.compile("^[0-2][0-9](:[0-5][0-9]){2}(.\\d+)?(Z|([+-][0-2][0-9]:[0-5][0-9]))?$");
		Matcher matcher = patern.matcher(value);
		
		return matcher.find();
	}

	@Override
	public void setValueString(String value) {
		if (isValid(value)) {
			super.setValueString(value, "HH:mm:ss");
		}
		else {
			throw new IllegalArgumentException(value);
		}
	}
	
}
