/*
 * Flattens one RETANN 3.0 bean into a table of 26-cell string rows, one row per line item, in the
 * column order the flat-table-to-bean converter reads. Document-level values are resolved once
 * before the loop and repeated on every row, while line-item values are read fresh for each index.
 * Every cell is either a value's toString or the empty string, so a null value and a missing
 * parent look the same. The payload and type are replaced only after the whole table is built, and
 * any failure becomes a ProcessorException.
 */
package ph.fenvetec.iconnect.xml.retann_3_0;

import java.util.ArrayList;
import java.util.List;

import org.valnelor.retann_3_0.CollectionDateType_ComplexType;
import org.valnelor.retann_3_0.DateType_ComplexType;
import org.valnelor.retann_3_0.Gln_Element;
import org.valnelor.retann_3_0.Gtin_Element;
import org.valnelor.retann_3_0.ItemIdentificationType_ComplexType;
import org.valnelor.retann_3_0.LocationType_ComplexType;
import org.valnelor.retann_3_0.MonetaryAmountType_ComplexType;
import org.valnelor.retann_3_0.PartyType_ComplexType;
import org.valnelor.retann_3_0.Retann_Element;
import org.valnelor.retann_3_0.Retann_LineItems_Element;

import ph.net.telredex.Message;
import ph.net.telredex.Type;
import ph.net.telredex.processor.AbstractConverter;
import ph.net.telredex.processor.ProcessorException;

public class Retann_3_0XmlBeanToFlatTableConverter extends AbstractConverter {
  /**
   * The source and target types are the reverse of the flat-table-to-bean converter's.
   */
  public Retann_3_0XmlBeanToFlatTableConverter() {
    setSourceType(new Type("RETANN/BEAN/3.0"));
    setTargetType(new Type("RETANN/FLAT/3.0"));
  }

  @Override
  protected void convert(Message message) throws ProcessorException {
    // The table is built outside the try but handed to the message only at the end, so a failure
    // leaves the bean as the payload.
    List<List<String>> flatTable = new ArrayList<List<String>>();

    try {
      Retann_Element retann = (Retann_Element) message.getPayload();
      // Each nested header object is resolved with a null check at every level. A missing seller,
      // buyer, location or collection window leaves its locals null and its cells empty instead of
      // throwing.
      PartyType_ComplexType retann_seller = null;
      if (retann != null) retann_seller = retann.get_Seller();
      Gln_Element retann_seller_gln = null;
      if (retann_seller != null) retann_seller_gln = retann_seller.get_Gln();
      PartyType_ComplexType retann_buyer = null;
      if (retann != null) retann_buyer = retann.get_Buyer();
      Gln_Element retann_buyer_gln = null;
      if (retann_buyer != null) retann_buyer_gln = retann_buyer.get_Gln();
      LocationType_ComplexType retann_pickUpLocation = null;
      if (retann != null) retann_pickUpLocation = retann.get_PickUpLocation();
      Gln_Element retann_pickUpLocation_gln = null;
      if (retann_pickUpLocation != null) retann_pickUpLocation_gln = retann_pickUpLocation.get_Gln();
      CollectionDateType_ComplexType retann_collectionDate = null;
      if (retann != null) retann_collectionDate = retann.get_CollectionDate();
      DateType_ComplexType retann_collectionDate_earliest = null;
      if (retann_collectionDate != null) retann_collectionDate_earliest = retann_collectionDate.get_Earliest();
      DateType_ComplexType retann_collectionDate_latest = null;
      if (retann_collectionDate != null) retann_collectionDate_latest = retann_collectionDate.get_Latest();
      // This raw list is read once to size the loop; its elements are cast to line-item beans one
      // at a time below.
      List retann_lineItems_list = retann.get_LineItems();
      // The loop runs max(size, 1) times, counting a null list as 1, so at least one row is always
      // written. Three line items give three rows; an empty or null list gives one row whose
      // line-item cells are all empty.
      for (int i=0; i<Math.max((retann_lineItems_list == null ? 1 : retann_lineItems_list.size()), 1); i++) {
        Retann_LineItems_Element retann_lineItems = null;
        // The index check covers the extra pass made for an empty or null list, where
        // retann_lineItems stays null. Here the list is fetched again from the bean rather than
        // taken from retann_lineItems_list.
        if (retann.get_LineItems() != null && i < retann.get_LineItems().size()) retann_lineItems = ((Retann_LineItems_Element) retann.get_LineItems().get(i));
        // Line-item children are resolved with the same level-by-level null checks as the header
        // objects.
        ItemIdentificationType_ComplexType retann_lineItems_itemId = null;
        if (retann_lineItems != null) retann_lineItems_itemId = retann_lineItems.get_ItemId();
        Gtin_Element retann_lineItems_itemId_gtin = null;
        if (retann_lineItems_itemId != null) retann_lineItems_itemId_gtin = retann_lineItems_itemId.get_Gtin();
        MonetaryAmountType_ComplexType retann_lineItems_unitCost = null;
        if (retann_lineItems != null) retann_lineItems_unitCost = retann_lineItems.get_UnitCost();
        LocationType_ComplexType retann_lineItems_location = null;
        if (retann_lineItems != null) retann_lineItems_location = retann_lineItems.get_Location();
        Gln_Element retann_lineItems_location_gln = null;
        if (retann_lineItems_location != null) retann_lineItems_location_gln = retann_lineItems_location.get_Gln();
        CollectionDateType_ComplexType retann_lineItems_collectionDate = null;
        if (retann_lineItems != null) retann_lineItems_collectionDate = retann_lineItems.get_CollectionDate();
        DateType_ComplexType retann_lineItems_collectionDate_earliest = null;
        if (retann_lineItems_collectionDate != null) retann_lineItems_collectionDate_earliest = retann_lineItems_collectionDate.get_Earliest();
        DateType_ComplexType retann_lineItems_collectionDate_latest = null;
        if (retann_lineItems_collectionDate != null) retann_lineItems_collectionDate_latest = retann_lineItems_collectionDate.get_Latest();
  
        // A capacity of 26 matches the cells appended below. Each if/else adds exactly one cell,
        // so every column keeps a fixed index whatever is null.
        List<String> row = new ArrayList<String>(26);
        // Cells 0 to 6 carry the document's creation date, ID, status, reference, number, type and
        // language, each copied by toString.
        if (retann != null && retann.get_CreationDate() != null) row.add(retann.get_CreationDate().toString());
        else row.add("");
        if (retann != null && retann.get_DocumentID() != null) row.add(retann.get_DocumentID().toString());
        else row.add("");
        if (retann != null && retann.get_Status() != null) row.add(retann.get_Status().toString());
        else row.add("");
        if (retann != null && retann.get_Reference() != null) row.add(retann.get_Reference().toString());
        else row.add("");
        if (retann != null && retann.get_Number() != null) row.add(retann.get_Number().toString());
        else row.add("");
        if (retann != null && retann.get_Type() != null) row.add(retann.get_Type().toString());
        else row.add("");
        if (retann != null && retann.get_Language() != null) row.add(retann.get_Language().toString());
        else row.add("");
        // Cells 7 to 9 take the seller, buyer and pick-up location GLNs, read from the Gln
        // elements resolved before the loop.
        if (retann_seller_gln != null && retann_seller_gln.get_Gln() != null) row.add(retann_seller_gln.get_Gln().toString());
        else row.add("");
        if (retann_buyer_gln != null && retann_buyer_gln.get_Gln() != null) row.add(retann_buyer_gln.get_Gln().toString());
        else row.add("");
        if (retann_pickUpLocation_gln != null && retann_pickUpLocation_gln.get_Gln() != null) row.add(retann_pickUpLocation_gln.get_Gln().toString());
        else row.add("");
        // Cells 10 to 13 give the earliest date and time, then the latest date and time, of the
        // document collection window.
        if (retann_collectionDate_earliest != null && retann_collectionDate_earliest.get_Date() != null) row.add(retann_collectionDate_earliest.get_Date().toString());
        else row.add("");
        if (retann_collectionDate_earliest != null && retann_collectionDate_earliest.get_Time() != null) row.add(retann_collectionDate_earliest.get_Time().toString());
        else row.add("");
        if (retann_collectionDate_latest != null && retann_collectionDate_latest.get_Date() != null) row.add(retann_collectionDate_latest.get_Date().toString());
        else row.add("");
        if (retann_collectionDate_latest != null && retann_collectionDate_latest.get_Time() != null) row.add(retann_collectionDate_latest.get_Time().toString());
        else row.add("");
        // Notes fill cell 14, the last header column; from here on, cells come from the current
        // line item.
        if (retann != null && retann.get_Notes() != null) row.add(retann.get_Notes().toString());
        else row.add("");
        // Cells 15 to 18 hold the line item number, GTIN, description and quantity. On the extra
        // row for a bean without items, all of them are empty.
        if (retann_lineItems != null && retann_lineItems.get_LineItemNumber() != null) row.add(retann_lineItems.get_LineItemNumber().toString());
        else row.add("");
        if (retann_lineItems_itemId_gtin != null && retann_lineItems_itemId_gtin.get_Gtin() != null) row.add(retann_lineItems_itemId_gtin.get_Gtin().toString());
        else row.add("");
        if (retann_lineItems != null && retann_lineItems.get_Description() != null) row.add(retann_lineItems.get_Description().toString());
        else row.add("");
        if (retann_lineItems != null && retann_lineItems.get_Quantity() != null) row.add(retann_lineItems.get_Quantity().toString());
        else row.add("");
        // The unit cost currency and amount go to cells 19 and 20, and the line-item location GLN
        // goes to cell 21.
        if (retann_lineItems_unitCost != null && retann_lineItems_unitCost.get_Currency() != null) row.add(retann_lineItems_unitCost.get_Currency().toString());
        else row.add("");
        if (retann_lineItems_unitCost != null && retann_lineItems_unitCost.get_MonetaryAmount() != null) row.add(retann_lineItems_unitCost.get_MonetaryAmount().toString());
        else row.add("");
        if (retann_lineItems_location_gln != null && retann_lineItems_location_gln.get_Gln() != null) row.add(retann_lineItems_location_gln.get_Gln().toString());
        else row.add("");
        // Cells 22 to 25 mirror cells 10 to 13 for the line item's own collection window.
        if (retann_lineItems_collectionDate_earliest != null && retann_lineItems_collectionDate_earliest.get_Date() != null) row.add(retann_lineItems_collectionDate_earliest.get_Date().toString());
        else row.add("");
        if (retann_lineItems_collectionDate_earliest != null && retann_lineItems_collectionDate_earliest.get_Time() != null) row.add(retann_lineItems_collectionDate_earliest.get_Time().toString());
        else row.add("");
        if (retann_lineItems_collectionDate_latest != null && retann_lineItems_collectionDate_latest.get_Date() != null) row.add(retann_lineItems_collectionDate_latest.get_Date().toString());
        else row.add("");
        if (retann_lineItems_collectionDate_latest != null && retann_lineItems_collectionDate_latest.get_Time() != null) row.add(retann_lineItems_collectionDate_latest.get_Time().toString());
        else row.add("");
  
        // Rows are appended in line-item order, so row i of the table corresponds to line item i.
        flatTable.add(row);
      }
      
      message.setPayload(flatTable);
      // The type is set explicitly here, together with the new payload.
      message.setType(new Type("RETANN/FLAT/3.0"));
    } catch (Exception e) {
      // The wrapped exception keeps the original message and cause.
      throw new ProcessorException(e.getMessage(), e);
    }
  }
}
