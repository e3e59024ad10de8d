/*
 * Supplies the validation schema by opening a file at a path relative to the working directory.
 */
package org.valnelor.desadv_1_0;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import ph.fenvetec.xml.AbstractXmlValidator;

public class DesadvXmlValidator extends AbstractXmlValidator {
  
  private InputStream xsdStream;
  
  protected  InputStream getSchemaInputStream() throws IOException {
    // The stream is opened on the first call and kept, so later calls return that same stream
    // object.
    if(xsdStream == null){
      xsdStream = new FileInputStream("components/Desadv_1_0.component/desadv_1.xsd");  
    }
    return xsdStream;
  }

 
}
