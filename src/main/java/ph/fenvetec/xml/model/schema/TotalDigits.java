/*
 * A NumberFacets model whose only addition is the node alias "totalDigits".
 */
package ph.fenvetec.xml.model.schema;

public class TotalDigits extends NumberFacets {

	public String getNodeAlias() {
		return "totalDigits";
	}

}
