/*
 * Exposes static unmarshal and marshal methods for Order_Element documents. All of them go through
 * one shared instance built at class load with a new OrderAliasMapper.
 */
package org.valnelor.po_1_0;

import java.io.InputStream;
import java.io.OutputStream;

import ph.fenvetec.xml.converter.XmlConverter;

public class OrderXmlConverter extends XmlConverter {
    protected static final OrderXmlConverter INSTANCE = new OrderXmlConverter();
    
    private OrderXmlConverter() {
        super(new OrderAliasMapper());
    }
    
    public static Order_Element unmarshal(String xml) {
        // The cast throws ClassCastException when the parsed root is not an Order_Element.
        return (Order_Element)INSTANCE.getXStream().fromXML(xml);
    }
    
    public static Order_Element unmarshal(InputStream in) {
        return (Order_Element)INSTANCE.getXStream().fromXML(in);
    }
    
    public static String marshal(Order_Element orderDocument) {
        return INSTANCE.getXStream().toXML(orderDocument);
    }
    
    public static void marshal(OutputStream out, Order_Element orderDocument) {
        INSTANCE.getXStream().toXML(orderDocument, out);
    }
}
