/*
 * Accepts digits with an optional plus, or exactly "-0"; "-5" fails.
 */
package ph.fenvetec.xml.datatype;

public class NonNegativeIntegerType extends IntegerType {

    protected boolean isValid(String stringData) {
        return stringData.matches("-0|[+]?\\d+");
    }
}
