/*
 * Models a simple type definition: its name and final attribute as strings, and its derivation as
 * nested models.
 */
package ph.fenvetec.xml.model.schema;

/**
 * Data model for "simpleType" tag in XSD files: one of restriction, list or union.
 * 
 */
public class SimpleType extends AnnotatedElement {

    private String name;

    /**
     * final is a Java keyword, so the property is finalType, registered under the XML name final.
     */
    private String finalType;

    private Restriction restriction;

    /**
     * List here is the schema list model in this package, not java.util.List.
     */
    private List list;

    private Union union;

    @Override
    protected void setupDescriptor() {
        super.setupDescriptor();
        addDescriptor("name", "name", String.class, 101);
        addDescriptor("final", "finalType", String.class, 101);
        // The three derivations are registered as separate optional children, and nothing here
        // rejects more than one being set.
        addDescriptor("restriction", "restriction", Restriction.class, 103);
        addDescriptor("list", "list", List.class, 103);
        addDescriptor("union", "union", Union.class, 103);
    }

    public String getNodeAlias() {
        return "simpleType";
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFinalType() {
        return finalType;
    }

    public void setFinalType(String finalType) {
        this.finalType = finalType;
    }

    public Restriction getRestriction() {
        return restriction;
    }

    public void setRestriction(Restriction restriction) {
        this.restriction = restriction;
    }

    public List getList() {
        return list;
    }

    public void setList(List list) {
        this.list = list;
    }

    public Union getUnion() {
        return union;
    }

    public void setUnion(Union union) {
        this.union = union;
    }

}
