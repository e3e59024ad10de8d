package ph.fenvetec.iconnect.xml.Conces_1_0;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.valnelor.Conces_1_0.ConcesXmlConverter;
import org.valnelor.Conces_1_0.ConcesXmlValidator;
import org.valnelor.Conces_1_0.Conces_Element;

import ph.net.telredex.Message;
import ph.net.telredex.Type;
import ph.net.telredex.processor.ProcessorException;
import ph.net.telredex.xml.AbstractNormalizedConverter;

/**
 * iConnect processor that support conversion from Conces document from Java
 * Bean objects to XML-based external representation
 */
public class Conces_1_0XmlBeanToXmlConverter extends AbstractNormalizedConverter {

  /**
   * Initializes this object with the required processor types Input Type:
   * Conces/bean Output Type: Conces/xml
   */
  public Conces_1_0XmlBeanToXmlConverter() {
    setSourceType(new Type("CONCES/BEAN/1.0"));
    setTargetType(new Type("CONCES/XML/1.0"));
    
  }

  /**
   * The message is changed only after marshalling and validation both succeed, so on any failure
   * it keeps its bean payload and type.
   */
  protected void convert(Message message) throws ProcessorException {
    ByteArrayOutputStream outStream = new ByteArrayOutputStream();
    try {
      // Cast the payload into Conces_Element
      Conces_Element ConcesDocument = (Conces_Element) message.getPayload();

      // Check if the document needs to be normalized
      if (needsNormalizing(ConcesDocument.get_Seller().get_GlnAsString(), "Conces/concesLineItem"))
        ConcesDocument.set_ConcesLineItem(ConcesDocument.getNormalized_ConcesLineItem());

      // Marshall the Conces bean into the Conces XML
      ConcesXmlConverter.marshal(outStream, ConcesDocument);
      byte[] data = outStream.toByteArray();

      // For further error detection, validate here the target type
      ConcesXmlValidator validator = new ConcesXmlValidator();
      // This validates the marshalled bytes rather than the bean, so a schema error from
      // normalizing or marshalling is caught before the payload is replaced.
      validator.validate(new ByteArrayInputStream(data));

      // Attach the Conces XML data into the message
      message.setPayload(data);

      // Set the output message type and other attributes
      message.setType(new Type("CONCES/XML/1.0"));
      message.setDocumentId(ConcesDocument.get_ConcesIdAsString());
      message.setRecipient(ConcesDocument.get_Seller().get_GlnAsString());
    } catch (Exception e) {
      // Any exception is rethrown as a ProcessorException, including a ClassCastException from a
      // payload that is not a bean, or a document without a seller.
      throw new ProcessorException(e.getMessage(), e);
    }
  }

}
