package ph.fenvetec.xml.model.schema;

/**
 * Data model for MinLength tag in XSD files
 * 
 */
public class MinLength extends NumberFacets {

    /**
     * Tag name "minLength"; value and fixed come from NumberFacets.
     */
    public String getNodeAlias() {
        return "minLength";
    }

}
