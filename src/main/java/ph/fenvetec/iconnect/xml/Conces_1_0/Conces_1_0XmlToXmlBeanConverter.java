package ph.fenvetec.iconnect.xml.Conces_1_0;

import java.io.ByteArrayInputStream;

import org.valnelor.Conces_1_0.ConcesXmlConverter;
import org.valnelor.Conces_1_0.ConcesXmlValidator;
import org.valnelor.Conces_1_0.Conces_Element;

import ph.net.telredex.Message;
import ph.net.telredex.Type;
import ph.net.telredex.processor.AbstractConverter;
import ph.net.telredex.processor.ProcessorException;

/**
 * iConnect processor that support conversion from Conces document from source
 * (external) representation to a Java Bean implementation.
 */
public class Conces_1_0XmlToXmlBeanConverter extends AbstractConverter {

  /**
   * Initializes this object with the required processor types Input Type:
   * Conces/xml Output Type: Conces/bean
   */
  public Conces_1_0XmlToXmlBeanConverter() {
    setSourceType(new Type("CONCES/XML/1.0"));
    setTargetType(new Type("CONCES/BEAN/1.0"));
    
  }

  protected void convert(Message message) throws ProcessorException {
    try {
      // Cast the object as byte stream
      byte[] data = (byte[]) ((byte[]) message.getPayload());
      // The payload must be a byte array. Any other type fails the cast and is wrapped in a
      // ProcessorException.
      ByteArrayInputStream inStream = new ByteArrayInputStream(data);

      // Perform here the validation to detect invalid Conces document
      ConcesXmlValidator validator = new ConcesXmlValidator();
      validator.validate(inStream);

      // Convert the data into Conces element
      inStream.reset();
      // The reset above rewinds to offset 0, which is a ByteArrayInputStream's default mark.
      // Without it, unmarshal would read a stream that validation already used up.
      Conces_Element ConcesDocument = ConcesXmlConverter.unmarshal(inStream);

      // Attach the Conces_Element into the message object
      message.setPayload(ConcesDocument);

      // Set the output message type and other attributes
      message.setType(new Type("CONCES/BEAN/1.0"));
      message.setDocumentId(ConcesDocument.get_ConcesIdAsString());
      // The recipient is the seller GLN. If a document has no seller, this fails after the payload
      // and type were already set.
      message.setRecipient(ConcesDocument.get_Seller().get_GlnAsString());
    } catch (Exception ex) {
      throw new ProcessorException(ex.getMessage(), ex);
    }
  }

}
