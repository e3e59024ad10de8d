/*
 * Holds whichever of restriction or extension a simpleContent block declares, each as a nested
 * model, after the inherited id and annotation.
 */
package ph.fenvetec.xml.model.schema;

/**
 * Data model for "simpleContent" tag in XSD files; ComplexContent extends it.
 * 
 */
public class SimpleContent extends AnnotatedElement {

    /**
     * restriction and extension are filled independently as read; nothing here stops both from
     * being set.
     */
    private Restriction restriction;

    private Extension extension;

    @Override
    protected void setupDescriptor() {
        super.setupDescriptor();
        addDescriptor("restriction", "restriction", Restriction.class, 103);
        addDescriptor("extension", "extension", Extension.class, 103);
    }

    public String getNodeAlias() {
        return "simpleContent";
    }

    public Restriction getRestriction() {
        return restriction;
    }

    public void setRestriction(Restriction restriction) {
        this.restriction = restriction;
    }

    public Extension getExtension() {
        return extension;
    }

    public void setExtension(Extension extension) {
        this.extension = extension;
    }

}
