/*
 * Checks that a string is valid regular-expression syntax by compiling it and discarding the
 * result.
 */
package ph.selrabex.util.validator;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class PatternValidator implements Validator {

    /*
     * (non-Javadoc)
     * 
     * @see ph.selrabex.util.validator.Validator#validate(java.lang.Object)
     */
    public void validate(Object o) throws RuntimeException {
        try {
            Pattern.compile((String) o);
        } catch (PatternSyntaxException ex) {
            // The syntax exception is wrapped so callers see an unchecked failure with the cause
            // kept.
            throw new RuntimeException(ex.getMessage(), ex);
        }
    }
}
