/*
 * Registers the CONCES/XML/1.0 type by setting it on the XML type component base class when
 * constructed.
 */
package ph.fenvetec.iconnect.xml.Conces_1_0;

import ph.net.telredex.Type;
import ph.net.telredex.xml.AbstractXmlTypeComponent;

public class Conces_1_0Component extends AbstractXmlTypeComponent {

	public Conces_1_0Component() {

		setType(new Type("CONCES/XML/1.0"));
	}

}
