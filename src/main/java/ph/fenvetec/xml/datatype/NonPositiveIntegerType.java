/*
 * Accepts exactly "0" or a minus followed by digits, so "-0" passes and "+0" fails.
 */
package ph.fenvetec.xml.datatype;

public class NonPositiveIntegerType extends IntegerType {

    protected boolean isValid(String stringData) {
        return stringData.matches("0|-\\d+");
    }
}
