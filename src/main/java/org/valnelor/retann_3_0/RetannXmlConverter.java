/*
 * Converts between XML and Retann_Element through one XStream taken from a singleton built at
 * class load with its own RetannAliasMapper. Both unmarshal methods cast the parsed root to
 * Retann_Element, so a root that maps to another class ends in ClassCastException. The marshal
 * methods write a Retann_Element either as a string or to a stream.
 */
package org.valnelor.retann_3_0;

import java.io.InputStream;
import java.io.OutputStream;

import ph.fenvetec.xml.converter.XmlConverter;

public class RetannXmlConverter extends XmlConverter
{

  /**
   * Singleton reference of the converter
   */
  protected static final RetannXmlConverter INSTANCE = new RetannXmlConverter();

  /**
   * Private constructor of this converter.
   */
  private RetannXmlConverter()
  {
    // The mapper is created once here, so all static methods go through the same mapper and
    // XStream.
    super(new RetannAliasMapper());
  }

  /**
   * Unmarshals an xml into a Retann instance.
   * @param xml - xml string representation of an xml file
   * @return the Retann
   */
  public static Retann_Element unmarshal(String xml)
  {
    return (Retann_Element) INSTANCE.getXStream().fromXML(xml);
  }
  
  /**
   * Unmarshals an xml stream into a Retann instance.
   * @param in - xml stream of an xml file
   * @return the Retann
   */
  public static Retann_Element unmarshal(InputStream in)
  {
    return (Retann_Element) INSTANCE.getXStream().fromXML(in);
  }
  
  /**
   * Marshals a Retann instance into its xml representation.
   * @param retannDocument - the Retann
   * @return the xml string representation of an xml file
   */
  public static String marshal(Retann_Element retannDocument)
  {
    return INSTANCE.getXStream().toXML(retannDocument);
  }
  
  /**
   * Marshals a Retann instance into an output stream.
   * @param out - the output stream
   * @param retannDocument - the Retann
   */
  public static void marshal(OutputStream out, Retann_Element retannDocument)
  {
    INSTANCE.getXStream().toXML(retannDocument, out);
  }
}
