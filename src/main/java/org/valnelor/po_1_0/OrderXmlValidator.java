/*
 * Supplies the schema stream for validation from a file path resolved against the process working
 * directory; the file is opened on the first call and the same stream is returned afterwards.
 */
package org.valnelor.po_1_0;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import ph.fenvetec.xml.AbstractXmlValidator;

public class OrderXmlValidator extends AbstractXmlValidator {

	private InputStream xsdStream;
	
	
	protected InputStream getSchemaInputStream() throws IOException {
		if (xsdStream == null) {
			xsdStream = new FileInputStream("components/Po_1_0.component/po_1.xsd");
		}
		return xsdStream;
	}
}
