/*
 * Models an XSD redefine: on top of Include's schemaLocation, it gathers redefined simple types,
 * complex types, groups and attribute groups, each kind in its own list. super.setupDescriptor
 * runs first so the Include and AnnotatedElement bindings remain, then each child tag is bound
 * with 105 to a List field; the getters return those lists, which are null until set.
 */
package ph.fenvetec.xml.model.schema;

import java.util.List;

/**
 * Data model for "redefine" tag in XSD files
 * 
 */
public class Redefine extends Include {

    private List<SimpleType> simpleTypes;

    private List<ComplexType> complexTypes;

    private List<Group> groups;

    private List<AttributeGroup> attributeGroups;

    @Override
    protected void setupDescriptor() {
        super.setupDescriptor();
        // Children are kept per kind, so these fields do not record the order between, say, a
        // simpleType and a group.
        addDescriptor("simpleType", "simpleTypes", SimpleType.class, 105);
        addDescriptor("complexType", "complexTypes", ComplexType.class, 105);
        addDescriptor("group", "groups", Group.class, 105);
        addDescriptor("attributeGroup", "attributeGroups", AttributeGroup.class, 105);
    }

    @Override
    public String getNodeAlias() {
        return "redefine";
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

}
