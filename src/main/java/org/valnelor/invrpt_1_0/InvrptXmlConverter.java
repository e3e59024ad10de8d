/*
 * Turns an Invrpt_Element tree into XML text or a stream and back, through one shared converter
 * built with an InvrptAliasMapper. All the static methods go through INSTANCE, so there is a
 * single converter and alias mapper per loaded class.
 */
package org.valnelor.invrpt_1_0;

import java.io.InputStream;
import java.io.OutputStream;

import ph.fenvetec.xml.converter.XmlConverter;

/**
 * Converter class used in marshalling bean to XML and vice versa.
 */
public class InvrptXmlConverter extends XmlConverter {
	protected static final InvrptXmlConverter INSTANCE = new InvrptXmlConverter();
	/**
	 * private contructor
	 */
	private InvrptXmlConverter() {
		super(new InvrptAliasMapper());
	}
	
	/**
	 * Unmarshals a String xml into Bean 
	 * @param xml represented the String 
	 * @return Invrpt_Element
	 */
	public static Invrpt_Element unmarshal(String xml) {
		// The cast throws ClassCastException when the parsed root is not an Invrpt_Element.
		return (Invrpt_Element)INSTANCE.getXStream().fromXML(xml);
	}
	
	/**
	 * Unmarshals a InputStream to Bean 
	 * @param in represents the input stream
	 * @return Invrpt_Element
	 */
	public static Invrpt_Element unmarshal(InputStream in) {
		// The same cast rule applies as in the String form.
		return (Invrpt_Element)INSTANCE.getXStream().fromXML(in);
	}

	/**
	 * Marshals a bean to String xml 
	 * @param invrptDocument the bean to marshal
	 * @return a String xml
	 */
	public static String marshal(Invrpt_Element invrptDocument) {
		return INSTANCE.getXStream().toXML(invrptDocument);
	}
	
	/**
	 * Marshals a Bean to OutputStream 
	 * @param out represents the output stream
	 * @param invrptDocument the bean to marshal
	 */
	public static void marshal(OutputStream out, Invrpt_Element invrptDocument) {
		INSTANCE.getXStream().toXML(invrptDocument, out);
	}
}
