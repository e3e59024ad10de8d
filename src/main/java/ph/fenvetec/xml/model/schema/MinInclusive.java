package ph.fenvetec.xml.model.schema;

/**
 * Data model for MinInclusive tag in XSD files
 * 
 */
public class MinInclusive extends NumberFacets {

    /**
     * Tag name "minInclusive"; value and fixed come from NumberFacets.
     */
    public String getNodeAlias() {
        return "minInclusive";
    }

}
