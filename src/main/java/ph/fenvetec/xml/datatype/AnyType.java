/*
 * Accepts every string unchanged: isValid returns true, so setValueString passes the input
 * straight to setValue.
 */
package ph.fenvetec.xml.datatype;

public class AnyType extends DataTypeModel<String> {

    protected boolean isValid(String stringData) {
        return true;
    }

    public void setValueString(String stringData) {
        if (isValid(stringData)) {
            this.setValue(stringData);
        } else {
            // Reached only if a subclass overrides isValid so that it rejects the input.
            throw new IllegalArgumentException(stringData);
        }
    }
}
