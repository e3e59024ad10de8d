package ph.fenvetec.xml.model.schema;

/**
 * Data model for Fraction Digits tag in XSD files
 * 
 */
public class FractionDigits extends NumberFacets {

    /**
     * Tag name "fractionDigits"; value and fixed come from NumberFacets.
     */
    public String getNodeAlias() {
        return "fractionDigits";
    }

}
