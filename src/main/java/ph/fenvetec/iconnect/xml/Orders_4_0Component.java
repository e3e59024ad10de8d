/*
 * Declares an XML component fixed to the ORDERS/XML/4.0 type.
 */
package ph.fenvetec.iconnect.xml;

import ph.net.telredex.Type;
import ph.net.telredex.xml.AbstractXmlTypeComponent;

public class Orders_4_0Component extends AbstractXmlTypeComponent {
    public Orders_4_0Component() {
        // Matches the XML-side type string both Orders converters use.
        setType(new Type("ORDERS/XML/4.0"));
    }
}
