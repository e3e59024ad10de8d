/*
 * Models one XSD element declaration: its attributes as strings, BigInteger and Boolean values, an
 * optional inline simple or complex type, and lists of unique, key and keyref constraints.
 * setupDescriptor binds each attribute and child tag to the field that stores it, after the
 * descriptors AnnotatedElement registers, and the accessors read and replace those fields
 * directly. isMultipleOccurence uses maxOccurs, or minOccurs when maxOccurs is null, to tell
 * whether the element may repeat.
 */
package ph.fenvetec.xml.model.schema;

import java.math.BigInteger;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Data model for "element" tag in XSD files
 * 
 */
public class Element extends AnnotatedElement {

    private String nodePath;

    private String name;

    private String ref;

    private String type;

    private String substitutionGroup;

    private String defaultValue;

    private String fixed;

    private String form;

    /**
     * Kept as a String rather than a number because it may hold the word unbounded, which
     * isMultipleOccurence tests for.
     */
    private String maxOccurs;

    private BigInteger minOccurs;

    private Boolean nillable;

    private Boolean abstractElement;

    private String block;

    private String finalType;

    private SimpleType simpleType;

    private ComplexType complexType;

    private List<Unique> uniques;

    private List<Key> keys;

    private List<Keyref> keyrefs;

    /**
     * Returns true when the element can occur more than once. A non-null maxOccurs decides alone:
     * an all-digit value is compared with 1 ("3" gives true, "1" or "0" false), and any other text
     * gives true only if it is unbounded in any letter case, so "-1" gives false. minOccurs is
     * used only when maxOccurs is null (2 gives true), and both null give false.
     */
    public boolean isMultipleOccurence() {
        if (getMaxOccurs() != null) {
            // matches needs the whole string to be digits, so a sign or spaces send the value to
            // the unbounded test; a digit string too long for a long makes parseLong throw
            // NumberFormatException.
            if (getMaxOccurs().matches("\\d+")) {
                return (Long.parseLong(getMaxOccurs()) > 1);
            } else {
                return StringUtils.equalsIgnoreCase("unbounded", getMaxOccurs());
            }
        }
        if (getMinOccurs() != null) {
            return getMinOccurs().longValue() > 1;
        }

        return false;
    }

    @Override
    protected void setupDescriptor() {
        // Runs first so the inherited descriptors are registered as well as the ones below.
        super.setupDescriptor();
        // The first string is the XSD attribute or tag name and the second matches the field that
        // stores it; 101 goes with each scalar field, 103 with each single nested model and 105
        // with each List.
        addDescriptor("name", "name", String.class, 101);
        addDescriptor("ref", "ref", String.class, 101);
        addDescriptor("type", "type", String.class, 101);
        addDescriptor("substitutionGroup", "substitutionGroup", String.class, 101);
        // default, abstract and final are Java keywords, so these three attributes map to fields
        // named defaultValue, abstractElement and finalType.
        addDescriptor("default", "defaultValue", String.class, 101);
        addDescriptor("fixed", "fixed", String.class, 101);
        addDescriptor("maxOccurs", "maxOccurs", String.class, 101);
        addDescriptor("minOccurs", "minOccurs", BigInteger.class, 101);
        addDescriptor("nillable", "nillable", Boolean.class, 101);
        addDescriptor("abstract", "abstractElement", Boolean.class, 101);
        addDescriptor("block", "block", String.class, 101);
        addDescriptor("final", "finalType", String.class, 101);

        addDescriptor("simpleType", "simpleType", SimpleType.class, 103);
        addDescriptor("complexType", "complexType", ComplexType.class, 103);

        addDescriptor("unique", "uniques", Unique.class, 105);
        addDescriptor("key", "keys", Key.class, 105);
        addDescriptor("keyref", "keyrefs", Keyref.class, 105);

    }

    public String getNodeAlias() {
        return "element";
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubstitutionGroup() {
        return substitutionGroup;
    }

    public void setSubstitutionGroup(String substitutionGroup) {
        this.substitutionGroup = substitutionGroup;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultElement) {
        this.defaultValue = defaultElement;
    }

    public String getFixed() {
        return fixed;
    }

    public void setFixed(String fixed) {
        this.fixed = fixed;
    }

    public String getForm() {
        return form;
    }

    public void setForm(String form) {
        this.form = form;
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

    public Boolean getNillable() {
        return nillable;
    }

    public void setNillable(Boolean nillable) {
        this.nillable = nillable;
    }

    public Boolean getAbstractElement() {
        return abstractElement;
    }

    public void setAbstractElement(Boolean isAbstract) {
        this.abstractElement = isAbstract;
    }

    public String getBlock() {
        return block;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public String getFinalType() {
        return finalType;
    }

    public void setFinalType(String finalType) {
        this.finalType = finalType;
    }

    public SimpleType getSimpleType() {
        return simpleType;
    }

    public void setSimpleType(SimpleType simpleType) {
        this.simpleType = simpleType;
    }

    public ComplexType getComplexType() {
        return complexType;
    }

    public void setComplexType(ComplexType complexType) {
        this.complexType = complexType;
    }

    public List<Unique> getUniques() {
        return uniques;
    }

    public void setUniques(List<Unique> uniques) {
        this.uniques = uniques;
    }

    public List<Key> getKeys() {
        return keys;
    }

    public void setKeys(List<Key> keys) {
        this.keys = keys;
    }

    public List<Keyref> getKeyrefs() {
        return keyrefs;
    }

    public void setKeyrefs(List<Keyref> keyrefs) {
        this.keyrefs = keyrefs;
    }

    public String getNodePath() {
        return nodePath;
    }

    public void setNodePath(String nodePath) {
        this.nodePath = nodePath;
    }

}
