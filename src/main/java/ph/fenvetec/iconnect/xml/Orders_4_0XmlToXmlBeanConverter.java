package ph.fenvetec.iconnect.xml;

import java.io.ByteArrayInputStream;

import org.valnelor.orders_4_1.OrdersXmlConverter;
import org.valnelor.orders_4_1.OrdersXmlValidator;
import org.valnelor.orders_4_1.Orders_Element;

import ph.net.telredex.Message;
import ph.net.telredex.Type;
import ph.net.telredex.processor.AbstractConverter;
import ph.net.telredex.processor.ProcessorException;

public class Orders_4_0XmlToXmlBeanConverter extends AbstractConverter {
    public Orders_4_0XmlToXmlBeanConverter() {
        setSourceType(new Type("ORDERS/XML/4.0"));
        setTargetType(new Type("ORDERS/BEAN/4.0"));
    }

    /**
     * This method implements the AbstractConverter.convert(Message) method contract.  Converts a validated
	 * Orders XML message into a bean-access Java object.
     * @param message the message with the XML payload
     * @throws ProcessorException when an error occurs in the conversion process
     */
    protected void convert(Message message) throws ProcessorException {
        try {

            // Payload must be a byte[]; the stream's mark starts at offset 0, so the later reset()
            // returns to the first byte without an explicit mark().
            ByteArrayInputStream inStream = new ByteArrayInputStream((byte[])message.getPayload());
            new OrdersXmlValidator().validate(inStream);
            // Rewind the stream so it can be read again after validation.
            inStream.reset();
            Orders_Element ordersDocument = OrdersXmlConverter.unmarshal(inStream);

            // Reached only after validation and unmarshalling succeed; before that the message
            // keeps its XML bytes.
            message.setPayload(ordersDocument);
            message.setType(new Type("ORDERS/BEAN/4.0"));
            message.setDocumentId(ordersDocument.get_OrderIdAsString());
            message.setRecipient(ordersDocument.get_OrderPartyInformation().get_Seller().get_GlnAsString());
        } catch (Exception e) {
            // Cast, validation and parse failures all surface as ProcessorException.
            throw new ProcessorException(e.getMessage(), e);
        }
    }
}
