/*
 * Models a complexContent element as SimpleContent's descriptors plus a mixed attribute, which is
 * written last as true or false when set.
 */
package ph.fenvetec.xml.model.schema;

import ph.fenvetec.xml.model.ModelDescriptor;

public class ComplexContent extends SimpleContent {
	private Boolean mixed;
	
	@Override
    protected void setupDescriptor() {
		super.setupDescriptor();
		addDescriptor("mixed", "mixed", Boolean.class, ModelDescriptor.ATTRIBUTE);
    }
	
	@Override
	public String getNodeAlias() {
		return "complexContent";
	}
	public Boolean getMixed() {
		return mixed;
	}
	public void setMixed(Boolean mixed) {
		this.mixed = mixed;
	}
}
