/*
 * Parses the four lexical forms true, false, 1 and 0, ignoring letter case, into a Boolean value.
 */
package ph.fenvetec.xml.datatype;

public class BooleanType extends DataTypeModel<Boolean> {

    protected boolean isValid(String stringData) {
        return (stringData.equalsIgnoreCase("true") || stringData.equalsIgnoreCase("false") || stringData.equalsIgnoreCase("1") || stringData.equalsIgnoreCase("0"));
    }

    public void setValueString(String stringData) {
        if (isValid(stringData)) {
            // "1" needs its own branch because new Boolean(String) yields true only for "true" in
            // any case; "0" falls to the else branch and becomes false.
            if ("1".equals(stringData)) {
                boolean tempBoolean = true;
                this.setValue(new Boolean(tempBoolean));
            } else {
                this.setValue(new Boolean(stringData));
            }
        } else {
            throw new IllegalArgumentException(stringData);
        }
    }
}
