/*
 * Compiles the subclass's XSD with a W3C XML Schema factory on the first validate call and keeps
 * it in the schema field. Every later document reuses that schema, with a new Validator created
 * for each call.
 */
package ph.fenvetec.xml;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.SAXException;

/**
 * Validates an XML document against the XSD a subclass hands over. The schema is read once per
 * validator, on the first validation.
 */
public abstract class AbstractXmlValidator {

	private Schema schema;

	/**
	 * The XSD of the document type.
	 */
	protected abstract InputStream getSchemaInputStream() throws IOException;

	/**
	 * Throws a SAXException carrying the first error's message when the document is not valid.
	 */
	public void validate(InputStream xml) throws SAXException, IOException {
		// If reading or compiling throws, schema stays null, so the next call tries again from a
		// fresh stream.
		if (schema == null) {
			InputStream xsd = getSchemaInputStream();
			try {
				schema = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(new StreamSource(xsd));
			} finally {
				// Closes the schema stream whether or not compilation succeeded.
				xsd.close();
			}
		}
		// The caller keeps ownership of xml; this method does not close it.
		schema.newValidator().validate(new StreamSource(xml));
	}

}
