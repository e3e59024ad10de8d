/*
 * Turns a despatch-advice bean into a flat table of strings with one row per line item. The
 * constructor declares the bean type it reads and the flat type it writes. convert reads the
 * header parties and delivery window once. It then walks three nested levels: shipment sequences,
 * the packing sequences inside each, and the line items inside each packing. For each innermost
 * pass it builds a 35-cell row that repeats the header and the enclosing shipment and packing
 * values. When done, it swaps the message payload for the table and stamps the flat type on the
 * message.
 */
package ph.fenvetec.iconnect.xml.desadv_1_0;

import java.util.ArrayList;
import java.util.List;

import org.valnelor.desadv_1_0.DateType_ComplexType;
import org.valnelor.desadv_1_0.Desadv_ConsignmentShipmentSequence_ConsignmentPackingSequence_Element;
import org.valnelor.desadv_1_0.Desadv_ConsignmentShipmentSequence_ConsignmentPackingSequence_LineItems_Element;
import org.valnelor.desadv_1_0.Desadv_ConsignmentShipmentSequence_ConsignmentPackingSequence_LineItems_PackagingRelatedInformation_Element;
import org.valnelor.desadv_1_0.Desadv_ConsignmentShipmentSequence_Element;
import org.valnelor.desadv_1_0.Desadv_DeliveryDate_Element;
import org.valnelor.desadv_1_0.Desadv_Element;
import org.valnelor.desadv_1_0.Gln_Element;
import org.valnelor.desadv_1_0.Gtin_Element;
import org.valnelor.desadv_1_0.ItemIdentificationType_ComplexType;
import org.valnelor.desadv_1_0.LogisticIdentificationType_ComplexType;
import org.valnelor.desadv_1_0.PackagingType_ComplexType;
import org.valnelor.desadv_1_0.PartyType_ComplexType;
import org.valnelor.desadv_1_0.QuantityVarianceType_ComplexType;
import org.valnelor.desadv_1_0.Sscc_Element;

import ph.net.telredex.Message;
import ph.net.telredex.Type;
import ph.net.telredex.processor.AbstractConverter;
import ph.net.telredex.processor.ProcessorException;

/**
 * The Class Desadv_1_0XmlBeanToFlatTableConverter processes the XML bean and converts into flattable format.
 */

@SuppressWarnings("unchecked")
public class Desadv_1_0XmlBeanToFlatTableConverter extends AbstractConverter {

	/**
	 * Declares the type tags this converter reads and writes; the target tag is the same string
	 * that convert later sets on the message, so the two must be kept in step.
	 */
	public Desadv_1_0XmlBeanToFlatTableConverter() {
		setSourceType(new Type("DESADV/BEAN/1.0"));
		setTargetType(new Type("DESADV/FLAT/1.0"));
	}
	
	/**
	 * Builds the whole table before touching the message, so a failure anywhere leaves the payload
	 * and type as they were. If the payload is null, every level resolves to null and the result
	 * is a single row of 35 empty strings.
	 */
	@Override
	protected void convert(Message message) throws ProcessorException {
		// Collects rows in traversal order: shipment first, then packing, then line item. The list
		// only becomes visible to others once the message is updated at the end.
		List<List<String>> flatTable = new ArrayList<List<String>>();
		try {
			// A payload of any other class throws ClassCastException here; the catch block at the
			// end rewraps it as a ProcessorException.
			Desadv_Element desadv = (Desadv_Element) message.getPayload();
				// Header-level objects are resolved once, outside the loops, because their values
				// are the same on every row. Each getter runs only if its parent is non-null, so
				// any missing level leaves the variable null and later yields a blank cell rather
				// than an exception.
				PartyType_ComplexType desadv_buyer = null;
				if (desadv != null){
					desadv_buyer = desadv.get_Buyer();
				}
				// Only the GLN wrapper is kept for each party; the string itself is read later
				// through the wrapper's own get_Gln, so both the wrapper and its value are
				// null-checked.
				Gln_Element desadv_buyer_gln = null;
				if(desadv_buyer != null)
					desadv_buyer_gln = desadv_buyer.get_Gln();
					PartyType_ComplexType desadv_seller = null;
					if(desadv != null)
					desadv_seller = desadv.get_Seller();
					Gln_Element desadv_seller_gln = null;
					if(desadv_seller != null)
					desadv_seller_gln = desadv_seller.get_Gln();
					PartyType_ComplexType desadv_deliveryLocation = null;
					if(desadv != null)
					desadv_deliveryLocation = desadv.get_DeliveryLocation();
					Gln_Element desadv_deliveryLocation_gln = null;
					if(desadv_deliveryLocation != null)
					desadv_deliveryLocation_gln = desadv_deliveryLocation.get_Gln();
					// The delivery window has a from end and a to end, each a date-and-time pair;
					// both ends are resolved here and later split into separate date and time
					// columns.
					Desadv_DeliveryDate_Element desadv_deliveryDate = null;
					if(desadv != null)
					desadv_deliveryDate = desadv.get_DeliveryDate();
					DateType_ComplexType desadv_deliveryDate_from = null;
					if(desadv_deliveryDate != null)
					desadv_deliveryDate_from = desadv_deliveryDate.get_From();
					DateType_ComplexType desadv_deliveryDate_to= null;
					if(desadv_deliveryDate != null)
					desadv_deliveryDate_to = desadv_deliveryDate.get_To();
					
					
				//	ConsignmentShipmentSequence - List of Objects - we will make a loop here
				//	Each level is visited at least once, so missing elements still yield a row of blanks
					
					List desadv_consignmentShipmentSequence_list = desadv != null ? desadv.get_ConsignmentShipmentSequence() : null;
					// Runs at least once even when the list is null or empty, because the bound is
					// max(size, 1) with null counted as 1. Example: a null list gives max(1,1)=1
					// pass, an empty list gives max(0,1)=1 pass, and three shipments give three
					// passes. The forced pass is what produces a row when there are no shipments.
					for (int sequenceIndex = 0; sequenceIndex < Math.max(desadv_consignmentShipmentSequence_list == null ? 1 : desadv_consignmentShipmentSequence_list.size(), 1); sequenceIndex++) {
							Desadv_ConsignmentShipmentSequence_Element desadv_consignmentShipmentSequence = null;
							// The index check keeps the forced pass over an empty list from
							// calling get(0); the element stays null and every shipment column
							// goes blank. Elements are cast without a check, so an element of
							// another class fails here.
							if (desadv_consignmentShipmentSequence_list != null && sequenceIndex < desadv_consignmentShipmentSequence_list.size()) desadv_consignmentShipmentSequence = (Desadv_ConsignmentShipmentSequence_Element) desadv_consignmentShipmentSequence_list.get(sequenceIndex);
							Sscc_Element desadv_consignmentShipmentSequence_sscc = null;
							// The shipment-level SSCC wrapper is resolved once per shipment and
							// reused for every packing and line-item row beneath it.
							if(desadv_consignmentShipmentSequence != null)
							desadv_consignmentShipmentSequence_sscc = desadv_consignmentShipmentSequence.get_Sscc();
						
						//	ConsignmentShipmentSequence - ConsignmentPackingSequence - List of Objects - we will make a loop here
							
							List desadv_consignmentShipmentSequence_consignmentPackingSequence_list = desadv_consignmentShipmentSequence != null ? desadv_consignmentShipmentSequence.get_ConsignmentPackingSequence() : null;
							// Same at-least-once rule as the shipment loop, now per shipment.
							// Example: shipment A has 3 packings and shipment B has none, giving 3
							// passes for A and 1 forced pass for B, where the packing is null.
							for (int packingIndex = 0; packingIndex < Math.max(desadv_consignmentShipmentSequence_consignmentPackingSequence_list == null ? 1 : desadv_consignmentShipmentSequence_consignmentPackingSequence_list.size(), 1); packingIndex++) {
								Desadv_ConsignmentShipmentSequence_ConsignmentPackingSequence_Element desadv_consignmentShipmentSequence_consignmentPackingSequence = null;
								// Guarded by both the null test and the size test, so the forced
								// pass on an empty or missing packing list leaves the packing null
								// instead of failing.
								if (desadv_consignmentShipmentSequence_consignmentPackingSequence_list != null && packingIndex < desadv_consignmentShipmentSequence_consignmentPackingSequence_list.size()) desadv_consignmentShipmentSequence_consignmentPackingSequence = (Desadv_ConsignmentShipmentSequence_ConsignmentPackingSequence_Element) desadv_consignmentShipmentSequence_consignmentPackingSequence_list.get(packingIndex);
								// The logistic id nests both an SSCC wrapper and a package
								// wrapper. Both are read from it below, and both stay null when
								// either the packing or its logistic id is absent.
								LogisticIdentificationType_ComplexType desadv_consignmentShipmentSequence_consignmentPackingSequence_logisticId = null;
								if(desadv_consignmentShipmentSequence_consignmentPackingSequence != null)
								desadv_consignmentShipmentSequence_consignmentPackingSequence_logisticId = desadv_consignmentShipmentSequence_consignmentPackingSequence.get_LogisticId();
								Sscc_Element desadv_consignmentShipmentSequence_consignmentPackingSequence_logisticId_sscc = null;
								if(desadv_consignmentShipmentSequence_consignmentPackingSequence_logisticId != null)
								desadv_consignmentShipmentSequence_consignmentPackingSequence_logisticId_sscc = desadv_consignmentShipmentSequence_consignmentPackingSequence_logisticId.get_Sscc();					
								PackagingType_ComplexType desadv_consignmentShipmentSequence_consignmentPackingSequence_logisticId_package= null;
								if(desadv_consignmentShipmentSequence_consignmentPackingSequence_logisticId != null)
								desadv_consignmentShipmentSequence_consignmentPackingSequence_logisticId_package =desadv_consignmentShipmentSequence_consignmentPackingSequence_logisticId.get_Package();
							
							
								//ConsignmentShipmentSequence - ConsignmentPackingSequence - LineItems - List of Objects - we will make a loop here
								
								
								List desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_list = desadv_consignmentShipmentSequence_consignmentPackingSequence != null ? desadv_consignmentShipmentSequence_consignmentPackingSequence.get_LineItems() : null;
								// Same at-least-once rule for line items within the current
								// packing. The total row count is the sum over all packings of
								// max(line items, 1), with a missing or empty list counting as 1.
								// Example: packings with 2, 0 and 4 line items give 2+1+4 = 7
								// rows.
								for (int lineItemIndex = 0; lineItemIndex < Math.max(desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_list == null ? 1 : desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_list.size(), 1); lineItemIndex++) {
									Desadv_ConsignmentShipmentSequence_ConsignmentPackingSequence_LineItems_Element desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems = null;
									// On a forced pass this leaves the line item null, so every
									// line-item column in that row is blank while the header,
									// shipment and packing columns are still filled.
									if (desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_list != null && lineItemIndex < desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_list.size()) desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems = (Desadv_ConsignmentShipmentSequence_ConsignmentPackingSequence_LineItems_Element) desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_list.get(lineItemIndex);
									// The packaging information holds the three dated fields and
									// the batch and serial numbers. Each date is a date-and-time
									// pair, resolved here so that each one can later fill two
									// columns.
									Desadv_ConsignmentShipmentSequence_ConsignmentPackingSequence_LineItems_PackagingRelatedInformation_Element desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation = null;
									if(desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems != null)
									desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation = desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems.get_PackagingRelatedInformation();
									DateType_ComplexType desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation_bestBeforeDate = null;
									if(desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation != null)
									desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation_bestBeforeDate = desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation.get_BestBeforeDate();
									DateType_ComplexType desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation_expiryDate = null;
									if(desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation != null)
									desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation_expiryDate = desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation.get_ExpiryDate();
									DateType_ComplexType desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation_productionDate = null;
									if(desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation != null)
									desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation_productionDate = desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation.get_ProductionDate();
									// Item id and variance hang directly off the line item. Only
									// the GTIN wrapper inside the item id is kept; its string is
									// read below.
									ItemIdentificationType_ComplexType desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_itemId = null;
									if(desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems != null)
									desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_itemId = desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems.get_ItemId();
									Gtin_Element desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_itemId_gtin = null;
									if(desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_itemId != null)
									desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_itemId_gtin =desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_itemId.get_Gtin();								
									QuantityVarianceType_ComplexType desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_variance = null;
									if(desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems != null)
									desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_variance = desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems.get_Variance();
									
									// The capacity of 35 matches the number of cells appended
									// below. Each if/else adds exactly one cell, either the
									// value's toString or an empty string, so every row has the
									// same column positions. Adding, removing or reordering a
									// block shifts every later column for whoever reads the table.
									List<String> row = new ArrayList<String>(35);
									
									// Columns 0–6 are the header scalars: creation date, document
									// id, status, reference, number, type and language, in that
									// order. They are copied unchanged into every row of the
									// document.
									if(desadv != null && desadv.get_CreationDate() != null){
										 row.add(desadv.get_CreationDate().toString());
									}else{
										row.add("");
									}
									
									if(desadv != null && desadv.get_DocumentId() != null){
										 row.add(desadv.get_DocumentId().toString());
									}else{
										row.add("");
									}
									
									if(desadv != null && desadv.get_Status() != null){
										 row.add(desadv.get_Status().toString());
									}else{
										row.add("");
									}
									
									if(desadv != null && desadv.get_Reference() != null){
										 row.add(desadv.get_Reference().toString());
									}else{
										row.add("");
									}

									if(desadv != null && desadv.get_Number() != null){
										 row.add(desadv.get_Number().toString());
									}else{
										row.add("");
									}
									
									if(desadv != null && desadv.get_Type() != null){
										 row.add(desadv.get_Type().toString());
									}else{
										row.add("");
									}
									
									if(desadv != null && desadv.get_Language() != null){
										 row.add(desadv.get_Language().toString());
									}else{
										row.add("");
									}
									
									// Columns 7–9 are the buyer, seller and delivery-location
									// GLNs. A cell is blank if the party, its GLN wrapper, or the
									// wrapped value is missing.
									if(desadv_buyer_gln != null && desadv_buyer_gln.get_Gln() != null){
										 row.add(desadv_buyer_gln.get_Gln().toString());
									}else{
										row.add("");
									}
									
									if(desadv_seller_gln != null && desadv_seller_gln.get_Gln() != null){
										 row.add(desadv_seller_gln.get_Gln().toString());
									}else{
										row.add("");
									}
									
									if(desadv_deliveryLocation_gln != null && desadv_deliveryLocation_gln.get_Gln() != null){
										 row.add(desadv_deliveryLocation_gln.get_Gln().toString());
									}else{
										row.add("");
									}
									
	
									
									// Columns 10–13 are the delivery window: from-date, from-time,
									// to-date, to-time. Date and time are checked separately, so a
									// window that has a date but no time fills one cell and blanks
									// the other.
									if(desadv_deliveryDate_from != null && desadv_deliveryDate_from.get_Date() != null){
										 row.add(desadv_deliveryDate_from.get_Date().toString());
									}else{
										row.add("");
									}
									
									if(desadv_deliveryDate_from != null && desadv_deliveryDate_from.get_Time() != null){
										 row.add(desadv_deliveryDate_from.get_Time().toString());
									}else{
										row.add("");
									}
									
									if(desadv_deliveryDate_to != null && desadv_deliveryDate_to.get_Date() != null){
										 row.add(desadv_deliveryDate_to.get_Date().toString());
									}else{
										row.add("");
									}
									if(desadv_deliveryDate_to != null && desadv_deliveryDate_to.get_Time() != null){
										 row.add(desadv_deliveryDate_to.get_Time().toString());
									}else{
										row.add("");
									}
									
									// Columns 14–18 come from the current shipment: SSCC, carrier
									// id, alternate carrier id, carrier type and shipment sequence
									// number. They repeat on every row under that shipment and are
									// blank on the forced pass over a missing shipment list.
									if(desadv_consignmentShipmentSequence_sscc != null && desadv_consignmentShipmentSequence_sscc.get_Sscc() != null){
										 row.add(desadv_consignmentShipmentSequence_sscc.get_Sscc().toString());
									}else{
										row.add("");
									}
									
									if(desadv_consignmentShipmentSequence != null && desadv_consignmentShipmentSequence.get_CarrierId() != null){
										 row.add(desadv_consignmentShipmentSequence.get_CarrierId().toString());
									}else{
										row.add("");
									}
									
									if(desadv_consignmentShipmentSequence != null && desadv_consignmentShipmentSequence.get_AlternateCarrierId () != null){
										 row.add(desadv_consignmentShipmentSequence.get_AlternateCarrierId ().toString());
									}else{
										row.add("");
									}
									
									if(desadv_consignmentShipmentSequence != null && desadv_consignmentShipmentSequence.get_CarrierType() != null){
										 row.add(desadv_consignmentShipmentSequence.get_CarrierType().toString());
									}else{
										row.add("");
									}
									
									if(desadv_consignmentShipmentSequence != null && desadv_consignmentShipmentSequence.get_ShipmentSequenceNumber() != null){
										 row.add(desadv_consignmentShipmentSequence.get_ShipmentSequenceNumber().toString());
									}else{
										row.add("");
									}
									
									// Column 19 is the packing sequence number, repeated for each
									// line item of the packing.
									if(desadv_consignmentShipmentSequence_consignmentPackingSequence != null && desadv_consignmentShipmentSequence_consignmentPackingSequence.get_PackingSequenceNumber() != null ){
										 row.add(desadv_consignmentShipmentSequence_consignmentPackingSequence.get_PackingSequenceNumber().toString());
									}else{
										row.add("");
									}
									
									
									
									// Columns 20–21 are the logistic-id SSCC and package. They are
									// reached through the logistic id resolved once per packing,
									// so a packing with no logistic id blanks both.
									if(desadv_consignmentShipmentSequence_consignmentPackingSequence_logisticId_sscc != null && desadv_consignmentShipmentSequence_consignmentPackingSequence_logisticId_sscc.get_Sscc() != null){
										 row.add(desadv_consignmentShipmentSequence_consignmentPackingSequence_logisticId_sscc.get_Sscc().toString());
									}else{
										row.add("");
									}
									if(desadv_consignmentShipmentSequence_consignmentPackingSequence_logisticId_package != null && desadv_consignmentShipmentSequence_consignmentPackingSequence_logisticId_package.get_Package() != null){
										 row.add(desadv_consignmentShipmentSequence_consignmentPackingSequence_logisticId_package.get_Package().toString());
									}else{
										row.add("");
									}
									
									// Column 22 is the line item number; it is blank on a forced
									// pass because the line item is null.
									if(desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems != null && desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems.get_LineItemNumber() != null){
										 row.add(desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems.get_LineItemNumber().toString());
									}else{
										row.add("");
									}

									// Columns 23–28 are the best-before, expiry and production
									// dates, each written as a date cell followed by a time cell.
									// The outer date object is checked before each part, so a
									// missing packaging-information block blanks all six.
									if(desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation_bestBeforeDate != null &&                   desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation_bestBeforeDate.get_Date()!= null){
										 row.add(desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation_bestBeforeDate.get_Date().toString());
									}else{
										row.add("");
									}


									if(desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation_bestBeforeDate != null &&
											desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation_bestBeforeDate.get_Time()!= null){
										 row.add(desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation_bestBeforeDate.get_Time().toString());
									}else{
										row.add("");
										}

									if(desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation_expiryDate != null &&
											desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation_expiryDate.get_Date()!= null){
										 row.add(desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation_expiryDate.get_Date().toString());
									}else{
										row.add("");
									}


									if(desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation_expiryDate != null &&
											desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation_expiryDate.get_Time()!= null){
										 row.add(desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation_expiryDate.get_Time().toString());
									}else{
										row.add("");
										}

									
									if(desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation_productionDate != null &&
											desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation_productionDate.get_Date()!= null){
										 row.add(desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation_productionDate.get_Date().toString());
									}else{
										row.add("");
									}


									if(desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation_productionDate != null &&
											desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation_productionDate.get_Time()!= null){
										 row.add(desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation_productionDate.get_Time().toString());
									}else{
										row.add("");
										}

									
									
									
									// Columns 29–30 are the batch and serial numbers, read
									// straight from the packaging information.
									if(desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation != null && desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation.get_BatchNumber() != null){
										 row.add(desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation.get_BatchNumber().toString());
									}else{
										row.add("");
									}
									
									if(desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation != null && desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation.get_SerialNumber() != null){
										 row.add(desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation.get_SerialNumber().toString());
									}else{
										row.add("");
									}
									
									// Column 31 is the GTIN. It is blank if the line item, its
									// item id, the GTIN wrapper or the wrapped value is missing.
									if(desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_itemId_gtin != null && desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_itemId_gtin.get_Gtin() != null){
										 row.add(desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_itemId_gtin.get_Gtin().toString());
									}else{
										row.add("");
									}
									
									// Column 32 is the shipped quantity of the line item itself,
									// as opposed to the variance quantity that follows it.
									if(desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems != null && desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems.get_Quantity() != null){
										 row.add(desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems.get_Quantity().toString());
									}else{
										row.add("");
									}
									
									// Columns 33–34 are the variance quantity and the variance
									// type. Both are blank when the line item has no variance
									// block.
									if(desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_variance != null && desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_variance.get_Quantity() != null){
										 row.add(desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_variance.get_Quantity().toString());
									}else{
										row.add("");
									}
									
									if(desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_variance != null && desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_variance.get_Type() != null){
										 row.add(desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_variance.get_Type().toString());
									}else{
										row.add("");
									}
									// Rows are added only in the innermost loop, so a shipment or
									// packing with no children still contributes exactly one row,
									// through its forced pass.
									flatTable.add(row);
								}
							}
					}			
			
			
			// Swaps the bean payload for the table. This runs only after every row has been built
			// without an exception.
			message.setPayload(flatTable);
			// The type is set to the same string that the constructor declared as the target type.
			message.setType(new Type("DESADV/FLAT/1.0"));
		} catch (Exception e) {
			// Any exception from the body is rewrapped with its own message and kept as the cause.
			// That covers a bad payload cast, a bad list-element cast, or a failure inside a
			// value's toString. Because this can happen before the payload is replaced, the
			// message still carries the original bean.
			throw new ProcessorException(e.getMessage(), e);
		}
	}



}
