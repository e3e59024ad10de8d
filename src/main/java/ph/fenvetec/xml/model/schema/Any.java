/*
 * Models an any element by reusing AnyAttribute's descriptors and then adding maxOccurs and
 * minOccurs attributes, which are written after the inherited ones.
 */
package ph.fenvetec.xml.model.schema;

import java.math.BigInteger;

import ph.fenvetec.xml.model.ModelDescriptor;

public class Any extends AnyAttribute {

	private String maxOccurs;
	private BigInteger minOccurs;

	@Override
    protected void setupDescriptor() {
		super.setupDescriptor();
		// Null occurrence values are skipped during rendering, so unset bounds leave no attribute.
		addDescriptor("maxOccurs", "maxOccurs", String.class, ModelDescriptor.ATTRIBUTE);
		addDescriptor("minOccurs", "minOccurs", BigInteger.class, ModelDescriptor.ATTRIBUTE);
    }
	
	@Override
	public String getNodeAlias() {
		return "any";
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
}
