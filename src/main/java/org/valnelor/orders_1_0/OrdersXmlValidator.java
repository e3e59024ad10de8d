/*
 * Supplies the orders schema to the base validator, opening the XSD at a path relative to the
 * working directory on first request and returning that same stream object on later calls.
 */
package org.valnelor.orders_1_0;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import ph.fenvetec.xml.AbstractXmlValidator;

public class OrdersXmlValidator extends AbstractXmlValidator
{

    private InputStream xsdStream;

    protected InputStream getSchemaInputStream() throws IOException
    {
        if (xsdStream == null) {
            String fileName = "components/Orders_1_0.component/orders_1.xsd";
            xsdStream = new FileInputStream(fileName);
        }
        return xsdStream;
    }

}
