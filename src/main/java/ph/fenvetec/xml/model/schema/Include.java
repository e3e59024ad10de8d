/*
 * Models an XSD include, whose one schemaLocation attribute is bound after AnnotatedElement's
 * descriptors; Import and Redefine extend it and override getNodeAlias.
 */
package ph.fenvetec.xml.model.schema;

public class Include extends AnnotatedElement {

    private String schemaLocation;

    @Override
    protected void setupDescriptor() {
        super.setupDescriptor();
        addDescriptor("schemaLocation", "schemaLocation", String.class, 101);
    }

    public String getNodeAlias() {
        return "include";
    }

    public String getSchemaLocation() {
        return schemaLocation;
    }

    public void setSchemaLocation(String schemaLocation) {
        this.schemaLocation = schemaLocation;
    }
}
