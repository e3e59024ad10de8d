/*
 * Parses XML bytes from the payload into an order bean, validating those same bytes first with
 * OrderXmlValidator so invalid input is not unmarshalled. The bean replaces the payload, and its
 * document ID and seller GLN become the message's document ID and recipient.
 */
package ph.fenvetec.iconnect.xml.po_1_0;

import java.io.ByteArrayInputStream;

import org.valnelor.po_1_0.OrderXmlConverter;
import org.valnelor.po_1_0.OrderXmlValidator;
import org.valnelor.po_1_0.Order_Element;

import ph.net.telredex.Message;
import ph.net.telredex.Type;
import ph.net.telredex.processor.AbstractConverter;
import ph.net.telredex.processor.ProcessorException;

public class Po_1_0XmlToXmlBeanConverter extends AbstractConverter {

	public Po_1_0XmlToXmlBeanConverter() {
		this.setSourceType(new Type("PO/XML/1.0"));
		this.setTargetType(new Type("PO/BEAN/1.0"));
	}

	protected void convert(Message message) throws ProcessorException {

		try {
			// A payload that is not a byte array throws ClassCastException here, which the catch
			// wraps as ProcessorException.
			ByteArrayInputStream inStream = new ByteArrayInputStream((byte[]) message.getPayload());
			OrderXmlValidator validator = new OrderXmlValidator();
			validator.validate(inStream);
			// rewind the stream consumed by validation before unmarshalling
			inStream.reset();
			Order_Element orderDocument = OrderXmlConverter.unmarshal(inStream);

			message.setPayload(orderDocument);
			message.setType(new Type("PO/BEAN/1.0"));
			message.setDocumentId(orderDocument.get_DocumentIDAsString());
			message.setRecipient(orderDocument.get_Seller().get_Gln().get_GlnAsString());
		}
		catch (Exception e) {
			throw new ProcessorException(e.getMessage(), e);
		}
	}
}
