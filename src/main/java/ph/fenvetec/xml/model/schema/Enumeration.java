package ph.fenvetec.xml.model.schema;

/**
 * Data model for Enumeration tag in XSD files
 * 
 */
public class Enumeration extends StringFacets {

    /**
     * Tag name "enumeration"; its value handling comes from StringFacets.
     */
    public String getNodeAlias() {
        return "enumeration";
    }

}
