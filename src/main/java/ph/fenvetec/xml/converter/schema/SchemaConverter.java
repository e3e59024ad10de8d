/*
 * Static entry points read XML into a Schema tree and write one back out. All of them share one
 * converter instance, and with it one XStream and one error list. Here the marshal methods call
 * fromXML, which reads XML, and the unmarshal methods call toXML, which writes it. The override
 * keeps the prefixed namespace declarations found on the schema root.
 */
package ph.fenvetec.xml.converter.schema;

import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import ph.fenvetec.xml.converter.XmlConverter;
import ph.fenvetec.xml.model.schema.Schema;

public class SchemaConverter extends XmlConverter {

    /**
     * Shared by every static method, so errors from all calls collect in this instance's error
     * list.
     */
    protected static final SchemaConverter INSTANCE = new SchemaConverter();

    private SchemaConverter() {
        super(new SchemaAliasMapper());
    }

    public static Schema marshal(String xml) {
        return (Schema) INSTANCE.getXStream().fromXML(xml);
    }

    public static Schema marshal(InputStream in) {
        return (Schema) INSTANCE.getXStream().fromXML(in);
    }

    public static String unmarshal(Schema schema) {
        return INSTANCE.getXStream().toXML(schema);
    }

    public static void unmarshal(OutputStream out, Schema schema) {
        INSTANCE.getXStream().toXML(schema, out);
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        Map<String, String> xmlnsMap = null;

        // The node name is checked by substring, so "xs:schema" also matches. The attributes are
        // read before super.unmarshal because the reader is still on this node at this point.
        if (reader.getNodeName().contains("schema")) {
            xmlnsMap = new HashMap<String, String>();

            for (int i = 0; i < reader.getAttributeCount(); i++) {
                String attribute = reader.getAttributeName(i);

                // Only attributes with a colon, such as "xmlns:xs", are kept; an unprefixed
                // "xmlns" is left out.
                if (attribute.contains(":")) {
                    xmlnsMap.put(attribute, reader.getAttribute(attribute));
                }
            }
        }

        Object object = super.unmarshal(reader, context);

        if (object instanceof Schema) {
            // The map is attached only when the result is a Schema and at least one prefixed
            // attribute was found.
            if (xmlnsMap != null && xmlnsMap.size() > 0) {
                ((Schema) object).setXmlnsMap(xmlnsMap);
            }
        }

        return object;

    }

}
