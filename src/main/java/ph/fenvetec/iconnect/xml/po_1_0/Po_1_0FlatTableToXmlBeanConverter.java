/*
 * Builds one order bean from a table of string rows, each read as 27 positional columns. Columns
 * 0–15 go onto a single shared Order_Element, so a later row's non-empty value overwrites an
 * earlier one and a blank cell keeps what came before. Nested parties and dates are taken from the
 * order and reused across rows, and are created only when absent. Columns 16–26 build a fresh line
 * item for each row, which is appended if it is not empty. The finished bean replaces the message
 * payload.
 */
package ph.fenvetec.iconnect.xml.po_1_0;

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

public class Po_1_0FlatTableToXmlBeanConverter extends AbstractConverter {

	/**
	 * Reads the flat table and writes the order bean, the reverse of the pair of types that the
	 * bean-to-flat converter declares.
	 */
	public Po_1_0FlatTableToXmlBeanConverter() {
		this.setSourceType(new Type("PO/FLAT/1.0"));
		this.setTargetType(new Type("PO/BEAN/1.0"));
	}

	protected void convert(Message message) throws ProcessorException {

		try {

			// Created once, outside the loop, so every row merges into the same order; an empty
			// table leaves this empty order as the payload.
			Order_Element _order = new Order_Element();
			// The cast is unchecked, so a payload that is not a list of string lists fails with
			// ClassCastException only when it is iterated or read, and the catch wraps that
			// failure.
			List<List<String>> flatTable = (List<List<String>>) message.getPayload();
			// Each row needs at least 27 cells (indices 0–26); a shorter row throws
			// IndexOutOfBoundsException, which becomes a ProcessorException below.
			for (List<String> row : flatTable) {
				// Blank cells are skipped rather than written. If column 1 reads "A" and then ""
				// the document ID stays "A", while "A" and then "B" leave "B".
				if (! "".equals(row.get(0)))
					_order.set_CreationDateAsString(row.get(0));
				if (! "".equals(row.get(1)))
					_order.set_DocumentIDAsString(row.get(1));
				if (! "".equals(row.get(2)))
					_order.set_StatusAsString(row.get(2));
				if (! "".equals(row.get(3)))
					_order.set_ReferenceAsString(row.get(3));
				if (! "".equals(row.get(4)))
					_order.set_NumberAsString(row.get(4));
				if (! "".equals(row.get(5)))
					_order.set_TypeAsString(row.get(5));
				if (! "".equals(row.get(6)))
					_order.set_LanguageAsString(row.get(6));
				// The buyer already on the order is reused so GLNs from several rows land on one
				// party; a new party is attached only once a GLN makes it non-empty, which keeps
				// empty elements out of the bean.
				PartyType_ComplexType _order_buyer = _order.get_Buyer();
				if (_order_buyer == null)
					_order_buyer = new PartyType_ComplexType();
				Gln_Element _order_buyer_gln = _order_buyer.get_Gln();
				if (_order_buyer_gln == null)
					_order_buyer_gln = new Gln_Element();
				if (! "".equals(row.get(7)))
					_order_buyer_gln.set_GlnAsString(row.get(7));
				// The inner element is attached before the outer isEmpty check, so that check sees
				// the GLN just set.
				if (! _order_buyer_gln.isEmpty())
					_order_buyer.set_Gln(_order_buyer_gln);
				if (! _order_buyer.isEmpty())
					_order.set_Buyer(_order_buyer);
				PartyType_ComplexType _order_seller = _order.get_Seller();
				if (_order_seller == null)
					_order_seller = new PartyType_ComplexType();
				Gln_Element _order_seller_gln = _order_seller.get_Gln();
				if (_order_seller_gln == null)
					_order_seller_gln = new Gln_Element();
				if (! "".equals(row.get(8)))
					_order_seller_gln.set_GlnAsString(row.get(8));
				if (! _order_seller_gln.isEmpty())
					_order_seller.set_Gln(_order_seller_gln);
				if (! _order_seller.isEmpty())
					_order.set_Seller(_order_seller);
				PartyType_ComplexType _order_deliveryLocation = _order.get_DeliveryLocation();
				if (_order_deliveryLocation == null)
					_order_deliveryLocation = new PartyType_ComplexType();
				Gln_Element _order_deliveryLocation_gln = _order_deliveryLocation.get_Gln();
				if (_order_deliveryLocation_gln == null)
					_order_deliveryLocation_gln = new Gln_Element();
				if (! "".equals(row.get(9)))
					_order_deliveryLocation_gln.set_GlnAsString(row.get(9));
				if (! _order_deliveryLocation_gln.isEmpty())
					_order_deliveryLocation.set_Gln(_order_deliveryLocation_gln);
				if (! _order_deliveryLocation.isEmpty())
					_order.set_DeliveryLocation(_order_deliveryLocation);
				// The delivery window is two levels deep: columns 10–11 fill From and 12–13 fill
				// To, each attached only if non-empty, then the window itself only if one of its
				// parts was attached.
				Order_DeliveryDate_Element _order_deliveryDate = _order.get_DeliveryDate();
				if (_order_deliveryDate == null)
					_order_deliveryDate = new Order_DeliveryDate_Element();
				DateType_ComplexType _order_deliveryDate_from = _order_deliveryDate.get_From();
				if (_order_deliveryDate_from == null)
					_order_deliveryDate_from = new DateType_ComplexType();
				if (! "".equals(row.get(10)))
					_order_deliveryDate_from.set_DateAsString(row.get(10));
				if (! "".equals(row.get(11)))
					_order_deliveryDate_from.set_TimeAsString(row.get(11));
				if (! _order_deliveryDate_from.isEmpty())
					_order_deliveryDate.set_From(_order_deliveryDate_from);
				DateType_ComplexType _order_deliveryDate_to = _order_deliveryDate.get_To();
				if (_order_deliveryDate_to == null)
					_order_deliveryDate_to = new DateType_ComplexType();
				if (! "".equals(row.get(12)))
					_order_deliveryDate_to.set_DateAsString(row.get(12));
				if (! "".equals(row.get(13)))
					_order_deliveryDate_to.set_TimeAsString(row.get(13));
				if (! _order_deliveryDate_to.isEmpty())
					_order_deliveryDate.set_To(_order_deliveryDate_to);
				if (! _order_deliveryDate.isEmpty())
					_order.set_DeliveryDate(_order_deliveryDate);
				// Columns 14–15 hold the order-level cancel date and time, reused across rows like
				// the other header parts.
				DateType_ComplexType _order_cancelIfNotDeliveredBy = _order.get_CancelIfNotDeliveredBy();
				if (_order_cancelIfNotDeliveredBy == null)
					_order_cancelIfNotDeliveredBy = new DateType_ComplexType();
				if (! "".equals(row.get(14)))
					_order_cancelIfNotDeliveredBy.set_DateAsString(row.get(14));
				if (! "".equals(row.get(15)))
					_order_cancelIfNotDeliveredBy.set_TimeAsString(row.get(15));
				if (! _order_cancelIfNotDeliveredBy.isEmpty())
					_order.set_CancelIfNotDeliveredBy(_order_cancelIfNotDeliveredBy);
				// Unlike the header parts, a line item is always new for each row, so each row
				// yields at most one item and the get_ calls below read from this fresh element.
				Order_LineItems_Element _order_lineItems = new Order_LineItems_Element();
				if (! "".equals(row.get(16)))
					_order_lineItems.set_LineItemNumberAsString(row.get(16));
				ItemIdentificationType_ComplexType _order_lineItems_itemId = _order_lineItems.get_ItemId();
				if (_order_lineItems_itemId == null)
					_order_lineItems_itemId = new ItemIdentificationType_ComplexType();
				Gtin_Element _order_lineItems_itemId_gtin = _order_lineItems_itemId.get_Gtin();
				if (_order_lineItems_itemId_gtin == null)
					_order_lineItems_itemId_gtin = new Gtin_Element();
				if (! "".equals(row.get(17)))
					_order_lineItems_itemId_gtin.set_GtinAsString(row.get(17));
				if (! _order_lineItems_itemId_gtin.isEmpty())
					_order_lineItems_itemId.set_Gtin(_order_lineItems_itemId_gtin);
				if (! _order_lineItems_itemId.isEmpty())
					_order_lineItems.set_ItemId(_order_lineItems_itemId);
				if (! "".equals(row.get(18)))
					_order_lineItems.set_DescriptionAsString(row.get(18));
				QuantityType_ComplexType _order_lineItems_requestedQuantity = _order_lineItems.get_RequestedQuantity();
				if (_order_lineItems_requestedQuantity == null)
					_order_lineItems_requestedQuantity = new QuantityType_ComplexType();
				if (! "".equals(row.get(19)))
					_order_lineItems_requestedQuantity.set_OrderedAsString(row.get(19));
				if (! "".equals(row.get(20)))
					_order_lineItems_requestedQuantity.set_FreeGoodsAsString(row.get(20));
				if (! _order_lineItems_requestedQuantity.isEmpty())
					_order_lineItems.set_RequestedQuantity(_order_lineItems_requestedQuantity);
				MonetaryAmountType_ComplexType _order_lineItems_netPrice = _order_lineItems.get_NetPrice();
				if (_order_lineItems_netPrice == null)
					_order_lineItems_netPrice = new MonetaryAmountType_ComplexType();
				if (! "".equals(row.get(21)))
					_order_lineItems_netPrice.set_CurrencyAsString(row.get(21));
				if (! "".equals(row.get(22)))
					_order_lineItems_netPrice.set_ReferenceAsString(row.get(22));
				if (! "".equals(row.get(23)))
					_order_lineItems_netPrice.set_NumberAsString(row.get(23));
				if (! "".equals(row.get(24)))
					_order_lineItems_netPrice.set_MonetaryAmountAsString(row.get(24));
				if (! _order_lineItems_netPrice.isEmpty())
					_order_lineItems.set_NetPrice(_order_lineItems_netPrice);
				DateType_ComplexType _order_lineItems_cancelIfNotDeliveredBy = _order_lineItems.get_CancelIfNotDeliveredBy();
				if (_order_lineItems_cancelIfNotDeliveredBy == null)
					_order_lineItems_cancelIfNotDeliveredBy = new DateType_ComplexType();
				if (! "".equals(row.get(25)))
					_order_lineItems_cancelIfNotDeliveredBy.set_DateAsString(row.get(25));
				if (! "".equals(row.get(26)))
					_order_lineItems_cancelIfNotDeliveredBy.set_TimeAsString(row.get(26));
				if (! _order_lineItems_cancelIfNotDeliveredBy.isEmpty())
					_order_lineItems.set_CancelIfNotDeliveredBy(_order_lineItems_cancelIfNotDeliveredBy);
				// If columns 16–26 of a row are all blank, no item is added, so that row
				// contributes only order fields. Items keep the order of the rows.
				if (! _order_lineItems.isEmpty())
					_order.add_LineItems(_order_lineItems);
			}
			// Only the payload is replaced in this method; the message type is left as it is.
			message.setPayload(_order);
		}
		catch (Exception e) {
			// Any failure, such as a bad cast, a short row or a setter error, is rethrown as
			// ProcessorException with the cause attached.
			throw new ProcessorException(e.getMessage(), e);
		}
	}
}
