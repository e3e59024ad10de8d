/*
 * Accepts only a date, with an optional Z or offset, and parses it with the pattern "yyyy-MM-dd"
 * through DateTimeType's two-argument setValueString.
 */
package ph.fenvetec.xml.datatype;

public class DateType extends DateTimeType {
    protected boolean isValid(String stringData) {
        return isValidDate(stringData);
    }

    public void setValueString(String stringData) {
        if (isValid(stringData)) {
            setValueString(stringData, "yyyy-MM-dd");
        } else {
            throw new IllegalArgumentException(stringData);
        }
    }
}
