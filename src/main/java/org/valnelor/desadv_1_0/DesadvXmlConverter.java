/*
 * Offers static methods that turn XML into a Desadv_Element tree and back, all through one shared
 * converter built on DesadvAliasMapper.
 */
package org.valnelor.desadv_1_0;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import ph.fenvetec.xml.converter.XmlConverter;

public class DesadvXmlConverter extends XmlConverter {

  protected static final DesadvXmlConverter INSTANCE = new DesadvXmlConverter();

  private DesadvXmlConverter() {
    super(new DesadvAliasMapper());
  }

  public static Desadv_Element unmarshal(String xml) {
    return (Desadv_Element)INSTANCE.getXStream().fromXML(xml);
  }

  public static Desadv_Element unmarshal(InputStream in) {
    return (Desadv_Element)INSTANCE.getXStream().fromXML(in);
  }

  public static String marshal(Desadv_Element desadvDocument){
    // Prepends an ISO-8859-1 XML declaration to the text that toXML returns.
    return "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n" + INSTANCE.getXStream().toXML(desadvDocument);
  }

  public static void marshal(OutputStream out, Desadv_Element desadvDocument){
    // The declaration bytes come from getBytes with the platform default charset. An IOException
    // here is only printed to standard error, and the document body is still written.
    try{
      out.write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n".getBytes());
    }
    catch(IOException _e){
      System.err.println(_e.getMessage());
    }
    INSTANCE.getXStream().toXML(desadvDocument, out);
  }
}
