package ph.fenvetec.xml.model.schema;

/**
 * Data model for MaxExclusive tag in XSD files
 * 
 */
public class MaxExclusive extends NumberFacets {

    /**
     * Tag name "maxExclusive"; value and fixed come from NumberFacets.
     */
    public String getNodeAlias() {
        return "maxExclusive";
    }

}
