/*
 * Maps the special values INF, -INF and NaN to Float constants, and parses all other numerals,
 * including exponents, with Float.parseFloat.
 */
package ph.fenvetec.xml.datatype;

public class FloatType extends DataTypeModel<Float> {

    protected boolean isValid(String stringData) {
        return stringData.matches("INF|-INF|NaN|[-+]?\\d*(\\.\\d+)?([eE][-+]?\\d+)?");
    }

    public void setValueString(String stringData) {
        if (isValid(stringData)) {
            if (stringData.equals("INF")) {
                this.setValue(Float.POSITIVE_INFINITY);
            } else if (stringData.equals("-INF")) {
                this.setValue(Float.NEGATIVE_INFINITY);
            } else if (stringData.equals("NaN")) {
                this.setValue(Float.NaN);
            } else {
                // For example, "2.5E-1" matches the pattern's exponent group and parses to 0.25f.
                this.setValue(Float.parseFloat(stringData));
            }
        } else {
            throw new IllegalArgumentException(stringData);
        }
    }
}
