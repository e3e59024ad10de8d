/*
 * Models an XSD extension: the base type name, one holder each for group, all, choice and
 * sequence, lists of attributes and attribute groups, and an optional anyAttribute.
 * setupDescriptor adds these bindings after the ones AnnotatedElement registers, and the accessors
 * read and replace the stored references directly.
 */
package ph.fenvetec.xml.model.schema;

import java.util.List;

/**
 * Data model for Extension tag in XSD files
 * 
 */
public class Extension extends AnnotatedElement {

    private String base;

    private Group group;

    private All all;

    private Choice choice;

    private Sequence sequence;

    private List<Attribute> attributes;

    private List<AttributeGroup> attributeGroups;

    private AnyAttribute anyAttribute;

    @Override
    protected void setupDescriptor() {
        // Called first so the inherited descriptors stay registered; this class's entries are
        // added after them.
        super.setupDescriptor();
        addDescriptor("base", "base", String.class, 101);
        addDescriptor("group", "group", Group.class, 103);
        addDescriptor("all", "all", All.class, 103);
        addDescriptor("choice", "choice", Choice.class, 103);
        addDescriptor("sequence", "sequence", Sequence.class, 103);
        // attribute and attributeGroup can repeat, so they bind to List fields with 105.
        // anyAttribute, registered last, is a single field with 103, like the content groups
        // above.
        addDescriptor("attribute", "attributes", Attribute.class, 105);
        addDescriptor("attributeGroup", "attributeGroups", AttributeGroup.class, 105);
        addDescriptor("anyAttribute", "anyAttribute", AnyAttribute.class, 103);
    }

    public String getNodeAlias() {
        return "extension";
    }

    public String getBase() {
        return base;
    }

    public void setBase(String base) {
        this.base = base;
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

    /**
     * Stores the given list itself, so later changes to the caller's list show through
     * getAttributes; null is accepted and kept as is.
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
