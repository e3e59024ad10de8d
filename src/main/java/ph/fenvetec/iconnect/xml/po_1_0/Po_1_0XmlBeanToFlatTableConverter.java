/*
 * Flattens an order bean into a table of string rows with 27 columns, in the layout the
 * flat-to-bean converter reads. Order-level values for columns 0–15 are resolved once before the
 * loop and copied into every row; columns 16–26 come from the line item at the row's index. Nested
 * elements are reached through chains of null checks, so a missing nested part yields empty
 * strings. The table replaces the payload and the message is retyped as PO/FLAT/1.0.
 */
package ph.fenvetec.iconnect.xml.po_1_0;

import java.util.ArrayList;
import java.util.List;

import org.valnelor.po_1_0.DateType_ComplexType;
import org.valnelor.po_1_0.Gln_Element;
import org.valnelor.po_1_0.Gtin_Element;
import org.valnelor.po_1_0.ItemIdentificationType_ComplexType;
import org.valnelor.po_1_0.MonetaryAmountType_ComplexType;
import org.valnelor.po_1_0.Order_DeliveryDate_Element;
import org.valnelor.po_1_0.Order_Element;
import org.valnelor.po_1_0.Order_LineItems_Element;
import org.valnelor.po_1_0.PartyType_ComplexType;
import org.valnelor.po_1_0.QuantityType_ComplexType;

import ph.net.telredex.Message;
import ph.net.telredex.Type;
import ph.net.telredex.processor.AbstractConverter;
import ph.net.telredex.processor.ProcessorException;

public class Po_1_0XmlBeanToFlatTableConverter extends AbstractConverter {

	/**
	 * Reads the order bean and writes the flat table, the reverse of the flat-to-bean converter.
	 */
	public Po_1_0XmlBeanToFlatTableConverter() {
		this.setSourceType(new Type("PO/BEAN/1.0"));
		this.setTargetType(new Type("PO/FLAT/1.0"));
	}

	protected void convert(Message message) throws ProcessorException {

		// Rows accumulate here across the loop, and the table goes onto the message only after the
		// last row is built.
		List<List<String>> flatTable = new ArrayList<List<String>>();
		try {
			// Any payload type other than Order_Element fails this cast with ClassCastException,
			// which the catch wraps.
			Order_Element order = (Order_Element) message.getPayload();
			// The header parts are looked up once here because they are the same for every row;
			// each stays null when its parent is null.
			PartyType_ComplexType order_buyer = null;
			if (order != null)
				order_buyer = order.get_Buyer();
			Gln_Element order_buyer_gln = null;
			if (order_buyer != null)
				order_buyer_gln = order_buyer.get_Gln();
			PartyType_ComplexType order_seller = null;
			if (order != null)
				order_seller = order.get_Seller();
			Gln_Element order_seller_gln = null;
			if (order_seller != null)
				order_seller_gln = order_seller.get_Gln();
			PartyType_ComplexType order_deliveryLocation = null;
			if (order != null)
				order_deliveryLocation = order.get_DeliveryLocation();
			Gln_Element order_deliveryLocation_gln = null;
			if (order_deliveryLocation != null)
				order_deliveryLocation_gln = order_deliveryLocation.get_Gln();
			Order_DeliveryDate_Element order_deliveryDate = null;
			if (order != null)
				order_deliveryDate = order.get_DeliveryDate();
			DateType_ComplexType order_deliveryDate_from = null;
			if (order_deliveryDate != null)
				order_deliveryDate_from = order_deliveryDate.get_From();
			DateType_ComplexType order_deliveryDate_to = null;
			if (order_deliveryDate != null)
				order_deliveryDate_to = order_deliveryDate.get_To();
			DateType_ComplexType order_cancelIfNotDeliveredBy = null;
			if (order != null)
				order_cancelIfNotDeliveredBy = order.get_CancelIfNotDeliveredBy();
			// This is a raw list, and each entry is cast to Order_LineItems_Element when read. For
			// the row count, a null list gives 1 row, an empty list gives 1 and three items give
			// 3.
			List order_lineItems_list = order.get_LineItems();
			// one row per line item, and at least one row even without line items
			for (int i = 0; i < Math.max(((order_lineItems_list == null) ? 1 : order_lineItems_list.size()), 1); i++) {
				// On the single pass made for an order with no line items this stays null, which
				// leaves columns 16–26 blank in that row.
				Order_LineItems_Element order_lineItems = null;
				// The bounds check covers that pass: with an empty list, i = 0 is not below size
				// 0, so get is never called.
				if (order.get_LineItems() != null && i < order.get_LineItems().size())
					order_lineItems = (Order_LineItems_Element) order.get_LineItems().get(i);
				ItemIdentificationType_ComplexType order_lineItems_itemId = null;
				if (order_lineItems != null)
					order_lineItems_itemId = order_lineItems.get_ItemId();
				Gtin_Element order_lineItems_itemId_gtin = null;
				if (order_lineItems_itemId != null)
					order_lineItems_itemId_gtin = order_lineItems_itemId.get_Gtin();
				QuantityType_ComplexType order_lineItems_requestedQuantity = null;
				if (order_lineItems != null)
					order_lineItems_requestedQuantity = order_lineItems.get_RequestedQuantity();
				MonetaryAmountType_ComplexType order_lineItems_netPrice = null;
				if (order_lineItems != null)
					order_lineItems_netPrice = order_lineItems.get_NetPrice();
				DateType_ComplexType order_lineItems_cancelIfNotDeliveredBy = null;
				if (order_lineItems != null)
					order_lineItems_cancelIfNotDeliveredBy = order_lineItems.get_CancelIfNotDeliveredBy();

				// Columns are appended strictly in index order, so moving any block shifts every
				// later column away from the position the flat-to-bean converter reads; the
				// capacity of 27 matches that column count.
				List<String> row = new ArrayList<String>(27);
				// A missing value becomes "" rather than null, which the reverse converter skips
				// as not set.
				if (order != null && order.get_CreationDate() != null)
					row.add(order.get_CreationDate().toString());
				else
					row.add("");

				if (order != null && order.get_DocumentID() != null)
					row.add(order.get_DocumentID().toString());
				else
					row.add("");

				if (order != null && order.get_Status() != null)
					row.add(order.get_Status().toString());
				else
					row.add("");

				if (order != null && order.get_Reference() != null)
					row.add(order.get_Reference().toString());
				else
					row.add("");

				if (order != null && order.get_Number() != null)
					row.add(order.get_Number().toString());
				else
					row.add("");

				if (order != null && order.get_Type() != null)
					row.add(order.get_Type().toString());
				else
					row.add("");

				if (order != null && order.get_Language() != null)
					row.add(order.get_Language().toString());
				else
					row.add("");

				// Columns 7–9 hold the buyer, seller and delivery-location GLNs, each blank when
				// the party or its GLN is missing.
				if (order_buyer_gln != null && order_buyer_gln.get_Gln() != null)
					row.add(order_buyer_gln.get_Gln().toString());
				else
					row.add("");

				if (order_seller_gln != null && order_seller_gln.get_Gln() != null)
					row.add(order_seller_gln.get_Gln().toString());
				else
					row.add("");

				if (order_deliveryLocation_gln != null && order_deliveryLocation_gln.get_Gln() != null)
					row.add(order_deliveryLocation_gln.get_Gln().toString());
				else
					row.add("");

				// Columns 10–13 hold the delivery window's from date and time and its to date and
				// time; 14–15 then hold the order-level cancel date and time.
				if (order_deliveryDate_from != null && order_deliveryDate_from.get_Date() != null)
					row.add(order_deliveryDate_from.get_Date().toString());
				else
					row.add("");

				if (order_deliveryDate_from != null && order_deliveryDate_from.get_Time() != null)
					row.add(order_deliveryDate_from.get_Time().toString());
				else
					row.add("");

				if (order_deliveryDate_to != null && order_deliveryDate_to.get_Date() != null)
					row.add(order_deliveryDate_to.get_Date().toString());
				else
					row.add("");

				if (order_deliveryDate_to != null && order_deliveryDate_to.get_Time() != null)
					row.add(order_deliveryDate_to.get_Time().toString());
				else
					row.add("");

				if (order_cancelIfNotDeliveredBy != null && order_cancelIfNotDeliveredBy.get_Date() != null)
					row.add(order_cancelIfNotDeliveredBy.get_Date().toString());
				else
					row.add("");

				if (order_cancelIfNotDeliveredBy != null && order_cancelIfNotDeliveredBy.get_Time() != null)
					row.add(order_cancelIfNotDeliveredBy.get_Time().toString());
				else
					row.add("");

				// From here on the values come from the current line item, starting with its line
				// item number in column 16.
				if (order_lineItems != null && order_lineItems.get_LineItemNumber() != null)
					row.add(order_lineItems.get_LineItemNumber().toString());
				else
					row.add("");

				if (order_lineItems_itemId_gtin != null && order_lineItems_itemId_gtin.get_Gtin() != null)
					row.add(order_lineItems_itemId_gtin.get_Gtin().toString());
				else
					row.add("");

				if (order_lineItems != null && order_lineItems.get_Description() != null)
					row.add(order_lineItems.get_Description().toString());
				else
					row.add("");

				if (order_lineItems_requestedQuantity != null && order_lineItems_requestedQuantity.get_Ordered() != null)
					row.add(order_lineItems_requestedQuantity.get_Ordered().toString());
				else
					row.add("");

				if (order_lineItems_requestedQuantity != null && order_lineItems_requestedQuantity.get_FreeGoods() != null)
					row.add(order_lineItems_requestedQuantity.get_FreeGoods().toString());
				else
					row.add("");

				// Columns 21–24 are the net price's currency, reference, number and amount, in
				// that order.
				if (order_lineItems_netPrice != null && order_lineItems_netPrice.get_Currency() != null)
					row.add(order_lineItems_netPrice.get_Currency().toString());
				else
					row.add("");

				if (order_lineItems_netPrice != null && order_lineItems_netPrice.get_Reference() != null)
					row.add(order_lineItems_netPrice.get_Reference().toString());
				else
					row.add("");

				if (order_lineItems_netPrice != null && order_lineItems_netPrice.get_Number() != null)
					row.add(order_lineItems_netPrice.get_Number().toString());
				else
					row.add("");

				if (order_lineItems_netPrice != null && order_lineItems_netPrice.get_MonetaryAmount() != null)
					row.add(order_lineItems_netPrice.get_MonetaryAmount().toString());
				else
					row.add("");

				// Columns 25–26 end the row with the item's own cancel date and time.
				if (order_lineItems_cancelIfNotDeliveredBy != null && order_lineItems_cancelIfNotDeliveredBy.get_Date() != null)
					row.add(order_lineItems_cancelIfNotDeliveredBy.get_Date().toString());
				else
					row.add("");

				if (order_lineItems_cancelIfNotDeliveredBy != null && order_lineItems_cancelIfNotDeliveredBy.get_Time() != null)
					row.add(order_lineItems_cancelIfNotDeliveredBy.get_Time().toString());
				else
					row.add("");

				// An order with two items gives two rows whose columns 0–15 are identical and
				// whose columns 16–26 differ per item.
				flatTable.add(row);
			}
			// Payload and type are set only after every row is built, so a failure partway through
			// leaves the message's payload and type unchanged.
			message.setPayload(flatTable);
			message.setType(new Type("PO/FLAT/1.0"));
		}
		catch (Exception e) {
			// Any exception, including a bad cast, is rethrown as ProcessorException with the
			// cause attached.
			throw new ProcessorException(e.getMessage(), e);
		}
	}
}
