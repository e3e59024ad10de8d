/*
 * Accepts every string, replacing any check inherited from TokenType.
 */
package ph.fenvetec.xml.datatype;

public class NameType extends TokenType {

    protected boolean isValid(String stringData) {
        return true;
    }
}
