/*
 * Models an XSD restriction. It holds the base type name plus every child the tag may carry: facet
 * lists, an optional inline SimpleType, a content group, attributes and anyAttribute.
 * setupDescriptor binds each attribute and child tag to one field after AnnotatedElement's
 * descriptors, and the other methods are accessors that return and replace the stored references.
 * Nothing here checks which children appear together, so one Restriction may hold both facets and
 * a sequence, and each unset field stays null.
 */
package ph.fenvetec.xml.model.schema;

import java.util.List;

/**
 * Data model for Restriction tag in XSD files
 * 
 */
public class Restriction extends AnnotatedElement {

    /**
     * Name of the restricted type as written in the base attribute, kept as a raw String.
     */
    private String base;

    /**
     * There is one list per facet kind because a restriction may repeat a facet tag, as with
     * several enumeration or pattern values; each list is null, not empty, until set.
     */
    private List<MinExclusive> minExclusives;

    private List<MinInclusive> minInclusives;

    private List<MaxExclusive> maxExclusives;

    private List<MaxInclusive> maxInclusives;

    /**
     * The string "totalDigitss" in setupDescriptor and the accessor names match this field
     * exactly, so a rename must change all of them together.
     */
    private List<TotalDigits> totalDigitss;

    private List<FractionDigits> fractionDigitss;

    private List<Length> lengths;

    private List<MinLength> minLengths;

    private List<MaxLength> maxLengths;

    private List<Enumeration> enumerations;

    private List<WhiteSpace> whiteSpaces;

    private List<Pattern> patterns;

    /**
     * An inline simple type, held as one reference with 103 rather than as a list.
     */
    private SimpleType simpleType;

    private List<Attribute> attributes;

    private List<AttributeGroup> attributeGroups;

    /**
     * Unlike attributes and attribute groups, at most one anyAttribute is stored.
     */
    private AnyAttribute anyAttribute;

    /**
     * Content model holders. Each is a single reference, and setting one leaves the others
     * unchanged.
     */
    private Group group;

    private All all;

    private Choice choice;

    private Sequence sequence;

    @Override
    protected void setupDescriptor() {
        // Runs first so the inherited descriptors stay registered ahead of the entries below.
        super.setupDescriptor();
        addDescriptor("base", "base", String.class, 101);
        // Each facet tag binds with 105, the code used here for every List field, to the list of
        // the same kind; the first string is the tag name and the second the field name.
        addDescriptor("minExclusive", "minExclusives", MinExclusive.class, 105);
        addDescriptor("minInclusive", "minInclusives", MinInclusive.class, 105);
        addDescriptor("maxExclusive", "maxExclusives", MaxExclusive.class, 105);
        addDescriptor("maxInclusive", "maxInclusives", MaxInclusive.class, 105);
        addDescriptor("totalDigits", "totalDigitss", TotalDigits.class, 105);
        addDescriptor("fractionDigits", "fractionDigitss", FractionDigits.class, 105);
        addDescriptor("length", "lengths", Length.class, 105);
        addDescriptor("minLength", "minLengths", MinLength.class, 105);
        addDescriptor("maxLength", "maxLengths", MaxLength.class, 105);
        addDescriptor("enumeration", "enumerations", Enumeration.class, 105);
        addDescriptor("whiteSpace", "whiteSpaces", WhiteSpace.class, 105);
        addDescriptor("pattern", "patterns", Pattern.class, 105);
        // simpleType and the four content group tags bind with 103 to single fields; the attribute
        // entries after them return to 105 for the two lists and use 103 for anyAttribute.
        addDescriptor("simpleType", "simpleType", SimpleType.class, 103);
        addDescriptor("group", "group", Group.class, 103);
        addDescriptor("all", "all", All.class, 103);
        addDescriptor("choice", "choice", Choice.class, 103);
        addDescriptor("sequence", "sequence", Sequence.class, 103);
        addDescriptor("attribute", "attributes", Attribute.class, 105);
        addDescriptor("attributeGroup", "attributeGroups", AttributeGroup.class, 105);
        addDescriptor("anyAttribute", "anyAttribute", AnyAttribute.class, 103);
    }

    public String getNodeAlias() {
        return "restriction";
    }

    public String getBase() {
        return base;
    }

    public void setBase(String base) {
        this.base = base;
    }

    /**
     * Like every list getter here, it returns the stored list itself rather than a copy, so
     * changes made through it alter this model; it returns null until set.
     */
    public List<Enumeration> getEnumerations() {
        return enumerations;
    }

    public void setEnumerations(List<Enumeration> enumerations) {
        this.enumerations = enumerations;
    }

    public List<FractionDigits> getFractionDigitss() {
        return fractionDigitss;
    }

    public void setFractionDigitss(List<FractionDigits> fractionDigitss) {
        this.fractionDigitss = fractionDigitss;
    }

    public List<Length> getLengths() {
        return lengths;
    }

    public void setLengths(List<Length> lengths) {
        this.lengths = lengths;
    }

    public List<MaxExclusive> getMaxExclusives() {
        return maxExclusives;
    }

    public void setMaxExclusives(List<MaxExclusive> maxExclusives) {
        this.maxExclusives = maxExclusives;
    }

    public List<MaxInclusive> getMaxInclusives() {
        return maxInclusives;
    }

    public void setMaxInclusives(List<MaxInclusive> maxInclusives) {
        this.maxInclusives = maxInclusives;
    }

    public List<MaxLength> getMaxLengths() {
        return maxLengths;
    }

    public void setMaxLengths(List<MaxLength> maxLengths) {
        this.maxLengths = maxLengths;
    }

    public List<MinExclusive> getMinExclusives() {
        return minExclusives;
    }

    public void setMinExclusives(List<MinExclusive> minExclusives) {
        this.minExclusives = minExclusives;
    }

    public List<MinInclusive> getMinInclusives() {
        return minInclusives;
    }

    public void setMinInclusives(List<MinInclusive> minInclusives) {
        this.minInclusives = minInclusives;
    }

    public List<MinLength> getMinLengths() {
        return minLengths;
    }

    public void setMinLengths(List<MinLength> minLengths) {
        this.minLengths = minLengths;
    }

    public List<Pattern> getPatterns() {
        return patterns;
    }

    public void setPatterns(List<Pattern> patterns) {
        this.patterns = patterns;
    }

    public List<TotalDigits> getTotalDigitss() {
        return totalDigitss;
    }

    public void setTotalDigitss(List<TotalDigits> totalDigitss) {
        this.totalDigitss = totalDigitss;
    }

    public List<WhiteSpace> getWhiteSpaces() {
        return whiteSpaces;
    }

    public void setWhiteSpaces(List<WhiteSpace> whiteSpaces) {
        this.whiteSpaces = whiteSpaces;
    }

    public SimpleType getSimpleType() {
        return simpleType;
    }

    public void setSimpleType(SimpleType simpleType) {
        this.simpleType = simpleType;
    }

    public List<Attribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<Attribute> attributes) {
        this.attributes = attributes;
    }

    public List<AttributeGroup> getAttributeGroups() {
        return attributeGroups;
    }

    public void setAttributeGroups(List<AttributeGroup> attributeGroups) {
        this.attributeGroups = attributeGroups;
    }

    public AnyAttribute getAnyAttribute() {
        return anyAttribute;
    }

    public void setAnyAttribute(AnyAttribute anyAttribute) {
        this.anyAttribute = anyAttribute;
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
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
