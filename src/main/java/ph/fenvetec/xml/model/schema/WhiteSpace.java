/*
 * A StringFacets model named "whiteSpace" that carries its inherited value string.
 */
package ph.fenvetec.xml.model.schema;

public class WhiteSpace extends StringFacets {

	public String getNodeAlias() {
		return "whiteSpace";
	}

}
