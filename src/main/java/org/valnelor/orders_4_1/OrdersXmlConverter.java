/*
 * Reads and writes orders 4.1 documents through one converter instance created at class load. The
 * instance uses the OrdersAliasMapper shown here, whose path table picks the model class for each
 * element. Each static method delegates to the object returned by getXStream().
 */
package org.valnelor.orders_4_1;

import java.io.InputStream;
import java.io.OutputStream;

import ph.fenvetec.xml.converter.XmlConverter;

public class OrdersXmlConverter extends XmlConverter {
    protected static final OrdersXmlConverter INSTANCE = new OrdersXmlConverter();
    
    private OrdersXmlConverter() {
        super(new OrdersAliasMapper());
    }
    
    public static Orders_Element unmarshal(String xml) {
        // The cast assumes that the document root maps to Orders_Element, as the "orders" path
        // does in OrdersAliasMapper.
        return (Orders_Element)INSTANCE.getXStream().fromXML(xml);
    }
    
    public static Orders_Element unmarshal(InputStream in) {
        return (Orders_Element)INSTANCE.getXStream().fromXML(in);
    }
    
    public static String marshal(Orders_Element ordersDocument) {
        return INSTANCE.getXStream().toXML(ordersDocument);
    }
    
    public static void marshal(OutputStream out, Orders_Element ordersDocument) {
        INSTANCE.getXStream().toXML(ordersDocument, out);
    }
}
