/*
 * Parses a DESADV XML byte payload into a bean after validating it. The stream is validated,
 * rewound and unmarshalled, and the message then takes the bean as payload with the bean type,
 * document id and buyer GLN as recipient.
 */
package ph.fenvetec.iconnect.xml.desadv_1_0;

import java.io.ByteArrayInputStream;

import org.valnelor.desadv_1_0.DesadvXmlConverter;
import org.valnelor.desadv_1_0.DesadvXmlValidator;
import org.valnelor.desadv_1_0.Desadv_Element;

import ph.net.telredex.Message;
import ph.net.telredex.Type;
import ph.net.telredex.processor.AbstractConverter;
import ph.net.telredex.processor.ProcessorException;

/**
 * This converts a data of type: <code>DESADV/XML/1.0</code> to
 * <code>DESADV/BEAN/1.0</code>.
 * 
 */
public class Desadv_1_0XmlToXmlBeanConverter extends AbstractConverter {

	/**
	 * Constructor.
	 */
	public Desadv_1_0XmlToXmlBeanConverter() {
		setSourceType(new Type("DESADV/XML/1.0"));
		setTargetType(new Type("DESADV/BEAN/1.0"));
	}

	@Override
	protected void convert(Message message) throws ProcessorException {
		try {
			// The payload must be a byte array; any other type fails the cast.
			ByteArrayInputStream inStream = new ByteArrayInputStream(
					(byte[]) message.getPayload());

			// Validate incoming XML.
			DesadvXmlValidator validator = new DesadvXmlValidator();
			validator.validate(inStream);

			// Validation consumed the stream. A ByteArrayInputStream's default mark is position
			// zero, so reset lets unmarshalling read the document from its start.
			inStream.reset();

			Desadv_Element desadvDocument = DesadvXmlConverter
					.unmarshal(inStream);

			message.setPayload(desadvDocument);
			message.setType(new Type("DESADV/BEAN/1.0"));
			message.setDocumentId(desadvDocument.get_DocumentIdAsString());
			message.setRecipient(desadvDocument.get_Buyer().get_Gln().get_GlnAsString());
		} catch (Exception e) {
			// Any failure is rethrown as a ProcessorException, and the message fields are left as
			// they were.
			throw new ProcessorException(e.getMessage(), e);
		}
	}
}
