/*
 * Splits the text on single spaces and requires each piece to pass IdRefType's check, returning
 * false at the first piece that fails.
 */
package ph.fenvetec.xml.datatype;

import java.util.regex.Pattern;

public class IdRefsType extends IdRefType {

    protected boolean isValid(String stringData) {
        String[] tempStringData = Pattern.compile(" ").split(stringData);
        for (int i = 0; i < tempStringData.length; i++) {
            IdRefType tempStringDataType = new IdRefType();
            if (!tempStringDataType.isValid(tempStringData[i])) {
                return false;
            }
        }
        return true;
    }
}
