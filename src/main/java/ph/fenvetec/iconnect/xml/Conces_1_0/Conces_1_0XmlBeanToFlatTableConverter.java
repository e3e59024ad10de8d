/*
 * Flattens a Conces_Element bean payload into a list of rows of 29 string cells, puts that table
 * back on the message and sets its type to CONCES/FLAT/1.0. Document-level parts are resolved once
 * before the loop. Each pass resolves one line item and writes the header cells followed by the
 * line-item cells. Header values are repeated on every row, and a missing part at any level turns
 * its cells into empty strings. The column order matches the one the flat-to-bean converter reads,
 * so the two converters map between the same layouts.
 */
package ph.fenvetec.iconnect.xml.Conces_1_0;

import java.util.ArrayList;
import java.util.List;

import org.valnelor.Conces_1_0.AdditionalPartyIdListType_ComplexType;
import org.valnelor.Conces_1_0.AdditionalPartyIdType_ComplexType;
import org.valnelor.Conces_1_0.AdditionalTradeItemIdIdType_ComplexType;
import org.valnelor.Conces_1_0.AdditionalTradeItemIdListType_ComplexType;
import org.valnelor.Conces_1_0.Conces_ConcesLineItem_Element;
import org.valnelor.Conces_1_0.Conces_Element;
import org.valnelor.Conces_1_0.PartyIdPHType_ComplexType;
import org.valnelor.Conces_1_0.ReferenceType_ComplexType;
import org.valnelor.Conces_1_0.TradeItemIdType_ComplexType;

import ph.net.telredex.Message;
import ph.net.telredex.Type;
import ph.net.telredex.processor.AbstractConverter;
import ph.net.telredex.processor.ProcessorException;

public class Conces_1_0XmlBeanToFlatTableConverter extends AbstractConverter {

	public Conces_1_0XmlBeanToFlatTableConverter() {

		setSourceType(new Type("CONCES/BEAN/1.0"));
		setTargetType(new Type("CONCES/FLAT/1.0"));
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void convert(Message message) throws ProcessorException {

		// The table is created before the try block and gets one row per line item.
		List<List<String>> flatTable = new ArrayList<List<String>>();

		try {

			// A payload that is not a Conces_Element throws ClassCastException, which the catch
			// wraps.
			Conces_Element conces = (Conces_Element) message.getPayload();
			
			// Each nested part is looked up only when its parent exists, so a missing parent
			// leaves every part below it null and its cells empty.
			ReferenceType_ComplexType documentReference = null;
			if(conces != null) {
				documentReference = conces.get_DocumentReference();
			}
			PartyIdPHType_ComplexType buyer = null;
			if(conces != null) {
				buyer = conces.get_Buyer();
			}
			AdditionalPartyIdType_ComplexType buyerAdditionalPartyId = null;
			if(buyer != null) {
				buyerAdditionalPartyId = buyer.get_AdditionalPartyId();
			}
			AdditionalPartyIdListType_ComplexType buyerAdditionalPartyIdType = null;
			if(buyerAdditionalPartyId != null) {
				buyerAdditionalPartyIdType = buyerAdditionalPartyId.get_AdditionalPartyIdType();
			}
			PartyIdPHType_ComplexType seller = null;
			if(conces != null) {
				seller = conces.get_Seller();
			}
			AdditionalPartyIdType_ComplexType sellerAdditionalPartyId = null;
			if(seller != null) {
				sellerAdditionalPartyId = seller.get_AdditionalPartyId();
			}
			AdditionalPartyIdListType_ComplexType sellerAdditionalPartyIdType = null;
			if(sellerAdditionalPartyId != null) {
				sellerAdditionalPartyIdType = sellerAdditionalPartyId.get_AdditionalPartyIdType();
			}

			// The row count is the line-item count but never below one: a null list gives max(1,
			// 1) = 1, an empty list gives max(0, 1) = 1, and three items give 3. The raw list
			// needs a cast when an item is read.
			List lineItemList = conces.get_ConcesLineItem();
			// At least one row is written, even without line items.
			for(int i = 0; i < Math.max(lineItemList == null ? 1 : lineItemList.size(), 1); i++) {

				// The list is fetched again and bounds-checked on each pass; in the single row
				// written without line items, lineItem stays null and all line-item cells come out
				// empty.
				Conces_ConcesLineItem_Element lineItem = null;
				if(conces.get_ConcesLineItem() != null && i < conces.get_ConcesLineItem().size()) {
					lineItem = (Conces_ConcesLineItem_Element) conces.get_ConcesLineItem().get(i);
				}

				ReferenceType_ComplexType lineItemDocumentReference = null;
				if(lineItem != null) {
					lineItemDocumentReference = lineItem.get_DocumentReference();
				}
				TradeItemIdType_ComplexType lineItemTradeItemId = null;
				if(lineItem != null) {
					lineItemTradeItemId = lineItem.get_TradeItemId();
				}
				// Trade item parts are resolved level by level, each only when its parent was
				// found.
				AdditionalTradeItemIdIdType_ComplexType lineItemAdditionalTradeItemId = null;
				if(lineItemTradeItemId != null) {
					lineItemAdditionalTradeItemId = lineItemTradeItemId.get_AdditionalTradeItemId();
				}
				AdditionalTradeItemIdListType_ComplexType lineItemAdditionalTradeItemIdType = null;
				if(lineItemAdditionalTradeItemId != null) {
					lineItemAdditionalTradeItemIdType = lineItemAdditionalTradeItemId.get_AdditionalTradeItemIdType();
				}

				// Each cell's index is its position in this sequence of appends, 29 in all, and
				// the flat-to-bean converter reads the same indices, so moving or adding a field
				// changes both.
				List<String> row = new ArrayList<String>(29);
				// Each cell is the value's toString, or an empty string when the value or its
				// owner is missing. An absent field and an empty one look the same in the table,
				// and the flat-to-bean converter skips both.
				if(conces != null && conces.get_LastUpdateDate() != null) {
					row.add(conces.get_LastUpdateDate().toString());
				} else {
					row.add("");
				}
				if(conces != null && conces.get_CreationDateTime() != null) {
					row.add(conces.get_CreationDateTime().toString());
				} else {
					row.add("");
				}
				if(conces != null && conces.get_DocumentStatus() != null) {
					row.add(conces.get_DocumentStatus().toString());
				} else {
					row.add("");
				}
				if(conces != null && conces.get_DocumentStructureVersion() != null) {
					row.add(conces.get_DocumentStructureVersion().toString());
				} else {
					row.add("");
				}
				// Columns 4 and 5 come from the document reference resolved before the loop and
				// are the same on every row.
				if(documentReference != null && documentReference.get_Reference() != null) {
					row.add(documentReference.get_Reference().toString());
				} else {
					row.add("");
				}
				if(documentReference != null && documentReference.get_Id() != null) {
					row.add(documentReference.get_Id().toString());
				} else {
					row.add("");
				}
				if(conces != null && conces.get_ConcesId() != null) {
					row.add(conces.get_ConcesId().toString());
				} else {
					row.add("");
				}
				// Columns 7 to 10 hold buyer data and columns 11 to 14 hold seller data, each from
				// parts resolved before the loop.
				if(buyer != null && buyer.get_Gln() != null) {
					row.add(buyer.get_Gln().toString());
				} else {
					row.add("");
				}
				if(buyer != null && buyer.get_NameAndAddress() != null) {
					row.add(buyer.get_NameAndAddress().toString());
				} else {
					row.add("");
				}
				if(buyerAdditionalPartyId != null && buyerAdditionalPartyId.get_AdditionalPartyIdValue() != null) {
					row.add(buyerAdditionalPartyId.get_AdditionalPartyIdValue().toString());
				} else {
					row.add("");
				}
				if(buyerAdditionalPartyIdType != null && buyerAdditionalPartyIdType.get_Type() != null) {
					row.add(buyerAdditionalPartyIdType.get_Type().toString());
				} else {
					row.add("");
				}
				if(seller != null && seller.get_Gln() != null) {
					row.add(seller.get_Gln().toString());
				} else {
					row.add("");
				}
				if(seller != null && seller.get_NameAndAddress() != null) {
					row.add(seller.get_NameAndAddress().toString());
				} else {
					row.add("");
				}
				if(sellerAdditionalPartyId != null && sellerAdditionalPartyId.get_AdditionalPartyIdValue() != null) {
					row.add(sellerAdditionalPartyId.get_AdditionalPartyIdValue().toString());
				} else {
					row.add("");
				}
				if(sellerAdditionalPartyIdType != null && sellerAdditionalPartyIdType.get_Type() != null) {
					row.add(sellerAdditionalPartyIdType.get_Type().toString());
				} else {
					row.add("");
				}
				// Columns 15 and 16 close the header part of the row.
				if(conces != null && conces.get_CutOffDate() != null) {
					row.add(conces.get_CutOffDate().toString());
				} else {
					row.add("");
				}
				if(conces != null && conces.get_AdditionalInformation() != null) {
					row.add(conces.get_AdditionalInformation().toString());
				} else {
					row.add("");
				}
				// Columns 17 to 28 hold this row's line item, and all of them are empty when the
				// row has none.
				if(lineItem != null && lineItem.get_Number() != null) {
					row.add(lineItem.get_Number().toString());
				} else {
					row.add("");
				}
				if(lineItemDocumentReference != null && lineItemDocumentReference.get_Reference() != null) {
					row.add(lineItemDocumentReference.get_Reference().toString());
				} else {
					row.add("");
				}
				if(lineItemDocumentReference != null && lineItemDocumentReference.get_Id() != null) {
					row.add(lineItemDocumentReference.get_Id().toString());
				} else {
					row.add("");
				}
				if(lineItemTradeItemId != null && lineItemTradeItemId.get_Gtin() != null) {
					row.add(lineItemTradeItemId.get_Gtin().toString());
				} else {
					row.add("");
				}
				// Columns 21 and 22 come from the additional trade item id and its type, empty
				// when either level is missing.
				if(lineItemAdditionalTradeItemId != null && lineItemAdditionalTradeItemId.get_AdditionalTradeItemIdValue() != null) {
					row.add(lineItemAdditionalTradeItemId.get_AdditionalTradeItemIdValue().toString());
				} else {
					row.add("");
				}
				if(lineItemAdditionalTradeItemIdType != null && lineItemAdditionalTradeItemIdType.get_Type() != null) {
					row.add(lineItemAdditionalTradeItemIdType.get_Type().toString());
				} else {
					row.add("");
				}
				if(lineItem != null && lineItem.get_Description() != null) {
					row.add(lineItem.get_Description().toString());
				} else {
					row.add("");
				}
				if(lineItem != null && lineItem.get_QuantitySold() != null) {
					row.add(lineItem.get_QuantitySold().toString());
				} else {
					row.add("");
				}
				if(lineItem != null && lineItem.get_UnitPrice() != null) {
					row.add(lineItem.get_UnitPrice().toString());
				} else {
					row.add("");
				}
				if(lineItem != null && lineItem.get_Allowance() != null) {
					row.add(lineItem.get_Allowance().toString());
				} else {
					row.add("");
				}
				if(lineItem != null && lineItem.get_AmountPayable() != null) {
					row.add(lineItem.get_AmountPayable().toString());
				} else {
					row.add("");
				}
				if(lineItem != null && lineItem.get_AdditionalLineItemInformation() != null) {
					row.add(lineItem.get_AdditionalLineItemInformation().toString());
				} else {
					row.add("");
				}
				
				// With two line items the table has two rows whose cells 0 to 16 are identical.
				flatTable.add(row);
			}

			// The table replaces the bean as payload, and the type is set to match this
			// converter's target type.
			message.setPayload(flatTable);
			message.setType(new Type("CONCES/FLAT/1.0"));

		} catch (Exception e) {

			// Any exception is wrapped with its own message and kept as the cause.
			throw new ProcessorException(e.getMessage(), e);
		}

	}

}
