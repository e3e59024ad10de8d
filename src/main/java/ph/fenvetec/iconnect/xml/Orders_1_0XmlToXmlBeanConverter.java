/*
 * Validates an XML byte payload, unmarshals it into an order bean and stores the bean as payload.
 * It also copies the document id and seller GLN onto the message, and wraps any failure in
 * ProcessorException.
 */
package ph.fenvetec.iconnect.xml;

import java.io.ByteArrayInputStream;

import org.valnelor.orders_1_0.OrdersXmlConverter;
import org.valnelor.orders_1_0.OrdersXmlValidator;
import org.valnelor.orders_1_0.Orders_Element;

import ph.net.telredex.Message;
import ph.net.telredex.Type;
import ph.net.telredex.processor.AbstractConverter;
import ph.net.telredex.processor.ProcessorException;

public class Orders_1_0XmlToXmlBeanConverter extends AbstractConverter {

	public Orders_1_0XmlToXmlBeanConverter() {
		
		setSourceType(new Type("ORDERS/XML/1.0"));
		
		setTargetType(new Type("ORDERS/BEAN/1.0"));
		
	}

	protected void convert(Message message) throws ProcessorException {
		
		try {
			
			ByteArrayInputStream inStream = new ByteArrayInputStream((byte[]) message.getPayload());
			
			new OrdersXmlValidator().validate(inStream);
			
			// The validator reads the stream to its end. reset rewinds a ByteArrayInputStream to
			// its mark, which is position 0 when no mark was set, so unmarshal sees the whole
			// document.
			inStream.reset();
			
			Orders_Element ordersDocument = OrdersXmlConverter.unmarshal(inStream);
			
			message.setPayload(ordersDocument);
			
			message.setType(new Type("ORDERS/BEAN/1.0"));
			
			message.setDocumentId(ordersDocument.get_DocumentIdAsString());
			
			// Seller and its GLN must be present or a NullPointerException is wrapped. The payload
			// and type have already been changed by then.
			message.setRecipient(ordersDocument.get_Seller().get_Gln().get_GlnAsString());
			
		} catch (Exception e) {
		
			throw new ProcessorException(e.getMessage(), e);

		}
		
	}
	
}
