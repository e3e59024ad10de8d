package ph.fenvetec.xml.model.schema;

/**
 * Data model for MaxLength tag in XSD files
 * 
 */
public class MaxLength extends NumberFacets {

    /**
     * Tag name "maxLength"; value and fixed come from NumberFacets.
     */
    public String getNodeAlias() {
        return "maxLength";
    }

}
