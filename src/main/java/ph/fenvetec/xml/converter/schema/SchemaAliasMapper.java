/*
 * Maps the local names of XML Schema elements to their model classes for the converter. The
 * name-to-class table is static and filled once when the class loads, so every instance shares it.
 * isMapped answers the reverse question, class to name, by scanning the whole table.
 * getNextElementModel creates a new model for the node the reader is on and copies any namespace
 * prefix from the raw node name onto that model.
 */
package ph.fenvetec.xml.converter.schema;

import java.util.HashMap;
import java.util.Map;

import ph.fenvetec.xml.converter.AbstractAliasMapper;
import ph.fenvetec.xml.model.ElementModel;
import ph.fenvetec.xml.model.schema.All;
import ph.fenvetec.xml.model.schema.Annotation;
import ph.fenvetec.xml.model.schema.Any;
import ph.fenvetec.xml.model.schema.AnyAttribute;
import ph.fenvetec.xml.model.schema.Appinfo;
import ph.fenvetec.xml.model.schema.Attribute;
import ph.fenvetec.xml.model.schema.AttributeGroup;
import ph.fenvetec.xml.model.schema.Choice;
import ph.fenvetec.xml.model.schema.ComplexContent;
import ph.fenvetec.xml.model.schema.ComplexType;
import ph.fenvetec.xml.model.schema.Documentation;
import ph.fenvetec.xml.model.schema.Element;
import ph.fenvetec.xml.model.schema.Enumeration;
import ph.fenvetec.xml.model.schema.Extension;
import ph.fenvetec.xml.model.schema.Field;
import ph.fenvetec.xml.model.schema.FractionDigits;
import ph.fenvetec.xml.model.schema.Group;
import ph.fenvetec.xml.model.schema.Import;
import ph.fenvetec.xml.model.schema.Include;
import ph.fenvetec.xml.model.schema.Key;
import ph.fenvetec.xml.model.schema.Keyref;
import ph.fenvetec.xml.model.schema.Length;
import ph.fenvetec.xml.model.schema.List;
import ph.fenvetec.xml.model.schema.MaxExclusive;
import ph.fenvetec.xml.model.schema.MaxInclusive;
import ph.fenvetec.xml.model.schema.MaxLength;
import ph.fenvetec.xml.model.schema.MinExclusive;
import ph.fenvetec.xml.model.schema.MinInclusive;
import ph.fenvetec.xml.model.schema.MinLength;
import ph.fenvetec.xml.model.schema.Notation;
import ph.fenvetec.xml.model.schema.Pattern;
import ph.fenvetec.xml.model.schema.Redefine;
import ph.fenvetec.xml.model.schema.Restriction;
import ph.fenvetec.xml.model.schema.Schema;
import ph.fenvetec.xml.model.schema.Selector;
import ph.fenvetec.xml.model.schema.Sequence;
import ph.fenvetec.xml.model.schema.SimpleContent;
import ph.fenvetec.xml.model.schema.SimpleType;
import ph.fenvetec.xml.model.schema.TotalDigits;
import ph.fenvetec.xml.model.schema.Union;
import ph.fenvetec.xml.model.schema.Unique;
import ph.fenvetec.xml.model.schema.WhiteSpace;

public class SchemaAliasMapper extends AbstractAliasMapper {
	
	/**
	 * Looked up with HashMap.get, so keys match case-sensitively, unlike the case-insensitive
	 * descriptor matching in the converter.
	 */
	private static final Map<String, Class> aliasMap = new HashMap<String, Class>();
	
	static {
		// Keys carry no namespace prefix; lookups use the mapper's current node name, not the
		// reader's raw node name.
		aliasMap.put("all", All.class);
		aliasMap.put("annotation", Annotation.class);		
		aliasMap.put("any", Any.class);		
		aliasMap.put("anyAttribute", AnyAttribute.class);		
		aliasMap.put("appinfo", Appinfo.class);
		aliasMap.put("attribute", Attribute.class);
		aliasMap.put("attributeGroup", AttributeGroup.class);		
		aliasMap.put("choice", Choice.class);
		aliasMap.put("complexContent", ComplexContent.class);
		aliasMap.put("complexType", ComplexType.class);				
		aliasMap.put("documentation", Documentation.class);
		aliasMap.put("element", Element.class);
		aliasMap.put("enumeration", Enumeration.class);
		aliasMap.put("extension", Extension.class);
		aliasMap.put("field", Field.class);						
		aliasMap.put("fractionDigits", FractionDigits.class);
		aliasMap.put("group", Group.class);				
		aliasMap.put("import", Import.class);	
		aliasMap.put("include", Include.class);		
		aliasMap.put("key", Key.class);
		aliasMap.put("keyref", Keyref.class);		
		aliasMap.put("length", Length.class);
		// List here is the schema model class imported above, not java.util.List.
		aliasMap.put("list", List.class);		
		aliasMap.put("maxExclusive", MaxExclusive.class);
		aliasMap.put("maxInclusive", MaxInclusive.class);
		aliasMap.put("maxLength", MaxLength.class);
		aliasMap.put("minExclusive", MinExclusive.class);
		aliasMap.put("minInclusive", MinInclusive.class);
		aliasMap.put("minLength", MinLength.class);
		aliasMap.put("notation", Notation.class);				
		aliasMap.put("pattern", Pattern.class);						
		aliasMap.put("redefine", Redefine.class);		
		aliasMap.put("restriction", Restriction.class);
		aliasMap.put("schema", Schema.class);
		aliasMap.put("selector", Selector.class);		
		aliasMap.put("sequence", Sequence.class);
		aliasMap.put("simpleContent", SimpleContent.class);
		aliasMap.put("simpleType", SimpleType.class);		
		aliasMap.put("totalDigits", TotalDigits.class);
		aliasMap.put("union", Union.class);	
		aliasMap.put("unique", Unique.class);
		aliasMap.put("whiteSpace", WhiteSpace.class);		
	}

	@Override
	public boolean isMapped(Class clazz) {
		// This is a reverse lookup over the map's values, so each call checks up to all 42
		// entries.
		for (Map.Entry<String, Class> entry : getAliasMap().entrySet()) {
			if(entry.getValue().equals(clazz)) {
				return true;
			}
		}
		
		return false;
	}

	@Override
	public ElementModel getNextElementModel() {
		// An unknown name gives null, which the converter records as an unmapped node.
		Class clazz = aliasMap.get(getCurrentNodeName());
		if(clazz != null) {
			try {
				// Each call builds a new instance, which needs a public no-argument constructor. A
				// failure is rethrown unchecked, and because the converter's unmarshal does not
				// catch it, it ends the whole conversion.
				ElementModel model = (ElementModel) clazz.newInstance();					
				if (getReader().getNodeName().contains(":")){
				    // Everything before the last colon becomes the prefix: "xs:element" gives
				    // "xs", and "a:b:c" gives "a:b". Names without a colon leave the prefix unset.
				    model.setPrefix((getReader().getNodeName().substring(0,getReader().getNodeName().lastIndexOf(':'))));				
				}
				return model;
			} catch (Exception e) {
				throw new RuntimeException(e.getMessage(), e);
			}
		}
		
		return null;
	}	

	@Override
	protected Map<String, Class> getAliasMap() {
		return aliasMap;
	}	
}
