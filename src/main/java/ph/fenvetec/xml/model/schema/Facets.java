/*
 * Abstract base for facet tags that adds the Boolean fixed attribute, bound after the
 * AnnotatedElement descriptors; NumberFacets builds a value on top of it.
 */
package ph.fenvetec.xml.model.schema;

/**
 * Data model for facets in XSD files
 * 
 */
public abstract class Facets extends AnnotatedElement {

    private Boolean fixed;

    @Override
    protected void setupDescriptor() {
        super.setupDescriptor();
        addDescriptor("fixed", "fixed", Boolean.class, 101);
    }

    public Boolean getFixed() {
        return fixed;
    }

    public void setFixed(Boolean fixed) {
        this.fixed = fixed;
    }

}
