/*
 * Models an XSD group, either a named definition or a ref to one, with occurrence bounds and one
 * content holder each for all, choice and sequence. setupDescriptor binds the four attributes and
 * three child tags after AnnotatedElement's descriptors, and plain accessors expose the stored
 * values.
 */
package ph.fenvetec.xml.model.schema;

import java.math.BigInteger;

/**
 * Data model for "group" tag in XSD files
 * 
 */
public class Group extends AnnotatedElement {

    private String name;

    /**
     * A String, as in Element, so the word unbounded can be held; minOccurs below is a BigInteger.
     */
    private String maxOccurs;

    private BigInteger minOccurs;

    private String ref;

    private All all;

    private Choice choice;

    private Sequence sequence;

    @Override
    protected void setupDescriptor() {
        // Keeps the inherited descriptors; the entries below use 101 for the four attribute fields
        // and 103 for the three single child models.
        super.setupDescriptor();
        addDescriptor("name", "name", String.class, 101);
        addDescriptor("maxOccurs", "maxOccurs", String.class, 101);
        addDescriptor("minOccurs", "minOccurs", BigInteger.class, 101);
        addDescriptor("ref", "ref", String.class, 101);
        addDescriptor("all", "all", All.class, 103);
        addDescriptor("choice", "choice", Choice.class, 103);
        addDescriptor("sequence", "sequence", Sequence.class, 103);
    }

    public String getNodeAlias() {
        return "group";
    }

    public String getMaxOccurs() {
        return maxOccurs;
    }

    public void setMaxOccurs(String maxOccurs) {
        this.maxOccurs = maxOccurs;
    }

    public BigInteger getMinOccurs() {
        return minOccurs;
    }

    public void setMinOccurs(BigInteger minOccurs) {
        this.minOccurs = minOccurs;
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

    public All getAll() {
        return all;
    }

    public void setAll(All all) {
        this.all = all;
    }

    public Choice getChoice() {
        return choice;
    }

    public void setChoice(Choice choice) {
        this.choice = choice;
    }

    public Sequence getSequence() {
        return sequence;
    }

    public void setSequence(Sequence sequence) {
        this.sequence = sequence;
    }

}
