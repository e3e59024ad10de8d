/*
 * Models an identity constraint: its name, the selector element and the ordered list of field
 * elements, plus the inherited id and annotation.
 */
package ph.fenvetec.xml.model.schema;

/**
 * Data model for "key" tag in XSD files; Unique and Keyref extend it.
 * 
 */
public class Key extends AnnotatedElement {

    private String name;

    private Selector selector;

    /**
     * java.util.List is written out in full because List in this package names the schema list
     * model used by SimpleType. The field starts null until set.
     */
    private java.util.List<Field> fields;

    @Override
    protected void setupDescriptor() {
        super.setupDescriptor();
        addDescriptor("name", "name", String.class, 101);
        addDescriptor("selector", "selector", Selector.class, 103);
        // The XML name field maps each repeated field element into the list property fields.
        addDescriptor("field", "fields", Field.class, 105);
    }

    public String getNodeAlias() {
        return "key";
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Selector getSelector() {
        return selector;
    }

    public void setSelector(Selector selector) {
        this.selector = selector;
    }

    public java.util.List<Field> getFields() {
        return fields;
    }

    public void setFields(java.util.List<Field> fields) {
        this.fields = fields;
    }

}
