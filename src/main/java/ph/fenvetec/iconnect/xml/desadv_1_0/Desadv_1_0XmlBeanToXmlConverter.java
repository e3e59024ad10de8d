/*
 * Turns a DESADV bean payload into validated XML bytes. Depending on the buyer's GLN, it first
 * swaps line items, consignment shipment sequences and packing sequences for their normalized
 * forms. It then marshals the bean and validates the bytes. Only after that does it set the
 * message's payload, type, document id and recipient.
 */
package ph.fenvetec.iconnect.xml.desadv_1_0;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.valnelor.desadv_1_0.DesadvXmlConverter;
import org.valnelor.desadv_1_0.DesadvXmlValidator;
import org.valnelor.desadv_1_0.Desadv_ConsignmentShipmentSequence_ConsignmentPackingSequence_Element;
import org.valnelor.desadv_1_0.Desadv_ConsignmentShipmentSequence_Element;
import org.valnelor.desadv_1_0.Desadv_Element;

import ph.net.telredex.Message;
import ph.net.telredex.Type;
import ph.net.telredex.processor.ProcessorException;
import ph.net.telredex.xml.AbstractNormalizedConverter;

/**
 * This converts a data of type: <code>DESADV/BEAN/1.0</code> to
 * <code>DESADV/XML/1.0</code>.
 * 
 */
public class Desadv_1_0XmlBeanToXmlConverter extends AbstractNormalizedConverter {

	/**
	 * Constructor.
	 */
	public Desadv_1_0XmlBeanToXmlConverter() {
		setSourceType(new Type("DESADV/BEAN/1.0"));
		setTargetType(new Type("DESADV/XML/1.0"));
	}

	@Override
	protected void convert(Message message) throws ProcessorException {
		// Holds the marshalled XML in memory, so the same bytes can be validated and then stored
		// as the payload.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();

		try {
			// The payload must already be a Desadv_Element; anything else fails the cast and
			// surfaces as a ProcessorException.
			Desadv_Element desadvDocument = (Desadv_Element) message
					.getPayload();

			// Normalize repeating elements where the buyer requires it.
			if (needsNormalizing(desadvDocument.get_Buyer().get_Gln().get_GlnAsString(),
					"desadv/consignmentShipmentSequence/consignmentPackingSequence/lineItems")
					&& desadvDocument.get_ConsignmentShipmentSequence() != null) {
				// Line items are normalized inside each packing sequence of each shipment
				// sequence, and null sequence lists are skipped.
				for (Desadv_ConsignmentShipmentSequence_Element _consignmentShipmentSequence : desadvDocument
						.get_ConsignmentShipmentSequence()) {
					if (_consignmentShipmentSequence.get_ConsignmentPackingSequence() != null) {
						for (Desadv_ConsignmentShipmentSequence_ConsignmentPackingSequence_Element _consignmentPackingSequence : _consignmentShipmentSequence
								.get_ConsignmentPackingSequence()) {
							_consignmentPackingSequence
									.set_LineItems(_consignmentPackingSequence
											.getNormalized_LineItems());
						}
					}
				}
			}

			// Replaces the whole shipment sequence list when the buyer's GLN calls for normalizing
			// that path.
			if (needsNormalizing(desadvDocument.get_Buyer().get_Gln().get_GlnAsString(),
					"desadv/consignmentShipmentSequence"))
				desadvDocument
						.set_ConsignmentShipmentSequence(desadvDocument
								.getNormalized_ConsignmentShipmentSequence());
			// This runs after the shipment sequence step, so it walks whichever list that step
			// left in place.
			if (needsNormalizing(desadvDocument.get_Buyer().get_Gln().get_GlnAsString(),
					"desadv/consignmentShipmentSequence/consignmentPackingSequence")
					&& desadvDocument.get_ConsignmentShipmentSequence() != null) {
				for (Desadv_ConsignmentShipmentSequence_Element _consignmentShipmentSequence : desadvDocument
						.get_ConsignmentShipmentSequence()) {
					_consignmentShipmentSequence
							.set_ConsignmentPackingSequence(_consignmentShipmentSequence
									.getNormalized_ConsignmentPackingSequence());
				}
			}

			DesadvXmlConverter.marshal(outStream, desadvDocument);

			byte[] data = outStream.toByteArray();

			// Validate resulting XML.
			DesadvXmlValidator validator = new DesadvXmlValidator();
			// Validation reads a separate stream over the finished bytes; if it throws, no message
			// field has been set yet.
			validator.validate(new ByteArrayInputStream(data));

			message.setPayload(data);
			message.setType(new Type("DESADV/XML/1.0"));
			message.setDocumentId(desadvDocument.get_DocumentIdAsString());
			// The recipient is the same buyer GLN that chose which normalizations ran.
			message.setRecipient(desadvDocument.get_Buyer().get_Gln().get_GlnAsString());

		} catch (Exception e) {
			// Every exception, checked or runtime, is rethrown with its message and kept as the
			// cause.
			throw new ProcessorException(e.getMessage(), e);
		}
	}
}
