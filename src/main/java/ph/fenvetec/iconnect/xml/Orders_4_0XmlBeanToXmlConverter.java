package ph.fenvetec.iconnect.xml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.valnelor.orders_4_1.OrdersXmlConverter;
import org.valnelor.orders_4_1.OrdersXmlValidator;
import org.valnelor.orders_4_1.Orders_Element;

import ph.net.telredex.Message;
import ph.net.telredex.Type;
import ph.net.telredex.processor.ProcessorException;
import ph.net.telredex.xml.AbstractNormalizedConverter;

public class Orders_4_0XmlBeanToXmlConverter extends AbstractNormalizedConverter {
    public Orders_4_0XmlBeanToXmlConverter() {
        setSourceType(new Type("ORDERS/BEAN/4.0"));
        setTargetType(new Type("ORDERS/XML/4.0"));
    }

    /**
     * This method implements the AbstractConverter.convert(Message) method contract.
     * Converts an Orders Java bean to validated Orders XML.
     * @param message the message with the bean payload
     * @throws ProcessorException when an error occurs in the conversion process
     */
    protected void convert(Message message) throws ProcessorException {
        // Marshal into memory first so the bytes can be validated before they replace the bean
        // payload.
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        try {
            Orders_Element ordersDocument = (Orders_Element)message.getPayload();
            OrdersXmlConverter.marshal(outStream, ordersDocument);

            // Validate the output.
            byte[] data = outStream.toByteArray();
            // Throws on invalid output before the message is touched, so a failed conversion
            // leaves the bean payload and type in place.
            new OrdersXmlValidator().validate(new ByteArrayInputStream(data));

            // Change the message into an XML document message.
            message.setPayload(data);
            message.setType(new Type("ORDERS/XML/4.0"));
            message.setDocumentId(ordersDocument.get_OrderIdAsString());
            message.setRecipient(ordersDocument.get_OrderPartyInformation().get_Seller().get_GlnAsString());
        } catch (Exception e) {
            // Any failure, including a payload that is not an Orders_Element, surfaces as
            // ProcessorException.
            throw new ProcessorException(e.getMessage(), e);
        }
    }
}
