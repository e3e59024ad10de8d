/*
 * Flattens an Invrpt_Element tree into 13-cell string rows, one per line item, in the column order
 * the flat-to-bean converter reads. Document attributes, buyer and seller GLN and inventory date
 * are looked up once and repeated on every row. The location GLN fills column 8, and line item
 * number, GTIN and both quantities fill columns 9 to 12. Every missing object or value on a path
 * becomes an empty string, never a null cell. The result replaces the payload, and the message
 * type is set to the flat type.
 */
package ph.fenvetec.iconnect.xml.invrpt_1_0;

import java.util.ArrayList;
import java.util.List;

import org.valnelor.invrpt_1_0.DateType_ComplexType;
import org.valnelor.invrpt_1_0.Gln_Element;
import org.valnelor.invrpt_1_0.Gtin_Element;
import org.valnelor.invrpt_1_0.Invrpt_Element;
import org.valnelor.invrpt_1_0.Invrpt_LocationIdentification_Element;
import org.valnelor.invrpt_1_0.Invrpt_LocationIdentification_LineItems_Element;
import org.valnelor.invrpt_1_0.ItemIdentificationType_ComplexType;
import org.valnelor.invrpt_1_0.PartyType_ComplexType;

import ph.net.telredex.Message;
import ph.net.telredex.Type;
import ph.net.telredex.processor.AbstractConverter;
import ph.net.telredex.processor.ProcessorException;

public class Invrpt_1_0XmlBeanToFlatTableConverter extends AbstractConverter {
	
	public Invrpt_1_0XmlBeanToFlatTableConverter() {
		super();
		setSourceType(new Type("INVRPT/BEAN/1.0"));
		setTargetType(new Type("INVRPT/FLAT/1.0"));
	}

	@SuppressWarnings("unchecked")
	protected void convert(Message message) throws ProcessorException {
		// The table is created outside the try but becomes the payload only if the whole walk
		// succeeds.
		List<List<String>> flatTable = new ArrayList<List<String>>();

		try {
			// A null payload passes the cast and leads to a single row of 13 empty cells. A
			// payload of another class throws ClassCastException, which is wrapped below.
			Invrpt_Element invrpt = (Invrpt_Element)message.getPayload();

			// Each nested lookup is guarded by a null check on its parent, so a missing buyer,
			// seller or date only blanks the columns it feeds.
			PartyType_ComplexType invrpt_buyer = null;
			if(invrpt != null) {
				invrpt_buyer = invrpt.get_Buyer();
			}
			Gln_Element invrpt_buyer_gln = null;
			if(invrpt_buyer != null) {
				invrpt_buyer_gln = invrpt_buyer.get_Gln();
			}
			PartyType_ComplexType invrpt_seller = null;
			if(invrpt != null) {
				invrpt_seller = invrpt.get_Seller();
			}
			Gln_Element invrpt_seller_gln = null;
			if(invrpt_seller != null) {
				invrpt_seller_gln = invrpt_seller.get_Gln();
			}
			DateType_ComplexType invrpt_inventoryDate = null;
			if(invrpt != null) {
				invrpt_inventoryDate = invrpt.get_InventoryDate();
			}
			List invrpt_locationIdentification_list = null;
			if(invrpt != null) {
				invrpt_locationIdentification_list = invrpt.get_LocationIdentification();
			}
			// A missing or empty list still yields one row with blank cells
			for (int i1 = 0; i1 < Math.max(invrpt_locationIdentification_list == null ? 1 : invrpt_locationIdentification_list.size(), 1); i1++) {
				Invrpt_LocationIdentification_Element invrpt_locationIdentification = null;
				if(invrpt_locationIdentification_list != null && i1 < invrpt_locationIdentification_list.size()) {
					invrpt_locationIdentification = (Invrpt_LocationIdentification_Element)invrpt_locationIdentification_list.get(i1);
				}
				List invrpt_locationIdentification_lineItems_list = null;
				if(invrpt_locationIdentification != null) {
					invrpt_locationIdentification_lineItems_list = invrpt_locationIdentification.get_LineItems();
				}
				// For each location the inner loop runs once per line item, or once with a null
				// line item if there are none. For two locations with 3 and 0 line items this
				// gives 3 + 1 = 4 rows; the last one has its location GLN in column 8 and blanks
				// in columns 9 to 12.
				for (int i2 = 0; i2 < Math.max(invrpt_locationIdentification_lineItems_list == null ? 1 : invrpt_locationIdentification_lineItems_list.size(), 1); i2++) {
					Invrpt_LocationIdentification_LineItems_Element invrpt_locationIdentification_lineItems = null;
					// The bound check covers the pass made for a null or empty list, where i2 is 0
					// but no element exists.
					if(invrpt_locationIdentification_lineItems_list != null && i2 < invrpt_locationIdentification_lineItems_list.size()) {
						invrpt_locationIdentification_lineItems = (Invrpt_LocationIdentification_LineItems_Element)invrpt_locationIdentification_lineItems_list.get(i2);
					}
					ItemIdentificationType_ComplexType invrpt_locationIdentification_lineItems_itemId = null;
					if(invrpt_locationIdentification_lineItems != null) {
						invrpt_locationIdentification_lineItems_itemId = invrpt_locationIdentification_lineItems.get_ItemId();
					}
					Gtin_Element invrpt_locationIdentification_lineItems_itemId_gtin = null;
					if(invrpt_locationIdentification_lineItems_itemId != null) {
						invrpt_locationIdentification_lineItems_itemId_gtin = invrpt_locationIdentification_lineItems_itemId.get_Gtin();
					}
					
					// Capacity 13 matches the cell count: each of the 13 if/else blocks below adds
					// exactly one cell, so every row keeps fixed positions.
					List<String> row = new ArrayList<String>(13);

					// The Attribute
					if(invrpt != null && invrpt.get_CreationDate() != null) {
					   row.add(invrpt.get_CreationDate().toString());
					}else{
						row.add("");
					}
					// The Attribute
					if(invrpt != null && invrpt.get_DocumentId() != null) {
					   row.add(invrpt.get_DocumentId().toString());
					}else{
						row.add("");
					}
					// The Attribute
					if(invrpt != null && invrpt.get_Type() != null) {
					   row.add(invrpt.get_Type().toString());
					}else{
						row.add("");
					}
					// The Attribute
					if(invrpt != null && invrpt.get_Language() != null) {
					   row.add(invrpt.get_Language().toString());
					}else{
						row.add("");
					}

					// The Simple Element
					if(invrpt_buyer_gln != null && invrpt_buyer_gln.get_Gln() != null) {
					   row.add(invrpt_buyer_gln.get_Gln().toString());
					}else{
						row.add("");
					}

					// The Simple Element
					if(invrpt_seller_gln != null && invrpt_seller_gln.get_Gln() != null) {
					   row.add(invrpt_seller_gln.get_Gln().toString());
					}else{
						row.add("");
					}

					// The Simple Element
					if(invrpt_inventoryDate != null && invrpt_inventoryDate.get_Date() != null) {
					   row.add(invrpt_inventoryDate.get_Date().toString());
					}else{
						row.add("");
					}
					// The Simple Element
					if(invrpt_inventoryDate != null && invrpt_inventoryDate.get_Time() != null) {
					   row.add(invrpt_inventoryDate.get_Time().toString());
					}else{
						row.add("");
					}

					// The Simple Element
					if(invrpt_locationIdentification != null && invrpt_locationIdentification.get_Gln() != null) {
					   row.add(invrpt_locationIdentification.get_Gln().toString());
					}else{
						row.add("");
					}

					// The Attribute
					if(invrpt_locationIdentification_lineItems != null && invrpt_locationIdentification_lineItems.get_LineItemNumber() != null) {
					   row.add(invrpt_locationIdentification_lineItems.get_LineItemNumber().toString());
					}else{
						row.add("");
					}

					// The Simple Element
					if(invrpt_locationIdentification_lineItems_itemId_gtin != null && invrpt_locationIdentification_lineItems_itemId_gtin.get_Gtin() != null) {
					   row.add(invrpt_locationIdentification_lineItems_itemId_gtin.get_Gtin().toString());
					}else{
						row.add("");
					}

					// The Attribute
					if(invrpt_locationIdentification_lineItems != null && invrpt_locationIdentification_lineItems.get_QuantityFree() != null) {
					   row.add(invrpt_locationIdentification_lineItems.get_QuantityFree().toString());
					}else{
						row.add("");
					}

					// The Attribute
					if(invrpt_locationIdentification_lineItems != null && invrpt_locationIdentification_lineItems.get_QuantityAllocated() != null) {
					   row.add(invrpt_locationIdentification_lineItems.get_QuantityAllocated().toString());
					}else{
						row.add("");
					}

					flatTable.add(row);
				}
			}
			
			// Sets the type explicitly to INVRPT/FLAT/1.0, the same target type the constructor
			// declares.
			message.setPayload(flatTable);
			message.setType(new Type("INVRPT/FLAT/1.0"));
		} catch (Exception e) {
			// Any failure, such as a list element of the wrong class, is rethrown with its message
			// and the original as cause.
			throw new ProcessorException(e.getMessage(), e);
		}
	}
}
