package ph.fenvetec.xml.model.schema;

/**
 * Data model for Length tag in XSD files
 * 
 */
public class Length extends NumberFacets {

    /**
     * Tag name "length"; value and fixed come from NumberFacets.
     */
    public String getNodeAlias() {
        return "length";
    }
}
