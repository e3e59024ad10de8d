/*
 * Maps slash-separated element paths of the invrpt document to the model classes that represent
 * them, and creates a new model for the path that the parent class reports as current. The table
 * is static and filled once when the class loads, so all instances share it. PartyType_ComplexType
 * and Gln_Element each appear under two paths, once for the buyer and once for the seller.
 */
package org.valnelor.invrpt_1_0;

import java.util.HashMap;
import java.util.Map;

import ph.fenvetec.xml.converter.AbstractAliasMapper;
import ph.fenvetec.xml.model.ElementModel;

/**
 * Mapped alias to class instance.
 */
public class InvrptAliasMapper extends AbstractAliasMapper {
	private static final Map<String, Class> aliasMap = new HashMap();
	
	static {
		aliasMap.put("invrpt", Invrpt_Element.class);
    aliasMap.put("invrpt/buyer", PartyType_ComplexType.class);
    aliasMap.put("invrpt/buyer/gln", Gln_Element.class);
    aliasMap.put("invrpt/inventoryDate", DateType_ComplexType.class);
    aliasMap.put("invrpt/locationIdentification", Invrpt_LocationIdentification_Element.class);
    aliasMap.put("invrpt/locationIdentification/lineItems", Invrpt_LocationIdentification_LineItems_Element.class);
    aliasMap.put("invrpt/locationIdentification/lineItems/itemId", ItemIdentificationType_ComplexType.class);
    aliasMap.put("invrpt/locationIdentification/lineItems/itemId/gtin", Gtin_Element.class);
    aliasMap.put("invrpt/seller", PartyType_ComplexType.class);
    aliasMap.put("invrpt/seller/gln", Gln_Element.class);
    
	}
	
	/**
	 * Checks if the model class is aliased.
	 * @param clazz model to be checked.
	 * @return true if model is aliased.
	 */	
	public boolean isMapped(Class clazz) {
		// containsValue searches the values, so the answer does not depend on the current path or
		// on how many paths map to the class.
		return aliasMap.containsValue(clazz);
	}
	
	/**
	 * Gets the model mapped in this alias.
	 * @return the next element model from the alias
	 */
	public ElementModel getNextElementModel() {
		// An unknown path gives null rather than an exception.
		Class clazz = aliasMap.get(getCurrentPath());
    if (clazz != null) {
      try {
        // Uses the class's no-argument constructor. Any failure is rethrown as an unchecked
        // exception carrying the same message and cause.
        return (ph.fenvetec.xml.model.ElementModel)clazz.newInstance();
      } catch (Exception e) {
        throw new RuntimeException(e.getMessage(), e);
      }
    }
		else return null;
	}

	protected Map<String, Class> getAliasMap() {
    return aliasMap;
  }
}
