/*
 * Supplies the report schema to the base validator as a stream read from a fixed path relative to
 * the working directory.
 */
package org.valnelor.Conces_1_0;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import ph.fenvetec.xml.AbstractXmlValidator;

public class ConcesXmlValidator extends AbstractXmlValidator {
    private InputStream xsdStream;

    protected InputStream getSchemaInputStream() throws IOException {
        // The file is opened on the first call only; later calls hand back the same stream object
        // without reopening or resetting it.
        if (xsdStream == null) {
            //Open the XSD file once and keep the stream
            xsdStream = new FileInputStream("components/Conces_1_0.component/ConcessReport_r1_schema.xsd");
        }

        return xsdStream;
    }
}
