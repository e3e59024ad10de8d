/*
 * Maps slash-separated element paths from the retann root to the model class built for each one,
 * and creates fresh instances of those classes during unmarshalling. The map is filled once in a
 * static block and shared by every mapper instance. The same class is reused under several paths;
 * Gln_Element, for example, sits under buyer, seller, pickUpLocation and lineItems/location.
 */
package org.valnelor.retann_3_0;

import java.util.HashMap;
import java.util.Map;

import ph.fenvetec.xml.converter.AbstractAliasMapper;
import ph.fenvetec.xml.model.ElementModel;

public class RetannAliasMapper extends AbstractAliasMapper
{

  /**
   * Static map of class by alias.
   */
  private static final Map<String, Class> aliasMap;

  /**
   * Static initialization of the map of class by alias.
   */
  static
  {
    // instantiate the map
    aliasMap = new HashMap<String, Class>();

    // put all the values into this map of class by alias
    aliasMap.put("retann", Retann_Element.class);
    // Keys are full paths, so a new nested tag needs its own entry even when its class already
    // appears under another path.
    aliasMap.put("retann/buyer", PartyType_ComplexType.class);
    aliasMap.put("retann/buyer/gln", Gln_Element.class);
    aliasMap.put("retann/collectionDate", CollectionDateType_ComplexType.class);
    aliasMap.put("retann/collectionDate/earliest", DateType_ComplexType.class);
    aliasMap.put("retann/collectionDate/latest", DateType_ComplexType.class);
    aliasMap.put("retann/lineItems", Retann_LineItems_Element.class);
    aliasMap.put("retann/lineItems/collectionDate", CollectionDateType_ComplexType.class);
    aliasMap.put("retann/lineItems/collectionDate/earliest", DateType_ComplexType.class);
    aliasMap.put("retann/lineItems/collectionDate/latest", DateType_ComplexType.class);
    aliasMap.put("retann/lineItems/itemId", ItemIdentificationType_ComplexType.class);
    aliasMap.put("retann/lineItems/itemId/gtin", Gtin_Element.class);
    aliasMap.put("retann/lineItems/location", LocationType_ComplexType.class);
    aliasMap.put("retann/lineItems/location/gln", Gln_Element.class);
    aliasMap.put("retann/lineItems/unitCost", MonetaryAmountType_ComplexType.class);
    aliasMap.put("retann/pickUpLocation", LocationType_ComplexType.class);
    aliasMap.put("retann/pickUpLocation/gln", Gln_Element.class);
    aliasMap.put("retann/seller", PartyType_ComplexType.class);
    aliasMap.put("retann/seller/gln", Gln_Element.class);
  }

  /**
   * default constructor
   */
  public RetannAliasMapper()
  {
    super();
  }

  /**
   * checks if the class is mapped or not.
   * @param clazz - the class.
   */
  public boolean isMapped(Class clazz)
  {
    // containsValue scans every entry and returns true if the class is mapped under any path at
    // all.
    return aliasMap.containsValue(clazz);
  }

  /**
   * gets the next ElementModel for unmarshalling. The value
   * returned should correspond to the current path.
   * @return the next ElementModel
   */
  public ElementModel getNextElementModel()
  {
    // Looks up the exact path from the inherited getCurrentPath; a path with no entry yields null.
    final Class clazz = aliasMap.get(getCurrentPath());
    if( clazz!=null )
    {
      try
      {
        // Creates a new object on every call. Any reflection failure is rethrown as an unchecked
        // RuntimeException carrying the original message and cause.
        return (ElementModel)clazz.newInstance();
      } 
      catch (Exception e)
      {
        throw new RuntimeException(e.getMessage(),e);        
      }
    }
    return null;
  }

  /* (non-Javadoc)
   * @see ph.fenvetec.xml.converter.AbstractAliasMapper#getAliasMap()
   */
  protected Map<String, Class> getAliasMap()
  {
    // Returns the shared static map itself, not a copy, so a change made through it affects every
    // mapper.
    return aliasMap;
  }
}
