/*
 * Maps element paths of an orders 4.1 document to the model classes that hold them, for the
 * inherited converter code. A static table, keyed by the slash-separated path from the root, is
 * filled once at class load. getNextElementModel() looks up the superclass's current path and
 * creates a new model instance, and paths not in the table yield no model. isMapped() tells
 * whether a class is used anywhere in the table.
 */
package org.valnelor.orders_4_1;

import java.util.HashMap;
import java.util.Map;

import ph.fenvetec.xml.converter.AbstractAliasMapper;
import ph.fenvetec.xml.model.ElementModel;

public class OrdersAliasMapper extends AbstractAliasMapper
{
    /**
     * Keys are slash-separated element paths from the root. One class may serve several paths, as
     * PartyIdType_ComplexType does.
     */
    private static final Map<String, Class> aliasMap = new HashMap<String, Class>();

    static {
        // The root entry; every other key extends this path by one or more child names.
        aliasMap.put("orders", Orders_Element.class);
        aliasMap.put("orders/allowanceCharge", AmountType_ComplexType.class);
        aliasMap.put("orders/orderLineItem", Orders_OrderLineItem_Element.class);
        aliasMap.put("orders/orderLineItem/amountPerUnit", AmountType_ComplexType.class);
        aliasMap.put("orders/orderLineItem/lineAllowanceCharge", AmountType_ComplexType.class);
        aliasMap.put("orders/orderLineItem/netPrice", AmountType_ComplexType.class);
        aliasMap.put("orders/orderLineItem/requestedQuantity", QuantityType_ComplexType.class);
        aliasMap.put("orders/orderLineItem/tradeItemId", TradeItemIdType_ComplexType.class);
        // Nested identifiers such as additionalTradeItemId and each additionalPartyId all map to
        // Type_ComplexType.
        aliasMap.put("orders/orderLineItem/tradeItemId/additionalTradeItemId", Type_ComplexType.class);
        aliasMap.put("orders/orderLineItem/tradeItemId/gtin", Gtin_Element.class);
        aliasMap.put("orders/orderLogisticalInformation", OrderLogisticalInformationType_ComplexType.class);
        aliasMap.put("orders/orderLogisticalInformation/cancelIfNotDeliveredByDate", DateTimeType_ComplexType.class);
        // The same date classes recur under every date group, so a change to
        // DateTimeType_ComplexType or DateAndTime_Element affects each of these paths.
        aliasMap.put("orders/orderLogisticalInformation/cancelIfNotDeliveredByDate/dateAndTime", DateAndTime_Element.class);
        aliasMap.put("orders/orderLogisticalInformation/orderLogisticalDateGroup", RequestedDeliveryDateListType_ComplexType.class);
        aliasMap.put("orders/orderLogisticalInformation/orderLogisticalDateGroup/requestedDeliveryDate", RangeDateType_ComplexType.class);
        aliasMap.put("orders/orderLogisticalInformation/orderLogisticalDateGroup/requestedDeliveryDate/earliestDate", DateTimeType_ComplexType.class);
        aliasMap.put("orders/orderLogisticalInformation/orderLogisticalDateGroup/requestedDeliveryDate/earliestDate/dateAndTime", DateAndTime_Element.class);
        aliasMap.put("orders/orderLogisticalInformation/orderLogisticalDateGroup/requestedDeliveryDate/latestDate", DateTimeType_ComplexType.class);
        aliasMap.put("orders/orderLogisticalInformation/orderLogisticalDateGroup/requestedDeliveryDate/latestDate/dateAndTime", DateAndTime_Element.class);
        aliasMap.put("orders/orderLogisticalInformation/orderLogisticalDateGroup/requestedDeliveryDateAtUltimateConsignee", RangeDateType_ComplexType.class);
        aliasMap.put("orders/orderLogisticalInformation/orderLogisticalDateGroup/requestedDeliveryDateAtUltimateConsignee/earliestDate", DateTimeType_ComplexType.class);
        aliasMap.put("orders/orderLogisticalInformation/orderLogisticalDateGroup/requestedDeliveryDateAtUltimateConsignee/earliestDate/dateAndTime", DateAndTime_Element.class);
        aliasMap.put("orders/orderLogisticalInformation/orderLogisticalDateGroup/requestedDeliveryDateAtUltimateConsignee/latestDate", DateTimeType_ComplexType.class);
        aliasMap.put("orders/orderLogisticalInformation/orderLogisticalDateGroup/requestedDeliveryDateAtUltimateConsignee/latestDate/dateAndTime", DateAndTime_Element.class);
        aliasMap.put("orders/orderLogisticalInformation/orderLogisticalDateGroup/requestedPickUpDate", RangeDateType_ComplexType.class);
        aliasMap.put("orders/orderLogisticalInformation/orderLogisticalDateGroup/requestedPickUpDate/earliestDate", DateTimeType_ComplexType.class);
        aliasMap.put("orders/orderLogisticalInformation/orderLogisticalDateGroup/requestedPickUpDate/earliestDate/dateAndTime", DateAndTime_Element.class);
        aliasMap.put("orders/orderLogisticalInformation/orderLogisticalDateGroup/requestedPickUpDate/latestDate", DateTimeType_ComplexType.class);
        aliasMap.put("orders/orderLogisticalInformation/orderLogisticalDateGroup/requestedPickUpDate/latestDate/dateAndTime", DateAndTime_Element.class);
        // The last segment of this key matches the element's getNodeAlias(), "shipToLogistics".
        aliasMap.put("orders/orderLogisticalInformation/shipToLogistics", OrderLogisticalInformationType_ShipToLogistics_Element.class);
        aliasMap.put("orders/orderLogisticalInformation/shipToLogistics/shipTo", PartyIdType_ComplexType.class);
        aliasMap.put("orders/orderLogisticalInformation/shipToLogistics/shipTo/additionalPartyId", Type_ComplexType.class);
        aliasMap.put("orders/orderLogisticalInformation/shipToLogistics/shipmentTransportationInformation", ShipmentTransportationInformationType_ComplexType.class);
        // The carrier reuses PartyIdType_ComplexType, as do the ship-to, consignee and order party
        // entries.
        aliasMap.put("orders/orderLogisticalInformation/shipToLogistics/shipmentTransportationInformation/carrier", PartyIdType_ComplexType.class);
        aliasMap.put("orders/orderLogisticalInformation/shipToLogistics/shipmentTransportationInformation/carrier/additionalPartyId", Type_ComplexType.class);
        aliasMap.put("orders/orderLogisticalInformation/shipToLogistics/ultimateConsignee", PartyIdType_ComplexType.class);
        aliasMap.put("orders/orderLogisticalInformation/shipToLogistics/ultimateConsignee/additionalPartyId", Type_ComplexType.class);
        aliasMap.put("orders/orderPartyInformation", OrderPartyInformationType_ComplexType.class);
        aliasMap.put("orders/orderPartyInformation/billTo", PartyIdType_ComplexType.class);
        aliasMap.put("orders/orderPartyInformation/billTo/additionalPartyId", Type_ComplexType.class);
        aliasMap.put("orders/orderPartyInformation/buyer", PartyIdType_ComplexType.class);
        aliasMap.put("orders/orderPartyInformation/buyer/additionalPartyId", Type_ComplexType.class);
        aliasMap.put("orders/orderPartyInformation/contentOwner", PartyIdType_ComplexType.class);
        aliasMap.put("orders/orderPartyInformation/contentOwner/additionalPartyId", Type_ComplexType.class);
        aliasMap.put("orders/orderPartyInformation/orderContact", ContactType_ComplexType.class);
        aliasMap.put("orders/orderPartyInformation/orderContact/communicationChannel", CommunicationChannelType_ComplexType.class);
        aliasMap.put("orders/orderPartyInformation/seller", PartyIdType_ComplexType.class);
        aliasMap.put("orders/orderPartyInformation/seller/additionalPartyId", Type_ComplexType.class);
        aliasMap.put("orders/tradeAgreementReference", ReferenceType_ComplexType.class);
    }

    /**
     * Scans all 49 values, so it is linear in the table size. It returns true for a class mapped
     * under any path.
     */
    public boolean isMapped(Class clazz)
    {
        return aliasMap.containsValue(clazz);
    }

    /**
     * Returns a new instance on every call, never a shared one. For
     * "orders/orderPartyInformation/seller" this is a new PartyIdType_ComplexType; an unknown path
     * returns null.
     */
    public ElementModel getNextElementModel()
    {
        Class clazz = aliasMap.get(getCurrentPath());
        if (clazz != null) {
            try {
                // Class.newInstance needs an accessible no-argument constructor. Any failure,
                // including a checked exception from the constructor, is rethrown as a
                // RuntimeException that keeps the cause.
                return (ElementModel) clazz.newInstance();
            } catch (Exception e) {
                throw new RuntimeException(e.getMessage(), e);
            }
        } else {
            return null;
        }
    }

    /**
     * Returns the static table itself, not a copy, so changes made through it are seen by every
     * mapper instance.
     */
    protected Map<String, Class> getAliasMap()
    {
        return aliasMap;
    }

}
