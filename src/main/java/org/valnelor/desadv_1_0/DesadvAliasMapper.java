/*
 * Maps slash-separated element paths, rooted at desadv, to the model class for each element, and
 * creates an instance for whatever path the inherited getCurrentPath reports. The table is static
 * and filled once when the class loads, so every mapper shares it. One class can serve several
 * paths: DateType_ComplexType is used for bestBeforeDate, expiryDate, productionDate, from and to.
 */
package org.valnelor.desadv_1_0;

import java.util.HashMap;
import java.util.Map;

import ph.fenvetec.xml.converter.AbstractAliasMapper;
import ph.fenvetec.xml.model.ElementModel;

public class DesadvAliasMapper extends AbstractAliasMapper {

	/**
	 * Raw Class values are stored, so nothing checks that an entry implements ElementModel until
	 * getNextElementModel casts the new instance.
	 */
	private static final Map<String, Class> aliasMap = new HashMap<String, Class>();
	static {
	
			
		aliasMap.put("desadv",Desadv_Element.class);
		aliasMap.put("desadv/buyer",PartyType_ComplexType.class);
		aliasMap.put("desadv/buyer/gln",Gln_Element.class);
		aliasMap.put("desadv/consignmentShipmentSequence",Desadv_ConsignmentShipmentSequence_Element.class);
		aliasMap.put("desadv/consignmentShipmentSequence/consignmentPackingSequence",Desadv_ConsignmentShipmentSequence_ConsignmentPackingSequence_Element.class);
		aliasMap.put("desadv/consignmentShipmentSequence/consignmentPackingSequence/lineItems",Desadv_ConsignmentShipmentSequence_ConsignmentPackingSequence_LineItems_Element.class);
		aliasMap.put("desadv/consignmentShipmentSequence/consignmentPackingSequence/lineItems/itemId",ItemIdentificationType_ComplexType.class);
		aliasMap.put("desadv/consignmentShipmentSequence/consignmentPackingSequence/lineItems/itemId/gtin",Gtin_Element.class);
		aliasMap.put("desadv/consignmentShipmentSequence/consignmentPackingSequence/lineItems/packagingRelatedInformation",Desadv_ConsignmentShipmentSequence_ConsignmentPackingSequence_LineItems_PackagingRelatedInformation_Element.class);
		aliasMap.put("desadv/consignmentShipmentSequence/consignmentPackingSequence/lineItems/packagingRelatedInformation/bestBeforeDate",DateType_ComplexType.class);
		aliasMap.put("desadv/consignmentShipmentSequence/consignmentPackingSequence/lineItems/packagingRelatedInformation/expiryDate",DateType_ComplexType.class);
		aliasMap.put("desadv/consignmentShipmentSequence/consignmentPackingSequence/lineItems/packagingRelatedInformation/productionDate",DateType_ComplexType.class);
		aliasMap.put("desadv/consignmentShipmentSequence/consignmentPackingSequence/lineItems/variance",QuantityVarianceType_ComplexType.class);
		aliasMap.put("desadv/consignmentShipmentSequence/consignmentPackingSequence/logisticId",LogisticIdentificationType_ComplexType.class);
		aliasMap.put("desadv/consignmentShipmentSequence/consignmentPackingSequence/logisticId/package",PackagingType_ComplexType.class);
		aliasMap.put("desadv/consignmentShipmentSequence/consignmentPackingSequence/logisticId/sscc",Sscc_Element.class);
		aliasMap.put("desadv/consignmentShipmentSequence/sscc",Sscc_Element.class);
		aliasMap.put("desadv/deliveryDate",Desadv_DeliveryDate_Element.class);
		aliasMap.put("desadv/deliveryDate/from",DateType_ComplexType.class);
		aliasMap.put("desadv/deliveryDate/to",DateType_ComplexType.class);
		aliasMap.put("desadv/deliveryLocation",PartyType_ComplexType.class);
		aliasMap.put("desadv/deliveryLocation/gln",Gln_Element.class);
		aliasMap.put("desadv/seller",PartyType_ComplexType.class);
		aliasMap.put("desadv/seller/gln",Gln_Element.class);
		 
	}
	
	
	/**
	 * Searches the map's values, not its keys, so a class counts as mapped if it appears at any
	 * path. Each call scans the entries.
	 */
	public boolean isMapped(final Class clazz) {
		return aliasMap.containsValue(clazz);
	}
	
	public ElementModel getNextElementModel() {
		final Class clazz = aliasMap.get(getCurrentPath());
		if(clazz != null) {
			try {
				// newInstance needs an accessible no-argument constructor, which the model classes
				// shown here declare. Any failure is rethrown unchecked, keeping its message and
				// cause.
				return (ElementModel)clazz.newInstance();
			}
			catch(Exception e) {
				throw new RuntimeException(e.getMessage(), e);
			}
		}
		else {
			// A path missing from the table, such as an unlisted or misspelled child name, yields
			// null instead of an error.
			return null;
		}
	}
	/**
	 * Returns the shared static map itself, so a change made through it affects every mapper.
	 */
	protected Map<String,Class> getAliasMap() {
		return aliasMap;
	}
}
