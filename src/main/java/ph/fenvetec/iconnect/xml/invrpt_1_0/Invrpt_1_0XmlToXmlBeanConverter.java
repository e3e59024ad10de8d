/*
 * Turns an INVRPT message carrying raw XML bytes into a document bean. convert validates the bytes
 * against the schema, rewinds the stream, unmarshals it and then sets the new payload, type,
 * document id and recipient.
 */
package ph.fenvetec.iconnect.xml.invrpt_1_0;

import java.io.ByteArrayInputStream;

import org.valnelor.invrpt_1_0.InvrptXmlConverter;
import org.valnelor.invrpt_1_0.InvrptXmlValidator;
import org.valnelor.invrpt_1_0.Invrpt_Element;

import ph.net.telredex.Message;
import ph.net.telredex.Type;
import ph.net.telredex.processor.AbstractConverter;
import ph.net.telredex.processor.ProcessorException;

public class Invrpt_1_0XmlToXmlBeanConverter extends AbstractConverter {

    public Invrpt_1_0XmlToXmlBeanConverter() {
        setSourceType(new Type("INVRPT/XML/1.0"));
        setTargetType(new Type("INVRPT/BEAN/1.0"));
    }

    protected void convert(Message message) throws ProcessorException {
        try {
            ByteArrayInputStream inStream = new ByteArrayInputStream((byte[])message.getPayload());
            new InvrptXmlValidator().validate(inStream);
            // The validator has consumed the stream; reset goes back to its start (mark defaults
            // to 0) so unmarshal reads the whole document.
            inStream.reset();

            Invrpt_Element invrptDocument = InvrptXmlConverter.unmarshal(inStream);
            // The message is changed only after validation and unmarshalling have both succeeded.
            message.setPayload(invrptDocument);
            message.setType(new Type("INVRPT/BEAN/1.0"));
            message.setDocumentId(invrptDocument.get_DocumentIdAsString());
            message.setRecipient(invrptDocument.get_Buyer().get_Gln().get_GlnAsString());
        } catch(Exception e) {
            throw new ProcessorException(e.getMessage(), e);
        }
    }

}
