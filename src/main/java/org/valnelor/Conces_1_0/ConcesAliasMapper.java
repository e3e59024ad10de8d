/*
 * Maps element paths of the report to the model classes that hold them, and creates a fresh model
 * object for the path the converter is currently at. The path table is static and filled once when
 * the class loads, so every mapper instance shares it. Paths are written without a leading slash
 * and joined by slashes, and the buyer and seller branches reuse the same classes.
 */
package org.valnelor.Conces_1_0;

import java.util.HashMap;
import java.util.Map;

import ph.fenvetec.xml.converter.AbstractAliasMapper;
import ph.fenvetec.xml.model.ElementModel;

public class ConcesAliasMapper extends AbstractAliasMapper {
    private static final Map<String, Class> aliasMap = new HashMap<>();

    static {
        //Populate aliasMap

        aliasMap.put("Conces", Conces_Element.class);
        aliasMap.put("Conces/buyer", PartyIdPHType_ComplexType.class);

        aliasMap.put("Conces/buyer/additionalPartyId", AdditionalPartyIdType_ComplexType.class);
        aliasMap.put("Conces/buyer/additionalPartyId/additionalPartyIdType", AdditionalPartyIdListType_ComplexType.class);
        aliasMap.put("Conces/concesLineItem", Conces_ConcesLineItem_Element.class);
        aliasMap.put("Conces/concesLineItem/documentReference", ReferenceType_ComplexType.class);
        aliasMap.put("Conces/concesLineItem/tradeItemId", TradeItemIdType_ComplexType.class);

        aliasMap.put("Conces/concesLineItem/tradeItemId/additionalTradeItemId", AdditionalTradeItemIdIdType_ComplexType.class);
        aliasMap.put("Conces/concesLineItem/tradeItemId/additionalTradeItemId/additionalTradeItemIdType", AdditionalTradeItemIdListType_ComplexType.class);
        aliasMap.put("Conces/documentReference", ReferenceType_ComplexType.class);
        aliasMap.put("Conces/seller", PartyIdPHType_ComplexType.class);

        aliasMap.put("Conces/seller/additionalPartyId", AdditionalPartyIdType_ComplexType.class);
        aliasMap.put("Conces/seller/additionalPartyId/additionalPartyIdType", AdditionalPartyIdListType_ComplexType.class);
    }

    public boolean isMapped(Class clazz) {
        // Tests classes, not paths, by scanning the map's values; a class used at several paths,
        // such as PartyIdPHType_ComplexType, counts once.
        return aliasMap.containsValue(clazz);
    }

    public ElementModel getNextElementModel() {
        // A path that is not in the table gives null instead of an error.
        Class clazz = aliasMap.get(getCurrentPath());
        if (clazz != null) {
            try {
                // Class.newInstance needs an accessible no-argument constructor. Any failure,
                // including one thrown by the constructor, is rethrown unchecked with the same
                // message.
                return (ElementModel) clazz.newInstance();
            } catch (Exception e) {
                throw new RuntimeException(e.getMessage(), e);
            }
        }

        return null;
    }

    protected Map<String, Class> getAliasMap() {
        return aliasMap;
    }
}
