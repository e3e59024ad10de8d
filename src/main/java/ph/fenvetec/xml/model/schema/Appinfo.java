/*
 * Stores the source attribute and the element's text content as plain strings.
 */
package ph.fenvetec.xml.model.schema;

/**
 * Data model for "appinfo" tag in XSD files; Documentation extends it. The text content is the
 * value descriptor, which comes first among the element descriptors.
 * 
 */
public class Appinfo extends AbstractSchemaElementModel {

    private String source;

    private String content;

    @Override
    protected void setupDescriptor() {
        addDescriptor("content", "content", String.class, 106);
        addDescriptor("source", "source", String.class, 101);
    }

    public String getNodeAlias() {
        return "appinfo";
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
