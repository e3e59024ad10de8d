/*
 * Accepts an optional sign, integer digits and an optional fraction, such as "-3.25" or ".5", and
 * stores the value as a BigDecimal.
 */
package ph.fenvetec.xml.datatype;

import java.math.BigDecimal;

public class DecimalType extends DataTypeModel<BigDecimal> {

    protected boolean isValid(String stringData) {
        return stringData.matches("[-+]?\\d*(\\.\\d+)?");
    }

    public void setValueString(String stringData) {
        if (isValid(stringData)) {
            this.setValue(new BigDecimal(stringData));
        } else {
            throw new IllegalArgumentException(stringData);
        }
    }
}
