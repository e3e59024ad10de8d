/*
 * Stores a notation's name and its public and system identifiers as strings.
 */
package ph.fenvetec.xml.model.schema;

/**
 * Data model for "notation" tag in XSD files
 * 
 */
public class Notation extends AnnotatedElement {

    private String name;

    private String publicId;

    private String systemId;

    @Override
    protected void setupDescriptor() {
        super.setupDescriptor();
        addDescriptor("name", "name", String.class, 101);
        // public is a Java keyword, so the XML attribute maps to publicId, and system maps to
        // systemId.
        addDescriptor("public", "publicId", String.class, 101);
        addDescriptor("system", "systemId", String.class, 101);
    }

    public String getNodeAlias() {
        return "notation";
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPublicId() {
        return publicId;
    }

    public void setPublicId(String publicId) {
        this.publicId = publicId;
    }

    public String getSystemId() {
        return systemId;
    }

    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }

}
