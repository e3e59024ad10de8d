/*
 * Reuses everything from Key and changes only the node alias to "unique".
 */
package ph.fenvetec.xml.model.schema;

public class Unique extends Key {

	@Override
	public String getNodeAlias() {
		return "unique";
	}

}
