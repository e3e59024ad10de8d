package ph.fenvetec.xml.model.schema;

/**
 * Data model for MaxInclusive tag in XSD files
 * 
 */
public class MaxInclusive extends NumberFacets {

    /**
     * Tag name "maxInclusive"; value and fixed come from NumberFacets.
     */
    public String getNodeAlias() {
        return "maxInclusive";
    }

}
