/*
 * Gives an XML type component the PO/XML/1.0 type when it is constructed.
 */
package ph.fenvetec.iconnect.xml.po_1_0;

import ph.net.telredex.Type;
import ph.net.telredex.xml.AbstractXmlTypeComponent;

public class Po_1_0Component extends AbstractXmlTypeComponent {

	public Po_1_0Component() {
		this.setType(new Type("PO/XML/1.0"));
	}
}
