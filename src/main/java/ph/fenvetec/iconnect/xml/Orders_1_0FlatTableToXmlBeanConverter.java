/*
 * Turns a flat table of text rows into one order bean and puts that bean back as the message
 * payload in place of the table. Each row is read by fixed column position, 0 to 28. Columns 0 to
 * 16 fill order-level fields and the nested buyer, seller, delivery-location, delivery-date and
 * cancel-by parts, while columns 17 to 28 build a line item for that row. Nested parts are taken
 * from the order if already set, else created, and are attached only when they are not empty. Any
 * failure is rethrown as a ProcessorException.
 */
package ph.fenvetec.iconnect.xml;

import java.util.List;

import org.valnelor.orders_1_0.DateType_ComplexType;
import org.valnelor.orders_1_0.Gln_Element;
import org.valnelor.orders_1_0.Gtin_Element;
import org.valnelor.orders_1_0.ItemIdentificationType_ComplexType;
import org.valnelor.orders_1_0.MonetaryAmountType_ComplexType;
import org.valnelor.orders_1_0.Orders_DeliveryDate_Element;
import org.valnelor.orders_1_0.Orders_Element;
import org.valnelor.orders_1_0.Orders_LineItems_Element;
import org.valnelor.orders_1_0.PartyType_ComplexType;
import org.valnelor.orders_1_0.QuantityType_ComplexType;

import ph.net.telredex.Message;
import ph.net.telredex.Type;
import ph.net.telredex.processor.AbstractConverter;
import ph.net.telredex.processor.ProcessorException;

public class Orders_1_0FlatTableToXmlBeanConverter extends AbstractConverter {
	public Orders_1_0FlatTableToXmlBeanConverter() {
		setSourceType(new Type("ORDERS/FLAT/1.0"));
		setTargetType(new Type("ORDERS/BEAN/1.0"));
	}

	/**
	 * Builds one order across all rows, so order-level parts accumulate while each row adds at
	 * most one line item. An empty table still replaces the payload with a freshly created order.
	 */
	protected void convert(Message message) throws ProcessorException {
		try {
			Orders_Element _orders = new Orders_Element();

			// The unchecked cast requires the payload to be a list of rows of strings. A row with
			// fewer than 29 cells fails on get and ends up as a ProcessorException. A null cell is
			// not equal to "" and so is passed on to the setter.
			List<List<String>> flatTable = (List<List<String>>) message.getPayload();
			for (List<String> row : flatTable) {
				// Only non-empty cells overwrite. Take two rows where the first has a creation
				// date and the second has an empty cell in column 0: the first row's date stays.
				if (!"".equals(row.get(0))) {
					_orders.set_CreationDateAsString(row.get(0));
				}
				if (!"".equals(row.get(1))) {
					_orders.set_DocumentIdAsString(row.get(1));
				}
				if (!"".equals(row.get(2))) {
					_orders.set_StatusAsString(row.get(2));
				}
				if (!"".equals(row.get(3))) {
					_orders.set_ReferenceAsString(row.get(3));
				}
				if (!"".equals(row.get(4))) {
					_orders.set_NumberAsString(row.get(4));
				}
				if (!"".equals(row.get(5))) {
					_orders.set_TypeAsString(row.get(5));
				}
				if (!"".equals(row.get(6))) {
					_orders.set_LanguageAsString(row.get(6));
				}
				// An existing buyer is reused, so a later row's GLN in column 7 replaces the value
				// on the buyer that is already attached. A new buyer is created only when none is
				// set yet.
				PartyType_ComplexType _orders_buyer = _orders.get_Buyer();
				if (_orders_buyer == null) {
					_orders_buyer = new PartyType_ComplexType();
				}
				Gln_Element _orders_buyer_gln = _orders_buyer.get_Gln();
				if (_orders_buyer_gln == null) {
					_orders_buyer_gln = new Gln_Element();
				}
				if (!"".equals(row.get(7))) {
					_orders_buyer_gln.set_GlnAsString(row.get(7));
				}
				// Attaching only non-empty parts keeps rows with blank party columns from adding
				// empty elements. The same check is repeated one level up for the buyer itself.
				if (!_orders_buyer_gln.isEmpty()) {
					_orders_buyer.set_Gln(_orders_buyer_gln);
				}
				if (!_orders_buyer.isEmpty()) {
					_orders.set_Buyer(_orders_buyer);
				}
				PartyType_ComplexType _orders_seller = _orders.get_Seller();
				if (_orders_seller == null) {
					_orders_seller = new PartyType_ComplexType();
				}
				Gln_Element _orders_seller_gln = _orders_seller.get_Gln();
				if (_orders_seller_gln == null) {
					_orders_seller_gln = new Gln_Element();
				}
				if (!"".equals(row.get(8))) {
					_orders_seller_gln.set_GlnAsString(row.get(8));
				}
				if (!_orders_seller_gln.isEmpty()) {
					_orders_seller.set_Gln(_orders_seller_gln);
				}
				if (!_orders_seller.isEmpty()) {
					_orders.set_Seller(_orders_seller);
				}
				PartyType_ComplexType _orders_deliveryLocation = _orders.get_DeliveryLocation();
				if (_orders_deliveryLocation == null) {
					_orders_deliveryLocation = new PartyType_ComplexType();
				}
				Gln_Element _orders_deliveryLocation_gln = _orders_deliveryLocation.get_Gln();
				if (_orders_deliveryLocation_gln == null) {
					_orders_deliveryLocation_gln = new Gln_Element();
				}
				if (!"".equals(row.get(9))) {
					_orders_deliveryLocation_gln.set_GlnAsString(row.get(9));
				}
				if (!_orders_deliveryLocation_gln.isEmpty()) {
					_orders_deliveryLocation.set_Gln(_orders_deliveryLocation_gln);
				}
				if (!_orders_deliveryLocation.isEmpty()) {
					_orders.set_DeliveryLocation(_orders_deliveryLocation);
				}
				// Delivery date nests two date-and-time parts: columns 10 and 11 fill the start
				// and columns 12 and 13 fill the end. The outer part is attached only if it is not
				// empty.
				Orders_DeliveryDate_Element _orders_deliveryDate = _orders.get_DeliveryDate();
				if (_orders_deliveryDate == null) {
					_orders_deliveryDate = new Orders_DeliveryDate_Element();
				}
				DateType_ComplexType _orders_deliveryDate_from = _orders_deliveryDate.get_From();
				if (_orders_deliveryDate_from == null) {
					_orders_deliveryDate_from = new DateType_ComplexType();
				}
				if (!"".equals(row.get(10))) {
					_orders_deliveryDate_from.set_DateAsString(row.get(10));
				}
				if (!"".equals(row.get(11))) {
					_orders_deliveryDate_from.set_TimeAsString(row.get(11));
				}
				if (!_orders_deliveryDate_from.isEmpty()) {
					_orders_deliveryDate.set_From(_orders_deliveryDate_from);
				}
				DateType_ComplexType _orders_deliveryDate_to = _orders_deliveryDate.get_To();
				if (_orders_deliveryDate_to == null) {
					_orders_deliveryDate_to = new DateType_ComplexType();
				}
				if (!"".equals(row.get(12))) {
					_orders_deliveryDate_to.set_DateAsString(row.get(12));
				}
				if (!"".equals(row.get(13))) {
					_orders_deliveryDate_to.set_TimeAsString(row.get(13));
				}
				if (!_orders_deliveryDate_to.isEmpty()) {
					_orders_deliveryDate.set_To(_orders_deliveryDate_to);
				}
				if (!_orders_deliveryDate.isEmpty()) {
					_orders.set_DeliveryDate(_orders_deliveryDate);
				}
				// The order-level cancel-by date and time come from columns 14 and 15. Columns 26
				// and 27 hold a separate cancel-by date and time for each line item.
				DateType_ComplexType _orders_cancelIfNotDeliveredBy = _orders.get_CancelIfNotDeliveredBy();
				if (_orders_cancelIfNotDeliveredBy == null) {
					_orders_cancelIfNotDeliveredBy = new DateType_ComplexType();
				}
				if (!"".equals(row.get(14))) {
					_orders_cancelIfNotDeliveredBy.set_DateAsString(row.get(14));
				}
				if (!"".equals(row.get(15))) {
					_orders_cancelIfNotDeliveredBy.set_TimeAsString(row.get(15));
				}
				if (!_orders_cancelIfNotDeliveredBy.isEmpty()) {
					_orders.set_CancelIfNotDeliveredBy(_orders_cancelIfNotDeliveredBy);
				}
				if (!"".equals(row.get(16))) {
					_orders.set_NotesAsString(row.get(16));
				}
				// Unlike the order-level parts, a new line item is made on every row and never
				// reused, so each row contributes its own item from columns 17 to 28.
				Orders_LineItems_Element _orders_lineItems = new Orders_LineItems_Element();
				if (!"".equals(row.get(17))) {
					_orders_lineItems.set_LineItemNumberAsString(row.get(17));
				}
				ItemIdentificationType_ComplexType _orders_lineItems_itemId = _orders_lineItems.get_ItemId();
				if (_orders_lineItems_itemId == null) {
					_orders_lineItems_itemId = new ItemIdentificationType_ComplexType();
				}
				Gtin_Element _orders_lineItems_itemId_gtin = _orders_lineItems_itemId.get_Gtin();
				if (_orders_lineItems_itemId_gtin == null) {
					_orders_lineItems_itemId_gtin = new Gtin_Element();
				}
				if (!"".equals(row.get(18))) {
					_orders_lineItems_itemId_gtin.set_GtinAsString(row.get(18));
				}
				if (!_orders_lineItems_itemId_gtin.isEmpty()) {
					_orders_lineItems_itemId.set_Gtin(_orders_lineItems_itemId_gtin);
				}
				if (!_orders_lineItems_itemId.isEmpty()) {
					_orders_lineItems.set_ItemId(_orders_lineItems_itemId);
				}
				if (!"".equals(row.get(19))) {
					_orders_lineItems.set_DescriptionAsString(row.get(19));
				}
				QuantityType_ComplexType _orders_lineItems_requestedQuantity = _orders_lineItems.get_RequestedQuantity();
				if (_orders_lineItems_requestedQuantity == null) {
					_orders_lineItems_requestedQuantity = new QuantityType_ComplexType();
				}
				// A non-empty cell 20 or 21 leaves the quantity with a non-null field, so its
				// isEmpty is false and it gets attached below.
				if (!"".equals(row.get(20))) {
					_orders_lineItems_requestedQuantity.set_OrderedAsString(row.get(20));
				}
				if (!"".equals(row.get(21))) {
					_orders_lineItems_requestedQuantity.set_FreeGoodsAsString(row.get(21));
				}
				if (!_orders_lineItems_requestedQuantity.isEmpty()) {
					_orders_lineItems.set_RequestedQuantity(_orders_lineItems_requestedQuantity);
				}
				MonetaryAmountType_ComplexType _orders_lineItems_netPrice = _orders_lineItems.get_NetPrice();
				if (_orders_lineItems_netPrice == null) {
					_orders_lineItems_netPrice = new MonetaryAmountType_ComplexType();
				}
				// Net price takes its currency, reference, number and amount from columns 22 to
				// 25.
				if (!"".equals(row.get(22))) {
					_orders_lineItems_netPrice.set_CurrencyAsString(row.get(22));
				}
				if (!"".equals(row.get(23))) {
					_orders_lineItems_netPrice.set_ReferenceAsString(row.get(23));
				}
				if (!"".equals(row.get(24))) {
					_orders_lineItems_netPrice.set_NumberAsString(row.get(24));
				}
				if (!"".equals(row.get(25))) {
					_orders_lineItems_netPrice.set_MonetaryAmountAsString(row.get(25));
				}
				if (!_orders_lineItems_netPrice.isEmpty()) {
					_orders_lineItems.set_NetPrice(_orders_lineItems_netPrice);
				}
				DateType_ComplexType _orders_lineItems_cancelIfNotDeliveredBy = _orders_lineItems.get_CancelIfNotDeliveredBy();
				if (_orders_lineItems_cancelIfNotDeliveredBy == null) {
					_orders_lineItems_cancelIfNotDeliveredBy = new DateType_ComplexType();
				}
				if (!"".equals(row.get(26))) {
					_orders_lineItems_cancelIfNotDeliveredBy.set_DateAsString(row.get(26));
				}
				if (!"".equals(row.get(27))) {
					_orders_lineItems_cancelIfNotDeliveredBy.set_TimeAsString(row.get(27));
				}
				if (!_orders_lineItems_cancelIfNotDeliveredBy.isEmpty()) {
					_orders_lineItems.set_CancelIfNotDeliveredBy(_orders_lineItems_cancelIfNotDeliveredBy);
				}
				if (!"".equals(row.get(28))) {
					_orders_lineItems.set_NotesAsString(row.get(28));
				}
				// The item is added only when its isEmpty check reports false; otherwise the item
				// built for this row is dropped.
				if (!_orders_lineItems.isEmpty()) {
					_orders.add_LineItems(_orders_lineItems);
				}
			}

			// The table payload is replaced by the order bean, matching the target type set in the
			// constructor.
			message.setPayload(_orders);

		} catch (Exception e) {
			// Any failure, including a wrong payload type or a short row, is wrapped with the
			// original exception kept as its cause.
			throw new ProcessorException(e.getMessage(), e);
		}
	}
}
