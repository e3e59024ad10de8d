/*
 * Holds the top-level schema node as a bean made of eight String attribute fields, a prefix map
 * and eleven lists of child models. setupDescriptor registers a name, a property name and a value
 * class for every field except xmlnsMap, using the inherited addDescriptor, and each property name
 * matches a getter/setter pair below. getNodeAlias supplies the constant node name "schema". The
 * accessors store and return the objects they are given directly, so a caller that changes a
 * returned list or map changes this Schema too.
 */
package ph.fenvetec.xml.model.schema;

import java.util.List;
import java.util.Map;

public class Schema extends AbstractSchemaElementModel {
	private String id;
	private String attributeFormDefault;
	private String elementFormDefault;
	private String blockDefault;
	private String finalDefault;
	private String targetNamespace;
	private String version;
	private String lang;
	/**
	 * This is the only field with no descriptor entry in setupDescriptor; this class reads and
	 * writes it only through its accessors.
	 */
	private Map<String, String> xmlnsMap;
	/**
	 * Each child list pairs with one addDescriptor call that uses code 105 and the list's element
	 * class.
	 */
	private List<Include> includes;
	private List<Import> importSchemas;
	private List<Redefine> redefines;
	private List<Annotation> annotations;
	private List<SimpleType> simpleTypes;
	private List<ComplexType> complexTypes;
	private List<Group> groups;
	private List<AttributeGroup> attributeGroups;
	private List<Element> elements;
	private List<Attribute> attributes;
	private List<Notation> notations;
	
	@Override
	protected void setupDescriptor() {
		// String attributes use code 101. The two names are equal for every attribute except
		// xml:lang, which maps to the lang property.
		addDescriptor("id", "id", String.class, 101);
		addDescriptor("attributeFormDefault", "attributeFormDefault", String.class, 101);
		addDescriptor("elementFormDefault", "elementFormDefault", String.class, 101);
		addDescriptor("blockDefault", "blockDefault", String.class, 101);
		addDescriptor("finalDefault", "finalDefault", String.class, 101);
		addDescriptor("targetNamespace", "targetNamespace", String.class, 101);
		addDescriptor("version", "version", String.class, 101);
		addDescriptor("xml:lang", "lang", String.class, 101);
		// In every child entry the property name is the plural of the first name, and the class is
		// the element type of that list field.
		addDescriptor("include", "includes", Include.class, 105);
		addDescriptor("importSchema", "importSchemas", Import.class, 105);
		addDescriptor("redefine", "redefines", Redefine.class, 105);
		addDescriptor("annotation", "annotations", Annotation.class, 105);
		addDescriptor("simpleType", "simpleTypes", SimpleType.class, 105);
		addDescriptor("complexType", "complexTypes", ComplexType.class, 105);
		addDescriptor("group", "groups", Group.class, 105);
		addDescriptor("attributeGroup", "attributeGroups", AttributeGroup.class, 105);
		addDescriptor("element", "elements", Element.class, 105);
		addDescriptor("attribute", "attributes", Attribute.class, 105);
		addDescriptor("notation", "notations", Notation.class, 105);
	}

	/**
	 * The value is the same constant for every instance and does not depend on any field.
	 */
	public String getNodeAlias() {
		return "schema";
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAttributeFormDefault() {
		return attributeFormDefault;
	}

	public void setAttributeFormDefault(String attributeFormDefault) {
		this.attributeFormDefault = attributeFormDefault;
	}

	public String getElementFormDefault() {
		return elementFormDefault;
	}

	public void setElementFormDefault(String elementFormDefault) {
		this.elementFormDefault = elementFormDefault;
	}

	public String getBlockDefault() {
		return blockDefault;
	}

	public void setBlockDefault(String blockDefault) {
		this.blockDefault = blockDefault;
	}

	public String getFinalDefault() {
		return finalDefault;
	}

	public void setFinalDefault(String finalDefault) {
		this.finalDefault = finalDefault;
	}

	public String getTargetNamespace() {
		return targetNamespace;
	}

	public void setTargetNamespace(String targetNamespace) {
		this.targetNamespace = targetNamespace;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	/**
	 * This returns the stored map itself, so edits made through it are visible in this Schema.
	 */
	public Map<String, String> getXmlnsMap() {
		return xmlnsMap;
	}

	public void setXmlnsMap(Map<String, String> xmlnsMap) {
		this.xmlnsMap = xmlnsMap;
	}

	/**
	 * List getters return the stored reference, not a copy. The fields have no initializer, so
	 * each stays null until it is set.
	 */
	public List<Include> getIncludes() {
		return includes;
	}

	public void setIncludes(List<Include> includes) {
		this.includes = includes;
	}

	public List<Import> getImportSchemas() {
		return importSchemas;
	}

	public void setImportSchemas(List<Import> importSchemas) {
		this.importSchemas = importSchemas;
	}

	public List<Redefine> getRedefines() {
		return redefines;
	}

	public void setRedefines(List<Redefine> redefines) {
		this.redefines = redefines;
	}

	public List<Annotation> getAnnotations() {
		return annotations;
	}

	public void setAnnotations(List<Annotation> annotations) {
		this.annotations = annotations;
	}

	public List<SimpleType> getSimpleTypes() {
		return simpleTypes;
	}

	public void setSimpleTypes(List<SimpleType> simpleTypes) {
		this.simpleTypes = simpleTypes;
	}

	public List<ComplexType> getComplexTypes() {
		return complexTypes;
	}

	public void setComplexTypes(List<ComplexType> complexTypes) {
		this.complexTypes = complexTypes;
	}

	public List<Group> getGroups() {
		return groups;
	}

	public void setGroups(List<Group> groups) {
		this.groups = groups;
	}

	public List<AttributeGroup> getAttributeGroups() {
		return attributeGroups;
	}

	public void setAttributeGroups(List<AttributeGroup> attributeGroups) {
		this.attributeGroups = attributeGroups;
	}

	public List<Element> getElements() {
		return elements;
	}

	public void setElements(List<Element> elements) {
		this.elements = elements;
	}

	public List<Attribute> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<Attribute> attributes) {
		this.attributes = attributes;
	}

	public List<Notation> getNotations() {
		return notations;
	}

	public void setNotations(List<Notation> notations) {
		this.notations = notations;
	}

}
