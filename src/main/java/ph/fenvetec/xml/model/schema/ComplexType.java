/*
 * Models a complexType element. After the parent's descriptors, setupDescriptor registers the
 * name, abstract, mixed, block and final attributes, then the content children, attributes,
 * attribute groups and anyAttribute, and toString writes non-null members in exactly that order.
 * nodePath has accessors but no descriptor, so it is stored but never rendered.
 */
package ph.fenvetec.xml.model.schema;

import java.util.List;

import ph.fenvetec.xml.model.ModelDescriptor;

public class ComplexType extends AnnotatedElement {
	private String nodePath;
	/**
	 * Named this way because abstract is a Java keyword, and the descriptor maps it back to the
	 * XML attribute abstract.
	 */
	private Boolean abstractComplexType;
	private String block;
	/**
	 * Likewise, final is reserved in Java, so the field is finalType while the attribute is
	 * written as final.
	 */
	private String finalType;
	private Boolean mixed;
	private String name;
	private SimpleContent simpleContent;
	private ComplexContent complexContent;
	private Group group;
	private All all;
	private Choice choice;
	private Sequence sequence;
	private List<Attribute> attributes;
	private List<AttributeGroup> attributeGroups;
	private AnyAttribute anyAttribute;

	@Override
    protected void setupDescriptor() {
		super.setupDescriptor();
		addDescriptor("name", "name", String.class, ModelDescriptor.ATTRIBUTE);
		// The getter name getAbstractComplexType is derived from this field-name string. Renaming
		// the field or getter without changing the string makes the attribute silently vanish,
		// since invoke then returns null.
		addDescriptor("abstract", "abstractComplexType", Boolean.class, ModelDescriptor.ATTRIBUTE);
		addDescriptor("mixed", "mixed", Boolean.class, ModelDescriptor.ATTRIBUTE);
		addDescriptor("block", "block", String.class, ModelDescriptor.ATTRIBUTE);
		addDescriptor("final", "finalType", String.class, ModelDescriptor.ATTRIBUTE);
		// Every content child that is set gets written, and nothing here limits output to just one
		// of simpleContent, complexContent, group, sequence, choice or all.
		addDescriptor("simpleContent", "simpleContent", SimpleContent.class, ModelDescriptor.ELEMENT);
		addDescriptor("complexContent", "complexContent", ComplexContent.class, ModelDescriptor.ELEMENT);
		addDescriptor("group", "group", Group.class, ModelDescriptor.ELEMENT);
		addDescriptor("sequence", "sequence", Sequence.class, ModelDescriptor.ELEMENT);
		// The tag comes from the child's own alias, so a Choice stored in the sequence field
		// renders as choice.
		addDescriptor("choice", "choice", Choice.class, ModelDescriptor.ELEMENT);
		addDescriptor("all", "all", All.class, ModelDescriptor.ELEMENT);
		addDescriptor("attribute", "attributes", Attribute.class, ModelDescriptor.ELEMENT_COLLECTION);
		addDescriptor("attributeGroup", "attributeGroups", AttributeGroup.class, ModelDescriptor.ELEMENT_COLLECTION);
		addDescriptor("anyAttribute", "anyAttribute", AnyAttribute.class, ModelDescriptor.ELEMENT);
    }
	
	@Override
	public String getNodeAlias() {
		return "complexType";
	}
	public Boolean getAbstractComplexType() {
		return abstractComplexType;
	}
	/**
	 * Any Boolean is accepted: null omits the attribute, and true or false are written literally.
	 */
	public void setAbstractComplexType(Boolean isAbstract) {
		this.abstractComplexType = isAbstract;
	}
	public String getBlock() {
		return block;
	}
	public void setBlock(String block) {
		this.block = block;
	}
	public String getFinalType() {
		return finalType;
	}
	public void setFinalType(String finalType) {
		this.finalType = finalType;
	}
	public Boolean getMixed() {
		return mixed;
	}
	public void setMixed(Boolean mixed) {
		this.mixed = mixed;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public SimpleContent getSimpleContent() {
		return simpleContent;
	}
	public void setSimpleContent(SimpleContent simpleContent) {
		this.simpleContent = simpleContent;
	}
	public ComplexContent getComplexContent() {
		return complexContent;
	}
	public void setComplexContent(ComplexContent complexContent) {
		this.complexContent = complexContent;
	}
	public Group getGroup() {
		return group;
	}
	public void setGroup(Group group) {
		this.group = group;
	}
	public All getAll() {
		return all;
	}
	public void setAll(All all) {
		this.all = all;
	}
	public Choice getChoice() {
		return choice;
	}
	public void setChoice(Choice choice) {
		this.choice = choice;
	}
	public Sequence getSequence() {
		return sequence;
	}
	public void setSequence(Sequence sequence) {
		this.sequence = sequence;
	}
	public List<Attribute> getAttributes() {
		return attributes;
	}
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

	public String getNodePath() {
		return nodePath;
	}

	public void setNodePath(String nodePath) {
		this.nodePath = nodePath;
	}
	
}
