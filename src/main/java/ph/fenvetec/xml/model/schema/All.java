/*
 * Models an all element with maxOccurs and minOccurs attributes plus a collection of child
 * elements. These are registered after the parent's descriptors, so they render after them.
 */
package ph.fenvetec.xml.model.schema;

import java.math.BigInteger;
import java.util.List;

import ph.fenvetec.xml.model.ModelDescriptor;

public class All extends AnnotatedElement {
	private String maxOccurs;
	private BigInteger minOccurs;
	private List<Element> elements;

	@Override
    protected void setupDescriptor() {
		super.setupDescriptor();
		addDescriptor("maxOccurs", "maxOccurs", String.class, ModelDescriptor.ATTRIBUTE);
		addDescriptor("minOccurs", "minOccurs", BigInteger.class, ModelDescriptor.ATTRIBUTE);
		// Each list entry renders as its own child through its toString and takes its tag from its
		// own alias, so the descriptor name element is never written.
		addDescriptor("element", "elements", Element.class, ModelDescriptor.ELEMENT_COLLECTION);
    }
	
	@Override
	public String getNodeAlias() {
		return "all";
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

	public List<Element> getElements() {
		return elements;
	}

	public void setElements(List<Element> elements) {
		this.elements = elements;
	}

}
