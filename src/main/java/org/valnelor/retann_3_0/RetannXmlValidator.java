/*
 * Supplies the retann schema to the inherited validator by opening it from a path resolved against
 * the working directory.
 */
package org.valnelor.retann_3_0;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import ph.fenvetec.xml.AbstractXmlValidator;

public class RetannXmlValidator extends AbstractXmlValidator
{

  private InputStream xsdStream;

  /* (non-Javadoc)
   * @see ph.fenvetec.xml.AbstractXmlValidator#getSchemaInputStream()
   */
  protected InputStream getSchemaInputStream() throws IOException
  {
    // Opened on the first call only; later calls return the same stream object.
    if (xsdStream == null)
    {
      xsdStream = new FileInputStream("components/Retann_3_0.component/retann_3.xsd");      
    }
    return xsdStream;
  }
}
