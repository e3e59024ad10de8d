/*
 * Selector model: an XPath node whose only addition is the node alias "selector".
 */
package ph.fenvetec.xml.model.schema;

public class Selector extends XPath {

	public String getNodeAlias() {
		return "selector";
	}

}
