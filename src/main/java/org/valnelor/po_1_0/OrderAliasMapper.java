/*
 * Maps slash-separated element paths under the order root to the model class built for each, held
 * in one static table shared by all mapper instances. getNextElementModel looks up the current
 * path from the parent class and creates a new model by reflection, returning null for unknown
 * paths. isMapped reports whether a class appears anywhere in the table.
 */
package org.valnelor.po_1_0;

import java.util.HashMap;
import java.util.Map;

import ph.fenvetec.xml.converter.AbstractAliasMapper;
import ph.fenvetec.xml.model.ElementModel;

public class OrderAliasMapper extends AbstractAliasMapper {

    private static final Map<String, Class> aliasMap = new HashMap<String, Class>();
    
    static {
    	// Several paths share one class. For example, from, to and both cancelIfNotDeliveredBy
    	// entries all give DateType_ComplexType, so the class alone does not identify the path.
    	aliasMap.put("order", Order_Element.class);
    	aliasMap.put("order/buyer", PartyType_ComplexType.class);
    	aliasMap.put("order/buyer/gln", Gln_Element.class);
    	aliasMap.put("order/cancelIfNotDeliveredBy", DateType_ComplexType.class);
    	aliasMap.put("order/deliveryDate", Order_DeliveryDate_Element.class);
    	aliasMap.put("order/deliveryDate/from", DateType_ComplexType.class);
    	aliasMap.put("order/deliveryDate/to", DateType_ComplexType.class);
    	aliasMap.put("order/deliveryLocation", PartyType_ComplexType.class);
    	aliasMap.put("order/deliveryLocation/gln", Gln_Element.class);
    	aliasMap.put("order/lineItems", Order_LineItems_Element.class);
    	aliasMap.put("order/lineItems/cancelIfNotDeliveredBy", DateType_ComplexType.class);
    	aliasMap.put("order/lineItems/itemId", ItemIdentificationType_ComplexType.class);
    	aliasMap.put("order/lineItems/itemId/gtin", Gtin_Element.class);
    	aliasMap.put("order/lineItems/netPrice", MonetaryAmountType_ComplexType.class);
    	aliasMap.put("order/lineItems/requestedQuantity", QuantityType_ComplexType.class);
    	aliasMap.put("order/seller", PartyType_ComplexType.class);
    	aliasMap.put("order/seller/gln", Gln_Element.class);
    }

    public boolean isMapped(Class clazz) {
        // containsValue scans every entry, and a class listed under several paths still gives a
        // single true.
        return aliasMap.containsValue(clazz);
    }

    public ElementModel getNextElementModel() {
        Class clazz = aliasMap.get(getCurrentPath());
        if (clazz != null) {
            try {
                // Class.newInstance needs a public no-argument constructor, which each shown model
                // declares. Any failure is rethrown unchecked with the original message and cause.
                return (ElementModel)clazz.newInstance();
            } catch(Exception e) {
                throw new RuntimeException(e.getMessage(), e);
            }
        }
        return null;
    }

    protected Map<String, Class> getAliasMap() {
    	// Returns the live static map, not a copy, so changes made through it affect every mapper.
    	return aliasMap;
    }
}
