/*
 * Turns an order bean payload into a flat table of string rows, with one row per line item and the
 * order-level fields repeated on every row. convert first reads the order-level parts once, each
 * step guarded against a null parent: buyer, seller, delivery location, delivery window, cancel
 * date and line item list. It then walks the line items, reads each item's nested parts the same
 * way and appends 29 cells in a fixed column order, using "" wherever a value or one of its
 * parents is absent. The table replaces the payload and the message type is set to the flat type.
 */
package ph.fenvetec.iconnect.xml;

import java.util.ArrayList;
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

public class Orders_1_0XmlBeanToFlatTableConverter extends AbstractConverter {

	/**
	 * Registers the bean type as the input this converter accepts and the flat type as its output,
	 * matching the type written onto the message at the end of convert.
	 */
	public Orders_1_0XmlBeanToFlatTableConverter() {
		
		setSourceType(new Type("ORDERS/BEAN/1.0"));
		
		setTargetType(new Type("ORDERS/FLAT/1.0"));
		
	}

	/**
	 * Reads the message payload, builds the table and writes it back onto the same message, so the
	 * caller sees the result only through the mutated message.
	 */
	protected void convert(Message message) throws ProcessorException {
		
		// Holds one inner list per emitted row, each row holding exactly 29 cells.
		List<List<String>> flatTable = new ArrayList<List<String>>();
		
		try {
		
			// A null payload leaves orders null, so every lookup below stays null and the result
			// is a single row of 29 empty strings. A payload of another class throws
			// ClassCastException, which is wrapped below.
			Orders_Element orders = (Orders_Element) message.getPayload();
			
		    // Each lookup only runs when its parent is non-null, so a missing element anywhere in
		    // a chain yields empty cells instead of a NullPointerException.
		    PartyType_ComplexType orders_buyer = null;
		    if (orders != null) {
		    	
		      orders_buyer = orders.get_Buyer();
		      
		    }
	
		    Gln_Element orders_buyer_gln = null;
		    if (orders_buyer != null) {
		    	
		      orders_buyer_gln = orders_buyer.get_Gln();
		      
		    }
	
		    PartyType_ComplexType orders_seller = null;
		    if (orders != null) {
		    	
		      orders_seller = orders.get_Seller();
		      
		    }
	
		    Gln_Element orders_seller_gln = null;
		    if (orders_seller != null) {
		    	
		      orders_seller_gln = orders_seller.get_Gln();
		      
		    }
	
		    PartyType_ComplexType orders_deliveryLocation = null;
		    if (orders != null) {
		    	
		      orders_deliveryLocation = orders.get_DeliveryLocation();
		      
		    }
	
		    Gln_Element orders_deliveryLocation_gln = null;
		    if (orders_deliveryLocation != null) {
		    	
		      orders_deliveryLocation_gln = orders_deliveryLocation.get_Gln();
		      
		    }
	
		    Orders_DeliveryDate_Element orders_deliveryDate = null;
		    if (orders != null) {
		    	
		      orders_deliveryDate = orders.get_DeliveryDate();
		      
		    }
	
		    DateType_ComplexType orders_deliveryDate_from = null;
		    if (orders_deliveryDate != null) {
		    	
		      orders_deliveryDate_from = orders_deliveryDate.get_From();
		      
		    }
	
		    DateType_ComplexType orders_deliveryDate_to = null;
		    if (orders_deliveryDate != null) {
		    	
		      orders_deliveryDate_to = orders_deliveryDate.get_To();
		      
		    }
	
		    DateType_ComplexType orders_cancelIfNotDeliveredBy = null;
		    if (orders != null) {
		    	
		      orders_cancelIfNotDeliveredBy = orders.get_CancelIfNotDeliveredBy();
		      
		    }
	
		    // The list is raw, so its elements are cast one by one inside the loop.
		    List orders_lineItems_list = null;
		    if (orders != null) {
		    	
		      orders_lineItems_list = orders.get_LineItems();
		      
		    }
	
		    // always emit at least one row, even without line items
		    for (int i = 0; i < Math.max(((orders_lineItems_list == null) ? 1 : orders_lineItems_list.size()), 1); i++) {
		        
		      // The loop runs once when the list is null (max(1,1)=1), once when it is empty
		      // (max(0,1)=1), and three times for three items. The empty case produces a row with
		      // only order-level data.
		      Orders_LineItems_Element orders_lineItems = null;
		      // The list is fetched again from orders rather than reusing the list read earlier.
		      // The i bound check is what keeps the extra pass over an empty list from calling
		      // get(0).
		      if ((orders != null) && (orders.get_LineItems() != null) && (i < orders.get_LineItems().size())) {
		    	  
		        // Any element that is not an Orders_LineItems_Element raises ClassCastException,
		        // which turns into a ProcessorException.
		        orders_lineItems = (Orders_LineItems_Element) orders.get_LineItems().get(i);
		        
		      }
	
		      ItemIdentificationType_ComplexType orders_lineItems_itemId = null;
		      if (orders_lineItems != null) {
		    	  
		        orders_lineItems_itemId = orders_lineItems.get_ItemId();
		        
		      }
	
		      Gtin_Element orders_lineItems_itemId_gtin = null;
		      if (orders_lineItems_itemId != null) {
		    	  
		        orders_lineItems_itemId_gtin = orders_lineItems_itemId.get_Gtin();
		        
		      }
	
		      QuantityType_ComplexType orders_lineItems_requestedQuantity = null;
		      if (orders_lineItems != null) {
		    	  
		        orders_lineItems_requestedQuantity = orders_lineItems.get_RequestedQuantity();
		        
		      }
	
		      MonetaryAmountType_ComplexType orders_lineItems_netPrice = null;
		      if (orders_lineItems != null) {
		    	  
		        orders_lineItems_netPrice = orders_lineItems.get_NetPrice();
		        
		      }
	
		      DateType_ComplexType orders_lineItems_cancelIfNotDeliveredBy = null;
		      if (orders_lineItems != null) {

		        orders_lineItems_cancelIfNotDeliveredBy = orders_lineItems.get_CancelIfNotDeliveredBy();

		      }
		    
	    	  // The capacity matches the 29 add calls below. Columns are positional, so adding,
	    	  // removing or reordering a block shifts every later column for whatever reads this
	    	  // table.
	    	  List<String> row = new ArrayList<String>(29);

	    	  // Columns 1 to 7 hold creation date, document id, status, reference, number, type
	    	  // and language, read straight from the order on every row.
	    	  if ((orders != null) && (orders.get_CreationDate() != null)) {
		    	  
	    		row.add(orders.get_CreationDate().toString());
		    	
	    	  } else {
		    		
	    		row.add("");
		    		
	    	  }
	    	  
	    	  if ((orders != null) && (orders.get_DocumentId() != null)) {
		    	  
	    		row.add(orders.get_DocumentId().toString());
		    	
	    	  } else {
		    		
	    		row.add("");
		    		
	    	  }
	    	  
	    	  if ((orders != null) && (orders.get_Status() != null)) {
		    	  
	    		row.add(orders.get_Status().toString());
		    	
	    	  } else {
		    		
	    		row.add("");
		    		
	    	  }
	    	  
	    	  if ((orders != null) && (orders.get_Reference() != null)) {
		    	  
	    		row.add(orders.get_Reference().toString());
		    	
	    	  } else {
		    		
	    		row.add("");
		    		
	    	  }
	    	  
	    	  if ((orders != null) && (orders.get_Number() != null)) {
		    	  
	    		row.add(orders.get_Number().toString());
		    	
	    	  } else {
		    		
	    		row.add("");
		    		
	    	  }
	    	  
	    	  if ((orders != null) && (orders.get_Type() != null)) {
		    	  
	    		row.add(orders.get_Type().toString());
		    	
	    	  } else {
		    		
	    		row.add("");
		    		
	    	  }
	    	  
	    	  if ((orders != null) && (orders.get_Language() != null)) {
		    	  
	    		row.add(orders.get_Language().toString());
		    	
	    	  } else {
		    		
	    		row.add("");
		    		
	    	  }
	    	  
	    	  // Columns 8 to 10 hold the buyer, seller and delivery location GLNs. Each comes from
	    	  // the inner value of the Gln element, not the element itself.
	    	  if ((orders_buyer_gln != null) && (orders_buyer_gln.get_Gln() != null)) {
		    	  
	    		row.add(orders_buyer_gln.get_Gln().toString());
		    	
	    	  } else {
		    		
	    		row.add("");
		    		
	    	  }
	    	  
	    	  if ((orders_seller_gln != null) && (orders_seller_gln.get_Gln() != null)) {
		    	  
	    		row.add(orders_seller_gln.get_Gln().toString());
		    	
	    	  } else {
		    		
	    		row.add("");
		    		
	    	  }
	    	  
	    	  if ((orders_deliveryLocation_gln != null) && (orders_deliveryLocation_gln.get_Gln() != null)) {
		    	  
	    		row.add(orders_deliveryLocation_gln.get_Gln().toString());
		    	
	    	  } else {
		    		
	    		row.add("");
		    		
	    	  }
	    	  
	    	  // Columns 11 to 14 split the delivery window into from-date, from-time, to-date and
	    	  // to-time. A missing from or to element blanks both of its cells.
	    	  if ((orders_deliveryDate_from != null) && (orders_deliveryDate_from.get_Date() != null)) {
		    	  
	    		row.add(orders_deliveryDate_from.get_Date().toString());
		    	
	    	  } else {
		    		
	    		row.add("");
		    		
	    	  }
	    	  
	    	  if ((orders_deliveryDate_from != null) && (orders_deliveryDate_from.get_Time() != null)) {
		    	  
	    		row.add(orders_deliveryDate_from.get_Time().toString());
		    	
	    	  } else {
		    		
	    		row.add("");
		    		
	    	  }
	    	  
	    	  if ((orders_deliveryDate_to != null) && (orders_deliveryDate_to.get_Date() != null)) {
		    	  
	    		row.add(orders_deliveryDate_to.get_Date().toString());
		    	
	    	  } else {
		    		
	    		row.add("");
		    		
	    	  }
	    	  
	    	  if ((orders_deliveryDate_to != null) && (orders_deliveryDate_to.get_Time() != null)) {
		    	  
	    		row.add(orders_deliveryDate_to.get_Time().toString());
		    	
	    	  } else {
		    		
	    		row.add("");
		    		
	    	  }
	    	  
	    	  // Columns 15 and 16 hold the order-level cancel date and time.
	    	  if ((orders_cancelIfNotDeliveredBy != null) && (orders_cancelIfNotDeliveredBy.get_Date() != null)) {
		    	  
	    		row.add(orders_cancelIfNotDeliveredBy.get_Date().toString());
		    	
	    	  } else {
		    		
	    		row.add("");
		    		
	    	  }
	    	  
	    	  if ((orders_cancelIfNotDeliveredBy != null) && (orders_cancelIfNotDeliveredBy.get_Time() != null)) {
		    	  
	    		row.add(orders_cancelIfNotDeliveredBy.get_Time().toString());
		    	
	    	  } else {
		    		
	    		row.add("");
		    		
	    	  }
	    	  
	    	  // Column 17 holds the order notes, the last order-level column. Everything after it
	    	  // comes from the current line item and is blank on the placeholder row.
	    	  if ((orders != null) && (orders.get_Notes() != null)) {
		    	  
	    		row.add(orders.get_Notes().toString());
		    	
	    	  } else {
		    		
	    		row.add("");
		    		
	    	  }
	    	  
	    	  // Columns 18 to 20 hold the line item number, the GTIN taken from the item id, and
	    	  // the description.
	    	  if ((orders_lineItems != null) && (orders_lineItems.get_LineItemNumber() != null)) {
		    	  
	    		row.add(orders_lineItems.get_LineItemNumber().toString());
		    	
	    	  } else {
		    		
	    		row.add("");
		    		
	    	  }
	    	  
	    	  if ((orders_lineItems_itemId_gtin != null) && (orders_lineItems_itemId_gtin.get_Gtin() != null)) {
		    	  
	    		row.add(orders_lineItems_itemId_gtin.get_Gtin().toString());
		    	
	    	  } else {
		    		
	    		row.add("");
		    		
	    	  }
	    	  
	    	  if ((orders_lineItems != null) && (orders_lineItems.get_Description() != null)) {
		    	  
	    		row.add(orders_lineItems.get_Description().toString());
		    	
	    	  } else {
		    		
	    		row.add("");
		    		
	    	  }
	    	  
	    	  // Columns 21 and 22 hold the ordered and free-goods quantities. Both are blank when
	    	  // the item has no requested quantity.
	    	  if ((orders_lineItems_requestedQuantity != null) && (orders_lineItems_requestedQuantity.get_Ordered() != null)) {
		    	  
	    		row.add(orders_lineItems_requestedQuantity.get_Ordered().toString());
		    	
	    	  } else {
		    		
	    		row.add("");
		    		
	    	  }
	    	  
	    	  if ((orders_lineItems_requestedQuantity != null) && (orders_lineItems_requestedQuantity.get_FreeGoods() != null)) {
		    	  
	    		row.add(orders_lineItems_requestedQuantity.get_FreeGoods().toString());
		    	
	    	  } else {
		    		
	    		row.add("");
		    		
	    	  }
	    	  
	    	  // Columns 23 to 26 hold the net price's currency, reference, number and monetary
	    	  // amount, in that order.
	    	  if ((orders_lineItems_netPrice != null) && (orders_lineItems_netPrice.get_Currency() != null)) {
		    	  
	    		row.add(orders_lineItems_netPrice.get_Currency().toString());
		    	
	    	  } else {
		    		
	    		row.add("");
		    		
	    	  }
	    	  
	    	  if ((orders_lineItems_netPrice != null) && (orders_lineItems_netPrice.get_Reference() != null)) {
		    	  
	    		row.add(orders_lineItems_netPrice.get_Reference().toString());
		    	
	    	  } else {
		    		
	    		row.add("");
		    		
	    	  }
	    	  
	    	  if ((orders_lineItems_netPrice != null) && (orders_lineItems_netPrice.get_Number() != null)) {
		    	  
	    		row.add(orders_lineItems_netPrice.get_Number().toString());
		    	
	    	  } else {
		    		
	    		row.add("");
		    		
	    	  }
	    	  
	    	  if ((orders_lineItems_netPrice != null) && (orders_lineItems_netPrice.get_MonetaryAmount() != null)) {
		    	  
	    		row.add(orders_lineItems_netPrice.get_MonetaryAmount().toString());
		    	
	    	  } else {
		    		
	    		row.add("");
		    		
	    	  }
	    	  
	    	  // Columns 27 and 28 hold the line-level cancel date and time, kept separate from the
	    	  // order-level pair in columns 15 and 16.
	    	  if ((orders_lineItems_cancelIfNotDeliveredBy != null) && (orders_lineItems_cancelIfNotDeliveredBy.get_Date() != null)) {
		    	  
	    		row.add(orders_lineItems_cancelIfNotDeliveredBy.get_Date().toString());
		    	
	    	  } else {
		    		
	    		row.add("");
		    		
	    	  }
	    	  
	    	  if ((orders_lineItems_cancelIfNotDeliveredBy != null) && (orders_lineItems_cancelIfNotDeliveredBy.get_Time() != null)) {
		    	  
	    		row.add(orders_lineItems_cancelIfNotDeliveredBy.get_Time().toString());
		    	
	    	  } else {
		    		
	    		row.add("");
		    		
	    	  }
	    	  
	    	  // Column 29 holds the line item notes, the final cell of each row.
	    	  if ((orders_lineItems != null) && (orders_lineItems.get_Notes() != null)) {
		    	  
	    		row.add(orders_lineItems.get_Notes().toString());
		    	
	    	  } else {
		    		
	    		row.add("");
		    		
	    	  }
	    	  flatTable.add(row);
		      
		    }
		    
		    // The bean is replaced, so later processors receive only the table of strings.
		    message.setPayload(flatTable);
		    
		    message.setType(new Type("ORDERS/FLAT/1.0"));
			
		} catch (Exception e) {
		
			// Every exception, including cast failures and runtime errors from the bean getters,
			// is rethrown as ProcessorException with its message and cause kept.
			throw new ProcessorException(e.getMessage(), e);

		}
		
	}
	
}
