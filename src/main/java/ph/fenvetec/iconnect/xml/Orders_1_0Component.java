/*
 * Creates an XML type component that carries the order XML 1.0 type from construction.
 */
package ph.fenvetec.iconnect.xml;

import ph.net.telredex.Type;
import ph.net.telredex.xml.AbstractXmlTypeComponent;

public class Orders_1_0Component extends AbstractXmlTypeComponent {
	public Orders_1_0Component() {
		setType(new Type("ORDERS/XML/1.0"));
	}
}
