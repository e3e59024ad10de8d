/*
 * Maps the special values INF, -INF and NaN to Double constants, and parses all other numerals,
 * including exponents, with Double.parseDouble.
 */
package ph.fenvetec.xml.datatype;

public class DoubleType extends DataTypeModel<Double> {

    protected boolean isValid(String stringData) {
        return stringData.matches("INF|-INF|NaN|[-+]?\\d*(\\.\\d+)?([eE][-+]?\\d+)?");
    }

    public void setValueString(String stringData) {
        if (isValid(stringData)) {
            if (stringData.equals("INF")) {
                this.setValue(Double.POSITIVE_INFINITY);
            } else if (stringData.equals("-INF")) {
                this.setValue(Double.NEGATIVE_INFINITY);
            } else if (stringData.equals("NaN")) {
                this.setValue(Double.NaN);
            } else {
                // For example, "1.5e3" matches the pattern's exponent group and parses to 1500.0.
                this.setValue(Double.parseDouble(stringData));
            }
        } else {
            throw new IllegalArgumentException(stringData);
        }
    }
}
