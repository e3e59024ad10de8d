/*
 * Accepts an optional sign followed by digits and stores the value as a BigInteger after removing
 * any plus, so "+42" becomes 42.
 */
package ph.fenvetec.xml.datatype;

import java.math.BigInteger;

public class IntegerType extends DataTypeModel<BigInteger> {

    protected boolean isValid(String stringData) {
        return stringData.matches("[-+]?\\d+");
    }

    public void setValueString(String stringData) {
        if (isValid(stringData)) {
            this.setValue(new BigInteger(stringData.replace("+", "")));
        } else {
            throw new IllegalArgumentException(stringData);
        }
    }
}
