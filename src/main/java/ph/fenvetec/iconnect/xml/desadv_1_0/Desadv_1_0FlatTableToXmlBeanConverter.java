/*
 * Turns a table of string rows into one DESADV bean and puts that bean back on the message in
 * place of the table. Each row is read by fixed column position. Columns 0 to 13 fill header
 * fields, parties and the delivery date window on a single bean that all rows share. Columns 14 to
 * 34 build one new shipment sequence, holding one packing sequence, holding one line item. Empty
 * cells are skipped, and each nested element is fetched or created, filled, and attached to its
 * parent only if its isEmpty check then fails. Any failure during the conversion is rethrown as a
 * ProcessorException.
 */
package ph.fenvetec.iconnect.xml.desadv_1_0;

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
 * Header data from every row merges into one document, but the per-row shipment data is never
 * merged. Rows that share a shipment or packing sequence number therefore still produce separate
 * sequence elements.
 */
public class Desadv_1_0FlatTableToXmlBeanConverter extends AbstractConverter {

    /**
     * Fixes the type pair this converter handles: the flat table form goes in and the bean form
     * comes out.
     */
    public Desadv_1_0FlatTableToXmlBeanConverter() {

        setSourceType(new Type("DESADV/FLAT/1.0"));
        setTargetType(new Type("DESADV/BEAN/1.0"));
    }

                                
    /**
     * Replaces the message payload: it reads the payload as a list of rows, each a list of at
     * least 35 string cells, and on success sets the built Desadv_Element as the new payload. An
     * empty table yields an empty Desadv_Element rather than an error, because the loop body never
     * runs.
     */
    @Override
    protected void convert(Message message) throws ProcessorException {
        
        // The unchecked payload cast sits inside this try, so runtime failures also surface as a
        // ProcessorException. A payload that is not a List fails the cast. A row with fewer than
        // 35 cells fails at get with an IndexOutOfBoundsException.
        try {

            // Create empty bean
            Desadv_Element _desadv = new Desadv_Element();

            // Populate
            List<List<String>> _flatTable = (List<List<String>>)message.getPayload();            
            // Rows are processed in order and all write into the same _desadv. Example: row A has
            // a creation date, a document id and line item 1, and row B leaves columns 0 to 13
            // empty and has line item 2. The result carries A's header values and two shipment
            // sequences, one built from each row.
            for (List<String> _row : _flatTable) {
                
                // row[0] = /Creation_Date
                // row[1] = /Document_Id
                // row[2] = /Status
                // row[3] = /Reference
                // row[4] = /Number
                // row[5] = /Type
                // row[6] = /Language
                // row[7] = /Buyer/Gln
                // row[8] = /Seller/Gln
                // row[9] = /Delivery_Location/Gln
                // row[10] = /Delivery_Date/From/Date
                // row[11] = /Delivery_Date/From/Time
                // row[12] = /Delivery_Date/To/Date
                // row[13] = /Delivery_Date/To/Time
                // row[14] = /Consignment_Shipment_Sequence/Sscc
                // row[15] = /Consignment_Shipment_Sequence/Carrier_Id
                // row[16] = /Consignment_Shipment_Sequence/Alternate_Carrier_Id
                // row[17] = /Consignment_Shipment_Sequence/Carrier_Type
                // row[18] = /Consignment_Shipment_Sequence/Shipment_Sequence_Number
                // row[19] = /Consignment_Shipment_Sequence/Consignment_Packing_Sequence/Packing_Sequence_Number
                // row[20] = /Consignment_Shipment_Sequence/Consignment_Packing_Sequence/Logistic_Id/Sscc
                // row[21] = /Consignment_Shipment_Sequence/Consignment_Packing_Sequence/Logistic_Id/Package
                // row[22] = /Consignment_Shipment_Sequence/Consignment_Packing_Sequence/Line_Items/Line_Item_Number
                // row[23] = /Consignment_Shipment_Sequence/Consignment_Packing_Sequence/Line_Items/Packaging_Related_Information/Best_Before_Date/Date
                // row[24] = /Consignment_Shipment_Sequence/Consignment_Packing_Sequence/Line_Items/Packaging_Related_Information/Best_Before_Date/Time
                // row[25] = /Consignment_Shipment_Sequence/Consignment_Packing_Sequence/Line_Items/Packaging_Related_Information/Expiry_Date/Date
                // row[26] = /Consignment_Shipment_Sequence/Consignment_Packing_Sequence/Line_Items/Packaging_Related_Information/Expiry_Date/Time
                // row[27] = /Consignment_Shipment_Sequence/Consignment_Packing_Sequence/Line_Items/Packaging_Related_Information/Production_Date/Date
                // row[28] = /Consignment_Shipment_Sequence/Consignment_Packing_Sequence/Line_Items/Packaging_Related_Information/Production_Date/Time
                // row[29] = /Consignment_Shipment_Sequence/Consignment_Packing_Sequence/Line_Items/Packaging_Related_Information/Batch_Number
                // row[30] = /Consignment_Shipment_Sequence/Consignment_Packing_Sequence/Line_Items/Packaging_Related_Information/Serial_Number
                // row[31] = /Consignment_Shipment_Sequence/Consignment_Packing_Sequence/Line_Items/Item_Id/Gtin
                // row[32] = /Consignment_Shipment_Sequence/Consignment_Packing_Sequence/Line_Items/Quantity
                // row[33] = /Consignment_Shipment_Sequence/Consignment_Packing_Sequence/Line_Items/Variance/Quantity
                // row[34] = /Consignment_Shipment_Sequence/Consignment_Packing_Sequence/Line_Items/Variance/Type

                if (!"".equals(_row.get(0)))
                    _desadv.set_CreationDateAsString(_row.get(0));
                
                // Only the exact empty string counts as absent; whitespace or any other text is
                // handed to the setter as is. A later row's non-empty cell goes to the same
                // setter, so the last row that fills a header column is the last value applied.
                if (!"".equals(_row.get(1)))
                    _desadv.set_DocumentIdAsString(_row.get(1));
                
                if (!"".equals(_row.get(2)))
                    _desadv.set_StatusAsString(_row.get(2));
                
                if (!"".equals(_row.get(3)))
                    _desadv.set_ReferenceAsString(_row.get(3));
                
                if (!"".equals(_row.get(4)))
                    _desadv.set_NumberAsString(_row.get(4));
                
                if (!"".equals(_row.get(5)))
                    _desadv.set_TypeAsString(_row.get(5));
                
                if (!"".equals(_row.get(6)))
                    _desadv.set_LanguageAsString(_row.get(6));

                // The party is fetched from the shared bean first, so a buyer attached by an
                // earlier row is updated in place rather than replaced. The new object is only a
                // fallback for when no buyer is attached yet.
                PartyType_ComplexType _desadv_buyer = _desadv.get_Buyer();
                if (_desadv_buyer == null)
                    _desadv_buyer = new PartyType_ComplexType();
                Gln_Element _desadv_buyer_gln = _desadv_buyer.get_Gln();
                if (_desadv_buyer_gln == null)
                    _desadv_buyer_gln = new Gln_Element();

                // The GLN is set first, and set_Gln runs before the party's isEmpty check, so that
                // check sees the GLN. When column 7 is empty on every row, this code attaches no
                // buyer.
                if (!"".equals(_row.get(7)))
                    _desadv_buyer_gln.set_GlnAsString(_row.get(7));
                if (!_desadv_buyer_gln.isEmpty())
                    _desadv_buyer.set_Gln(_desadv_buyer_gln);
                if (!_desadv_buyer.isEmpty())
                    _desadv.set_Buyer(_desadv_buyer);

                // Seller follows the same fetch-or-create, fill, attach-if-not-empty steps as the
                // buyer, using column 8.
                PartyType_ComplexType _desadv_seller = _desadv.get_Seller();
                if (_desadv_seller == null)
                    _desadv_seller = new PartyType_ComplexType();
                Gln_Element _desadv_seller_gln = _desadv_seller.get_Gln();
                if (_desadv_seller_gln == null)
                    _desadv_seller_gln = new Gln_Element();

                if (!"".equals(_row.get(8)))
                    _desadv_seller_gln.set_GlnAsString(_row.get(8));
                if (!_desadv_seller_gln.isEmpty())
                    _desadv_seller.set_Gln(_desadv_seller_gln);
                if (!_desadv_seller.isEmpty())
                    _desadv.set_Seller(_desadv_seller);

                // Delivery location uses the same steps with column 9.
                PartyType_ComplexType _desadv_deliveryLocation = _desadv.get_DeliveryLocation();
                if (_desadv_deliveryLocation == null)
                    _desadv_deliveryLocation = new PartyType_ComplexType();
                Gln_Element _desadv_deliveryLocation_gln = _desadv_deliveryLocation.get_Gln();
                if (_desadv_deliveryLocation_gln == null)
                    _desadv_deliveryLocation_gln = new Gln_Element();

                if (!"".equals(_row.get(9)))
                    _desadv_deliveryLocation_gln.set_GlnAsString(_row.get(9));
                if (!_desadv_deliveryLocation_gln.isEmpty())
                    _desadv_deliveryLocation.set_Gln(_desadv_deliveryLocation_gln);
                if (!_desadv_deliveryLocation.isEmpty())
                    _desadv.set_DeliveryLocation(_desadv_deliveryLocation);

                // The delivery window nests two levels. From and To each take a date column and a
                // time column, and each is attached to the window only when its isEmpty check
                // fails. The window itself is attached to the document only after both halves have
                // been handled.
                Desadv_DeliveryDate_Element _desadv_deliveryDate = _desadv.get_DeliveryDate();
                if (_desadv_deliveryDate == null)
                    _desadv_deliveryDate = new Desadv_DeliveryDate_Element();

                DateType_ComplexType _desadv_deliveryDate_from = _desadv_deliveryDate.get_From();
                if (_desadv_deliveryDate_from == null)
                    _desadv_deliveryDate_from = new DateType_ComplexType();

                // Date and time are set independently. For example, a row with only column 11
                // filled gives a From that carries a time but no date.
                if (!"".equals(_row.get(10)))
                    _desadv_deliveryDate_from.set_DateAsString(_row.get(10));
                if (!"".equals(_row.get(11)))
                    _desadv_deliveryDate_from.set_TimeAsString(_row.get(11));
                if (!_desadv_deliveryDate_from.isEmpty())
                    _desadv_deliveryDate.set_From(_desadv_deliveryDate_from);

                // To mirrors From, using columns 12 and 13.
                DateType_ComplexType _desadv_deliveryDate_to = _desadv_deliveryDate.get_To();
                if (_desadv_deliveryDate_to == null)
                    _desadv_deliveryDate_to = new DateType_ComplexType();

                if (!"".equals(_row.get(12)))
                    _desadv_deliveryDate_to.set_DateAsString(_row.get(12));
                if (!"".equals(_row.get(13)))
                    _desadv_deliveryDate_to.set_TimeAsString(_row.get(13));
                if (!_desadv_deliveryDate_to.isEmpty())
                    _desadv_deliveryDate.set_To(_desadv_deliveryDate_to);

                // Everything below this attach builds per-row objects. The shipment sequence is
                // created new for each row rather than fetched from _desadv, so, unlike the header
                // parts above, it is never reused across rows.
                if (!_desadv_deliveryDate.isEmpty())
                    _desadv.set_DeliveryDate(_desadv_deliveryDate);

                // Next sequence

                Desadv_ConsignmentShipmentSequence_Element _desadv_consignmentShipmentSequence = new Desadv_ConsignmentShipmentSequence_Element();                

                // Populate current sequence
                
                Sscc_Element _desadv_consignmentShipmentSequence_sscc = _desadv_consignmentShipmentSequence.get_Sscc();
                // The fetch-or-create step is applied even to the freshly built sequence. The SSCC
                // from column 14 is attached only if the element is non-empty after the set.
                if (_desadv_consignmentShipmentSequence_sscc == null)
                    _desadv_consignmentShipmentSequence_sscc = new Sscc_Element();
                if (!"".equals(_row.get(14)))
                    _desadv_consignmentShipmentSequence_sscc.set_SsccAsString(_row.get(14));
                if (!_desadv_consignmentShipmentSequence_sscc.isEmpty())
                    _desadv_consignmentShipmentSequence.set_Sscc(_desadv_consignmentShipmentSequence_sscc);

                // Carrier id, alternate carrier id, carrier type and shipment sequence number
                // (columns 15 to 18) go directly on the sequence, each only when its cell is
                // non-empty.
                if (!"".equals(_row.get(15)))
                    _desadv_consignmentShipmentSequence.set_CarrierIdAsString(_row.get(15));

                if (!"".equals(_row.get(16)))
                    _desadv_consignmentShipmentSequence.set_AlternateCarrierIdAsString(_row.get(16));

                if (!"".equals(_row.get(17)))
                    _desadv_consignmentShipmentSequence.set_CarrierTypeAsString(_row.get(17));

                if (!"".equals(_row.get(18)))
                    _desadv_consignmentShipmentSequence.set_ShipmentSequenceNumberAsString(_row.get(18));

                // Next packing sequence
                
                Desadv_ConsignmentShipmentSequence_ConsignmentPackingSequence_Element _desadv_consignmentShipmentSequence_consignmentPackingSequence = new Desadv_ConsignmentShipmentSequence_ConsignmentPackingSequence_Element();                
                
                // Populate current packing sequence
                
                if (!"".equals(_row.get(19)))
                    _desadv_consignmentShipmentSequence_consignmentPackingSequence.set_PackingSequenceNumberAsString(_row.get(19));

                // The packing sequence, created new for this row just above, takes its logistic id
                // from column 20 (SSCC) and column 21 (package). The logistic id is attached only
                // after both children have been handled.
                LogisticIdentificationType_ComplexType _desadv_consignmentShipmentSequence_consignmentPackingSequence_logisticId = _desadv_consignmentShipmentSequence_consignmentPackingSequence.get_LogisticId();
                if (_desadv_consignmentShipmentSequence_consignmentPackingSequence_logisticId == null)
                    _desadv_consignmentShipmentSequence_consignmentPackingSequence_logisticId = new LogisticIdentificationType_ComplexType();
                Sscc_Element _desadv_consignmentShipmentSequence_consignmentPackingSequence_logisticId_sscc = _desadv_consignmentShipmentSequence_consignmentPackingSequence_logisticId.get_Sscc();
                if (_desadv_consignmentShipmentSequence_consignmentPackingSequence_logisticId_sscc == null)
                    _desadv_consignmentShipmentSequence_consignmentPackingSequence_logisticId_sscc = new Sscc_Element();
                // The SSCC is attached to the logistic id before the package is handled, so a row
                // with only column 20 still fills the logistic id.
                if (!"".equals(_row.get(20)))
                    _desadv_consignmentShipmentSequence_consignmentPackingSequence_logisticId_sscc.set_SsccAsString(_row.get(20));
                if (!_desadv_consignmentShipmentSequence_consignmentPackingSequence_logisticId_sscc.isEmpty())
                    _desadv_consignmentShipmentSequence_consignmentPackingSequence_logisticId.set_Sscc(_desadv_consignmentShipmentSequence_consignmentPackingSequence_logisticId_sscc);
                PackagingType_ComplexType _desadv_consignmentShipmentSequence_consignmentPackingSequence_logisticId_package = _desadv_consignmentShipmentSequence_consignmentPackingSequence_logisticId.get_Package();
                if (_desadv_consignmentShipmentSequence_consignmentPackingSequence_logisticId_package == null)
                    _desadv_consignmentShipmentSequence_consignmentPackingSequence_logisticId_package = new PackagingType_ComplexType();

                // The package is attached before the logistic id's isEmpty check, so that check
                // sees the package as well as the SSCC.
                if (!"".equals(_row.get(21)))
                    _desadv_consignmentShipmentSequence_consignmentPackingSequence_logisticId_package.set_PackageAsString(_row.get(21));
                if (!_desadv_consignmentShipmentSequence_consignmentPackingSequence_logisticId_package.isEmpty())
                    _desadv_consignmentShipmentSequence_consignmentPackingSequence_logisticId.set_Package(_desadv_consignmentShipmentSequence_consignmentPackingSequence_logisticId_package);
                if (!_desadv_consignmentShipmentSequence_consignmentPackingSequence_logisticId.isEmpty())
                    _desadv_consignmentShipmentSequence_consignmentPackingSequence.set_LogisticId(_desadv_consignmentShipmentSequence_consignmentPackingSequence_logisticId);

                // Next line item

                Desadv_ConsignmentShipmentSequence_ConsignmentPackingSequence_LineItems_Element _desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems = new Desadv_ConsignmentShipmentSequence_ConsignmentPackingSequence_LineItems_Element();                
                
                // Populate current line item
                
                if (!"".equals(_row.get(22)))
                    _desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems.set_LineItemNumberAsString(_row.get(22));
                
                // The line item is also created new for each row, so each row contributes at most
                // one line item. Packaging-related information gathers three date/time pairs
                // (columns 23 to 28) and a batch and serial number (29 and 30) before its single
                // isEmpty check.
                Desadv_ConsignmentShipmentSequence_ConsignmentPackingSequence_LineItems_PackagingRelatedInformation_Element _desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation = _desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems.get_PackagingRelatedInformation();
                if (_desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation == null)
                    _desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation = new Desadv_ConsignmentShipmentSequence_ConsignmentPackingSequence_LineItems_PackagingRelatedInformation_Element();
                
                DateType_ComplexType _desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation_bestBeforeDate = _desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation.get_BestBeforeDate();
                if (_desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation_bestBeforeDate == null)
                    _desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation_bestBeforeDate = new DateType_ComplexType();

                // Best-before date uses columns 23 (date) and 24 (time), each set only when
                // non-empty.
                if (!"".equals(_row.get(23)))
                    _desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation_bestBeforeDate.set_DateAsString(_row.get(23));
                if (!"".equals(_row.get(24)))
                    _desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation_bestBeforeDate.set_TimeAsString(_row.get(24));
                if (!_desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation_bestBeforeDate.isEmpty())
                    _desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation.set_BestBeforeDate(_desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation_bestBeforeDate);

                // Expiry date uses columns 25 and 26 in the same way.
                DateType_ComplexType _desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation_expiryDate = _desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation.get_ExpiryDate();
                if (_desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation_expiryDate == null)
                    _desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation_expiryDate = new DateType_ComplexType();

                if (!"".equals(_row.get(25)))
                    _desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation_expiryDate.set_DateAsString(_row.get(25));
                if (!"".equals(_row.get(26)))
                    _desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation_expiryDate.set_TimeAsString(_row.get(26));
                if (!_desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation_expiryDate.isEmpty())
                    _desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation.set_ExpiryDate(_desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation_expiryDate);

                // Production date uses columns 27 and 28 in the same way.
                DateType_ComplexType _desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation_productionDate = _desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation.get_ProductionDate();
                if (_desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation_productionDate == null)
                    _desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation_productionDate = new DateType_ComplexType();

                if (!"".equals(_row.get(27)))
                    _desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation_productionDate.set_DateAsString(_row.get(27));
                if (!"".equals(_row.get(28)))
                    _desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation_productionDate.set_TimeAsString(_row.get(28));
                if (!_desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation_productionDate.isEmpty())
                    _desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation.set_ProductionDate(_desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation_productionDate);

                // Batch and serial numbers are set directly on the packaging-related information,
                // before its isEmpty check at the end.
                if (!"".equals(_row.get(29)))
                    _desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation.set_BatchNumberAsString(_row.get(29));

                if (!"".equals(_row.get(30)))
                    _desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation.set_SerialNumberAsString(_row.get(30));

                // This attach comes after all five children are handled, so its check runs on
                // everything taken from columns 23 to 30.
                if (!_desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation.isEmpty())
                    _desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems.set_PackagingRelatedInformation(_desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_packagingRelatedInformation);

                // Item id wraps the GTIN from column 31 in two levels. The GTIN is attached to the
                // item id, and the item id to the line item, each only when non-empty.
                ItemIdentificationType_ComplexType _desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_itemId = _desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems.get_ItemId();
                if (_desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_itemId == null)
                    _desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_itemId = new ItemIdentificationType_ComplexType();
                Gtin_Element _desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_itemId_gtin = _desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_itemId.get_Gtin();
                if (_desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_itemId_gtin == null)
                    _desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_itemId_gtin = new Gtin_Element();
                if (!"".equals(_row.get(31)))
                    _desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_itemId_gtin.set_GtinAsString(_row.get(31));
                if (!_desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_itemId_gtin.isEmpty())
                    _desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_itemId.set_Gtin(_desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_itemId_gtin);
                if (!_desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_itemId.isEmpty())
                    _desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems.set_ItemId(_desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_itemId);

                // Quantity from column 32 goes straight onto the line item. The variance below
                // pairs its own quantity (33) with a type (34).
                if (!"".equals(_row.get(32)))
                    _desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems.set_QuantityAsString(_row.get(32));
                
                QuantityVarianceType_ComplexType _desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_variance = _desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems.get_Variance();
                if (_desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_variance == null)
                    _desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_variance = new QuantityVarianceType_ComplexType();

                if (!"".equals(_row.get(33)))
                    _desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_variance.set_QuantityAsString(_row.get(33));
                if (!"".equals(_row.get(34)))
                    _desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_variance.set_TypeAsString(_row.get(34));
                // The variance is attached only after both of its cells have been applied.
                if (!_desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_variance.isEmpty())
                    _desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems.set_Variance(_desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems_variance);

                // The three adds run innermost first: the line item into the packing sequence,
                // that into the shipment sequence, and that into the document. Each isEmpty check
                // therefore runs on an object that already holds its children, and a level whose
                // check reports no content is skipped.
                if (!_desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems.isEmpty())
                    _desadv_consignmentShipmentSequence_consignmentPackingSequence.add_LineItems(_desadv_consignmentShipmentSequence_consignmentPackingSequence_lineItems);

                if (!_desadv_consignmentShipmentSequence_consignmentPackingSequence.isEmpty())
                    _desadv_consignmentShipmentSequence.add_ConsignmentPackingSequence(_desadv_consignmentShipmentSequence_consignmentPackingSequence);

                // This uses add_ rather than set_, so each non-empty row appends another shipment
                // sequence to the document. Header values, in contrast, are written through
                // setters on the same fields each time.
                if (!_desadv_consignmentShipmentSequence.isEmpty())
                    _desadv.add_ConsignmentShipmentSequence(_desadv_consignmentShipmentSequence);
                
            }
            
            // This line is reached only after every row has converted. If any row throws, the
            // catch below runs instead and the table payload is left in place.
            message.setPayload(_desadv);

        }
        catch (Exception e) {

            // The wrapper keeps the exception's message and the exception itself as the cause. A
            // failure on any row aborts the whole conversion, and the partly built bean is
            // discarded.
            throw new ProcessorException(e.getMessage(), e);

        }

    }

}
