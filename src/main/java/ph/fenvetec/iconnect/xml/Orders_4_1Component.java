/*
 * Defines a component tagged with the ORDERS/XML/4.1 type, which its constructor sets.
 */
package ph.fenvetec.iconnect.xml;

import ph.net.telredex.Type;
import ph.net.telredex.xml.AbstractXmlTypeComponent;

public class Orders_4_1Component
	extends         AbstractXmlTypeComponent
{

	public
	Orders_4_1Component()
	{
		super();

		setType( new Type( "ORDERS/XML/4.1" ) );
	}
	
}
