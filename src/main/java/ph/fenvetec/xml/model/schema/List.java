/*
 * Models an XSD list type whose item type is named by itemType or given inline as a SimpleType,
 * both bound after AnnotatedElement's descriptors. Sibling classes reach java.util.List through an
 * explicit import, which takes precedence over this same-named class.
 */
package ph.fenvetec.xml.model.schema;

/**
 * Data model for List tag in XSD files
 * 
 */
public class List extends AnnotatedElement {

    private String itemType;

    private SimpleType simpleType;

    @Override
    protected void setupDescriptor() {
        super.setupDescriptor();
        addDescriptor("itemType", "itemType", String.class, 101);
        addDescriptor("simpleType", "simpleType", SimpleType.class, 103);
    }

    public String getNodeAlias() {
        return "list";
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public SimpleType getSimpleType() {
        return simpleType;
    }

    public void setSimpleType(SimpleType simpleType) {
        this.simpleType = simpleType;
    }

}
