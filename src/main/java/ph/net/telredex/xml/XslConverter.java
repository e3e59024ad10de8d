/*
 * Transforms an XML message payload with an XSLT stylesheet chosen from a registry keyed by source
 * type and sender. The registry is the stylesheetMap filled by AbstractXmlTypeComponent, whose
 * load stores a type-wide sheet under a null module. convert expects the payload as bytes, writes
 * the result back as bytes and retypes the message to the converter's target type.
 */
package ph.net.telredex.xml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.lang.ObjectUtils;

import ph.net.telredex.Message;
import ph.net.telredex.core.util.TypeUtils;
import ph.net.telredex.processor.AbstractConverter;
import ph.net.telredex.processor.ProcessorException;
import ph.selrabex.Environment;

/**
 * Converts the message payload using an xsl stylesheet.
 * 
 */
public class XslConverter extends AbstractConverter {

	/*
	************************************************************************
	*                                                                      *
	*  PROPERTIES                                                          *
	*                                                                      *
	************************************************************************
	*/
	
	private Map stylesheetMap;
	
	/*
	************************************************************************
	*                                                                      *
	*  PROTECTED METHODS                                                   *
	*                                                                      *
	************************************************************************
	*/

	/**
	 * Converts payload using a specified stylesheet.
	 */
	protected void convert (Message message) 
		throws ProcessorException {
		
		Environment.checkMandatoryProperty(this, "stylesheetMap");
		
		// A sheet registered for this sender wins; otherwise the type-wide entry with a null
		// module is used. If neither exists, the message is rejected below with its type in the
		// error text.
		File xslFile =
			(File)ObjectUtils.defaultIfNull(
				getStylesheetMap().get (new StylesheetInfo(getSourceType(), message.getSender())),
				getStylesheetMap().get (new StylesheetInfo(getSourceType(), null)));
		
		if (xslFile == null) {
			throw new ProcessorException (Environment.getString (
					"XmlTools",
					"XslConverter.XSL_FILE_NOT_FOUND",
					" " + TypeUtils.typeToString (message.getType(), false)));
		}
		
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			
			// A new factory and transformer are created for each message, so the stylesheet file
			// is read again every time.
			TransformerFactory factory = TransformerFactory.newInstance();
			try {
				// do not resolve external DTDs and entities of the payload
				factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
			}
			catch (IllegalArgumentException unsupported) {
				// the transformer implementation does not support this attribute
			}
			
			// A payload that is not a byte array fails the cast inside this try and surfaces as a
			// ProcessorException, like any transform error.
			factory
				.newTransformer(
					new StreamSource(xslFile))
				.transform(
					new StreamSource(new ByteArrayInputStream ((byte [])message.getPayload())),
					new StreamResult (baos));
			
			// Payload and type change only after the transform finishes, so a failed conversion
			// leaves the message as it was.
			message.setPayload (baos.toByteArray());
			message.setType (getTargetType());
		}
		catch (Exception me) {
			throw new ProcessorException (me.getMessage(), me);
		}
	}
	
	/*
	************************************************************************
	*                                                                      *
	*  PROPERTY ACCESSORS                                                  *
	*                                                                      *
	************************************************************************
	*/

	public Map getStylesheetMap() {
		return this.stylesheetMap;
	}
	
	public void setStylesheetMap(Map map) {
		this.stylesheetMap = map;
	}
}
