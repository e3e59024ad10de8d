/*
 * Serializes a RETANN 3.0 bean to XML bytes, normalizing its line items first when required, then
 * validates those bytes before putting them on the message. The seller's GLN drives both the
 * normalization check and the recipient, so a bean without a seller or seller GLN fails with a
 * ProcessorException.
 */
package ph.fenvetec.iconnect.xml.retann_3_0;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.valnelor.retann_3_0.RetannXmlConverter;
import org.valnelor.retann_3_0.RetannXmlValidator;
import org.valnelor.retann_3_0.Retann_Element;

import ph.net.telredex.Message;
import ph.net.telredex.Type;
import ph.net.telredex.processor.ProcessorException;
import ph.net.telredex.xml.AbstractNormalizedConverter;

public class Retann_3_0XmlBeanToXmlConverter extends AbstractNormalizedConverter {
  public Retann_3_0XmlBeanToXmlConverter() {
    setSourceType(new Type("RETANN/BEAN/3.0"));
    setTargetType(new Type("RETANN/XML/3.0"));
  }

  @Override
  protected void convert(Message message) throws ProcessorException {
    ByteArrayOutputStream outStream = new ByteArrayOutputStream();

    try {
      Retann_Element retannDocument = (Retann_Element) message.getPayload();
      // The inherited needsNormalizing is asked with the seller GLN and the lineItems path; when
      // it returns true, the line items are replaced by their normalized form before marshalling.
      if (needsNormalizing(retannDocument.get_Seller().get_Gln().get_GlnAsString(), "retann/lineItems")) {
        retannDocument.set_LineItems(retannDocument.getNormalized_LineItems());
      }
      RetannXmlConverter.marshal(outStream, retannDocument);

      // validate the generated XML
      byte[] data = outStream.toByteArray();
      (new RetannXmlValidator()).validate(new ByteArrayInputStream(data));

      // This runs only after validate returns without throwing; until then the bean stays as the
      // payload.
      message.setPayload(data);
      message.setType(new Type("RETANN/XML/3.0"));
      message.setDocumentId(retannDocument.get_DocumentIDAsString());
      message.setRecipient(retannDocument.get_Seller().get_Gln().get_GlnAsString());
    } catch (Exception e) {
      throw new ProcessorException(e.getMessage(), e);
    }
  }
}
