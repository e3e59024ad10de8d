/*
 * Models an XSD import. Because it extends the include model, super.setupDescriptor binds
 * schemaLocation; this class adds the namespace attribute and overrides the alias to import.
 */
package ph.fenvetec.xml.model.schema;

/**
 * Data model for "import" tag in XSD files
 * 
 */
public class Import extends Include {

    private String namespace;

    @Override
    protected void setupDescriptor() {
        super.setupDescriptor();
        addDescriptor("namespace", "namespace", String.class, 101);
    }

    @Override
    public String getNodeAlias() {
        return "import";
    }

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

}
