/*
 * Registers the optional id attribute and annotation child for its subclasses. Each subclass shown
 * calls super.setupDescriptor() first, so these two are registered before its own descriptors.
 */
package ph.fenvetec.xml.model.schema;

/**
 * Base of the XSD elements that may carry an id and an annotation.
 */
public abstract class AnnotatedElement extends AbstractSchemaElementModel {

    private String id;

    private Annotation annotation;

    @Override
    protected void setupDescriptor() {
        addDescriptor("id", "id", String.class, 101);
        addDescriptor("annotation", "annotation", Annotation.class, 103);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Annotation getAnnotation() {
        return annotation;
    }

    public void setAnnotation(Annotation annotation) {
        this.annotation = annotation;
    }

}
