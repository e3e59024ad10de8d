/*
 * Models an XSD keyref by extending Key. super.setupDescriptor keeps Key's descriptors, this class
 * adds the refer attribute, and the alias becomes keyref.
 */
package ph.fenvetec.xml.model.schema;

/**
 * Data model for Keyref element in XSD files
 * 
 */
public class Keyref extends Key {

    private String refer;

    @Override
    protected void setupDescriptor() {
        super.setupDescriptor();
        addDescriptor("refer", "refer", String.class, 101);
    }

    @Override
    public String getNodeAlias() {
        return "keyref";
    }

    public String getRefer() {
        return refer;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

}
