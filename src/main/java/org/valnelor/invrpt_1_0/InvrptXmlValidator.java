/*
 * Supplies the schema file that the parent validator checks invrpt XML against, opening it on
 * first request and keeping the stream.
 */
package org.valnelor.invrpt_1_0;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import ph.fenvetec.xml.AbstractXmlValidator;

/**
 * Validator class used in validating String xml.
 */
public class InvrptXmlValidator extends AbstractXmlValidator {
	
	private InputStream xsdStream;
	
	 /**
	 * Returns the xsd schema to be used.
	 */
	protected InputStream getSchemaInputStream() throws IOException {
		// The relative path resolves against the JVM's working directory, and a missing file
		// raises FileNotFoundException, which is an IOException.
		if (xsdStream == null) 
			xsdStream = new FileInputStream("components/Invrpt_1_0.component/invrpt_1.xsd");
		
      return xsdStream;
	}

}
