/*
 * Turns report XML into a Conces_Element tree and back through one shared converter, whose element
 * lookup is driven by ConcesAliasMapper. The constructor is private, so callers use only the
 * static methods, which all go through INSTANCE.
 */
package org.valnelor.Conces_1_0;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import ph.fenvetec.xml.converter.XmlConverter;

public class ConcesXmlConverter extends XmlConverter {
    protected static final ConcesXmlConverter INSTANCE = new ConcesXmlConverter();

    private ConcesXmlConverter() {
        super(new ConcesAliasMapper());
    }

    public static Conces_Element unmarshal(String xml) {
        return (Conces_Element) INSTANCE.getXStream().fromXML(xml);
    }

    public static Conces_Element unmarshal(InputStream in) {
        return (Conces_Element) INSTANCE.getXStream().fromXML(in);
    }

    public static String marshal(Conces_Element ConcesDocument) {
        // Only the body comes from toXML, so the declaration naming ISO-8859-1 is prepended here.
        return "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n" + INSTANCE.getXStream().toXML(ConcesDocument);
    }

    public static void marshal(OutputStream out, Conces_Element ConcesDocument) {
        try {
            // getBytes() encodes the declaration in the platform default charset. A write failure
            // is only printed to standard error, and the body is still written after it.
            out.write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n".getBytes());
        } catch (IOException e) {
            System.err.println(e.getMessage());
        }

        INSTANCE.getXStream().toXML(ConcesDocument, out);
    }
}
