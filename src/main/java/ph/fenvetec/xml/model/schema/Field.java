/*
 * Models the XSD field tag, reusing all XPath behaviour and reporting the alias field.
 */
package ph.fenvetec.xml.model.schema;

public class Field extends XPath {

    public String getNodeAlias() {
        return "field";
    }

}
