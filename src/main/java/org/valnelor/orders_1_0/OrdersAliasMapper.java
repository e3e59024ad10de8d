/*
 * Maps slash-separated element paths in an orders document to the model classes that represent
 * them, so a converter can create the right object for each node it reaches. The table is static
 * and filled once when the class loads. getNextElementModel reads the parent's current path and
 * instantiates the matching class, and isMapped checks whether a class appears anywhere in the
 * table.
 */
package org.valnelor.orders_1_0;

import java.util.HashMap;
import java.util.Map;

import ph.fenvetec.xml.converter.AbstractAliasMapper;
import ph.fenvetec.xml.model.ElementModel;

public class OrdersAliasMapper extends AbstractAliasMapper
{
    private static final Map<String, Class> aliasMap = new HashMap<String, Class>();

    static {
        aliasMap.put("orders", Orders_Element.class);
        aliasMap.put("orders/buyer", PartyType_ComplexType.class);
        aliasMap.put("orders/buyer/gln", Gln_Element.class);
        aliasMap.put("orders/cancelIfNotDeliveredBy", DateType_ComplexType.class);
        aliasMap.put("orders/deliveryDate", Orders_DeliveryDate_Element.class);
        aliasMap.put("orders/deliveryDate/from", DateType_ComplexType.class);
        aliasMap.put("orders/deliveryDate/to", DateType_ComplexType.class);
        aliasMap.put("orders/deliveryLocation", PartyType_ComplexType.class);
        aliasMap.put("orders/deliveryLocation/gln", Gln_Element.class);
        aliasMap.put("orders/lineItems", Orders_LineItems_Element.class);
        aliasMap.put("orders/lineItems/cancelIfNotDeliveredBy", DateType_ComplexType.class);
        aliasMap.put("orders/lineItems/itemId", ItemIdentificationType_ComplexType.class);
        aliasMap.put("orders/lineItems/itemId/gtin", Gtin_Element.class);
        aliasMap.put("orders/lineItems/netPrice", MonetaryAmountType_ComplexType.class);
        aliasMap.put("orders/lineItems/requestedQuantity", QuantityType_ComplexType.class);
        aliasMap.put("orders/seller", PartyType_ComplexType.class);
        aliasMap.put("orders/seller/gln", Gln_Element.class);
    }

    /**
     * Searches the values, so a class counts as mapped if any path uses it; DateType_ComplexType,
     * for example, is reached by four paths.
     */
    public boolean isMapped(Class clazz)
    {
        return aliasMap.containsValue(clazz);
    }

    public ElementModel getNextElementModel()
    {
        // An unknown path yields null. A known one gets a new instance from the no-argument
        // constructor, and any reflective failure is rethrown unchecked with its cause.
        Class clazz = aliasMap.get(getCurrentPath());
        if (clazz != null) {
            try {
                return (ElementModel) clazz.newInstance();
            } catch (Exception e) {
                throw new RuntimeException(e.getMessage(), e);
            }
        } else {
            return null;
        }
    }

    protected Map<String, Class> getAliasMap()
    {
        return aliasMap;
    }

}
