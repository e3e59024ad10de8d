package ph.fenvetec.xml.model.schema;

/**
 * Data model for pattern tag in XSD files
 * 
 */
public class Pattern extends StringFacets {

    /**
     * Tag name "pattern"; its value handling comes from StringFacets.
     */
    public String getNodeAlias() {
        return "pattern";
    }

}
