/*
 * Turns a message whose payload is RETANN 3.0 XML bytes into one carrying the unmarshalled
 * Retann_Element bean. It validates the bytes, unmarshals them, then fills the message's payload,
 * type, document id and recipient from the bean.
 */
package ph.fenvetec.iconnect.xml.retann_3_0;

import java.io.ByteArrayInputStream;

import org.valnelor.retann_3_0.RetannXmlConverter;
import org.valnelor.retann_3_0.RetannXmlValidator;
import org.valnelor.retann_3_0.Retann_Element;

import ph.net.telredex.Message;
import ph.net.telredex.Type;
import ph.net.telredex.processor.AbstractConverter;
import ph.net.telredex.processor.ProcessorException;

public class Retann_3_0XmlToXmlBeanConverter extends AbstractConverter {
    public Retann_3_0XmlToXmlBeanConverter() {
        setSourceType(new Type("RETANN/XML/3.0"));
        setTargetType(new Type("RETANN/BEAN/3.0"));
    }

    protected void convert(Message message) throws ProcessorException {
        try {
            ByteArrayInputStream inStream =
                    new ByteArrayInputStream((byte[]) message.getPayload());
            RetannXmlValidator validator = new RetannXmlValidator();
            validator.validate(inStream);
            // rewind so the same bytes can be unmarshalled after validation
            inStream.reset();
            Retann_Element document = RetannXmlConverter.unmarshal(inStream);
            message.setPayload(document);

            message.setType(new Type("RETANN/BEAN/3.0"));
            message.setDocumentId(document.get_DocumentIDAsString());
            // The recipient is the seller's GLN taken from the document.
            message.setRecipient(document.get_Seller().get_Gln().get_GlnAsString());
        } catch (Exception e) {
            // Validation, cast and unmarshalling failures all surface as ProcessorException, with
            // the original exception kept as cause.
            throw new ProcessorException(e.getMessage(), e);
        }
    }
}
