/*
 * Models an attributeGroup element with name and ref attributes. After the parent's descriptors it
 * registers attribute and nested attributeGroup collections and one anyAttribute child, and they
 * are rendered in that order.
 */
package ph.fenvetec.xml.model.schema;

import java.util.List;

import ph.fenvetec.xml.model.ModelDescriptor;

public class AttributeGroup extends AnnotatedElement {
	private String name;
	private String ref;
	private List<Attribute> attributes;
	private List<AttributeGroup> attributeGroups;
	private AnyAttribute anyAttribute;
	
	@Override
    protected void setupDescriptor() {
		super.setupDescriptor();
		addDescriptor("name", "name", String.class, ModelDescriptor.ATTRIBUTE);
		addDescriptor("ref", "ref", String.class, ModelDescriptor.ATTRIBUTE);
		addDescriptor("attribute", "attributes", Attribute.class, ModelDescriptor.ELEMENT_COLLECTION);
		// A group may hold further groups, so rendering recurses through each nested group's
		// toString.
		addDescriptor("attributeGroup", "attributeGroups", AttributeGroup.class, ModelDescriptor.ELEMENT_COLLECTION);
		addDescriptor("anyAttribute", "anyAttribute", AnyAttribute.class, ModelDescriptor.ELEMENT);
    }
	
	@Override
	public String getNodeAlias() {
		return "attributeGroup";
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getRef() {
		return ref;
	}
	public void setRef(String ref) {
		this.ref = ref;
	}
	public List<Attribute> getAttributes() {
		return attributes;
	}
	/**
	 * Stores the given list itself, so a caller that mutates it afterwards changes what is
	 * rendered.
	 */
	public void setAttributes(List<Attribute> attribures) {
		this.attributes = attribures;
	}
	public List<AttributeGroup> getAttributeGroups() {
		return attributeGroups;
	}
	public void setAttributeGroups(List<AttributeGroup> attributeGroups) {
		this.attributeGroups = attributeGroups;
	}
	public AnyAttribute getAnyAttribute() {
		return anyAttribute;
	}
	public void setAnyAttribute(AnyAttribute anyAttribute) {
		this.anyAttribute = anyAttribute;
	}
}
