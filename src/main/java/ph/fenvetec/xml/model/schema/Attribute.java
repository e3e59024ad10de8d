/*
 * Mirrors one attribute declaration: the name, ref, type, use, default, fixed and form attributes
 * are kept as raw strings, and an inline simple type as a nested SimpleType model. setupDescriptor
 * registers the inherited id and annotation first, then these eight properties.
 */
package ph.fenvetec.xml.model.schema;

/**
 * Data model for "attribute" tag in XSD files
 * 
 */
public class Attribute extends AnnotatedElement {

    /**
     * name and ref are stored independently; nothing in this class requires exactly one of them.
     */
    private String name;

    private String ref;

    private String type;

    private String use;

    private String defaultValue;

    private String fixed;

    private String form;

    private SimpleType simpleType;

    @Override
    protected void setupDescriptor() {
        super.setupDescriptor();
        addDescriptor("name", "name", String.class, 101);
        addDescriptor("ref", "ref", String.class, 101);
        addDescriptor("type", "type", String.class, 101);
        // use is kept as text and is not checked here against required, optional or prohibited.
        addDescriptor("use", "use", String.class, 101);
        // "default" is a Java keyword, so it maps to defaultValue, as in Element.
        addDescriptor("default", "defaultValue", String.class, 101);
        addDescriptor("fixed", "fixed", String.class, 101);
        addDescriptor("form", "form", String.class, 101);
        // An inline simpleType is read as a nested model rather than a string, and may sit
        // alongside a type attribute, since neither excludes the other here.
        addDescriptor("simpleType", "simpleType", SimpleType.class, 103);
    }

    public String getNodeAlias() {
        return "attribute";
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUse() {
        return use;
    }

    public void setUse(String use) {
        this.use = use;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getFixed() {
        return fixed;
    }

    public void setFixed(String fixed) {
        this.fixed = fixed;
    }

    public String getForm() {
        return form;
    }

    public void setForm(String form) {
        this.form = form;
    }

    public SimpleType getSimpleType() {
        return simpleType;
    }

    public void setSimpleType(SimpleType simpleType) {
        this.simpleType = simpleType;
    }

}
