/*
 * Registers the INVRPT XML 1.0 type on the component base class from the constructor.
 */
package ph.fenvetec.iconnect.xml.invrpt_1_0;

import ph.net.telredex.Type;
import ph.net.telredex.xml.AbstractXmlTypeComponent;

public class Invrpt_1_0Component extends AbstractXmlTypeComponent {
	public Invrpt_1_0Component() {
		super();
		setType(new Type("INVRPT/XML/1.0"));
	}
}
