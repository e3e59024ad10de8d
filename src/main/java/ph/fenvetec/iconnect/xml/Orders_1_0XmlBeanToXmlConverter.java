/*
 * Marshals an order bean to XML bytes, validates them, and stores the bytes as the payload with
 * the document id and the seller GLN as recipient. Before marshalling, the line items are swapped
 * for their normalised form when needsNormalizing answers true for the seller GLN and the line
 * item path.
 */
package ph.fenvetec.iconnect.xml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.valnelor.orders_1_0.OrdersXmlConverter;
import org.valnelor.orders_1_0.OrdersXmlValidator;
import org.valnelor.orders_1_0.Orders_Element;

import ph.net.telredex.Message;
import ph.net.telredex.Type;
import ph.net.telredex.processor.ProcessorException;
import ph.net.telredex.xml.AbstractNormalizedConverter;

public class Orders_1_0XmlBeanToXmlConverter extends AbstractNormalizedConverter {

	public Orders_1_0XmlBeanToXmlConverter() {
		
		setSourceType(new Type("ORDERS/BEAN/1.0"));
		
		setTargetType(new Type("ORDERS/XML/1.0"));
		
	}

	protected void convert(Message message) throws ProcessorException {
		
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		
		try {
			
			Orders_Element ordersDocument = (Orders_Element) message.getPayload();
			
			// Seller and its GLN must be present. A null anywhere in this chain throws
			// NullPointerException, which is wrapped below.
			if (needsNormalizing(ordersDocument.get_Seller().get_Gln().get_GlnAsString(), "orders/lineItems")) {
				
				ordersDocument.set_LineItems(ordersDocument.getNormalized_LineItems());
	
			}
			
			OrdersXmlConverter.marshal(outStream, ordersDocument);
			
			byte[] data = outStream.toByteArray();
			
			// Validation runs on the marshalled bytes before the payload is touched, so invalid
			// output leaves the message holding the bean.
			new OrdersXmlValidator().validate(new ByteArrayInputStream(data));
			
			message.setPayload(data);
		
			message.setType(new Type("ORDERS/XML/1.0"));
			
			message.setDocumentId(ordersDocument.get_DocumentIdAsString());
			
			message.setRecipient(ordersDocument.get_Seller().get_Gln().get_GlnAsString());
			
		} catch (Exception e) {
		
			throw new ProcessorException(e.getMessage(), e);

		}
		
	}
	
}
