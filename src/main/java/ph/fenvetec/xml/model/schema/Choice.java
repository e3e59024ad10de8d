/*
 * Renders a choice element with every descriptor and accessor of Sequence unchanged.
 */
package ph.fenvetec.xml.model.schema;

public class Choice extends Sequence {

	@Override
	public String getNodeAlias() {
		return "choice";
	}
	
}
