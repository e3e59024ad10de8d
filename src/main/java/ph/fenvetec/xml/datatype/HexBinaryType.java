/*
 * Stores text unchanged once it is found to hold only hexadecimal digits, in either case; any
 * other character, a space included, fails the check.
 */
package ph.fenvetec.xml.datatype;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HexBinaryType extends DataTypeModel<String> {

    protected boolean isValid(String stringData) {
        Pattern patternHexBinary = Pattern.compile("[^0-9a-fA-F]+");
        Matcher matcherHexBinary = patternHexBinary.matcher(stringData);
        return !matcherHexBinary.find();
    }

    public void setValueString(String stringData) {
        if (isValid(stringData)) {
            this.setValue(stringData);
        } else {
            throw new IllegalArgumentException(stringData);
        }
    }
}
