/*
 * Turns a flat table of order rows into one orders bean and puts it on the message in place of the
 * table. The constructor sets the source and target type labels. The convert method walks every
 * row and reads fixed cell positions 0 to 87 into a nested bean tree: header values, parties,
 * trade agreement reference, logistics and dates, payment and charges, then one line item. All
 * rows write into a single orders bean, so order-level cells build up and a later non-empty cell
 * overwrites an earlier one, while each row adds at most one line item. Each nested part is taken
 * from its parent or newly built, filled from non-empty cells, and attached only when it is no
 * longer empty, which keeps empty groups out of the tree.
 */
package ph.fenvetec.iconnect.xml;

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
 * The type labels set in the constructor name the payload form this converter takes in and the
 * form it leaves on the message; the conversion itself is done entirely in convert.
 */
public class Orders_4_1FlatTableToXmlBeanConverter extends AbstractConverter {

	/**
	 * Fixes the conversion pair at construction: a message holding the flat table form of the 4.1
	 * orders layout is turned into the bean form of the same version.
	 */
	public Orders_4_1FlatTableToXmlBeanConverter() {
		setSourceType(new Type("ORDERS/FLAT/4.1"));
		setTargetType(new Type("ORDERS/BEAN/4.1"));
	}
	
	/**
	 * The unchecked warning is silenced because the payload comes in as a plain object and is cast
	 * to a list of string lists. Java cannot check the element types at that cast, so a wrong
	 * inner type only shows up later as a ClassCastException while rows or cells are used, and the
	 * catch below wraps it.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void convert(Message message) throws ProcessorException {
		// Everything inside the try ends in the catch below and is rethrown as a
		// ProcessorException: a payload that is not a list, a row with fewer than 88 cells, or a
		// failure in any setter.
		try {
			// One bean serves the whole table. Every row writes into this same object, so header
			// and party cells from different rows merge. With an empty table, the loop never runs
			// and this unfilled bean becomes the payload.
			Orders_Element orders = new Orders_Element();
			List<List<String>> flatTable = 
				(List<List<String>>)message.getPayload();
			// Rows are read in list order. This matters because a non-empty cell in a later row
			// overwrites the same field from an earlier row: order id "A" in the first row and "B"
			// in the third leaves "B". Each row must hold at least 88 cells, since every position
			// up to 87 is read without a size check.
			for (List<String> row : flatTable) {
				//data header
				if(!"".equals(row.get(0))) {
					orders.set_LastUpdateDateTimeAsString(
						row.get(0));
				}
				// Creation date, order date, status and structure version in cells 1 to 4 are
				// passed on as text; this method does no format checks on them.
				if(!"".equals(row.get(1))) {
					orders.set_CreationDateTimeAsString(
						row.get(1));
				}
				if(!"".equals(row.get(2))) {
					orders.set_OrderDateAsString(
						row.get(2));
				}
				if(!"".equals(row.get(3))) {
					orders.set_DocumentStatusAsString(
						row.get(3));
				}
				if(!"".equals(row.get(4))) {
					orders.set_DocumentStructureVersionAsString(
						row.get(4));
				}
				if(!"".equals(row.get(5))) {
					orders.set_OrderIdAsString(
						row.get(5));
				}
				
				//party info
				OrderPartyInformationType_ComplexType orders_orderPartyInformation = 
					orders.get_OrderPartyInformation();
				// Reusing the party block already on the orders bean lets party cells spread over
				// several rows add up. A new block is built only when no earlier row attached one,
				// and the same get-or-create step opens every nested group below.
				if(orders_orderPartyInformation == null) {
					orders_orderPartyInformation = 
						new OrderPartyInformationType_ComplexType();
				}
				// Cells 6 to 10 describe the content owner. Cells 6 to 8 hold the identifier, name
				// and address, and cells 9 and 10 hold the type and value of an extra identifier.
				PartyIdType_ComplexType orders_orderPartyInformation_contentOwner = 
					orders_orderPartyInformation.get_ContentOwner();
				if(orders_orderPartyInformation_contentOwner == null) {
					orders_orderPartyInformation_contentOwner = 
						new PartyIdType_ComplexType();
				}
				if(!"".equals(row.get(6))) {
					orders_orderPartyInformation_contentOwner.set_GlnAsString(
						row.get(6));
				}
				if(!"".equals(row.get(7))) {
					orders_orderPartyInformation_contentOwner.set_NameAsString(
						row.get(7));
				}
				if(!"".equals(row.get(8))) {
					orders_orderPartyInformation_contentOwner.set_AddressAsString(
						row.get(8));
				}
				Type_ComplexType orders_orderPartyInformation_contentOwner_additionalPartyId =
					orders_orderPartyInformation_contentOwner.get_AdditionalPartyId();
				if(orders_orderPartyInformation_contentOwner_additionalPartyId == null) {
					orders_orderPartyInformation_contentOwner_additionalPartyId = 
						new Type_ComplexType();
				}
				if(!"".equals(row.get(9))) {
					orders_orderPartyInformation_contentOwner_additionalPartyId.set_TypeAsString(
						row.get(9));
				}
				if(!"".equals(row.get(10))) {
					orders_orderPartyInformation_contentOwner_additionalPartyId.set_ValueAsString(
						row.get(10));
				}
				// The extra identifier is attached before the owner's own emptiness check below. A
				// row whose only content-owner cells are 9 and 10 therefore still yields an owner;
				// reversing these two steps would drop that data.
				if (!orders_orderPartyInformation_contentOwner_additionalPartyId.isEmpty()) {
					orders_orderPartyInformation_contentOwner.set_AdditionalPartyId(
						orders_orderPartyInformation_contentOwner_additionalPartyId);
				}
				// A party that is still empty is never set. If cells 6 to 10 are all blank and no
				// earlier row filled them, the party block gets no content owner.
				if(!orders_orderPartyInformation_contentOwner.isEmpty()) {
					orders_orderPartyInformation.set_ContentOwner(
						orders_orderPartyInformation_contentOwner);
				}
				// The seller uses cells 11 to 15 in the same layout as the content owner: three
				// plain fields, then an identifier type and value.
				PartyIdType_ComplexType orders_orderPartyInformation_seller =
					orders_orderPartyInformation.get_Seller();
				if(orders_orderPartyInformation_seller == null) {
					orders_orderPartyInformation_seller = 
						new PartyIdType_ComplexType();
				}
				if(!"".equals(row.get(11))) {
					orders_orderPartyInformation_seller.set_GlnAsString(
						row.get(11));
				}
				if(!"".equals(row.get(12))) {
					orders_orderPartyInformation_seller.set_NameAsString(
						row.get(12));
				}
				if(!"".equals(row.get(13))) {
					orders_orderPartyInformation_seller.set_AddressAsString(
						row.get(13));
				}
				Type_ComplexType orders_orderPartyInformation_seller_additionalPartyId = 
					orders_orderPartyInformation_seller.get_AdditionalPartyId();
				if(orders_orderPartyInformation_seller_additionalPartyId == null) {
					orders_orderPartyInformation_seller_additionalPartyId = 
						new Type_ComplexType();
				}
				if(!"".equals(row.get(14))) {
					orders_orderPartyInformation_seller_additionalPartyId.set_TypeAsString(row.get(14));
				}
				if(!"".equals(row.get(15))) {
					orders_orderPartyInformation_seller_additionalPartyId.set_ValueAsString(row.get(15));
				}
				if(!orders_orderPartyInformation_seller_additionalPartyId.isEmpty()) {
					orders_orderPartyInformation_seller.set_AdditionalPartyId(
						orders_orderPartyInformation_seller_additionalPartyId);
				}
				if(!orders_orderPartyInformation_seller.isEmpty()) {
					orders_orderPartyInformation.set_Seller(
						orders_orderPartyInformation_seller);
				}
				// The bill-to party reads cells 16 to 20 in the same five-cell layout.
				PartyIdType_ComplexType orders_orderPartyInformation_billTo = 
					orders_orderPartyInformation.get_BillTo();
				if(orders_orderPartyInformation_billTo == null) {
					orders_orderPartyInformation_billTo = 
						new PartyIdType_ComplexType();
				}
				if(!"".equals(row.get(16))) {
					orders_orderPartyInformation_billTo.set_GlnAsString(
						row.get(16));
				}
				if(!"".equals(row.get(17))) {
					orders_orderPartyInformation_billTo.set_NameAsString(
						row.get(17));
				}
				if(!"".equals(row.get(18))) {
					orders_orderPartyInformation_billTo.set_AddressAsString(
						row.get(18));
				}
				Type_ComplexType orders_orderPartyInformation_billTo_additionalPartyId = 
					orders_orderPartyInformation_billTo.get_AdditionalPartyId();
				if(orders_orderPartyInformation_billTo_additionalPartyId == null) {
					orders_orderPartyInformation_billTo_additionalPartyId =
						new Type_ComplexType();
				}
				if(!"".equals(row.get(19))) {
					orders_orderPartyInformation_billTo_additionalPartyId.set_TypeAsString(
						row.get(19));
				}
				if(!"".equals(row.get(20))) {
					orders_orderPartyInformation_billTo_additionalPartyId.set_ValueAsString(
						row.get(20));
				}
				// Each of the four parties checks in the same order: the extra identifier is
				// attached first and the party is tested second, so an identifier alone is enough
				// to keep the party.
				if(!orders_orderPartyInformation_billTo_additionalPartyId.isEmpty()) {
					orders_orderPartyInformation_billTo.set_AdditionalPartyId(
						orders_orderPartyInformation_billTo_additionalPartyId);
				}
				if(!orders_orderPartyInformation_billTo.isEmpty()) {
					orders_orderPartyInformation.set_BillTo(
						orders_orderPartyInformation_billTo);
				}
				// The buyer reads cells 21 to 25 in the same five-cell layout.
				PartyIdType_ComplexType orders_orderPartyInformation_buyer = 
					orders_orderPartyInformation.get_Buyer();
				if(orders_orderPartyInformation_buyer == null) {
					orders_orderPartyInformation_buyer = 
						new PartyIdType_ComplexType();
				}
				if(!"".equals(row.get(21))) {
					orders_orderPartyInformation_buyer.set_GlnAsString(
						row.get(21));
				}
				if(!"".equals(row.get(22))) {
					orders_orderPartyInformation_buyer.set_NameAsString(
						row.get(22));
				}
				if(!"".equals(row.get(23))) {
					orders_orderPartyInformation_buyer.set_AddressAsString(
						row.get(23));
				}
				Type_ComplexType orders_orderPartyInformation_buyer_additionalPartyId = 
					orders_orderPartyInformation_buyer.get_AdditionalPartyId();
				if(orders_orderPartyInformation_buyer_additionalPartyId == null) {
					orders_orderPartyInformation_buyer_additionalPartyId = 
						new Type_ComplexType();
				}
				if(!"".equals(row.get(24))) {
					orders_orderPartyInformation_buyer_additionalPartyId.set_TypeAsString(
						row.get(24));
				}
				if(!"".equals(row.get(25))) {
					orders_orderPartyInformation_buyer_additionalPartyId.set_ValueAsString(
						row.get(25));
				}
				if(!orders_orderPartyInformation_buyer_additionalPartyId.isEmpty()) {
					orders_orderPartyInformation_buyer.set_AdditionalPartyId(
						orders_orderPartyInformation_buyer_additionalPartyId);
				}
				if(!orders_orderPartyInformation_buyer.isEmpty()) 
				{
					orders_orderPartyInformation.set_Buyer(orders_orderPartyInformation_buyer);
				}
				// The order contact nests a communication channel. Telephone, mobile, fax and
				// email come from cells 26 to 29, and the person or department name comes from
				// cell 30.
				ContactType_ComplexType orders_orderPartyInformation_orderContact = 
					orders_orderPartyInformation.get_OrderContact();
				if(orders_orderPartyInformation_orderContact == null) {
					orders_orderPartyInformation_orderContact = 
						new ContactType_ComplexType();
				}
				CommunicationChannelType_ComplexType orders_orderPartyInformation_orderContact_communicationChannel = 
					orders_orderPartyInformation_orderContact.get_CommunicationChannel();
				if(orders_orderPartyInformation_orderContact_communicationChannel == null) {
					orders_orderPartyInformation_orderContact_communicationChannel = 
						new CommunicationChannelType_ComplexType();
				}
				if(!"".equals(row.get(26))) {
					orders_orderPartyInformation_orderContact_communicationChannel.set_TelephoneAsString(
						row.get(26));
				}
				if(!"".equals(row.get(27))) {
					orders_orderPartyInformation_orderContact_communicationChannel.set_MobileAsString(
						row.get(27));
				}
				if(!"".equals(row.get(28))) {
					orders_orderPartyInformation_orderContact_communicationChannel.set_FaxAsString(
						row.get(28));
				}
				if(!"".equals(row.get(29))) {
					orders_orderPartyInformation_orderContact_communicationChannel.set_EmailAsString(
						row.get(29));
				}
				// The channel is attached before cell 30 is read and before the contact's
				// emptiness test. A row with only an email address therefore still produces a
				// contact that holds just that channel.
				if(!orders_orderPartyInformation_orderContact_communicationChannel.isEmpty()) {
					orders_orderPartyInformation_orderContact.set_CommunicationChannel(
						orders_orderPartyInformation_orderContact_communicationChannel);
				}
				if(!"".equals(row.get(30))) {
					orders_orderPartyInformation_orderContact.set_PersonOrDepartmentNameAsString(
						row.get(30));
				}
				if(!orders_orderPartyInformation_orderContact.isEmpty()) {
					orders_orderPartyInformation.set_OrderContact(
						orders_orderPartyInformation_orderContact);
				}
				// The party block is attached last, after all five of its parts have been set on
				// it. Checking it any earlier would find it empty on the first row and leave it
				// off the orders bean.
				if(!orders_orderPartyInformation.isEmpty()) 
				{
					orders.set_OrderPartyInformation(orders_orderPartyInformation);
				}
				
				//trade agreement reference
				ReferenceType_ComplexType orders_tradeAgreementReference = 
					orders.get_TradeAgreementReference();
				// Cells 31 to 33 give the trade agreement reference's type, number and date.
				if(orders_tradeAgreementReference == null) {
					orders_tradeAgreementReference = 
						new ReferenceType_ComplexType();
				}
				if(!"".equals(row.get(31))) {
					orders_tradeAgreementReference.set_TypeAsString(
						row.get(31));
				}
				if(!"".equals(row.get(32))) {
					orders_tradeAgreementReference.set_NumberAsString(
						row.get(32));
				}
				if(!"".equals(row.get(33))) {
					orders_tradeAgreementReference.set_DateAsString(
						row.get(33));
				}
				// The reference appears on the orders bean once any of those three cells is filled
				// in this row or an earlier one.
				if(!orders_tradeAgreementReference.isEmpty()) 
				{
					orders.set_TradeAgreementReference(orders_tradeAgreementReference);
				}
				
				//order logistical info
				OrderLogisticalInformationType_ComplexType orders_orderLogisticalInformation = 
					orders.get_OrderLogisticalInformation();
				// Logistics is the deepest branch. Ship-to logistics holds the ship-to, ultimate
				// consignee and carrier parties, the date group holds three date ranges, and a
				// cancel-by date follows. Each level is filled bottom-up and attached to its
				// parent only after its own children are in place.
				if(orders_orderLogisticalInformation == null) {
					orders_orderLogisticalInformation = 
						new OrderLogisticalInformationType_ComplexType();
				}
				OrderLogisticalInformationType_ShipToLogistics_Element orders_orderLogisticalInformation_shipToLogistics = 
					orders_orderLogisticalInformation.get_ShipToLogistics();
				if(orders_orderLogisticalInformation_shipToLogistics == null) {
					orders_orderLogisticalInformation_shipToLogistics = 
						new OrderLogisticalInformationType_ShipToLogistics_Element();
				}
				// The ship-to party reads cells 34 to 38: identifier, name and address, then the
				// extra identifier's type and value.
				PartyIdType_ComplexType orders_orderLogisticalInformation_shipToLogistics_shipTo =
					orders_orderLogisticalInformation_shipToLogistics.get_ShipTo();
				if(orders_orderLogisticalInformation_shipToLogistics_shipTo == null) {
					orders_orderLogisticalInformation_shipToLogistics_shipTo = 
						new PartyIdType_ComplexType();
				}
				if(!"".equals(row.get(34))) {
					orders_orderLogisticalInformation_shipToLogistics_shipTo.set_GlnAsString(
						row.get(34));
				}
				if(!"".equals(row.get(35))) {
					orders_orderLogisticalInformation_shipToLogistics_shipTo.set_NameAsString(
						row.get(35));
				}
				if(!"".equals(row.get(36))) {
					orders_orderLogisticalInformation_shipToLogistics_shipTo.set_AddressAsString(
						row.get(36));
				}
				Type_ComplexType orders_orderLogisticalInformation_shipToLogistics_shipTo_additionalPartyId = 
					orders_orderLogisticalInformation_shipToLogistics_shipTo.get_AdditionalPartyId();
				if(orders_orderLogisticalInformation_shipToLogistics_shipTo_additionalPartyId == null) {
					orders_orderLogisticalInformation_shipToLogistics_shipTo_additionalPartyId = 
						new Type_ComplexType();
				}
				if(!"".equals(row.get(37))) {
					orders_orderLogisticalInformation_shipToLogistics_shipTo_additionalPartyId.set_TypeAsString(
						row.get(37));
				}
				if(!"".equals(row.get(38))) {
					orders_orderLogisticalInformation_shipToLogistics_shipTo_additionalPartyId.set_ValueAsString(
						row.get(38));
				}
				if(!orders_orderLogisticalInformation_shipToLogistics_shipTo_additionalPartyId.isEmpty()) {
					orders_orderLogisticalInformation_shipToLogistics_shipTo.set_AdditionalPartyId(
						orders_orderLogisticalInformation_shipToLogistics_shipTo_additionalPartyId);
				}
				if(!orders_orderLogisticalInformation_shipToLogistics_shipTo.isEmpty()) {
					orders_orderLogisticalInformation_shipToLogistics.set_ShipTo(
						orders_orderLogisticalInformation_shipToLogistics_shipTo);
				}
				// The ultimate consignee reads cells 39 to 43 in the same five-cell layout.
				PartyIdType_ComplexType orders_orderLogisticalInformation_shipToLogistics_ultimateConsignee = 
					orders_orderLogisticalInformation_shipToLogistics.get_UltimateConsignee();
				if(orders_orderLogisticalInformation_shipToLogistics_ultimateConsignee == null) {
					orders_orderLogisticalInformation_shipToLogistics_ultimateConsignee = 
						new PartyIdType_ComplexType();
				}
				if(!"".equals(row.get(39))) {
					orders_orderLogisticalInformation_shipToLogistics_ultimateConsignee.set_GlnAsString(
						row.get(39));
				}
				if(!"".equals(row.get(40))) {
					orders_orderLogisticalInformation_shipToLogistics_ultimateConsignee.set_NameAsString(
						row.get(40));
				}
				if(!"".equals(row.get(41))) {
					orders_orderLogisticalInformation_shipToLogistics_ultimateConsignee.set_AddressAsString(
						row.get(41));
				}
				Type_ComplexType orders_orderLogisticalInformation_shipToLogistics_ultimateConsignee_additionalPartyId = 
					orders_orderLogisticalInformation_shipToLogistics_ultimateConsignee.get_AdditionalPartyId();
				if(orders_orderLogisticalInformation_shipToLogistics_ultimateConsignee_additionalPartyId == null) {
					orders_orderLogisticalInformation_shipToLogistics_ultimateConsignee_additionalPartyId = 
						new Type_ComplexType();
				}
				if(!"".equals(row.get(42))) {
					orders_orderLogisticalInformation_shipToLogistics_ultimateConsignee_additionalPartyId.set_TypeAsString(
						row.get(42));
				}
				if(!"".equals(row.get(43))) {
					orders_orderLogisticalInformation_shipToLogistics_ultimateConsignee_additionalPartyId.set_ValueAsString(
						row.get(43));
				}
				if(!orders_orderLogisticalInformation_shipToLogistics_ultimateConsignee_additionalPartyId.isEmpty()) {
					orders_orderLogisticalInformation_shipToLogistics_ultimateConsignee.set_AdditionalPartyId(
						orders_orderLogisticalInformation_shipToLogistics_ultimateConsignee_additionalPartyId);
				}
				if(!orders_orderLogisticalInformation_shipToLogistics_ultimateConsignee.isEmpty()) 
				{
					orders_orderLogisticalInformation_shipToLogistics.set_UltimateConsignee(orders_orderLogisticalInformation_shipToLogistics_ultimateConsignee);
				}
				// The carrier sits one level deeper, inside the shipment transportation
				// information, and reads cells 44 to 48. It is the only part this code sets on the
				// transport group.
				ShipmentTransportationInformationType_ComplexType orders_orderLogisticalInformation_shipToLogistics_shipmentTransportationInformation = 
					orders_orderLogisticalInformation_shipToLogistics.get_ShipmentTransportationInformation();
				if(orders_orderLogisticalInformation_shipToLogistics_shipmentTransportationInformation == null) {
					orders_orderLogisticalInformation_shipToLogistics_shipmentTransportationInformation = 
						new ShipmentTransportationInformationType_ComplexType();
				}
				PartyIdType_ComplexType orders_orderLogisticalInformation_shipToLogistics_shipmentTransportationInformation_carrier = 
					orders_orderLogisticalInformation_shipToLogistics_shipmentTransportationInformation.get_Carrier();
				if(orders_orderLogisticalInformation_shipToLogistics_shipmentTransportationInformation_carrier == null) {
					orders_orderLogisticalInformation_shipToLogistics_shipmentTransportationInformation_carrier = 
						new PartyIdType_ComplexType();
				}
				if(!"".equals(row.get(44))) {
					orders_orderLogisticalInformation_shipToLogistics_shipmentTransportationInformation_carrier.set_GlnAsString(
						row.get(44));
				}
				if(!"".equals(row.get(45))) {
					orders_orderLogisticalInformation_shipToLogistics_shipmentTransportationInformation_carrier.set_NameAsString(
						row.get(45));
				}
				if(!"".equals(row.get(46))) {
					orders_orderLogisticalInformation_shipToLogistics_shipmentTransportationInformation_carrier.set_AddressAsString(
						row.get(46));
				}
				Type_ComplexType orders_orderLogisticalInformation_shipToLogistics_shipmentTransportationInformation_carrier_additionalPartyId =
					orders_orderLogisticalInformation_shipToLogistics_shipmentTransportationInformation_carrier.get_AdditionalPartyId();
				if(orders_orderLogisticalInformation_shipToLogistics_shipmentTransportationInformation_carrier_additionalPartyId == null) {
					orders_orderLogisticalInformation_shipToLogistics_shipmentTransportationInformation_carrier_additionalPartyId = 
						new Type_ComplexType();
				}
				if(!"".equals(row.get(47))) {
					orders_orderLogisticalInformation_shipToLogistics_shipmentTransportationInformation_carrier_additionalPartyId.set_TypeAsString(
						row.get(47));
				}
				if(!"".equals(row.get(48))) {
					orders_orderLogisticalInformation_shipToLogistics_shipmentTransportationInformation_carrier_additionalPartyId.set_ValueAsString(
						row.get(48));
				}
				if(!orders_orderLogisticalInformation_shipToLogistics_shipmentTransportationInformation_carrier_additionalPartyId.isEmpty()) {
					orders_orderLogisticalInformation_shipToLogistics_shipmentTransportationInformation_carrier.set_AdditionalPartyId(orders_orderLogisticalInformation_shipToLogistics_shipmentTransportationInformation_carrier_additionalPartyId);
				}
				if(!orders_orderLogisticalInformation_shipToLogistics_shipmentTransportationInformation_carrier.isEmpty()) 
				{
					orders_orderLogisticalInformation_shipToLogistics_shipmentTransportationInformation.set_Carrier(orders_orderLogisticalInformation_shipToLogistics_shipmentTransportationInformation_carrier);
				}
				if(!orders_orderLogisticalInformation_shipToLogistics_shipmentTransportationInformation.isEmpty()) 
				{
					orders_orderLogisticalInformation_shipToLogistics.set_ShipmentTransportationInformation(orders_orderLogisticalInformation_shipToLogistics_shipmentTransportationInformation);
				}
				// Ship-to logistics is set once any of its three parts is present. A single filled
				// carrier cell, such as the name in cell 45, is carried up through carrier,
				// transport group and ship-to logistics to the logistics bean.
				if(!orders_orderLogisticalInformation_shipToLogistics.isEmpty()) 
				{
					orders_orderLogisticalInformation.set_ShipToLogistics(orders_orderLogisticalInformation_shipToLogistics);
				}
				// The date group holds three ranges, each with an earliest and a latest date, and
				// each date takes three cells: a date, a time and a combined date-time value.
				// Requested delivery at the ultimate consignee uses cells 49 to 54, requested
				// delivery uses 55 to 60, and requested pick-up uses 61 to 66.
				RequestedDeliveryDateListType_ComplexType orders_orderLogisticalInformation_orderLogisticalDateGroup = 
					orders_orderLogisticalInformation.get_OrderLogisticalDateGroup();
				if(orders_orderLogisticalInformation_orderLogisticalDateGroup == null) {
					orders_orderLogisticalInformation_orderLogisticalDateGroup = 
						new RequestedDeliveryDateListType_ComplexType();
				}
				RangeDateType_ComplexType orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDateAtUltimateConsignee = 
					orders_orderLogisticalInformation_orderLogisticalDateGroup.get_RequestedDeliveryDateAtUltimateConsignee();
				if(orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDateAtUltimateConsignee == null) {
					orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDateAtUltimateConsignee = 
						new RangeDateType_ComplexType();
				}
				DateTimeType_ComplexType orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDateAtUltimateConsignee_earliestDate = 
					orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDateAtUltimateConsignee.get_EarliestDate();
				if(orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDateAtUltimateConsignee_earliestDate == null) {
					orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDateAtUltimateConsignee_earliestDate = 
						new DateTimeType_ComplexType();
				}
				// The date and time cells are gathered in their own element first. That element
				// joins the earliest date only if cell 49 or cell 50 is filled.
				DateAndTime_Element orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDateAtUltimateConsignee_earliestDate_dateAndTime = 
					orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDateAtUltimateConsignee_earliestDate.get_DateAndTime();
				if(orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDateAtUltimateConsignee_earliestDate_dateAndTime == null) {
					orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDateAtUltimateConsignee_earliestDate_dateAndTime = 
						new DateAndTime_Element();
				}
				if(!"".equals(row.get(49))) {
					orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDateAtUltimateConsignee_earliestDate_dateAndTime.set_DateAsString(
						row.get(49));
				}
				if(!"".equals(row.get(50))) {
					orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDateAtUltimateConsignee_earliestDate_dateAndTime.set_TimeAsString(
						row.get(50));
				}
				if(!orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDateAtUltimateConsignee_earliestDate_dateAndTime.isEmpty()) {
					orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDateAtUltimateConsignee_earliestDate.set_DateAndTime(orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDateAtUltimateConsignee_earliestDate_dateAndTime);
				}
				// The combined date-time in cell 51 is set beside the separate date and time, not
				// instead of them. If cells 49, 50 and 51 are all filled, the earliest date
				// carries both forms.
				if(!"".equals(row.get(51))) {
					orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDateAtUltimateConsignee_earliestDate.set_DateTimeAsString(
						row.get(51));
				}
				if(!orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDateAtUltimateConsignee_earliestDate.isEmpty()) {
					orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDateAtUltimateConsignee.set_EarliestDate(
						orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDateAtUltimateConsignee_earliestDate);
				}
				// The latest date repeats the same three-cell pattern with cell 52 for the date,
				// 53 for the time and 54 for the combined date-time.
				DateTimeType_ComplexType orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDateAtUltimateConsignee_latestDate = 
					orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDateAtUltimateConsignee.get_LatestDate();
				if(orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDateAtUltimateConsignee_latestDate == null) {
					orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDateAtUltimateConsignee_latestDate = 
						new DateTimeType_ComplexType();
				}
				DateAndTime_Element orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDateAtUltimateConsignee_latestDate_dateAndTime = 
					orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDateAtUltimateConsignee_latestDate.get_DateAndTime();
				if(orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDateAtUltimateConsignee_latestDate_dateAndTime == null) {
					orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDateAtUltimateConsignee_latestDate_dateAndTime = 
						new DateAndTime_Element();
				}
				if(!"".equals(row.get(52))) {
					orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDateAtUltimateConsignee_latestDate_dateAndTime.set_DateAsString(
						row.get(52));
				}
				if(!"".equals(row.get(53))) {
					orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDateAtUltimateConsignee_latestDate_dateAndTime.set_TimeAsString(
						row.get(53));
				}
				if(!orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDateAtUltimateConsignee_latestDate_dateAndTime.isEmpty()) {
					orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDateAtUltimateConsignee_latestDate.set_DateAndTime(orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDateAtUltimateConsignee_latestDate_dateAndTime);
				}
				if(!"".equals(row.get(54))) {
					orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDateAtUltimateConsignee_latestDate.set_DateTimeAsString(
						row.get(54));
				}
				if(!orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDateAtUltimateConsignee_latestDate.isEmpty()) {
					orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDateAtUltimateConsignee.set_LatestDate(
						orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDateAtUltimateConsignee_latestDate);
				}
				// The range is attached if either end has a value, so a row with only a latest
				// date still gives a range that has no earliest date.
				if(!orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDateAtUltimateConsignee.isEmpty()) 
				{
					orders_orderLogisticalInformation_orderLogisticalDateGroup.set_RequestedDeliveryDateAtUltimateConsignee(orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDateAtUltimateConsignee);
				}
				// Requested delivery date takes its earliest date from cells 55 to 57 and its
				// latest date from cells 58 to 60.
				RangeDateType_ComplexType orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDate = 
					orders_orderLogisticalInformation_orderLogisticalDateGroup.get_RequestedDeliveryDate();
				if(orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDate == null) {
					orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDate = 
						new RangeDateType_ComplexType();
				}
				DateTimeType_ComplexType orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDate_earliestDate = 
					orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDate.get_EarliestDate();
				if(orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDate_earliestDate == null) {
					orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDate_earliestDate = 
						new DateTimeType_ComplexType();
				}
				DateAndTime_Element orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDate_earliestDate_dateAndTime = 
					orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDate_earliestDate.get_DateAndTime();
				if(orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDate_earliestDate_dateAndTime == null) {
					orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDate_earliestDate_dateAndTime = 
						new DateAndTime_Element();
				}
				if(!"".equals(row.get(55))) {
					orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDate_earliestDate_dateAndTime.set_DateAsString(
						row.get(55));
				}
				if(!"".equals(row.get(56))) {
					orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDate_earliestDate_dateAndTime.set_TimeAsString(
						row.get(56));
				}
				if(!orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDate_earliestDate_dateAndTime.isEmpty()) {
					orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDate_earliestDate.set_DateAndTime(
						orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDate_earliestDate_dateAndTime);
				}
				if(!"".equals(row.get(57))) {
					orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDate_earliestDate.set_DateTimeAsString(
						row.get(57));
				}
				if(!orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDate_earliestDate.isEmpty()) {
					orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDate.set_EarliestDate(orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDate_earliestDate);
				}
				DateTimeType_ComplexType orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDate_latestDate = 
					orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDate.get_LatestDate();
				if(orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDate_latestDate == null) {
					orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDate_latestDate = 
						new DateTimeType_ComplexType();
				}
				DateAndTime_Element orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDate_latestDate_dateAndTime =
					orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDate_latestDate.get_DateAndTime();
				if(orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDate_latestDate_dateAndTime == null) {
					orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDate_latestDate_dateAndTime = 
						new DateAndTime_Element();
				}
				if(!"".equals(row.get(58))) {
					orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDate_latestDate_dateAndTime.set_DateAsString(
						row.get(58));
				}
				if(!"".equals(row.get(59))) {
					orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDate_latestDate_dateAndTime.set_TimeAsString(
						row.get(59));
				}
				if(!orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDate_latestDate_dateAndTime.isEmpty()) {
					orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDate_latestDate.set_DateAndTime(orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDate_latestDate_dateAndTime);
				}
				if(!"".equals(row.get(60))) {
					orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDate_latestDate.set_DateTimeAsString(
						row.get(60));
				}
				if(!orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDate_latestDate.isEmpty()) {
					orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDate.set_LatestDate(
						orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDate_latestDate);
				}
				if(!orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDate.isEmpty()) 
				{
					orders_orderLogisticalInformation_orderLogisticalDateGroup.set_RequestedDeliveryDate(orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedDeliveryDate);
				}
				// Requested pick-up date takes its earliest date from cells 61 to 63 and its
				// latest date from cells 64 to 66.
				RangeDateType_ComplexType orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedPickUpDate = 
					orders_orderLogisticalInformation_orderLogisticalDateGroup.get_RequestedPickUpDate();
				if(orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedPickUpDate == null) {
					orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedPickUpDate = 
						new RangeDateType_ComplexType();
				}
				DateTimeType_ComplexType orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedPickUpDate_earliestDate = 
					orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedPickUpDate.get_EarliestDate();
				if(orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedPickUpDate_earliestDate == null) {
					orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedPickUpDate_earliestDate = 
						new DateTimeType_ComplexType();
				}
				DateAndTime_Element orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedPickUpDate_earliestDate_dateAndTime =
					orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedPickUpDate_earliestDate.get_DateAndTime();
				if(orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedPickUpDate_earliestDate_dateAndTime == null) {
					orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedPickUpDate_earliestDate_dateAndTime = 
						new DateAndTime_Element();
				}
				if(!"".equals(row.get(61))) {
					orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedPickUpDate_earliestDate_dateAndTime.set_DateAsString(
						row.get(61));
				}
				if(!"".equals(row.get(62))) {
					orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedPickUpDate_earliestDate_dateAndTime.set_TimeAsString(
						row.get(62));
				}
				if(!orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedPickUpDate_earliestDate_dateAndTime.isEmpty()) {
					orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedPickUpDate_earliestDate.set_DateAndTime(
						orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedPickUpDate_earliestDate_dateAndTime);
				}
				if(!"".equals(row.get(63))) {
					orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedPickUpDate_earliestDate.set_DateTimeAsString(
						row.get(63));
				}
				if(!orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedPickUpDate_earliestDate.isEmpty()) {
					orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedPickUpDate.set_EarliestDate(
						orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedPickUpDate_earliestDate);
				}
				DateTimeType_ComplexType orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedPickUpDate_latestDate = 
					orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedPickUpDate.get_LatestDate();
				if(orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedPickUpDate_latestDate == null) {
					orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedPickUpDate_latestDate = 
						new DateTimeType_ComplexType();
				}
				DateAndTime_Element orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedPickUpDate_latestDate_dateAndTime = 
					orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedPickUpDate_latestDate.get_DateAndTime();
				if(orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedPickUpDate_latestDate_dateAndTime == null) {
					orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedPickUpDate_latestDate_dateAndTime = 
						new DateAndTime_Element();
				}
				if(!"".equals(row.get(64))) {
					orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedPickUpDate_latestDate_dateAndTime.set_DateAsString(
						row.get(64));
				}
				if(!"".equals(row.get(65))) {
					orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedPickUpDate_latestDate_dateAndTime.set_TimeAsString(
						row.get(65));
				}
				if(!orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedPickUpDate_latestDate_dateAndTime.isEmpty()) {
					orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedPickUpDate_latestDate.set_DateAndTime(
						orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedPickUpDate_latestDate_dateAndTime);
				}
				if(!"".equals(row.get(66))) {
					orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedPickUpDate_latestDate.set_DateTimeAsString(
						row.get(66));
				}
				if(!orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedPickUpDate_latestDate.isEmpty()) {
					orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedPickUpDate.set_LatestDate(
						orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedPickUpDate_latestDate);
				}
				if(!orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedPickUpDate.isEmpty()) 
				{
					orders_orderLogisticalInformation_orderLogisticalDateGroup.set_RequestedPickUpDate(orders_orderLogisticalInformation_orderLogisticalDateGroup_requestedPickUpDate);
				}
				// The date group joins the logistics bean when any of its three ranges has a
				// value.
				if(!orders_orderLogisticalInformation_orderLogisticalDateGroup.isEmpty()) 
				{
					orders_orderLogisticalInformation.set_OrderLogisticalDateGroup(orders_orderLogisticalInformation_orderLogisticalDateGroup);
				}
				// The cancel-if-not-delivered-by date is a single date, not a range: date in cell
				// 67, time in 68 and combined date-time in 69.
				DateTimeType_ComplexType orders_orderLogisticalInformation_cancelIfNotDeliveredByDate = 
					orders_orderLogisticalInformation.get_CancelIfNotDeliveredByDate();
				if(orders_orderLogisticalInformation_cancelIfNotDeliveredByDate == null) {
					orders_orderLogisticalInformation_cancelIfNotDeliveredByDate = 
						new DateTimeType_ComplexType();
				}
				DateAndTime_Element orders_orderLogisticalInformation_cancelIfNotDeliveredByDate_dateAndTime = 
					orders_orderLogisticalInformation_cancelIfNotDeliveredByDate.get_DateAndTime();
				if(orders_orderLogisticalInformation_cancelIfNotDeliveredByDate_dateAndTime == null) {
					orders_orderLogisticalInformation_cancelIfNotDeliveredByDate_dateAndTime = 
						new DateAndTime_Element();
				}
				if(!"".equals(row.get(67))) {
					orders_orderLogisticalInformation_cancelIfNotDeliveredByDate_dateAndTime.set_DateAsString(
						row.get(67));
				}
				if(!"".equals(row.get(68))) {
					orders_orderLogisticalInformation_cancelIfNotDeliveredByDate_dateAndTime.set_TimeAsString(
						row.get(68));
				}
				// As with the range dates, the date and time from cells 67 and 68 are attached
				// before the combined value from cell 69 is set. Only then is the whole date
				// checked for emptiness.
				if(!orders_orderLogisticalInformation_cancelIfNotDeliveredByDate_dateAndTime.isEmpty()) {
					orders_orderLogisticalInformation_cancelIfNotDeliveredByDate.set_DateAndTime(
						orders_orderLogisticalInformation_cancelIfNotDeliveredByDate_dateAndTime);
				}
				if(!"".equals(row.get(69))) {
					orders_orderLogisticalInformation_cancelIfNotDeliveredByDate.set_DateTimeAsString(
						row.get(69));
				}
				if(!orders_orderLogisticalInformation_cancelIfNotDeliveredByDate.isEmpty()) {
					orders_orderLogisticalInformation.set_CancelIfNotDeliveredByDate(
						orders_orderLogisticalInformation_cancelIfNotDeliveredByDate);
				}
				// Logistics is attached last, so ship-to logistics, the date group and the cancel
				// date are all on it when its emptiness is checked.
				if(!orders_orderLogisticalInformation.isEmpty()) 
				{
					orders.set_OrderLogisticalInformation(orders_orderLogisticalInformation);
				}
				
				// Cell 70 holds the payment terms as one string on the orders bean; any later row
				// with a value overwrites it.
				if(!"".equals(row.get(70))) {
					orders.set_PaymentTermsAsString(
						row.get(70));
				}
				
				// The order-level allowance or charge is an amount, with the currency in cell 71
				// and the monetary amount in 72. It is kept even when only one of the two is
				// given.
				AmountType_ComplexType orders_allowanceCharge = orders.get_AllowanceCharge();
				if(orders_allowanceCharge == null) {
					orders_allowanceCharge = new AmountType_ComplexType();
				}
				if(!"".equals(row.get(71))) {
					orders_allowanceCharge.set_CurrencyAsString(
						row.get(71));
				}
				if(!"".equals(row.get(72))) {
					orders_allowanceCharge.set_MonetaryAmountAsString(
						row.get(72));
				}
				if(!orders_allowanceCharge.isEmpty()) 
				{
					orders.set_AllowanceCharge(orders_allowanceCharge);
				}
				// Cell 73 holds the special delivery note, set directly on the orders bean.
				if(!"".equals(row.get(73))) {
					orders.set_SpecialDeliveryNoteAsString(
						row.get(73));
				}
				
				//order line items
				Orders_OrderLineItem_Element orders_orderLineItem = new Orders_OrderLineItem_Element();
									
					// Unlike every group above, the line item is built new for each row rather
					// than taken from the orders bean. Each row therefore yields its own item, and
					// cells 74 to 87 never merge across rows. Cell 74 is the line number.
					if(!"".equals(row.get(74))) {
						orders_orderLineItem.set_NumberAsString(
							row.get(74));
					}
					
					// The trade item id uses the same get-or-create step as the groups above. It
					// gathers a GTIN from cell 75 and an extra id type and value from cells 76 and
					// 77.
					TradeItemIdType_ComplexType orders_orderLineItem_tradeItemId = 
						orders_orderLineItem.get_TradeItemId();
					if(orders_orderLineItem_tradeItemId == null) {
						orders_orderLineItem_tradeItemId = 
							new TradeItemIdType_ComplexType();
					}
					Gtin_Element orders_orderLineItem_tradeItemId_gtin = 
						orders_orderLineItem_tradeItemId.get_Gtin();
					if(orders_orderLineItem_tradeItemId_gtin == null) {
						orders_orderLineItem_tradeItemId_gtin = 
							new Gtin_Element();
					}
					if(!"".equals(row.get(75))) {
						orders_orderLineItem_tradeItemId_gtin.set_GtinAsString(
							row.get(75));
					}
					if(!orders_orderLineItem_tradeItemId_gtin.isEmpty()) 
					{
						orders_orderLineItem_tradeItemId.set_Gtin(orders_orderLineItem_tradeItemId_gtin);
					}
					Type_ComplexType orders_orderLineItem_tradeItemId_additionalTradeItemId = 
						orders_orderLineItem_tradeItemId.get_AdditionalTradeItemId();
					if(orders_orderLineItem_tradeItemId_additionalTradeItemId == null) {
						orders_orderLineItem_tradeItemId_additionalTradeItemId = 
							new Type_ComplexType();
					}
					if(!"".equals(row.get(76))) {
						orders_orderLineItem_tradeItemId_additionalTradeItemId.set_TypeAsString(
							row.get(76));
					}
					if(!"".equals(row.get(77))) {
						orders_orderLineItem_tradeItemId_additionalTradeItemId.set_ValueAsString(
							row.get(77));
					}
					if(!orders_orderLineItem_tradeItemId_additionalTradeItemId.isEmpty()) 
					{
						orders_orderLineItem_tradeItemId.set_AdditionalTradeItemId(orders_orderLineItem_tradeItemId_additionalTradeItemId);
					}
					// The trade item id is attached if either the GTIN or the extra id was filled,
					// because both were set on it before this check.
					if(!orders_orderLineItem_tradeItemId.isEmpty()) 
					{
						orders_orderLineItem.set_TradeItemId(orders_orderLineItem_tradeItemId);
					}
					// Cell 78 holds the item description.
					if(!"".equals(row.get(78))) {
						orders_orderLineItem.set_DescriptionAsString(
							row.get(78));
					}
					
					// The requested quantity takes its unit of measure from cell 79 and its value
					// from cell 80, both passed on as text.
					QuantityType_ComplexType orders_orderLineItem_requestedQuantity = 
						orders_orderLineItem.get_RequestedQuantity();
					if(orders_orderLineItem_requestedQuantity == null) {
						orders_orderLineItem_requestedQuantity = 
							new QuantityType_ComplexType();
					}
					if(!"".equals(row.get(79))) {
						orders_orderLineItem_requestedQuantity.set_UnitOfMeasureAsString(
							row.get(79));
					}
					if(!"".equals(row.get(80))) {
						orders_orderLineItem_requestedQuantity.set_ValueAsString(
							row.get(80));
					}
					if(!orders_orderLineItem_requestedQuantity.isEmpty()) 
					{
						orders_orderLineItem.set_RequestedQuantity(orders_orderLineItem_requestedQuantity);
					}
					
					// Three amounts follow, each a pair of currency and monetary amount: amount
					// per unit in cells 81 and 82, line allowance or charge in 83 and 84, and net
					// price in 85 and 86. Each amount is attached on its own, so a line can carry
					// a net price without a unit amount.
					AmountType_ComplexType orders_orderLineItem_amountPerUnit = 
						orders_orderLineItem.get_AmountPerUnit();
					if(orders_orderLineItem_amountPerUnit == null) {
						orders_orderLineItem_amountPerUnit = new AmountType_ComplexType();
					}
					if(!"".equals(row.get(81))) {
						orders_orderLineItem_amountPerUnit.set_CurrencyAsString(
							row.get(81));
					}
					if(!"".equals(row.get(82))) {
						orders_orderLineItem_amountPerUnit.set_MonetaryAmountAsString(
							row.get(82));
					}
					if(!orders_orderLineItem_amountPerUnit.isEmpty()) 
					{
						orders_orderLineItem.set_AmountPerUnit(orders_orderLineItem_amountPerUnit);
					}
					
					AmountType_ComplexType orders_orderLineItem_lineAllowanceCharge = orders_orderLineItem.get_LineAllowanceCharge();
					if(orders_orderLineItem_lineAllowanceCharge == null) {
						orders_orderLineItem_lineAllowanceCharge = new AmountType_ComplexType();
					}
					if(!"".equals(row.get(83))) {
						orders_orderLineItem_lineAllowanceCharge.set_CurrencyAsString(
							row.get(83));
					}
					if(!"".equals(row.get(84))) {
						orders_orderLineItem_lineAllowanceCharge.set_MonetaryAmountAsString(
							row.get(84));
					}
					if(!orders_orderLineItem_lineAllowanceCharge.isEmpty()) 
					{
						orders_orderLineItem.set_LineAllowanceCharge(orders_orderLineItem_lineAllowanceCharge);
					}
					
					AmountType_ComplexType orders_orderLineItem_netPrice = orders_orderLineItem.get_NetPrice();
					if(orders_orderLineItem_netPrice == null) {
						orders_orderLineItem_netPrice = new AmountType_ComplexType();
					}
					if(!"".equals(row.get(85))) {
						orders_orderLineItem_netPrice.set_CurrencyAsString(
							row.get(85));
					}
					if(!"".equals(row.get(86))) {
						orders_orderLineItem_netPrice.set_MonetaryAmountAsString(
							row.get(86));
					}
					if(!orders_orderLineItem_netPrice.isEmpty()) 
					{
						orders_orderLineItem.set_NetPrice(orders_orderLineItem_netPrice);
					}
					
					// Cell 87 is the last cell read and holds the extra line instruction; it is
					// why every row needs at least 88 cells.
					if(!"".equals(row.get(87))) {
						orders_orderLineItem.set_AdditionalOrderLineInstructionAsString(
							row.get(87));
					}
					// Only a non-empty item is added. If cells 74 to 87 are all blank, nothing was
					// set on the item, so rows that carry only header or party cells add no line
					// item. Only rows with at least one line cell reach add_OrderLineItem.
					if(!orders_orderLineItem.isEmpty())
					{
						orders.add_OrderLineItem(orders_orderLineItem);	
					}
			}
			
			// pass to output
			message.setPayload(orders);
		} catch(Exception e) {
			// The caught exception is kept as the cause and its message is reused, so the failing
			// row or cell has to be traced from the cause. The payload is replaced only after the
			// loop finishes, so on failure the message still holds the flat table rather than a
			// half-filled bean.
			throw new ProcessorException(e.getMessage(), e);
		}
	}
}
