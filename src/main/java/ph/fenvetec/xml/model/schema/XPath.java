/*
 * Abstract annotated element that holds one xpath expression string; subclasses such as Selector
 * add only their alias.
 */
package ph.fenvetec.xml.model.schema;

public abstract class XPath extends AnnotatedElement {
	private String xpath;

	@Override
	protected void setupDescriptor() {
		super.setupDescriptor();
		addDescriptor("xpath", "xpath", String.class, 101);
	}

	public String getXpath() {
		return xpath;
	}

	public void setXpath(String xpath) {
		this.xpath = xpath;
	}

}
