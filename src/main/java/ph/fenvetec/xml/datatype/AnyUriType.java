/*
 * Stores any string as a URI value without checking it, because isValid returns true for every
 * input.
 */
package ph.fenvetec.xml.datatype;

public class AnyUriType extends DataTypeModel<String> {

    protected boolean isValid(String stringData) {
        return true;
    }

    public void setValueString(String stringData) {
        if (isValid(stringData)) {
            this.setValue(stringData);
        } else {
            throw new IllegalArgumentException(stringData);
        }
    }
}
