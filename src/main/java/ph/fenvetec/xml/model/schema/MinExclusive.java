package ph.fenvetec.xml.model.schema;

/**
 * Data model for MinExclusive tag in XSD files
 * 
 */
public class MinExclusive extends NumberFacets {

    /**
     * Tag name "minExclusive"; value and fixed come from NumberFacets.
     */
    public String getNodeAlias() {
        return "minExclusive";
    }

}
