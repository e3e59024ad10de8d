/*
 * Rejects null and any String that String.matches finds not to match the whole regex, throwing a
 * RuntimeException quoting the value.
 */
package ph.selrabex.util.validator;

/**
 * A <code>StringValidator</code> fails a <code>String</code> that does not
 * match its regular expression.
 */
public class StringValidator implements Validator {

    // Local data
    private String regex = null;

    public void setRegex(String regex) {
        this.regex = regex;
    }

    public void validate(Object o) throws RuntimeException {
        if (o == null || !((String) o).matches(regex)) {
            throw new RuntimeException("\"" + o + "\" does not match " + regex);
        }
    }
}
