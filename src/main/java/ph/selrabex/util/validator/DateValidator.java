/*
 * Checks that a string is a date written exactly in the configured SimpleDateFormat pattern.
 * setPattern must be called before validate. A parse failure is rethrown as a RuntimeException. A
 * string that parses but does not reformat to itself gives an IllegalArgumentException.
 */
package ph.selrabex.util.validator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateValidator implements Validator {

    private static final String ERROR_MSG = "Invalid date: ";
    
    private String pattern;
    
    /*
     * (non-Javadoc)
     * 
     * @see ph.selrabex.util.validator.Validator#validate(java.lang.Object)
     */
    public void validate(Object o) throws RuntimeException {
        String s = (String)o;
        
        // A new format is built on each call, so no format instance is shared between threads.
        SimpleDateFormat format = 
            new SimpleDateFormat(pattern);
        Date d = null;
        try {
            // parse(String) may stop before the end of the input. Trailing text is then caught by
            // the reformat comparison below.
            d = format.parse(s);
        } catch (ParseException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
        
        // Reformatting must give back the input, which rejects lenient parses
        if (!s.equals(format.format(d))) {
            // With a pattern using MM, the input month "1" parses, but reformatting gives "01", so
            // it is rejected here.
            throw new IllegalArgumentException(ERROR_MSG + s);
        }
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }
}
