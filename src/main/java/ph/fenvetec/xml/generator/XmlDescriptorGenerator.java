/*
 * Turns a parsed XML schema model into an XmlDescriptor that describes the Java classes to
 * generate: one class per named complex type and one per element that has attributes or child
 * elements, each with its fields, extension base, key and unique constraints, plus the schema's
 * namespaces. generate first indexes the top-level attributes, attribute groups, elements, complex
 * types and simple types into name-keyed maps. It then walks nested declarations to collect
 * slash-separated node paths such as order/item for every element that needs its own class. All of
 * these maps are instance state that generate resets on each call and every helper reads, so
 * helpers only work during or after generate, and one instance should not run two generations at
 * the same time.
 */
package ph.fenvetec.xml.generator;

import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import ph.fenvetec.xml.DataTypeLookUp;
import ph.fenvetec.xml.ElementInfo;
import ph.fenvetec.xml.model.ModelDescriptor;
import ph.fenvetec.xml.model.schema.All;
import ph.fenvetec.xml.model.schema.Attribute;
import ph.fenvetec.xml.model.schema.AttributeGroup;
import ph.fenvetec.xml.model.schema.Choice;
import ph.fenvetec.xml.model.schema.ComplexContent;
import ph.fenvetec.xml.model.schema.ComplexType;
import ph.fenvetec.xml.model.schema.Element;
import ph.fenvetec.xml.model.schema.Extension;
import ph.fenvetec.xml.model.schema.Field;
import ph.fenvetec.xml.model.schema.Group;
import ph.fenvetec.xml.model.schema.Key;
import ph.fenvetec.xml.model.schema.Restriction;
import ph.fenvetec.xml.model.schema.Schema;
import ph.fenvetec.xml.model.schema.Selector;
import ph.fenvetec.xml.model.schema.Sequence;
import ph.fenvetec.xml.model.schema.SimpleContent;
import ph.fenvetec.xml.model.schema.SimpleType;

public class XmlDescriptorGenerator {

	/**
	 * Top-level attribute groups keyed by name, used to resolve attributeGroup ref values,
	 * including refs nested inside other groups.
	 */
	private Map<String, AttributeGroup> refAttributeGroupMap;
	
	/**
	 * Top-level attributes keyed by name; an attribute declared without a name is resolved through
	 * its ref in this map.
	 */
	private Map<String, Attribute> refAttributeMap;
	
	/**
	 * Top-level elements keyed by name, used to resolve element ref values and to tell top-level
	 * declarations apart in generate.
	 */
	private Map<String, Element> refElementMap;
	
	/**
	 * Named complex types keyed by name; getElementDataType checks here whether an element type
	 * refers to a generated complex-type class.
	 */
	private Map<String, ComplexType> refComplexTypeMap;
	
	/**
	 * Named simple types keyed by name; their restriction or list base decides which Java class a
	 * value maps to.
	 */
	private Map<String, SimpleType> refSimpleTypeMap;
	
	/**
	 * Node path such as order/item mapped to each element that gets its own generated class;
	 * top-level elements use their bare name as the key.
	 */
	private Map<String, Element> elementToClassMap;

	/**
	 * Named complex types that each become a class, keyed by type name; filled with the same
	 * entries as refComplexTypeMap.
	 */
	private Map<String, ComplexType> complexTypeToClassMap;
	
	/**
	 * Node path of an element whose anonymous complex type has complexContent with an extension,
	 * mapped to that extension's base type name.
	 */
	private Map<String, String> elementExtentionMap;
	
	/**
	 * Target package prefixed to every generated class name; the startsWith checks on this value
	 * are what classify a field as a nested generated class.
	 */
	private String packageName;
	
	/**
	 * Result under construction; generate creates it and addElementConstrains adds constraint
	 * paths to it.
	 */
	private XmlDescriptor elementTree;
	
	/**
	 * Maps schema type names, using the schema prefix, to Java classes and supplies the fallback
	 * default type.
	 */
	private DataTypeLookUp dataLookUp;
	
	/**
	 * Builds the descriptor in a fixed order: index declarations, register complex-type classes,
	 * then element classes, then namespaces. Complex types must come before elements because an
	 * element extending a type reads the node path that the first loop sets on that type. Class
	 * names come from toJavaFileName, so the type address becomes Address_ComplexType and the path
	 * order/item becomes Order_Item_Element.
	 */
	public XmlDescriptor generate(Schema schema, String packageName, String rootPath) throws IOException {
		// StringUtils.equals is null-safe, so a null package name passes this check.
		if (StringUtils.equals(packageName, XmlDescriptorGenerator.class.getPackage().getName())) {
			throw new IllegalArgumentException("Package may not be " + XmlDescriptorGenerator.class.getPackage().getName());
		}
		
		this.packageName = packageName;
		
		dataLookUp = new DataTypeLookUp(schema.getPrefix());
		refElementMap = new HashMap<String, Element>();
		refComplexTypeMap = new HashMap<String, ComplexType>();
		refSimpleTypeMap = new HashMap<String, SimpleType>();
		
		elementToClassMap = new HashMap<String, Element>();
		complexTypeToClassMap = new HashMap<String, ComplexType>();
		elementExtentionMap = new HashMap<String, String>();
		refAttributeGroupMap = new HashMap<String, AttributeGroup>();
		refAttributeMap = new HashMap<String, Attribute>();
		
		// Attribute maps are filled first so that later helpers can resolve attribute and group
		// refs; locateModelsToClass then fills the element and type maps.
		locatePredefinedAttributes(schema);
		locateModelsToClass(schema);
    	
		elementTree = new XmlDescriptor(packageName, schema.getVersion(), rootPath, schema.getPrefix());
		
		
		for (Map.Entry<String, ComplexType> entry : complexTypeToClassMap.entrySet()) {
			String path = entry.getKey();
			ComplexType complexType = entry.getValue();
			// The stored path is read later by the element loop when it names the class that an
			// extending element inherits from.
			complexType.setNodePath(path);
			
			String className = toJavaFileName("ComplexType", path);
			String fullClassName = packageName + "." + className;
			
			// Complex-type classes are always recorded as optional with no default value.
			ElementInfo rootInfo = new ElementInfo(complexType.getName(), path, fullClassName, ModelDescriptor.ELEMENT, false, false, null);
			elementTree.addElementClass(rootInfo);
			
			for (ElementInfo info : locateFields(complexType, path)){
				elementTree.addFieldToClass(fullClassName, info);
			}
		}
		
		for (Map.Entry<String, Element> entry : elementToClassMap.entrySet()) {
			String path = entry.getKey();
			Element element = entry.getValue();
			// Sets the path that locateFields(element) and addElementConstrains use as the prefix
			// of their paths.
			element.setNodePath(path);
			
			String className = toJavaFileName("Element", path);
			String fullClassName = packageName + "." + className;

			// A null minOccurs counts as optional; only a non-zero value, for example 1, makes the
			// class required.
			boolean required = (element.getMinOccurs() != null && element.getMinOccurs().compareTo(BigInteger.ZERO) != 0);
			// The default attribute wins; fixed is used only when default is null.
			String defaultValue = StringUtils.defaultString(element.getDefaultValue(), element.getFixed());
			ElementInfo rootInfo = new ElementInfo(getElementName(element), path, fullClassName, ModelDescriptor.ELEMENT, false, required, defaultValue);
			
			// An anonymous type that extends a named base makes this class extend the base's
			// generated class; a base missing from the complex-type map stops generation with the
			// path and base name in the message.
			if (elementExtentionMap.containsKey(path)) {
				String base = elementExtentionMap.get(path);
				ComplexType complexType = complexTypeToClassMap.get(base);
				if (complexType == null) {
					throw new NullPointerException("ComplexType not found for " + path + ": " + base);
				}
				
				String extendedClassName = packageName + "." + toJavaFileName("ComplexType", complexType.getNodePath());
				
				rootInfo.setExtensionType(extendedClassName);
			} else if (refElementMap.containsKey(path) && refElementMap.get(path).equals(element)) {
				String type = element.getType();
				if (complexTypeToClassMap.containsKey(type)) {
					rootInfo.setExtensionType(getElementDataType(element));
				}
			}
			
			elementTree.addElementClass(rootInfo);
			
			for (ElementInfo info : locateFields(element)) {			
				elementTree.addFieldToClass(fullClassName, info);
			}
			
			// Runs after the class and its fields are added so that constraint paths are built
			// from the node path set above.
			addElementConstrains(element);
		}

		// Namespace declarations are copied as prefix and URI pairs; a schema without any skips
		// this step.
		if (schema.getXmlnsMap() != null) {
			for (Map.Entry<String, String> entry : schema.getXmlnsMap().entrySet()) {
				elementTree.addNamespace(entry.getKey(), entry.getValue());
			}
		}
		
		return elementTree;
	}
	
	/**
	 * Indexes only top-level attributes and attribute groups by name; a later declaration with the
	 * same name replaces an earlier one.
	 */
	protected void locatePredefinedAttributes(Schema schema) {
		List<Attribute> attributes = schema.getAttributes();
		if (attributes != null) {
			for (Attribute attribute : attributes) {
				refAttributeMap.put(attribute.getName(), attribute);
			}
		}
		
		List<AttributeGroup> attributeGroups = schema.getAttributeGroups();
		if (attributeGroups != null) {
			for (AttributeGroup attributeGroup : attributeGroups) {
				refAttributeGroupMap.put(attributeGroup.getName(), attributeGroup);
			}
		}
		
	}
	
	/**
	 * Registers top-level elements under their names and recurses into their anonymous types with
	 * the name plus a slash as prefix. Named complex types are registered the same way, so an
	 * element inside type address gets the path address/street. Simple types are only indexed,
	 * never turned into classes.
	 */
	protected void locateModelsToClass(Schema schema) {
		List<Element> elementList = schema.getElements();
		if (elementList != null) {
			for (Element element : elementList) {
				String path = getElementName(element);
				// An empty prefix makes a top-level extending element's path its bare name,
				// matching the key put on the next line.
				locateElementExtension("", element);
				elementToClassMap.put(path, element);
				refElementMap.put(path, element);
				
				// Nested paths are merged over the map, so an entry for an identical path found
				// later replaces an earlier one.
				elementToClassMap.putAll(locateElementsToClass(path + "/", element.getComplexType()));
			}
		}
		
		List<ComplexType> complexTypeList = schema.getComplexTypes();
		if (complexTypeList != null) {
			for (ComplexType complexType : complexTypeList) {
				String path = complexType.getName();
				complexTypeToClassMap.put(path, complexType);
				refComplexTypeMap.put(path, complexType);
				
				elementToClassMap.putAll(locateElementsToClass(path + "/", complexType));
			}
		}
		
		List<SimpleType> simpleTypeList = schema.getSimpleTypes();
		if (simpleTypeList != null) {
			for (SimpleType simpleType : simpleTypeList) {
				refSimpleTypeMap.put(simpleType.getName(), simpleType);
			}
		}
	}
	
	/**
	 * Records an element as a class with an extension base only when its anonymous complex type
	 * has complexContent whose extension names a non-blank base. The path here is built from the
	 * element name alone, unlike the name-or-ref used elsewhere.
	 */
	protected void locateElementExtension(String path, Element element) {
		if (element == null) return;
		
		ComplexType complexType = element.getComplexType();
		if (complexType == null) return;
		
		if (complexType.getComplexContent() != null ) {
			Extension extension = complexType.getComplexContent().getExtension();
			
			if (extension != null  && !StringUtils.isBlank(extension.getBase())) {
				String currentPath = path + element.getName();
				elementToClassMap.put(currentPath, element);
				elementExtentionMap.put(currentPath, extension.getBase());
			}
		}
	}
	
	/**
	 * Returns fields for an element class: an anonymous complex type yields its attributes and
	 * child elements. An element without a type attribute becomes one value field named after
	 * itself. An element with a named type and no anonymous complex type yields an empty list.
	 */
	protected List<ElementInfo> locateFields(Element element) {
		List<ElementInfo> infoList = new ArrayList<ElementInfo>();
		
		if (element.getComplexType() != null) {
			// locate complex declaration
			infoList.addAll(locateFields(element.getComplexType(), element.getNodePath()));
		} else if (StringUtils.isBlank(element.getType())) {
			// locate simple and standard declaration
			String elementType = getElementDataType(element);
			
			int detailType = 0;
			SimpleType simpleType = element.getSimpleType();
			// Kind precedence: list simple type, then repeated occurrence, then a type from the
			// target package, which is a nested generated class, then a plain value.
			if (simpleType != null && simpleType.getList() != null) {
				detailType = ModelDescriptor.ELEMENT_LIST;
			} else if (element.isMultipleOccurence()) {
				detailType = ModelDescriptor.ELEMENT_COLLECTION;
			} else if (elementType.startsWith(packageName)) {
				// TODO Determine parent class
				detailType = ModelDescriptor.ELEMENT;
			} else {
				detailType = ModelDescriptor.ELEMENT_VALUE;
			}
			
			boolean required = (element.getMinOccurs() != null && element.getMinOccurs().compareTo(BigInteger.ZERO) != 0);
			String defaultValue = StringUtils.defaultString(element.getDefaultValue(), element.getFixed());

			// Unlike the complex-type variant, the path passed here is just the element name, not
			// a slash-joined node path.
			ElementInfo info = new ElementInfo(getElementName(element), getElementName(element), elementType, detailType, true, required, defaultValue);
			
			infoList.add(info);
		}

		return infoList;
	}
	
	/**
	 * Lists attributes first, then child elements, each with a path of the owner path, a slash and
	 * the member name, for example address/city.
	 */
	protected List<ElementInfo> locateFields(ComplexType complexType, String path) {
		List<ElementInfo> infoList = new ArrayList<ElementInfo>();
		
		List<Attribute> attribList = locateAttributesToField(complexType);
		if (attribList.size() > 0) {
			for (Attribute attrib : attribList) {
				Class type = null;
				boolean multiple = false;
				String defaultValue = StringUtils.defaultString(attrib.getDefaultValue(), attrib.getFixed());
				// Only the exact value required marks an attribute as required; optional,
				// prohibited or a missing use are all treated as not required.
				boolean required = StringUtils.equals(attrib.getUse(), "required");

				// Attribute type resolution order: named simple type, then the type attribute
				// through the lookup, then an inline simple type, then the default class. A simple
				// type with a list makes an ATTRIBUTE_LIST field whose class is the item type.
				if (refSimpleTypeMap.containsKey(attrib.getType())) {
					SimpleType simpleType = refSimpleTypeMap.get(attrib.getType());
					multiple = simpleType.getList() != null;
					String base = getSimpleTypeBase(simpleType);
					type = dataLookUp.getClass(base);
				} else if (!StringUtils.isEmpty(attrib.getType())) {
					type = dataLookUp.getClass(attrib.getType());
				} else if (attrib.getSimpleType() != null) {
					SimpleType simpleType = attrib.getSimpleType();
					multiple = simpleType.getList() != null;
					String base = getSimpleTypeBase(simpleType);
					type = dataLookUp.getClass(base);
				} else {
					type = dataLookUp.getDefaultDataTypeClass();
				}
				
				ElementInfo info = new ElementInfo(attrib.getName(), path + "/" + attrib.getName(), type.getName(), multiple ? ModelDescriptor.ATTRIBUTE_LIST : ModelDescriptor.ATTRIBUTE, false, required, defaultValue);
				
				infoList.add(info);
			}
		}
		
		List<Element> elementList = locateElementsToField(complexType);
		if (elementList.size() > 0) {
			for (Element element : elementList) {
				int detailType = 0;
				String elementType = null;
				SimpleType simpleType = element.getSimpleType();
				String elementPath = path + "/" + getElementName(element);
				boolean required = (element.getMinOccurs() != null && element.getMinOccurs().compareTo(BigInteger.ZERO) != 0);
				String defaultValue = StringUtils.defaultString(element.getDefaultValue(), element.getFixed());

				// A child that has its own class is typed by that generated class name, and its
				// list status comes from the mapped declaration's simple type rather than the
				// child's own.
				if (elementToClassMap.containsKey(elementPath)) {
					elementType = packageName + "." + toJavaFileName("Element", elementPath);
					simpleType = elementToClassMap.get(elementPath).getSimpleType();
				} else {
					elementType = getElementDataType(element);;
				}
				
				if (simpleType != null && simpleType.getList() != null) {
					detailType = ModelDescriptor.ELEMENT_LIST;
				} else if (element.isMultipleOccurence()) {
					detailType = ModelDescriptor.ELEMENT_COLLECTION;
				} else if (elementType.startsWith(packageName)) {
					// TODO Determine parent class
					detailType = ModelDescriptor.ELEMENT;
				} else {
					detailType = ModelDescriptor.ELEMENT_VALUE;
				}
				
				ElementInfo info = new ElementInfo(getElementName(element), elementPath, elementType, detailType, false, required, defaultValue);
				
				infoList.add(info);
			}
		}
		
		return infoList;
	}
	
	/**
	 * Adds one constraint path per field of each unique and key declared on the element; uniques
	 * are added before keys.
	 */
	protected void addElementConstrains(Element element) {
		List<Key> constrainList = new ArrayList<Key>();
		if (element.getUniques() != null) {
			constrainList.addAll(element.getUniques());
		}
		if (element.getKeys() != null) {
			constrainList.addAll(element.getKeys());
		}
		
		for (Key key : constrainList) {
			Selector selector = key.getSelector();
			for (Field field : key.getFields()) {
				String selectorPath = selector.getXpath();
				// A leading ./ is removed so the selector joins onto the element's node path.
				if (selector.getXpath().startsWith("./")) {
					selectorPath = selectorPath.replaceFirst("./", ""); // Relative to current node path
				}
				
				// Only the first @ is removed, so the field @id becomes id.
				String fieldName = field.getXpath().replaceFirst("@", "");
				// A field of . points at the selected node itself, so its name is the last segment
				// of the selector: the selector item/code gives code, and a selector without a
				// slash is used whole.
				if (fieldName.equals(".")) {
					int index = selectorPath.lastIndexOf('/');
					fieldName = index > 0 ? selectorPath.substring(index + 1) : selectorPath;
				}
				// For example node path order, selector ./item and field @id give order/item/id.
				elementTree.addConstrain(element.getNodePath() + "/" + selectorPath + "/" + fieldName);
			}
		}
	}
	

	/**
	 * Returns the Java class name for an element's value. A ref resolves to the referenced
	 * top-level element's class, named the way toJavaFileName names a single-segment path.
	 * Otherwise the located type is tried against built-in lookups, then named complex types, then
	 * named simple types through their base. With no type at all the default class is used, and an
	 * unknown type name throws.
	 */
	protected String getElementDataType(Element element) {
		String elementType = null;
		
		if (element.getRef() != null) { // Element reference
			Element refElement = refElementMap.get(element.getRef());
			if (refElement == null) {
				throw new IllegalArgumentException("Element " + element.getRef() + " not defined");
			}
			
			elementType = packageName + "." + StringUtils.capitalize(refElement.getName()) + "_Element";
		} else {
			String type = locateElementType(element);
			if (type == null) {
				elementType = dataLookUp.getDefaultDataTypeClass().getName();
			} else if (dataLookUp.hasAssignment(type)) {
				elementType = dataLookUp.getClass(type).getName();
			} else if (refComplexTypeMap.containsKey(type)) {
				elementType = packageName + "." + StringUtils.capitalize(type) + "_ComplexType";
			} else if (refSimpleTypeMap.containsKey(type)) {
				SimpleType simpleType = refSimpleTypeMap.get(type);
				String base = getSimpleTypeBase(simpleType);
				elementType = dataLookUp.getClass(base).getName();
			} else {
				throw new IllegalArgumentException("Type " + type + " for " + getElementName(element) + " is not defined");
			}
		}
		
		return elementType;
	}

	/**
	 * Elements declared by ref have no name, so the ref value is used in its place.
	 */
	protected String getElementName(Element element) {
		return StringUtils.defaultString(element.getName(), element.getRef());
	}
	
	/**
	 * Finds the type name a simple type is built on. A restriction yields its base, or recurses
	 * into an inner simple type. A list yields its item type, or recurses into the inner type. A
	 * union yields the default data type, and anything else, including a restriction with a
	 * sequence, yields null.
	 */
	protected String getSimpleTypeBase(SimpleType simpleType) {
		if (simpleType.getRestriction() != null) {
			Restriction restriction = simpleType.getRestriction();
			if (restriction.getSequence() != null) {
				// TODO Parse complex type
				// Do not process currently, return null
				return null;
			} else {
				if (restriction.getSimpleType() != null) {
					// Parse inner simple type
					return getSimpleTypeBase(restriction.getSimpleType());
				} else {
					return simpleType.getRestriction().getBase();
				}
			}
			
		} else if (simpleType.getList() != null) {
			// TODO Compile multiple field types
			ph.fenvetec.xml.model.schema.List list = simpleType.getList();
			if (list.getSimpleType() != null) {
				// Parse Inner simple Type
				return getSimpleTypeBase(list.getSimpleType());
			} else {
				return simpleType.getList().getItemType();
			}
		} else if (simpleType.getUnion() != null) {
			// TODO Handle Union simple types
			return dataLookUp.getDefaultDataType();
		}
		return null;
	}
	
	/**
	 * Flattens an attribute group into its attributes: first the group named by its own ref, then
	 * its declared attributes, then each nested group looked up by ref. Every ref has to name a
	 * top-level group, otherwise an IllegalArgumentException names the missing group.
	 */
	protected List<Attribute> locateAttributesToField(AttributeGroup attributeGroup) {
		List<Attribute> list = new ArrayList<Attribute>();
		if (attributeGroup != null) {
			if (!StringUtils.isBlank(attributeGroup.getRef())) {
				AttributeGroup refAttribGrp = refAttributeGroupMap.get(attributeGroup.getRef());
				if (refAttribGrp == null) {
					throw new IllegalArgumentException("AttributeGroup " + attributeGroup.getRef() + " not defined");
				}
				List<Attribute> otherList = locateAttributesToField(refAttribGrp);
				list.addAll(otherList);
			}
			
			if (attributeGroup.getAttributes() != null) {
				for (Attribute attrib : attributeGroup.getAttributes()) {
					if (StringUtils.isBlank(attrib.getName())) {
						list.add(refAttributeMap.get(attrib.getRef()));
					} else {
						list.add(attrib);
					}
				}
			}
			
			if (attributeGroup.getAttributeGroups() != null) {
				for (AttributeGroup grp : attributeGroup.getAttributeGroups()) {
					// Nested groups are used only through their ref; any attributes written
					// directly inside such a nested entry are not read.
					AttributeGroup refAttribGrp = refAttributeGroupMap.get(grp.getRef());
					if (refAttribGrp != null) {
						List<Attribute> otherList = locateAttributesToField(refAttribGrp);
						list.addAll(otherList);
					} else {
						throw new IllegalArgumentException("AttributeGroup " + grp.getRef() + " not defined");
					}
				}
			}
		}
		
		return list;
	}
	
	/**
	 * Gathers a complex type's attributes in this order: attribute groups, direct attributes, then
	 * groups and attributes declared on a complexContent extension. Attributes of the extended
	 * base type are not collected here. A null type yields an empty list.
	 */
	protected List<Attribute> locateAttributesToField(ComplexType complexType) {
		List<Attribute> list = new ArrayList<Attribute>();
		if (complexType != null) {
			if (complexType.getAttributeGroups() != null) {
				for (AttributeGroup attributeGroup : complexType.getAttributeGroups()) {
					list.addAll(locateAttributesToField(attributeGroup));
				}
			}
			
			if (complexType.getAttributes() != null) {
				for (Attribute attribute : complexType.getAttributes()) {
					if (StringUtils.isBlank(attribute.getName())) {
						list.add(refAttributeMap.get(attribute.getRef()));
					} else {
						list.add(attribute);
					}
				}
			}
			
			if (complexType.getComplexContent() != null && complexType.getComplexContent().getExtension() != null) {
				Extension extension = complexType.getComplexContent().getExtension();
				
				if (extension.getAttributeGroups() != null) {
					for (AttributeGroup attributeGroup : extension.getAttributeGroups()) {
						list.addAll(locateAttributesToField(attributeGroup));
					}
				}
				
				if (extension.getAttributes() != null) {
					for (Attribute attribute : extension.getAttributes()) {
						if (StringUtils.isBlank(attribute.getName())) {
							list.add(refAttributeMap.get(attribute.getRef()));
						} else {
							list.add(attribute);
						}
						
					}
				}
			}
		}
		
		return list;
	}
	
	/**
	 * Collects the nested elements that need their own class, keyed by prefix plus element name.
	 * Nested groups, sequences and choices are walked only when the container is a Sequence. For
	 * each element the anonymous type is searched before the element itself is judged.
	 */
	protected Map<String, Element> locateElementsToClass(String path, All all) {
		Map<String, Element> list = new HashMap<String, Element>();
		if (all != null) {
			if (all instanceof Sequence) {
				Sequence sequence = (Sequence) all;
				List<Group> groups = sequence.getGroups();
				if (groups != null) {
					for (Group g:groups) {
						list.putAll(locateElementsToClass(path, g.getAll()));
						list.putAll(locateElementsToClass(path, g.getChoice()));
						list.putAll(locateElementsToClass(path, g.getSequence()));
					}
				}
				
				List<Sequence> sequenceList = sequence.getSequences();
				if (sequenceList != null) {
					for (Sequence subSequence : sequenceList) {
						list.putAll(locateElementsToClass(path, subSequence));
					}
				}
				
				List<Choice> choiceList = sequence.getChoices();
				if (choiceList != null) {
					for (Choice choice : choiceList) {
						list.putAll(locateElementsToClass(path, choice));
					}
				}
			}
			
			List<Element> elementList = all.getElements();
			if (elementList != null) {
				for (Element element : elementList) {
					locateElementExtension(path, element);
					String currentPath = path + getElementName(element);
					Map<String, Element> otherElements = locateElementsToClass(currentPath + "/", element.getComplexType());
					
					list.putAll(otherElements);
					
					ComplexType complexType = element.getComplexType();
					// An element becomes a class only if its anonymous type has at least one
					// attribute or child element; an element without an anonymous type yields two
					// empty lists and is skipped.
					if (locateAttributesToField(complexType).size() > 0 || locateElementsToField(complexType).size() > 0) {
						list.put(currentPath, element);
					}
				}
			}
		}
		
		return list;
	}
	
	/**
	 * Searches a complex type's group, all, choice and sequence, then the same parts of a
	 * complexContent extension, with the same path prefix. Later results replace earlier ones that
	 * have the same path.
	 */
	protected Map<String, Element> locateElementsToClass(String path, ComplexType complexType) {
		Map<String, Element> list = new HashMap<String, Element>();
		if (complexType != null) {
			Group group = complexType.getGroup();
			if (group != null) {
				list.putAll(locateElementsToClass(path, group.getAll()));
				list.putAll(locateElementsToClass(path, group.getChoice()));
				list.putAll(locateElementsToClass(path, group.getSequence()));
			}
			list.putAll(locateElementsToClass(path, complexType.getAll()));
			list.putAll(locateElementsToClass(path, complexType.getChoice()));
			list.putAll(locateElementsToClass(path, complexType.getSequence()));
			
			if (complexType.getComplexContent() != null) {
				Extension extension = complexType.getComplexContent().getExtension();
				if (extension != null) {
					group = extension.getGroup();
					if (group != null) {
						list.putAll(locateElementsToClass(path, group.getAll()));
						list.putAll(locateElementsToClass(path, group.getChoice()));
						list.putAll(locateElementsToClass(path, group.getSequence()));
					}
					
					list.putAll(locateElementsToClass(path, extension.getAll()));
					list.putAll(locateElementsToClass(path, extension.getChoice()));
					list.putAll(locateElementsToClass(path, extension.getSequence()));
				}
			}
		}
		
		return list;
	}
	
	/**
	 * Lists every element declared under a particle, nested group, sequence and choice contents
	 * first and the particle's own elements last; a null particle gives an empty list.
	 */
	protected List<Element> locateElementsToField(All all) {
		List<Element> list = new ArrayList<Element>();
		if (all != null) {
			if (all instanceof Sequence) {
				Sequence sequence = (Sequence) all;
				List<Group> groups = sequence.getGroups();
				if (groups != null) {
					for (Group g:groups) {
						list.addAll(locateElementsToField(g.getAll()));
						list.addAll(locateElementsToField(g.getChoice()));
						list.addAll(locateElementsToField(g.getSequence()));
					}
				}
				
				List<Sequence> sequences = sequence.getSequences();
				if (sequences != null) {
					for (Sequence s : sequences) {
						list.addAll(locateElementsToField(s));
					}
				}
				
				List<Choice> choices = sequence.getChoices();
				if (choices != null) {
					for (Choice c : choices) {
						list.addAll(locateElementsToField(c));
					}
				}
			}
			
			if (all.getElements() != null) {
				list.addAll(all.getElements());
			}
		}
		
		return list;
	}
	
	/**
	 * Child elements from a complexContent extension come first, ahead of the type's own group,
	 * all, choice and sequence, so field order follows that sequence.
	 */
	protected List<Element> locateElementsToField(ComplexType complexType) {
		List<Element> list = new ArrayList<Element>();
		if (complexType != null) {
			if (complexType.getComplexContent() != null) {
				list.addAll(locateElementsToField(complexType.getComplexContent()));
			}
			
			if (complexType.getGroup() != null) {
				Group group = complexType.getGroup();
				list.addAll(locateElementsToField(group.getAll()));
				list.addAll(locateElementsToField(group.getChoice()));
				list.addAll(locateElementsToField(group.getSequence()));
			}
			
			list.addAll(locateElementsToField(complexType.getAll()));
			list.addAll(locateElementsToField(complexType.getChoice()));
			list.addAll(locateElementsToField(complexType.getSequence()));
		}
		return list;
	}
	
	/**
	 * Only an extension contributes elements; a restriction adds nothing. The argument must not be
	 * null.
	 */
	protected List<Element> locateElementsToField(ComplexContent complexContent) {
		List<Element> list = new ArrayList<Element>();
		if (complexContent.getExtension() != null) {
			Extension extension = complexContent.getExtension();
			list.addAll(locateElementsToField(extension.getAll()));
			list.addAll(locateElementsToField(extension.getChoice()));
			list.addAll(locateElementsToField(extension.getSequence()));
		}
		return list;
	}
	
	/**
	 * Picks the type name for an element: its type attribute, else the extension or restriction
	 * base of an anonymous type's simple or complex content, else the base of an inline simple
	 * type. Null means no type was found, and callers then fall back to the default class.
	 */
	protected String locateElementType(Element element) {
		if (element.getType() != null) {
			return element.getType();
		} else if (element.getComplexType() != null) {
			ComplexType complexType = element.getComplexType();
			if (complexType.getSimpleContent() != null) {
				SimpleContent content = element.getComplexType().getSimpleContent();
				if (content.getExtension() != null) {
					return content.getExtension().getBase();
				} else if (content.getRestriction() != null) {
					return content.getRestriction().getBase();
				}
			} else if (complexType.getComplexContent() != null) {
				ComplexContent content = element.getComplexType().getComplexContent();
				if (content.getExtension() != null) {
					return content.getExtension().getBase();
				} else if (content.getRestriction() != null) {
					return content.getRestriction().getBase();
				}
			}
		} else if (element.getSimpleType() != null) {
			return getSimpleTypeBase(element.getSimpleType());
		}
		return null;
	}
	
	/**
	 * Capitalizes each slash-separated segment, ends each with an underscore, and appends the
	 * suffix, so order/item with suffix Element gives Order_Item_Element.
	 */
	protected String toJavaFileName(String suffix, String elementPath) {
		String[] path = elementPath.split("/");
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < path.length; i++) {
			sb.append(StringUtils.capitalize(path[i]));
			sb.append('_');
		}
		
		return sb.toString() + suffix;
	}
}
