/*
 * Turns a flat table payload, a list of rows of 29 string cells, into one Conces_Element bean and
 * puts that bean back on the message as its payload. Columns 0 to 16 of each row carry the
 * document header, document reference, buyer, seller, cut-off date and additional information, and
 * columns 17 to 28 carry one line item. Header values from every row are merged into the single
 * bean, while each row yields its own line item. Nested parts are built from the inside out and
 * attached to their parent only when they report themselves non-empty. Any failure is rethrown as
 * a ProcessorException.
 */
package ph.fenvetec.iconnect.xml.Conces_1_0;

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

/**
 * The suppression covers the unchecked cast of the message payload to a list of string lists.
 */
@SuppressWarnings("unchecked")
public class Conces_1_0FlatTableToXmlBeanConverter extends AbstractConverter {

    /**
     * Declares the flat type as source and the bean type as target, the reverse of the
     * bean-to-flat converter below.
     */
    public Conces_1_0FlatTableToXmlBeanConverter() {

        setSourceType(new Type("CONCES/FLAT/1.0"));
        setTargetType(new Type("CONCES/BEAN/1.0"));
    }

    @Override
    protected void convert(Message message) throws ProcessorException {

        try {
        	
        	// One bean is shared by all rows, so a header value written by a later row replaces
        	// the one from an earlier row.
        	Conces_Element conces = new Conces_Element();
        	
        	// The cast is unchecked, so a payload of another shape fails here or at the first cell
        	// read, and the catch below wraps that failure.
        	List<List<String>> flatTable = (List<List<String>>) message.getPayload();

			// Each row carries the header fields plus one line item.
			for (List<String> row : flatTable) {
				
				// An empty cell leaves the field as it was, so the last non-empty value in any row
				// wins: status "A" in the first row and "" in the second keeps "A". A null cell is
				// not equal to "", so it passes this test and reaches the setter. A row shorter
				// than 29 cells throws IndexOutOfBoundsException from get.
				if (!"".equals(row.get(0))) {
					conces.set_LastUpdateDateAsString(row.get(0));
				}
				if (!"".equals(row.get(1))) {
					conces.set_CreationDateTimeAsString(row.get(1));
				}
				if (!"".equals(row.get(2))) {
					conces.set_DocumentStatusAsString(row.get(2));
				}
				if (!"".equals(row.get(3))) {
					conces.set_DocumentStructureVersionAsString(row.get(3));
				}
				// The reference already on the bean is reused, so cells from several rows add up
				// in one object; a new one is made only when the bean has none yet.
				ReferenceType_ComplexType documentReference = conces.get_DocumentReference();
				if (documentReference == null) {
					documentReference = new ReferenceType_ComplexType();
				}
				if (!"".equals(row.get(4))) {
					documentReference.set_ReferenceAsString(row.get(4));
				}
				if (!"".equals(row.get(5))) {
					documentReference.set_IdAsString(row.get(5));
				}
				// Only a reference that reports itself non-empty is attached to the bean.
				if(!documentReference.isEmpty()) {
					conces.set_DocumentReference(documentReference);
				}
				if (!"".equals(row.get(6))) {
					conces.set_ConcesIdAsString(row.get(6));
				}
				// Buyer cells 7 to 10 fill a three-level chain of party, additional party id and
				// id type, reusing any parts already on the bean.
				PartyIdPHType_ComplexType buyer = conces.get_Buyer();
				if (buyer == null) {
					buyer = new PartyIdPHType_ComplexType();
				}
				if (!"".equals(row.get(7))) {
					buyer.set_GlnAsString(row.get(7));
				}
				if (!"".equals(row.get(8))) {
					buyer.set_NameAndAddressAsString(row.get(8));
				}
				AdditionalPartyIdType_ComplexType buyerAdditionalPartyId = buyer.get_AdditionalPartyId();
				if (buyerAdditionalPartyId == null) {
					buyerAdditionalPartyId = new AdditionalPartyIdType_ComplexType();
				}
				if (!"".equals(row.get(9))) {
					buyerAdditionalPartyId.set_AdditionalPartyIdValueAsString(row.get(9));
				}
				AdditionalPartyIdListType_ComplexType buyerAdditionalPartyIdType = buyerAdditionalPartyId.get_AdditionalPartyIdType();
				if (buyerAdditionalPartyIdType == null) {
					buyerAdditionalPartyIdType = new AdditionalPartyIdListType_ComplexType();
				}
				if (!"".equals(row.get(10))) {
					buyerAdditionalPartyIdType.set_TypeAsString(row.get(10));
				}
				// Attachment runs from the innermost part outward: the type is attached before the
				// additional id's emptiness is checked, and the additional id before the buyer's.
				if(!buyerAdditionalPartyIdType.isEmpty()) {
					buyerAdditionalPartyId.set_AdditionalPartyIdType(buyerAdditionalPartyIdType);
				}
				if(!buyerAdditionalPartyId.isEmpty()) {
					buyer.set_AdditionalPartyId(buyerAdditionalPartyId);
				}
				if(!buyer.isEmpty()) {
					conces.set_Buyer(buyer);
				}
				// Seller cells 11 to 14 follow the same reuse-and-attach pattern as the buyer, in
				// the same column order.
				PartyIdPHType_ComplexType seller = conces.get_Seller();
				if (seller == null) {
					seller = new PartyIdPHType_ComplexType();
				}
				if (!"".equals(row.get(11))) {
					seller.set_GlnAsString(row.get(11));
				}
				if (!"".equals(row.get(12))) {
					seller.set_NameAndAddressAsString(row.get(12));
				}
				AdditionalPartyIdType_ComplexType sellerAdditionalPartyId = seller.get_AdditionalPartyId();
				if (sellerAdditionalPartyId == null) {
					sellerAdditionalPartyId = new AdditionalPartyIdType_ComplexType();
				}
				if (!"".equals(row.get(13))) {
					sellerAdditionalPartyId.set_AdditionalPartyIdValueAsString(row.get(13));
				}
				AdditionalPartyIdListType_ComplexType sellerAdditionalPartyIdType = sellerAdditionalPartyId.get_AdditionalPartyIdType();
				if (sellerAdditionalPartyIdType == null) {
					sellerAdditionalPartyIdType = new AdditionalPartyIdListType_ComplexType();
				}
				if (!"".equals(row.get(14))) {
					sellerAdditionalPartyIdType.set_TypeAsString(row.get(14));
				}
				if(!sellerAdditionalPartyIdType.isEmpty()) {
					sellerAdditionalPartyId.set_AdditionalPartyIdType(sellerAdditionalPartyIdType);
				}
				if(!sellerAdditionalPartyId.isEmpty()) {
					seller.set_AdditionalPartyId(sellerAdditionalPartyId);
				}
				if(!seller.isEmpty()) {
					conces.set_Seller(seller);
				}
				if (!"".equals(row.get(15))) {
					conces.set_CutOffDateAsString(row.get(15));
				}
				if (!"".equals(row.get(16))) {
					conces.set_AdditionalInformationAsString(row.get(16));
				}

				// Unlike the header parts, a new line item is made for every row, so N rows yield
				// up to N line items in row order.
				Conces_ConcesLineItem_Element lineItem = new Conces_ConcesLineItem_Element();
				if (!"".equals(row.get(17))) {
					lineItem.set_NumberAsString(row.get(17));
				}
				// The line item is new, yet its getters are still consulted; a new child is
				// created whenever they return null.
				ReferenceType_ComplexType lineItemDocumentReference = lineItem.get_DocumentReference();
				if (lineItemDocumentReference == null) {
					lineItemDocumentReference = new ReferenceType_ComplexType();
				}
				if (!"".equals(row.get(18))) {
					lineItemDocumentReference.set_ReferenceAsString(row.get(18));
				}
				if (!"".equals(row.get(19))) {
					lineItemDocumentReference.set_IdAsString(row.get(19));
				}
				if(!lineItemDocumentReference.isEmpty()) {
					lineItem.set_DocumentReference(lineItemDocumentReference);
				}
				// Trade item cells 20 to 22 form another three-level chain, attached innermost
				// first.
				TradeItemIdType_ComplexType lineItemTradeItemId = lineItem.get_TradeItemId();
				if (lineItemTradeItemId == null) {
					lineItemTradeItemId = new TradeItemIdType_ComplexType();
				}
				if (!"".equals(row.get(20))) {
					lineItemTradeItemId.set_GtinAsString(row.get(20));
				}
				AdditionalTradeItemIdIdType_ComplexType lineItemAdditionalTradeItemId = lineItemTradeItemId.get_AdditionalTradeItemId();
				if (lineItemAdditionalTradeItemId == null) {
					lineItemAdditionalTradeItemId = new AdditionalTradeItemIdIdType_ComplexType();
				}
				if (!"".equals(row.get(21))) {
					lineItemAdditionalTradeItemId.set_AdditionalTradeItemIdValueAsString(row.get(21));
				}
				AdditionalTradeItemIdListType_ComplexType lineItemAdditionalTradeItemIdType = lineItemAdditionalTradeItemId.get_AdditionalTradeItemIdType();
				if (lineItemAdditionalTradeItemIdType == null) {
					lineItemAdditionalTradeItemIdType = new AdditionalTradeItemIdListType_ComplexType();
				}
				if (!"".equals(row.get(22))) {
					lineItemAdditionalTradeItemIdType.set_TypeAsString(row.get(22));
				}
				if(!lineItemAdditionalTradeItemIdType.isEmpty()) {
					lineItemAdditionalTradeItemId.set_AdditionalTradeItemIdType(lineItemAdditionalTradeItemIdType);
				}
				if(!lineItemAdditionalTradeItemId.isEmpty()) {
					lineItemTradeItemId.set_AdditionalTradeItemId(lineItemAdditionalTradeItemId);
				}
				if(!lineItemTradeItemId.isEmpty()) {
					lineItem.set_TradeItemId(lineItemTradeItemId);
				}
				if (!"".equals(row.get(23))) {
					lineItem.set_DescriptionAsString(row.get(23));
				}
				if (!"".equals(row.get(24))) {
					lineItem.set_QuantitySoldAsString(row.get(24));
				}
				if (!"".equals(row.get(25))) {
					lineItem.set_UnitPriceAsString(row.get(25));
				}
				if (!"".equals(row.get(26))) {
					lineItem.set_AllowanceAsString(row.get(26));
				}
				if (!"".equals(row.get(27))) {
					lineItem.set_AmountPayableAsString(row.get(27));
				}
				if (!"".equals(row.get(28))) {
					lineItem.set_AdditionalLineItemInformationAsString(row.get(28));
				}
				// A row whose line-item cells leave the item empty adds no line item, so a row can
				// carry only header values.
				if(!lineItem.isEmpty()) {
					conces.add_ConcesLineItem(lineItem);
				}
			}
			
			// The bean replaces the table as payload; this method does not set the message type.
			message.setPayload(conces);

        } catch (Exception e) {

            // Any exception, including a failed cast or a short row, is wrapped with its own
            // message and kept as the cause.
            throw new ProcessorException(e.getMessage(), e);
        }

    }

}
