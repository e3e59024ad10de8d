/*
 * Abstract facet base that adds one String property, value, registered after Facets' own
 * descriptors.
 */
package ph.fenvetec.xml.model.schema;

public abstract class StringFacets extends Facets {
	private String value;

	@Override
	protected void setupDescriptor() {
		super.setupDescriptor();
		addDescriptor("value", "value", String.class, 101);
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
