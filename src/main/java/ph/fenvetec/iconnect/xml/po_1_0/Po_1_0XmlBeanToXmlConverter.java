/*
 * Serializes an order bean to XML bytes, first swapping in the bean's normalized line items when
 * needsNormalizing approves the seller GLN and the "order/lineItems" path. The bytes are checked
 * by OrderXmlValidator before the message receives them, so a failed check leaves the bean payload
 * in place. On success the method sets the payload, type, document ID, and the seller GLN as
 * recipient.
 */
package ph.fenvetec.iconnect.xml.po_1_0;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.valnelor.po_1_0.OrderXmlConverter;
import org.valnelor.po_1_0.OrderXmlValidator;
import org.valnelor.po_1_0.Order_Element;

import ph.net.telredex.Message;
import ph.net.telredex.Type;
import ph.net.telredex.processor.ProcessorException;
import ph.net.telredex.xml.AbstractNormalizedConverter;

public class Po_1_0XmlBeanToXmlConverter extends AbstractNormalizedConverter {

	public Po_1_0XmlBeanToXmlConverter() {
		this.setSourceType(new Type("PO/BEAN/1.0"));
		this.setTargetType(new Type("PO/XML/1.0"));
	}

	protected void convert(Message message) throws ProcessorException {

		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		try {
			Order_Element orderDocument = (Order_Element) message.getPayload();
			// The seller and its GLN must be present, because a missing one throws
			// NullPointerException here, which is wrapped as ProcessorException.
			if (this.needsNormalizing(orderDocument.get_Seller().get_Gln().get_GlnAsString(), "order/lineItems"))
				orderDocument.set_LineItems(orderDocument.getNormalized_LineItems());
			OrderXmlConverter.marshal(outStream, orderDocument);
			byte[] data = outStream.toByteArray();

			OrderXmlValidator validator = new OrderXmlValidator();
			validator.validate(new ByteArrayInputStream(data));

			message.setPayload(data);
			message.setType(new Type("PO/XML/1.0"));
			message.setDocumentId(orderDocument.get_DocumentIDAsString());
			message.setRecipient(orderDocument.get_Seller().get_Gln().get_GlnAsString());
		}
		catch (Exception e) {
			throw new ProcessorException(e.getMessage(), e);
		}
	}
}
