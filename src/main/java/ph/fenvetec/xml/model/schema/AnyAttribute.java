/*
 * Keeps the namespace and processContents attributes as the raw strings read from the schema,
 * alongside the inherited id and annotation.
 */
package ph.fenvetec.xml.model.schema;

/**
 * Data model for "anyAttribute" tag in XSD files; Any extends it.
 * 
 */
public class AnyAttribute extends AnnotatedElement {

    private String namespace;

    private String processContents;

    @Override
    protected void setupDescriptor() {
        // Runs first, so id and annotation are registered before namespace and processContents.
        super.setupDescriptor();
        addDescriptor("namespace", "namespace", String.class, 101);
        addDescriptor("processContents", "processContents", String.class, 101);
    }

    public String getNodeAlias() {
        return "anyAttribute";
    }

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public String getProcessContents() {
        return processContents;
    }

    public void setProcessContents(String processContents) {
        this.processContents = processContents;
    }

}
