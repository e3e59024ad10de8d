/*
 * Turns an INVRPT message whose payload is an in-memory document bean into schema-validated XML
 * bytes. Depending on the buyer's GLN, convert may first normalize each location's line items and
 * then the location list. It then marshals the bean, validates the bytes and rewrites the
 * message's payload, type, document id and recipient. Any failure is rethrown as a
 * ProcessorException.
 */
package ph.fenvetec.iconnect.xml.invrpt_1_0;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import org.valnelor.invrpt_1_0.InvrptXmlConverter;
import org.valnelor.invrpt_1_0.InvrptXmlValidator;
import org.valnelor.invrpt_1_0.Invrpt_Element;
import org.valnelor.invrpt_1_0.Invrpt_LocationIdentification_Element;

import ph.net.telredex.Message;
import ph.net.telredex.Type;
import ph.net.telredex.processor.ProcessorException;
import ph.net.telredex.xml.AbstractNormalizedConverter;

public class Invrpt_1_0XmlBeanToXmlConverter extends AbstractNormalizedConverter {

    public Invrpt_1_0XmlBeanToXmlConverter() {
        setSourceType(new Type("INVRPT/BEAN/1.0"));
        setTargetType(new Type("INVRPT/XML/1.0"));
    }

    protected void convert(Message message) throws ProcessorException {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        try {
            Invrpt_Element invrptDocument = (Invrpt_Element)message.getPayload();
            // Whether to normalize is decided per buyer GLN and document path. Line items inside
            // each location are handled before the location list is replaced, and a null buyer or
            // GLN throws here.
            if(needsNormalizing(invrptDocument.get_Buyer().get_Gln().get_GlnAsString(), "invrpt/locationIdentification/lineItems")) {
                List<Invrpt_LocationIdentification_Element> _locationIdentification = invrptDocument.get_LocationIdentification();
                if (_locationIdentification != null) {
                    for (Invrpt_LocationIdentification_Element _locationIdentification1 : _locationIdentification) {
                        _locationIdentification1.set_LineItems(_locationIdentification1.getNormalized_LineItems());
                    }
                }
            }
            if(needsNormalizing(invrptDocument.get_Buyer().get_Gln().get_GlnAsString(), "invrpt/locationIdentification"))
                invrptDocument.set_LocationIdentification(invrptDocument.getNormalized_LocationIdentification());

            InvrptXmlConverter.marshal(outStream, invrptDocument);
            byte[] data = outStream.toByteArray();
            // Validation runs on the marshalled bytes before the message is touched, so an invalid
            // document leaves the bean payload and source type in place.
            new InvrptXmlValidator().validate(new ByteArrayInputStream(data));
            // The payload becomes a byte array, which is the form the XML-to-bean converter casts
            // it back from.
            message.setPayload(data);
            message.setType(new Type("INVRPT/XML/1.0"));
            message.setDocumentId(invrptDocument.get_DocumentIdAsString());
            message.setRecipient(invrptDocument.get_Buyer().get_Gln().get_GlnAsString());
        } catch(Exception e) {
            // Wraps every failure, including a ClassCastException from a non-bean payload, and
            // keeps the original exception as the cause.
            throw new ProcessorException(e.getMessage(), e);
        }
    }

}
