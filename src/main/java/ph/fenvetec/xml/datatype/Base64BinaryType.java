/*
 * Checks that text uses only the base64 alphabet and padding characters, then stores it unchanged
 * as a string value.
 */
package ph.fenvetec.xml.datatype;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Base64BinaryType extends DataTypeModel<String> {

    protected boolean isValid(String stringData) {
        Pattern patternBase64=Pattern.compile("[^0-9a-zA-Z\\+/=]+");
        Matcher matcherBase64=patternBase64.matcher(stringData);
        // Any character outside digits, letters, '+', '/' and '=' is found by the pattern, so "ab
        // c" is rejected.
        return !matcherBase64.find();
    }

    public void setValueString(String stringData) {
        if (isValid(stringData)) {
            this.setValue(stringData);
        } else {
            throw new IllegalArgumentException(stringData);
        }
    }
}
