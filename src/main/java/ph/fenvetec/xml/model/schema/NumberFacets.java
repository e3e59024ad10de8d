/*
 * Abstract base for numeric facets such as length or maxInclusive. It holds the value attribute as
 * a BigInteger, registered after the fixed descriptor from Facets.
 */
package ph.fenvetec.xml.model.schema;

import java.math.BigInteger;

/**
 * Data model for number facets in XSD files
 * 
 */
public abstract class NumberFacets extends Facets {

    private BigInteger value;

    @Override
    protected void setupDescriptor() {
        super.setupDescriptor();
        addDescriptor("value", "value", BigInteger.class, 101);
    }

    public BigInteger getValue() {
        return value;
    }

    public void setValue(BigInteger value) {
        this.value = value;
    }

}
