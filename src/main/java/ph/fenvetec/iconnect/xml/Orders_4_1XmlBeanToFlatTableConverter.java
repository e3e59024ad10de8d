/*
 * Flattens an ORDERS 4.1 bean payload into a table of string rows, one row per order line item,
 * and puts that table back on the same message as its new payload and type. The single convert
 * method first walks the order's header tree once. It resolves every nested party, contact,
 * logistics and date object into a local, with a null check at each step, so a missing branch just
 * leaves everything beneath it null. It then loops over the line items and builds an 88-column row
 * for each one, repeating all header values before the item's own fields and writing an empty
 * string wherever a value is absent. Any exception raised along the way reaches the caller as a
 * ProcessorException.
 */
package ph.fenvetec.iconnect.xml;

import java.util.ArrayList;
import java.util.List;

import org.valnelor.orders_4_1.AmountType_ComplexType;
import org.valnelor.orders_4_1.CommunicationChannelType_ComplexType;
import org.valnelor.orders_4_1.ContactType_ComplexType;
import org.valnelor.orders_4_1.DateAndTime_Element;
import org.valnelor.orders_4_1.DateTimeType_ComplexType;
import org.valnelor.orders_4_1.Gtin_Element;
import org.valnelor.orders_4_1.OrderLogisticalInformationType_ComplexType;
import org.valnelor.orders_4_1.OrderLogisticalInformationType_ShipToLogistics_Element;
import org.valnelor.orders_4_1.OrderPartyInformationType_ComplexType;
import org.valnelor.orders_4_1.Orders_Element;
import org.valnelor.orders_4_1.Orders_OrderLineItem_Element;
import org.valnelor.orders_4_1.PartyIdType_ComplexType;
import org.valnelor.orders_4_1.QuantityType_ComplexType;
import org.valnelor.orders_4_1.RangeDateType_ComplexType;
import org.valnelor.orders_4_1.ReferenceType_ComplexType;
import org.valnelor.orders_4_1.RequestedDeliveryDateListType_ComplexType;
import org.valnelor.orders_4_1.ShipmentTransportationInformationType_ComplexType;
import org.valnelor.orders_4_1.TradeItemIdType_ComplexType;
import org.valnelor.orders_4_1.Type_ComplexType;

import ph.net.telredex.Message;
import ph.net.telredex.Type;
import ph.net.telredex.processor.AbstractConverter;
import ph.net.telredex.processor.ProcessorException;

/**
 * Converter identified by its source and target type strings. It keeps no per-call state, so each
 * call to convert works only on the message passed in.
 */
public class Orders_4_1XmlBeanToFlatTableConverter extends AbstractConverter {

    /**
     * These two type strings pair the bean form of an order with its flat form. convert stamps the
     * message with the same target string when it finishes, so the constructor and convert must
     * change together if the flat type is ever renamed.
     */
    public Orders_4_1XmlBeanToFlatTableConverter() {
        setSourceType(new Type("ORDERS/BEAN/4.1"));
        setTargetType(new Type("ORDERS/FLAT/4.1"));
    }

    /**
     * Reads the payload as an Orders_Element, builds the table, then replaces the payload and type
     * on the message in place; nothing is returned. Both setters run only after the row loop has
     * completed, so a failure part way through leaves the message's payload and type as they were.
     */
    @Override
    protected void convert(Message message) throws ProcessorException {
        
        // List of rows, each row a list of cell strings. Rows are appended in line-item order, so
        // row k holds line item k.
        final List<List<String>> flatTable = new ArrayList<List<String>>();
        
        // The whole conversion sits in one try block, so any runtime failure, including a payload
        // of the wrong class, is reported through the converter's declared ProcessorException.
        try {
            // Any other payload class makes this cast throw a ClassCastException. A null payload
            // casts without error, and every null check below then falls through, producing a
            // table with exactly one row of 88 empty strings.
            final Orders_Element orders = (Orders_Element) message.getPayload();
            
            // Every header lookup below follows one pattern: the local starts null and is filled
            // only when its parent is non-null, so a gap anywhere in the tree nulls out the whole
            // branch beneath it without throwing. Each of these locals is computed once and reused
            // unchanged for every row of the table.
            OrderPartyInformationType_ComplexType orderPartyInformation = null;
            if (orders != null)
                orderPartyInformation = orders.get_OrderPartyInformation();
            
            // The content owner, seller, bill-to and buyer are each later written as five columns:
            // GLN, name, address, and the type and value of the party's additional party id.
            PartyIdType_ComplexType contentOwner = null;
            if (orderPartyInformation != null)
                contentOwner = orderPartyInformation.get_ContentOwner();
            
            // Resolved separately from the party itself, so a party with a GLN but no additional
            // id still fills its first three columns and leaves only the last two blank.
            Type_ComplexType contentOwnerAdditionalPartyId = null;
            if (contentOwner != null)
                contentOwnerAdditionalPartyId = contentOwner.get_AdditionalPartyId();
            
            PartyIdType_ComplexType seller = null;
            if (orderPartyInformation != null)
                seller = orderPartyInformation.get_Seller();
            
            Type_ComplexType sellerAdditionalPartyId = null;
            if (seller != null)
                sellerAdditionalPartyId = seller.get_AdditionalPartyId();
            
            PartyIdType_ComplexType billTo = null;
            if (orderPartyInformation != null)
                billTo = orderPartyInformation.get_BillTo();
            
            Type_ComplexType billToAdditionalPartyId = null;
            if (billTo != null)
                billToAdditionalPartyId = billTo.get_AdditionalPartyId();
            
            PartyIdType_ComplexType buyer = null;
            if (orderPartyInformation != null)
                buyer = orderPartyInformation.get_Buyer();
            
            Type_ComplexType buyerAdditionalPartyId = null;
            if (buyer != null)
                buyerAdditionalPartyId = buyer.get_AdditionalPartyId();
            
            // Only two things are read from the order contact: its communication channel, which
            // supplies telephone, mobile, fax and email, and its person or department name.
            ContactType_ComplexType orderContact = null;
            if (orderPartyInformation != null)
                orderContact = orderPartyInformation.get_OrderContact();
            
            CommunicationChannelType_ComplexType orderContactCommunicationChannel = null;
            if (orderContact != null)
                orderContactCommunicationChannel = orderContact.get_CommunicationChannel();
            
            // The trade agreement reference supplies three columns: type, number and date.
            ReferenceType_ComplexType tradeAgreementReference = null;
            if (orders != null)
                tradeAgreementReference = orders.get_TradeAgreementReference();
            
            OrderLogisticalInformationType_ComplexType orderLogisticalInformation = null;
            if (orders != null)
                orderLogisticalInformation = orders.get_OrderLogisticalInformation();
            
            // Ship-to logistics is the common parent of three branches: the ship-to party, the
            // ultimate consignee, and the shipment transportation information that leads to the
            // carrier. If it is absent, all fifteen columns for those three parties come out
            // blank.
            OrderLogisticalInformationType_ShipToLogistics_Element shipToLogistics = null;
            if(orderLogisticalInformation != null)
                shipToLogistics = orderLogisticalInformation.get_ShipToLogistics();
            
            PartyIdType_ComplexType shipTo = null;
            if (shipToLogistics != null)
                shipTo = shipToLogistics.get_ShipTo();
            
            Type_ComplexType shipToAdditionalPartyId = null;
            if (shipTo != null)
                shipToAdditionalPartyId = shipTo.get_AdditionalPartyId();
            
            PartyIdType_ComplexType ultimateConsignee = null;
            if (shipToLogistics != null)
                ultimateConsignee = shipToLogistics.get_UltimateConsignee();
            
            Type_ComplexType ultimateConsigneeAdditionalPartyId = null;
            if (ultimateConsignee != null)
                ultimateConsigneeAdditionalPartyId = ultimateConsignee.get_AdditionalPartyId();
            
            ShipmentTransportationInformationType_ComplexType shipmentTransportationInformation = null;
            if (shipToLogistics != null)
                shipmentTransportationInformation = shipToLogistics.get_ShipmentTransportationInformation();
            
            // The carrier sits two levels below ship-to logistics. Its columns are filled only
            // when ship-to logistics, transportation information and the carrier are all present.
            PartyIdType_ComplexType carrier = null;
            if (shipmentTransportationInformation != null)
                carrier = shipmentTransportationInformation.get_Carrier();
            
            Type_ComplexType carrierAdditionalPartyId = null;
            if (carrier != null)
                carrierAdditionalPartyId = carrier.get_AdditionalPartyId();
            
            // The date group holds three ranges: ultimate consignee delivery, requested delivery
            // and requested pick-up. Each range has an earliest and a latest DateTimeType, and
            // each of those bounds becomes three cells: the date and time from its DateAndTime
            // element, plus its own DateTime value.
            RequestedDeliveryDateListType_ComplexType orderLogisticalDateGroup = null;
            if (orderLogisticalInformation != null)
                orderLogisticalDateGroup = orderLogisticalInformation.get_OrderLogisticalDateGroup();
            
            RangeDateType_ComplexType ultimateConsigneeDeliveryDate = null;
            if (orderLogisticalDateGroup != null)
                ultimateConsigneeDeliveryDate = orderLogisticalDateGroup.get_RequestedDeliveryDateAtUltimateConsignee();
            
            DateTimeType_ComplexType ultimateConsigneeEarliestDate = null;
            if (ultimateConsigneeDeliveryDate != null)
                ultimateConsigneeEarliestDate = ultimateConsigneeDeliveryDate.get_EarliestDate();
            
            // The DateAndTime element is resolved one level below the bound. Its date and time
            // cells can therefore be blank while the bound's own DateTime cell is filled, or the
            // other way round.
            DateAndTime_Element ultimateConsigneeEarliestDateAndTime = null;
            if (ultimateConsigneeEarliestDate != null)
                ultimateConsigneeEarliestDateAndTime = ultimateConsigneeEarliestDate.get_DateAndTime();
            
            DateTimeType_ComplexType ultimateConsigneeLatestDate = null;
            if (ultimateConsigneeDeliveryDate != null)
                ultimateConsigneeLatestDate = ultimateConsigneeDeliveryDate.get_LatestDate();
            
            DateAndTime_Element ultimateConsigneeLatestDateAndTime = null;
            if (ultimateConsigneeLatestDate != null)
                ultimateConsigneeLatestDateAndTime = ultimateConsigneeLatestDate.get_DateAndTime();
            
            RangeDateType_ComplexType requestedDeliveryDate = null;
            if (orderLogisticalDateGroup != null)
                requestedDeliveryDate = orderLogisticalDateGroup.get_RequestedDeliveryDate();
            
            DateTimeType_ComplexType requestedDeliveryDateEarliestDate = null;
            if (requestedDeliveryDate != null)
                requestedDeliveryDateEarliestDate = requestedDeliveryDate.get_EarliestDate();
            
            DateAndTime_Element requestedDeliveryDateEarliestDateAndTime = null;
            if (requestedDeliveryDateEarliestDate != null)
                requestedDeliveryDateEarliestDateAndTime = requestedDeliveryDateEarliestDate.get_DateAndTime();
            
            DateTimeType_ComplexType requestedDeliveryDateLatestDate = null;
            if (requestedDeliveryDate != null)
                requestedDeliveryDateLatestDate = requestedDeliveryDate.get_LatestDate();
            
            DateAndTime_Element requestedDeliveryDateLatestDateAndTime = null;
            if (requestedDeliveryDateLatestDate != null)
                requestedDeliveryDateLatestDateAndTime = requestedDeliveryDateLatestDate.get_DateAndTime();
            
            RangeDateType_ComplexType requestedPickUpDate = null;
            if (orderLogisticalDateGroup != null)
                requestedPickUpDate = orderLogisticalDateGroup.get_RequestedPickUpDate();
            
            DateTimeType_ComplexType requestedPickUpDateEarliestDate = null;
            if (requestedPickUpDate != null)
                requestedPickUpDateEarliestDate = requestedPickUpDate.get_EarliestDate();
            
            DateAndTime_Element requestedPickUpDateEarliestDateAndTime = null;
            if (requestedPickUpDateEarliestDate != null)
                requestedPickUpDateEarliestDateAndTime = requestedPickUpDateEarliestDate.get_DateAndTime();
            
            DateTimeType_ComplexType requestedPickUpDateLatestDate = null;
            if (requestedPickUpDate != null)
                requestedPickUpDateLatestDate = requestedPickUpDate.get_LatestDate();
            
            DateAndTime_Element requestedPickUpDateLatestDateAndTime = null;
            if (requestedPickUpDateLatestDate != null)
                requestedPickUpDateLatestDateAndTime = requestedPickUpDateLatestDate.get_DateAndTime();
            
            // This date hangs directly off the logistical information rather than off the date
            // group. Its three cells can therefore be filled even when the date group is missing.
            DateTimeType_ComplexType cancelIfNotDeliveredByDate = null;
            if (orderLogisticalInformation != null)
                cancelIfNotDeliveredByDate = orderLogisticalInformation.get_CancelIfNotDeliveredByDate();
            
            DateAndTime_Element cancelIfNotDeliveredByDateAndTime = null;
            if (cancelIfNotDeliveredByDate != null)
                cancelIfNotDeliveredByDateAndTime = cancelIfNotDeliveredByDate.get_DateAndTime();
            
            // Order-level allowance or charge, giving currency and amount. It is distinct from the
            // per-line allowance read inside the loop.
            AmountType_ComplexType allowanceCharge = null;
            if (orders != null)
                allowanceCharge = orders.get_AllowanceCharge();

            // Raw list from the bean; each element is cast to Orders_OrderLineItem_Element when
            // its row is built.
            List orderLineItemList = null;
            if (orders != null)
                orderLineItemList = orders.get_OrderLineItem();

            // one row per line item, but at least one row for the header data
            int maxRows = 0;
            // An absent list is treated as one row; otherwise there is one row per element.
            if (orderLineItemList == null)
                maxRows = 1;
            else
                maxRows = orderLineItemList.size();
            
            // An empty list has size zero, and this clamp lifts it to one so the header data still
            // produces a row. For example, three items give three rows, while zero items or no
            // list give a single row whose line-item columns are all blank.
            maxRows = Math.max(maxRows, 1);
            
            for (int i = 0; i < maxRows; i++) {
                
                // For the padding row, which is index 0 of an absent or empty list, this guard
                // yields null instead of calling get and hitting an IndexOutOfBoundsException.
                // Every line-item column in that row then comes out as an empty string.
                final Orders_OrderLineItem_Element orderLineItem = 
                    orders == null || orders.get_OrderLineItem() == null
                        || i >= orders.get_OrderLineItem().size() ? null :
                        (Orders_OrderLineItem_Element) orders.get_OrderLineItem().get(i);
                
                // The per-line lookups use the same null chaining as the header, but they are
                // recomputed for each row from that row's item.
                TradeItemIdType_ComplexType tradeItemId = null;
                if (orderLineItem != null)
                    tradeItemId = orderLineItem.get_TradeItemId();

                // The GTIN is reached through the trade item id and then its Gtin element, so it
                // is blank if either level is missing.
                Gtin_Element gtin = null;
                if (tradeItemId != null)
                    gtin = tradeItemId.get_Gtin();

                Type_ComplexType additionalTradeItemId = null;
                if (tradeItemId != null)
                    additionalTradeItemId = tradeItemId.get_AdditionalTradeItemId();

                QuantityType_ComplexType requestedQuantity = null;
                if (orderLineItem != null)
                    requestedQuantity = orderLineItem.get_RequestedQuantity();

                AmountType_ComplexType amountPerUnit = null;
                if (orderLineItem != null)
                    amountPerUnit = orderLineItem.get_AmountPerUnit();

                AmountType_ComplexType lineAllowanceCharge = null;
                if (orderLineItem != null)
                    lineAllowanceCharge = orderLineItem.get_LineAllowanceCharge();

                AmountType_ComplexType netPrice = null;
                if (orderLineItem != null)
                    netPrice = orderLineItem.get_NetPrice();

                // Capacity 88 matches the number of cells appended below. A column's position is
                // fixed only by the order of the add calls, so inserting, removing or reordering
                // any block shifts every later column for whatever reads this table.
                final List<String> row = new ArrayList<String>(88);

                // Every cell follows one rule: an empty string when the holder or the value is
                // null, otherwise the value's toString. Columns 0 to 5 hold the order header
                // fields: last update, creation, order date, status, structure version and order
                // id. They are repeated identically in every row.
                if (orders == null || orders.get_LastUpdateDateTime() == null)
                    row.add("");
                else
                    row.add(orders.get_LastUpdateDateTime().toString());

                if (orders == null || orders.get_CreationDateTime() == null)
                    row.add("");
                else
                    row.add(orders.get_CreationDateTime().toString());

                if (orders == null || orders.get_OrderDate() == null)
                    row.add("");
                else
                    row.add(orders.get_OrderDate().toString());

                if (orders == null || orders.get_DocumentStatus() == null)
                    row.add("");
                else
                    row.add(orders.get_DocumentStatus().toString());

                if (orders == null || orders.get_DocumentStructureVersion() == null)
                    row.add("");
                else
                    row.add(orders.get_DocumentStructureVersion().toString());

                if (orders == null || orders.get_OrderId() == null)
                    row.add("");
                else
                    row.add(orders.get_OrderId().toString());
                
                // Columns 6 to 10 hold the content owner: GLN, name, address, additional id type
                // and additional id value.
                if (contentOwner == null || contentOwner.get_Gln() == null)
                    row.add("");
                else
                    row.add(contentOwner.get_Gln().toString());

                if (contentOwner == null || contentOwner.get_Name() == null)
                    row.add("");
                else
                    row.add(contentOwner.get_Name().toString());

                if (contentOwner == null || contentOwner.get_Address() == null)
                    row.add("");
                else
                    row.add(contentOwner.get_Address().toString());

                if (contentOwnerAdditionalPartyId == null || contentOwnerAdditionalPartyId.get_Type() == null)
                    row.add("");
                else
                    row.add(contentOwnerAdditionalPartyId.get_Type().toString());

                if (contentOwnerAdditionalPartyId == null || contentOwnerAdditionalPartyId.get_Value() == null)
                    row.add("");
                else
                    row.add(contentOwnerAdditionalPartyId.get_Value().toString());
                
                // Columns 11 to 15 hold the seller, in the same five-field layout as the content
                // owner.
                if (seller == null || seller.get_Gln() == null)
                    row.add("");
                else
                    row.add(seller.get_Gln().toString());

                if (seller == null || seller.get_Name() == null)
                    row.add("");
                else
                    row.add(seller.get_Name().toString());

                if (seller == null || seller.get_Address() == null)
                    row.add("");
                else
                    row.add(seller.get_Address().toString());

                if (sellerAdditionalPartyId == null || sellerAdditionalPartyId.get_Type() == null)
                    row.add("");
                else
                    row.add(sellerAdditionalPartyId.get_Type().toString());

                if (sellerAdditionalPartyId == null || sellerAdditionalPartyId.get_Value() == null)
                    row.add("");
                else
                    row.add(sellerAdditionalPartyId.get_Value().toString());
                
                // Columns 16 to 20 hold the bill-to party, in the same five-field layout.
                if (billTo == null || billTo.get_Gln() == null)
                    row.add("");
                else
                    row.add(billTo.get_Gln().toString());

                if (billTo == null || billTo.get_Name() == null)
                    row.add("");
                else
                    row.add(billTo.get_Name().toString());

                if (billTo == null || billTo.get_Address() == null)
                    row.add("");
                else
                    row.add(billTo.get_Address().toString());

                if (billToAdditionalPartyId == null || billToAdditionalPartyId.get_Type() == null)
                    row.add("");
                else
                    row.add(billToAdditionalPartyId.get_Type().toString());

                if (billToAdditionalPartyId == null || billToAdditionalPartyId.get_Value() == null)
                    row.add("");
                else
                    row.add(billToAdditionalPartyId.get_Value().toString());
                
                // Columns 21 to 25 hold the buyer, in the same five-field layout.
                if (buyer == null || buyer.get_Gln() == null)
                    row.add("");
                else
                    row.add(buyer.get_Gln().toString());

                if (buyer == null || buyer.get_Name() == null)
                    row.add("");
                else
                    row.add(buyer.get_Name().toString());

                if (buyer == null || buyer.get_Address() == null)
                    row.add("");
                else
                    row.add(buyer.get_Address().toString());

                if (buyerAdditionalPartyId == null || buyerAdditionalPartyId.get_Type() == null)
                    row.add("");
                else
                    row.add(buyerAdditionalPartyId.get_Type().toString());

                if (buyerAdditionalPartyId == null || buyerAdditionalPartyId.get_Value() == null)
                    row.add("");
                else
                    row.add(buyerAdditionalPartyId.get_Value().toString());
                
                // Columns 26 to 29 hold the contact channel's telephone, mobile, fax and email.
                // All four are blank when either the contact or its channel is missing.
                if (orderContactCommunicationChannel == null || orderContactCommunicationChannel.get_Telephone() == null)
                    row.add("");
                else
                    row.add(orderContactCommunicationChannel.get_Telephone().toString());

                if (orderContactCommunicationChannel == null || orderContactCommunicationChannel.get_Mobile() == null)
                    row.add("");
                else
                    row.add(orderContactCommunicationChannel.get_Mobile().toString());

                if (orderContactCommunicationChannel == null || orderContactCommunicationChannel.get_Fax() == null)
                    row.add("");
                else
                    row.add(orderContactCommunicationChannel.get_Fax().toString());

                if (orderContactCommunicationChannel == null || orderContactCommunicationChannel.get_Email() == null)
                    row.add("");
                else
                    row.add(orderContactCommunicationChannel.get_Email().toString());
                
                // Column 30 reads from the contact itself rather than from its channel, so it can
                // be filled even when the channel is absent.
                if (orderContact == null || orderContact.get_PersonOrDepartmentName() == null)
                    row.add("");
                else
                    row.add(orderContact.get_PersonOrDepartmentName().toString());
                
                // Columns 31 to 33 hold the trade agreement reference: type, number and date.
                if (tradeAgreementReference == null || tradeAgreementReference.get_Type() == null)
                    row.add("");
                else
                    row.add(tradeAgreementReference.get_Type().toString());

                if (tradeAgreementReference == null || tradeAgreementReference.get_Number() == null)
                    row.add("");
                else
                    row.add(tradeAgreementReference.get_Number().toString());

                if (tradeAgreementReference == null || tradeAgreementReference.get_Date() == null)
                    row.add("");
                else
                    row.add(tradeAgreementReference.get_Date().toString());
                
                // Columns 34 to 38 hold the ship-to party, in the five-field party layout.
                if (shipTo == null || shipTo.get_Gln() == null)
                    row.add("");
                else
                    row.add(shipTo.get_Gln().toString());

                if (shipTo == null || shipTo.get_Name() == null)
                    row.add("");
                else
                    row.add(shipTo.get_Name().toString());

                if (shipTo == null || shipTo.get_Address() == null)
                    row.add("");
                else
                    row.add(shipTo.get_Address().toString());

                if (shipToAdditionalPartyId == null || shipToAdditionalPartyId.get_Type() == null)
                    row.add("");
                else
                    row.add(shipToAdditionalPartyId.get_Type().toString());

                if (shipToAdditionalPartyId == null || shipToAdditionalPartyId.get_Value() == null)
                    row.add("");
                else
                    row.add(shipToAdditionalPartyId.get_Value().toString());
                
                // Columns 39 to 43 hold the ultimate consignee, in the five-field party layout.
                if (ultimateConsignee == null || ultimateConsignee.get_Gln() == null)
                    row.add("");
                else
                    row.add(ultimateConsignee.get_Gln().toString());

                if (ultimateConsignee == null || ultimateConsignee.get_Name() == null)
                    row.add("");
                else
                    row.add(ultimateConsignee.get_Name().toString());

                if (ultimateConsignee == null || ultimateConsignee.get_Address() == null)
                    row.add("");
                else
                    row.add(ultimateConsignee.get_Address().toString());

                if (ultimateConsigneeAdditionalPartyId == null || ultimateConsigneeAdditionalPartyId.get_Type() == null)
                    row.add("");
                else
                    row.add(ultimateConsigneeAdditionalPartyId.get_Type().toString());

                if (ultimateConsigneeAdditionalPartyId == null || ultimateConsigneeAdditionalPartyId.get_Value() == null)
                    row.add("");
                else
                    row.add(ultimateConsigneeAdditionalPartyId.get_Value().toString());
                
                // Columns 44 to 48 hold the carrier, in the five-field party layout.
                if (carrier == null || carrier.get_Gln() == null)
                    row.add("");
                else
                    row.add(carrier.get_Gln().toString());

                if (carrier == null || carrier.get_Name() == null)
                    row.add("");
                else
                    row.add(carrier.get_Name().toString());

                if (carrier == null || carrier.get_Address() == null)
                    row.add("");
                else
                    row.add(carrier.get_Address().toString());

                if (carrierAdditionalPartyId == null || carrierAdditionalPartyId.get_Type() == null)
                    row.add("");
                else
                    row.add(carrierAdditionalPartyId.get_Type().toString());

                if (carrierAdditionalPartyId == null || carrierAdditionalPartyId.get_Value() == null)
                    row.add("");
                else
                    row.add(carrierAdditionalPartyId.get_Value().toString());
                
                // Columns 49 to 54 hold the ultimate consignee delivery range: earliest date, time
                // and date-time, then latest date, time and date-time.
                if (ultimateConsigneeEarliestDateAndTime == null || ultimateConsigneeEarliestDateAndTime.get_Date() == null)
                    row.add("");
                else
                    row.add(ultimateConsigneeEarliestDateAndTime.get_Date().toString());

                if (ultimateConsigneeEarliestDateAndTime == null || ultimateConsigneeEarliestDateAndTime.get_Time() == null)
                    row.add("");
                else
                    row.add(ultimateConsigneeEarliestDateAndTime.get_Time().toString());

                if (ultimateConsigneeEarliestDate == null || ultimateConsigneeEarliestDate.get_DateTime() == null)
                    row.add("");
                else
                    row.add(ultimateConsigneeEarliestDate.get_DateTime().toString());

                if (ultimateConsigneeLatestDateAndTime == null || ultimateConsigneeLatestDateAndTime.get_Date() == null)
                    row.add("");
                else
                    row.add(ultimateConsigneeLatestDateAndTime.get_Date().toString());

                if (ultimateConsigneeLatestDateAndTime == null || ultimateConsigneeLatestDateAndTime.get_Time() == null)
                    row.add("");
                else
                    row.add(ultimateConsigneeLatestDateAndTime.get_Time().toString());

                if (ultimateConsigneeLatestDate == null || ultimateConsigneeLatestDate.get_DateTime() == null)
                    row.add("");
                else
                    row.add(ultimateConsigneeLatestDate.get_DateTime().toString());
                
                // Columns 55 to 60 hold the requested delivery range, in the same
                // earliest-then-latest, date-time-datetime order.
                if (requestedDeliveryDateEarliestDateAndTime == null || requestedDeliveryDateEarliestDateAndTime.get_Date() == null)
                    row.add("");
                else
                    row.add(requestedDeliveryDateEarliestDateAndTime.get_Date().toString());

                if (requestedDeliveryDateEarliestDateAndTime == null || requestedDeliveryDateEarliestDateAndTime.get_Time() == null)
                    row.add("");
                else
                    row.add(requestedDeliveryDateEarliestDateAndTime.get_Time().toString());

                if (requestedDeliveryDateEarliestDate == null || requestedDeliveryDateEarliestDate.get_DateTime() == null)
                    row.add("");
                else
                    row.add(requestedDeliveryDateEarliestDate.get_DateTime().toString());

                if (requestedDeliveryDateLatestDateAndTime == null || requestedDeliveryDateLatestDateAndTime.get_Date() == null)
                    row.add("");
                else
                    row.add(requestedDeliveryDateLatestDateAndTime.get_Date().toString());

                if (requestedDeliveryDateLatestDateAndTime == null || requestedDeliveryDateLatestDateAndTime.get_Time() == null)
                    row.add("");
                else
                    row.add(requestedDeliveryDateLatestDateAndTime.get_Time().toString());

                if (requestedDeliveryDateLatestDate == null || requestedDeliveryDateLatestDate.get_DateTime() == null)
                    row.add("");
                else
                    row.add(requestedDeliveryDateLatestDate.get_DateTime().toString());
                
                // Columns 61 to 66 hold the requested pick-up range, in the same order.
                if (requestedPickUpDateEarliestDateAndTime == null || requestedPickUpDateEarliestDateAndTime.get_Date() == null)
                    row.add("");
                else
                    row.add(requestedPickUpDateEarliestDateAndTime.get_Date().toString());

                if (requestedPickUpDateEarliestDateAndTime == null || requestedPickUpDateEarliestDateAndTime.get_Time() == null)
                    row.add("");
                else
                    row.add(requestedPickUpDateEarliestDateAndTime.get_Time().toString());

                if (requestedPickUpDateEarliestDate == null || requestedPickUpDateEarliestDate.get_DateTime() == null)
                    row.add("");
                else
                    row.add(requestedPickUpDateEarliestDate.get_DateTime().toString());

                if (requestedPickUpDateLatestDateAndTime == null || requestedPickUpDateLatestDateAndTime.get_Date() == null)
                    row.add("");
                else
                    row.add(requestedPickUpDateLatestDateAndTime.get_Date().toString());

                if (requestedPickUpDateLatestDateAndTime == null || requestedPickUpDateLatestDateAndTime.get_Time() == null)
                    row.add("");
                else
                    row.add(requestedPickUpDateLatestDateAndTime.get_Time().toString());

                if (requestedPickUpDateLatestDate == null || requestedPickUpDateLatestDate.get_DateTime() == null)
                    row.add("");
                else
                    row.add(requestedPickUpDateLatestDate.get_DateTime().toString());
                
                // Columns 67 to 69 hold the cancel-if-not-delivered-by bound: date, time and
                // date-time.
                if (cancelIfNotDeliveredByDateAndTime == null || cancelIfNotDeliveredByDateAndTime.get_Date() == null)
                    row.add("");
                else
                    row.add(cancelIfNotDeliveredByDateAndTime.get_Date().toString());

                if (cancelIfNotDeliveredByDateAndTime == null || cancelIfNotDeliveredByDateAndTime.get_Time() == null)
                    row.add("");
                else
                    row.add(cancelIfNotDeliveredByDateAndTime.get_Time().toString());

                if (cancelIfNotDeliveredByDate == null || cancelIfNotDeliveredByDate.get_DateTime() == null)
                    row.add("");
                else
                    row.add(cancelIfNotDeliveredByDate.get_DateTime().toString());
                
                // Column 70 holds the payment terms, read straight from the order.
                if (orders == null || orders.get_PaymentTerms() == null)
                    row.add("");
                else
                    row.add(orders.get_PaymentTerms().toString());
                
                // Columns 71 and 72 hold the order-level allowance or charge: currency, then
                // amount.
                if (allowanceCharge == null || allowanceCharge.get_Currency() == null)
                    row.add("");
                else
                    row.add(allowanceCharge.get_Currency().toString());

                if (allowanceCharge == null || allowanceCharge.get_MonetaryAmount() == null)
                    row.add("");
                else
                    row.add(allowanceCharge.get_MonetaryAmount().toString());
                
                // Column 73 holds the special delivery note, the last header column. Every column
                // after it comes from the current line item and is blank on the padding row.
                if (orders == null || orders.get_SpecialDeliveryNote() == null)
                    row.add("");
                else
                    row.add(orders.get_SpecialDeliveryNote().toString());
                
                // Column 74 holds the line item number.
                if (orderLineItem == null || orderLineItem.get_Number() == null)
                    row.add("");
                else
                    row.add(orderLineItem.get_Number().toString());

                // Column 75 holds the GTIN value.
                if (gtin == null || gtin.get_Gtin() == null)
                    row.add("");
                else
                    row.add(gtin.get_Gtin().toString());
                
                // Columns 76 and 77 hold the additional trade item id: type, then value. It is
                // read from the same trade item id as the GTIN.
                if (additionalTradeItemId == null || additionalTradeItemId.get_Type() == null)
                    row.add("");
                else
                    row.add(additionalTradeItemId.get_Type().toString());

                if (additionalTradeItemId == null || additionalTradeItemId.get_Value() == null)
                    row.add("");
                else
                    row.add(additionalTradeItemId.get_Value().toString());
                
                // Column 78 holds the line description.
                if (orderLineItem == null || orderLineItem.get_Description() == null)
                    row.add("");
                else
                    row.add(orderLineItem.get_Description().toString());
                
                // Columns 79 and 80 hold the requested quantity: unit of measure, then value.
                if (requestedQuantity == null || requestedQuantity.get_UnitOfMeasure() == null)
                    row.add("");
                else
                    row.add(requestedQuantity.get_UnitOfMeasure().toString());

                if (requestedQuantity == null || requestedQuantity.get_Value() == null)
                    row.add("");
                else
                    row.add(requestedQuantity.get_Value().toString());
                
                // Columns 81 and 82 hold the amount per unit: currency, then amount.
                if (amountPerUnit == null || amountPerUnit.get_Currency() == null)
                    row.add("");
                else
                    row.add(amountPerUnit.get_Currency().toString());

                if (amountPerUnit == null || amountPerUnit.get_MonetaryAmount() == null)
                    row.add("");
                else
                    row.add(amountPerUnit.get_MonetaryAmount().toString());
                
                // Columns 83 and 84 hold the line-level allowance or charge: currency, then
                // amount.
                if (lineAllowanceCharge == null || lineAllowanceCharge.get_Currency() == null)
                    row.add("");
                else
                    row.add(lineAllowanceCharge.get_Currency().toString());

                if (lineAllowanceCharge == null || lineAllowanceCharge.get_MonetaryAmount() == null)
                    row.add("");
                else
                    row.add(lineAllowanceCharge.get_MonetaryAmount().toString());
                
                // Columns 85 and 86 hold the net price: currency, then amount.
                if (netPrice == null || netPrice.get_Currency() == null)
                    row.add("");
                else
                    row.add(netPrice.get_Currency().toString());

                if (netPrice == null || netPrice.get_MonetaryAmount() == null)
                    row.add("");
                else
                    row.add(netPrice.get_MonetaryAmount().toString());
                
                // Column 87 holds the additional order line instruction, the last of the 88 cells.
                if (orderLineItem == null || orderLineItem.get_AdditionalOrderLineInstruction() == null)
                    row.add("");
                else
                    row.add(orderLineItem.get_AdditionalOrderLineInstruction().toString());
                
                // Rows are appended in item order; every row has the same width and column layout.
                flatTable.add(row);
            }
            
            // Replaces the bean with the table, so later stages see a list of string rows that is
            // always rectangular and at least one row long.
            message.setPayload(flatTable);
            // Uses the same type string as the constructor's target type, so the message is
            // labelled to match what this converter declares it produces.
            message.setType(new Type("ORDERS/FLAT/4.1"));
        } 
        catch (Exception e) {
            // Wraps every Exception, checked or unchecked, reusing its message and keeping the
            // original as the cause, so the failing step stays traceable.
            throw new ProcessorException(e.getMessage(), e);
        }
    }
}
