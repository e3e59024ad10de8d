/*
 * Turns a flat table, a list of string rows, into one Invrpt_Element tree. Each row is read by
 * fixed column position 0 to 12: document attributes, buyer and seller GLN, inventory date and
 * time, then location GLN and one line item. Document-level parts are taken from the tree and
 * reused, so later rows fill in or overwrite them. Each row instead gets a new location and line
 * item, attached only if not empty. Blank cells are skipped, and any exception, including a row
 * shorter than 13 cells, is rethrown as ProcessorException.
 */
package ph.fenvetec.iconnect.xml.invrpt_1_0;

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

public class Invrpt_1_0FlatTableToXmlBeanConverter extends AbstractConverter {

	/**
	 * The source and target types declare this step as flat INVRPT to bean INVRPT.
	 */
	public Invrpt_1_0FlatTableToXmlBeanConverter() {
		super();
		setSourceType(new Type("INVRPT/FLAT/1.0"));
		setTargetType(new Type("INVRPT/BEAN/1.0"));
	}
	
	@SuppressWarnings("unchecked")
	protected void convert(Message message) throws ProcessorException {
		try {
			Invrpt_Element _invrpt = new Invrpt_Element();
			// The cast is unchecked: a payload that is not a List fails here with
			// ClassCastException, while non-String cells fail later when passed to a string
			// setter.
			List<List<String>> flatTable = (List<List<String>>)message.getPayload();

			// An empty table runs no iterations and yields an Invrpt_Element with nothing set.
			for (List<String> row : flatTable) {

					// Attribute
					if(!"".equals(row.get(0))) {
					   // Header cells are applied on every row, so the last non-blank value across
					   // rows wins. A null cell is not equal to "" and is passed to the setter.
					   _invrpt.set_CreationDateAsString(row.get(0));
					}
					// Attribute
					if(!"".equals(row.get(1))) {
					   _invrpt.set_DocumentIdAsString(row.get(1));
					}
					// Attribute
					if(!"".equals(row.get(2))) {
					   _invrpt.set_TypeAsString(row.get(2));
					}
					// Attribute
					if(!"".equals(row.get(3))) {
					   _invrpt.set_LanguageAsString(row.get(3));
					}

					//Complex Type Without Multiplicity
					PartyType_ComplexType _invrpt_buyer = _invrpt.get_Buyer();
					// Reusing the buyer already on the tree lets a GLN from an earlier row survive
					// a later row whose buyer cell is blank. A new party is set on the tree only
					// once its GLN is non-empty.
					if(_invrpt_buyer == null) {
						_invrpt_buyer = new PartyType_ComplexType();
					}

						// Element
						Gln_Element _invrpt_buyer_gln = _invrpt_buyer.get_Gln();
						if(_invrpt_buyer_gln == null) {
							_invrpt_buyer_gln = new Gln_Element();
						}

							// Simple Type
							if(!"".equals(row.get(4))) {
							   _invrpt_buyer_gln.set_GlnAsString(row.get(4));
							}

						//Complex Type Adding Child Elements without Multiplicity Element
						if(!_invrpt_buyer_gln.isEmpty() ) {
						   _invrpt_buyer.set_Gln(_invrpt_buyer_gln);
					    }


					//Complex Type Adding Child Elements without Multiplicity Element
					if(!_invrpt_buyer.isEmpty() ) {
					   _invrpt.set_Buyer(_invrpt_buyer);
				    }


					//Complex Type Without Multiplicity
					PartyType_ComplexType _invrpt_seller = _invrpt.get_Seller();
					// The seller uses column 5 exactly as the buyer uses column 4.
					if(_invrpt_seller == null) {
						_invrpt_seller = new PartyType_ComplexType();
					}

						// Element
						Gln_Element _invrpt_seller_gln = _invrpt_seller.get_Gln();
						if(_invrpt_seller_gln == null) {
							_invrpt_seller_gln = new Gln_Element();
						}

							// Simple Type
							if(!"".equals(row.get(5))) {
							   _invrpt_seller_gln.set_GlnAsString(row.get(5));
							}

						//Complex Type Adding Child Elements without Multiplicity Element
						if(!_invrpt_seller_gln.isEmpty() ) {
						   _invrpt_seller.set_Gln(_invrpt_seller_gln);
					    }


					//Complex Type Adding Child Elements without Multiplicity Element
					if(!_invrpt_seller.isEmpty() ) {
					   _invrpt.set_Seller(_invrpt_seller);
				    }


					//Complex Type Without Multiplicity
					DateType_ComplexType _invrpt_inventoryDate = _invrpt.get_InventoryDate();
					// Date and time from columns 6 and 7 fill one shared DateType_ComplexType, so
					// they may come from different rows.
					if(_invrpt_inventoryDate == null) {
						_invrpt_inventoryDate = new DateType_ComplexType();
					}

						// Element
						if(!"".equals(row.get(6))) {
						   _invrpt_inventoryDate.set_DateAsString(row.get(6));
						}

						// Element
						if(!"".equals(row.get(7))) {
						   _invrpt_inventoryDate.set_TimeAsString(row.get(7));
						}

					//Complex Type Adding Child Elements without Multiplicity Element
					if(!_invrpt_inventoryDate.isEmpty() ) {
					   _invrpt.set_InventoryDate(_invrpt_inventoryDate);
				    }


					//Complex Type With Multiplicity
					Invrpt_LocationIdentification_Element _invrpt_locationIdentification = new Invrpt_LocationIdentification_Element();

						// Element
						if(!"".equals(row.get(8))) {
						   // The location here is created fresh for every row, so rows sharing a
						   // location GLN are not merged. Each non-empty row becomes its own
						   // location entry holding at most one line item.
						   _invrpt_locationIdentification.set_GlnAsString(row.get(8));
						}


					//Complex Type With Multiplicity				
						Invrpt_LocationIdentification_LineItems_Element _invrpt_locationIdentification_lineItems = new Invrpt_LocationIdentification_LineItems_Element();

							// Attribute
							if(!"".equals(row.get(9))) {
							   _invrpt_locationIdentification_lineItems.set_LineItemNumberAsString(row.get(9));
							}


						//Complex Type Without Multiplicity
						ItemIdentificationType_ComplexType _invrpt_locationIdentification_lineItems_itemId = _invrpt_locationIdentification_lineItems.get_ItemId();
						// The line item was just created, so this check always leads to a new item
						// identification.
						if(_invrpt_locationIdentification_lineItems_itemId == null) {
							_invrpt_locationIdentification_lineItems_itemId = new ItemIdentificationType_ComplexType();
						}

							// Element
							Gtin_Element _invrpt_locationIdentification_lineItems_itemId_gtin = _invrpt_locationIdentification_lineItems_itemId.get_Gtin();
							if(_invrpt_locationIdentification_lineItems_itemId_gtin == null) {
								_invrpt_locationIdentification_lineItems_itemId_gtin = new Gtin_Element();
							}

								// Simple Type
								if(!"".equals(row.get(10))) {
								   _invrpt_locationIdentification_lineItems_itemId_gtin.set_GtinAsString(row.get(10));
								}

							//Complex Type Adding Child Elements without Multiplicity Element
							if(!_invrpt_locationIdentification_lineItems_itemId_gtin.isEmpty() ) {
							   _invrpt_locationIdentification_lineItems_itemId.set_Gtin(_invrpt_locationIdentification_lineItems_itemId_gtin);
						    }


						//Complex Type Adding Child Elements without Multiplicity Element
						if(!_invrpt_locationIdentification_lineItems_itemId.isEmpty() ) {
						   // Nesting order matters here. The GTIN is attached to the item id
						   // before the item id's isEmpty is checked, and the item id is attached
						   // before the line item's isEmpty is checked.
						   _invrpt_locationIdentification_lineItems.set_ItemId(_invrpt_locationIdentification_lineItems_itemId);
					    }


						// Attribute
						if(!"".equals(row.get(11))) {
						   // Quantities from columns 11 and 12 are parsed into fresh DecimalType
						   // values by the string setters.
						   _invrpt_locationIdentification_lineItems.set_QuantityFreeAsString(row.get(11));
						}

						// Attribute
						if(!"".equals(row.get(12))) {
						   _invrpt_locationIdentification_lineItems.set_QuantityAllocatedAsString(row.get(12));
						}


					//Complex Type Adding Child Elements with Multiplicity Element
					if(!_invrpt_locationIdentification_lineItems.isEmpty() ) {
					   // A row whose columns 9 to 12 are all blank yields an empty line item,
					   // which is not added.
					   _invrpt_locationIdentification.add_LineItems(_invrpt_locationIdentification_lineItems);
				    }

				//Complex Type Adding Child Elements with Multiplicity Element
				if(!_invrpt_locationIdentification.isEmpty() ) {
				   _invrpt.add_LocationIdentification(_invrpt_locationIdentification);
			    }
			}	
			
			// The built tree replaces the table as payload even when no row set anything.
			message.setPayload(_invrpt);
		} catch (Exception e) {
			// Wraps any failure, keeping the original exception as the cause and its message as
			// the text.
			throw new ProcessorException(e.getMessage(), e);
		}
	}
}
