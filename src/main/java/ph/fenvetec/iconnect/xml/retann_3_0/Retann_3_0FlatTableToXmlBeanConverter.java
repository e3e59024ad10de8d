/*
 * Turns a flat table of string rows into a single RETANN 3.0 bean, reading columns in the same
 * order the bean-to-flat-table converter writes them. Each row carries 26 cells. Cells 0 to 14
 * hold document-level fields and cells 15 to 25 hold one line item. Document-level fields
 * accumulate across rows, because nested objects are first fetched from the bean and only created
 * when absent, while every row builds a line item of its own. Empty cells are skipped, so they
 * never clear a value set by an earlier row. Any failure is rethrown as a ProcessorException and
 * leaves the message payload unchanged.
 */
package ph.fenvetec.iconnect.xml.retann_3_0;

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

public class Retann_3_0FlatTableToXmlBeanConverter extends AbstractConverter {
  /**
   * The source and target types are the reverse of the bean-to-flat-table converter's, which swaps
   * the same two types.
   */
  public Retann_3_0FlatTableToXmlBeanConverter() {
    setSourceType(new Type("RETANN/FLAT/3.0"));
    setTargetType(new Type("RETANN/BEAN/3.0"));
  }

  @SuppressWarnings("unchecked")
  @Override
  protected void convert(Message message) throws ProcessorException {
    try {
      // One bean collects every row, so an empty table yields a bean with no field set.
      Retann_Element retann = new Retann_Element();
      // The cast is unchecked: a payload that is not a List fails at once, but a list of the wrong
      // element types fails only when a row or cell is used, and both cases end in the catch
      // below.
      List<List<String>> flatTable = (List<List<String>>) message.getPayload();
      
      // Every row must have at least 26 cells, because index 25 is read unconditionally; a shorter
      // row throws IndexOutOfBoundsException, which is wrapped below.
      for (List<String> row : flatTable) {
        // Header cells all follow one rule: an empty string leaves the field as it was, so the
        // last non-empty value across rows wins. If a column reads "A", "" and "B" over three
        // rows, the field ends as "B". A null cell is not equal to "" and is passed to the setter.
        if (!"".equals(row.get(0)))
          retann.set_CreationDateAsString(row.get(0));
        if (!"".equals(row.get(1)))
          retann.set_DocumentIDAsString(row.get(1));
        if (!"".equals(row.get(2)))
          retann.set_StatusAsString(row.get(2));
        if (!"".equals(row.get(3)))
          retann.set_ReferenceAsString(row.get(3));
        if (!"".equals(row.get(4)))
          retann.set_NumberAsString(row.get(4));
        if (!"".equals(row.get(5)))
          retann.set_TypeAsString(row.get(5));
        if (!"".equals(row.get(6)))
          retann.set_LanguageAsString(row.get(6));

        // Reusing the seller already on the bean keeps values from earlier rows; a new PartyType
        // is only a scratch object until it is found non-empty.
        PartyType_ComplexType retann_seller = retann.get_Seller();
        if (retann_seller == null)
          retann_seller = new PartyType_ComplexType();
        Gln_Element retann_seller_gln = retann_seller.get_Gln();
        if (retann_seller_gln == null)
          retann_seller_gln = new Gln_Element();
        if (!"".equals(row.get(7)))
          retann_seller_gln.set_GlnAsString(row.get(7));
        // Children are attached bottom-up, and only when isEmpty reports false. The Gln decides
        // whether the seller gets it, then the seller decides whether the bean does. Once
        // attached, later rows set the same object again.
        if (!retann_seller_gln.isEmpty())
          retann_seller.set_Gln(retann_seller_gln);
        if (!retann_seller.isEmpty())
          retann.set_Seller(retann_seller);
        
        // Buyer (cell 8) and pick-up location (cell 9) repeat the seller pattern, each with its
        // own GLN cell.
        PartyType_ComplexType retann_buyer = retann.get_Buyer();
        if (retann_buyer == null)
          retann_buyer = new PartyType_ComplexType();
        Gln_Element retann_buyer_gln = retann_buyer.get_Gln();
        if (retann_buyer_gln == null)
          retann_buyer_gln = new Gln_Element();
        if (!"".equals(row.get(8)))
          retann_buyer_gln.set_GlnAsString(row.get(8));
        if (!retann_buyer_gln.isEmpty())
          retann_buyer.set_Gln(retann_buyer_gln);
        if (!retann_buyer.isEmpty())
          retann.set_Buyer(retann_buyer);

        LocationType_ComplexType retann_pickUpLocation = retann.get_PickUpLocation();
        if (retann_pickUpLocation == null)
          retann_pickUpLocation = new LocationType_ComplexType();
        Gln_Element retann_pickUpLocation_gln = retann_pickUpLocation.get_Gln();
        if (retann_pickUpLocation_gln == null)
          retann_pickUpLocation_gln = new Gln_Element();
        if (!"".equals(row.get(9)))
          retann_pickUpLocation_gln.set_GlnAsString(row.get(9));
        if (!retann_pickUpLocation_gln.isEmpty())
          retann_pickUpLocation.set_Gln(retann_pickUpLocation_gln);
        if (!retann_pickUpLocation.isEmpty())
          retann.set_PickUpLocation(retann_pickUpLocation);

        // The document collection window reads cells 10 and 11 as the earliest date and time, and
        // 12 and 13 as the latest. Each end is filled and attached on its own, and the window is
        // attached once either end is non-empty.
        CollectionDateType_ComplexType retann_collectionDate = retann.get_CollectionDate();
        if (retann_collectionDate == null)
          retann_collectionDate = new CollectionDateType_ComplexType();
        DateType_ComplexType retann_collectionDate_earliest = retann_collectionDate.get_Earliest();
        if (retann_collectionDate_earliest == null)
          retann_collectionDate_earliest = new DateType_ComplexType();
        if (!"".equals(row.get(10)))
          retann_collectionDate_earliest.set_DateAsString(row.get(10));
        if (!"".equals(row.get(11)))
          retann_collectionDate_earliest.set_TimeAsString(row.get(11));
        if (!retann_collectionDate_earliest.isEmpty())
          retann_collectionDate.set_Earliest(retann_collectionDate_earliest);
        DateType_ComplexType retann_collectionDate_latest = retann_collectionDate.get_Latest();
        if (retann_collectionDate_latest == null)
          retann_collectionDate_latest = new DateType_ComplexType();
        if (!"".equals(row.get(12)))
          retann_collectionDate_latest.set_DateAsString(row.get(12));
        if (!"".equals(row.get(13)))
          retann_collectionDate_latest.set_TimeAsString(row.get(13));
        if (!retann_collectionDate_latest.isEmpty())
          retann_collectionDate.set_Latest(retann_collectionDate_latest);
        if (!retann_collectionDate.isEmpty())
          retann.set_CollectionDate(retann_collectionDate);

        // Notes in cell 14 close the document-level fields; every cell from 15 on belongs to this
        // row's line item.
        if (!"".equals(row.get(14)))
          retann.set_NotesAsString(row.get(14));

        // Unlike the header objects, a new line item is created for each row, so line-item cells
        // never merge across rows. Two rows with GTINs "G1" and "G2" give two line items, in row
        // order.
        Retann_LineItems_Element retann_lineItems = new Retann_LineItems_Element();
        if (!"".equals(row.get(15)))
          retann_lineItems.set_LineItemNumberAsString(row.get(15));
        ItemIdentificationType_ComplexType retann_lineItems_itemId = retann_lineItems.get_ItemId();
        if (retann_lineItems_itemId == null)
          retann_lineItems_itemId = new ItemIdentificationType_ComplexType();
        Gtin_Element retann_lineItems_itemId_gtin = retann_lineItems_itemId.get_Gtin();
        if (retann_lineItems_itemId_gtin == null)
          retann_lineItems_itemId_gtin = new Gtin_Element();
        if (!"".equals(row.get(16)))
          retann_lineItems_itemId_gtin.set_GtinAsString(row.get(16));
        if (!retann_lineItems_itemId_gtin.isEmpty())
          retann_lineItems_itemId.set_Gtin(retann_lineItems_itemId_gtin);
        if (!retann_lineItems_itemId.isEmpty())
          retann_lineItems.set_ItemId(retann_lineItems_itemId);
        // Description and quantity (cells 17 and 18) pass unchanged to the bean's string setters.
        if (!"".equals(row.get(17)))
          retann_lineItems.set_DescriptionAsString(row.get(17));
        if (!"".equals(row.get(18)))
          retann_lineItems.set_QuantityAsString(row.get(18));
        // Unit cost pairs the currency in cell 19 with the amount in cell 20; it is attached
        // whenever isEmpty reports false for what was set.
        MonetaryAmountType_ComplexType retann_lineItems_unitCost = retann_lineItems.get_UnitCost();
        if (retann_lineItems_unitCost == null)
          retann_lineItems_unitCost = new MonetaryAmountType_ComplexType();
        if (!"".equals(row.get(19)))
          retann_lineItems_unitCost.set_CurrencyAsString(row.get(19));
        if (!"".equals(row.get(20)))
          retann_lineItems_unitCost.set_MonetaryAmountAsString(row.get(20));
        if (!retann_lineItems_unitCost.isEmpty())
          retann_lineItems.set_UnitCost(retann_lineItems_unitCost);

        // The line-item location GLN comes from cell 21. Its collection window comes from cells 22
        // to 25, in the same earliest/latest, date/time order as the document window.
        LocationType_ComplexType retann_lineItems_location = retann_lineItems.get_Location();
        if (retann_lineItems_location == null)
          retann_lineItems_location = new LocationType_ComplexType();
        Gln_Element retann_lineItems_location_gln = retann_lineItems_location.get_Gln();
        if (retann_lineItems_location_gln == null)
          retann_lineItems_location_gln = new Gln_Element();
        if (!"".equals(row.get(21)))
          retann_lineItems_location_gln.set_GlnAsString(row.get(21));
        if (!retann_lineItems_location_gln.isEmpty())
          retann_lineItems_location.set_Gln(retann_lineItems_location_gln);
        if (!retann_lineItems_location.isEmpty())
          retann_lineItems.set_Location(retann_lineItems_location);
        
        CollectionDateType_ComplexType retann_lineItems_collectionDate = retann_lineItems.get_CollectionDate();
        if (retann_lineItems_collectionDate == null)
          retann_lineItems_collectionDate = new CollectionDateType_ComplexType();
        DateType_ComplexType retann_lineItems_collectionDate_earliest = retann_lineItems_collectionDate.get_Earliest();
        if (retann_lineItems_collectionDate_earliest == null)
          retann_lineItems_collectionDate_earliest = new DateType_ComplexType();
        if (!"".equals(row.get(22)))
          retann_lineItems_collectionDate_earliest.set_DateAsString(row.get(22));
        if (!"".equals(row.get(23)))
          retann_lineItems_collectionDate_earliest.set_TimeAsString(row.get(23));
        if (!retann_lineItems_collectionDate_earliest.isEmpty())
          retann_lineItems_collectionDate.set_Earliest(retann_lineItems_collectionDate_earliest);
        DateType_ComplexType retann_lineItems_collectionDate_latest = retann_lineItems_collectionDate.get_Latest();
        if (retann_lineItems_collectionDate_latest == null)
          retann_lineItems_collectionDate_latest = new DateType_ComplexType();
        if (!"".equals(row.get(24)))
          retann_lineItems_collectionDate_latest.set_DateAsString(row.get(24));
        if (!"".equals(row.get(25)))
          retann_lineItems_collectionDate_latest.set_TimeAsString(row.get(25));
        if (!retann_lineItems_collectionDate_latest.isEmpty())
          retann_lineItems_collectionDate.set_Latest(retann_lineItems_collectionDate_latest);
        if (!retann_lineItems_collectionDate.isEmpty())
          retann_lineItems.set_CollectionDate(retann_lineItems_collectionDate);
        
        // A row whose line-item part isEmpty judges empty still feeds the header fields but adds
        // no line item. This matches the single row with blank line-item cells that the reverse
        // converter writes for a bean without items.
        if (!retann_lineItems.isEmpty())
          retann.add_LineItems(retann_lineItems);
      }
      // The payload is replaced only after every row has been processed; this method does not
      // change the message type.
      message.setPayload(retann);
    }
    catch (Exception e) {
      // Any failure, including a cast or index error, is wrapped with its own message and cause,
      // and the flat table stays as the payload.
      throw new ProcessorException(e.getMessage(), e);
    }
  }
}
