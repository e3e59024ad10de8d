/*
 * Models a documentation element as Appinfo's descriptors plus an xml:lang attribute, whose
 * qualified name is written exactly as given in the descriptor.
 */
package ph.fenvetec.xml.model.schema;

import ph.fenvetec.xml.model.ModelDescriptor;

public class Documentation extends Appinfo {
	private String lang;

	@Override
	protected void setupDescriptor() {
		super.setupDescriptor();
		addDescriptor("xml:lang", "lang", String.class, ModelDescriptor.ATTRIBUTE);
	}

	@Override
	public String getNodeAlias() {
		return "documentation";
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}
}
