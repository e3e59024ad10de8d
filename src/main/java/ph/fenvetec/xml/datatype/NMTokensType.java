/*
 * Splits the text on single spaces and requires each piece to pass NMTokenType's check, returning
 * false at the first piece that fails.
 */
package ph.fenvetec.xml.datatype;

import java.util.regex.Pattern;

public class NMTokensType extends NMTokenType {

    protected boolean isValid(String stringData) {
        String[] tempStringData = Pattern.compile(" ").split(stringData);
        for (int i = 0; i < tempStringData.length; i++) {
            NMTokenType TempStringData = new NMTokenType();
            if (!TempStringData.isValid(tempStringData[i])) {
                return false;
            }
        }
        return true;
    }
}
