/*
 * Models an annotation element with an optional id attribute plus appinfo and documentation
 * children. It calls no super.setupDescriptor, so only these three descriptors exist.
 */
package ph.fenvetec.xml.model.schema;

import java.util.List;

import ph.fenvetec.xml.model.ModelDescriptor;

public class Annotation extends AbstractSchemaElementModel {
	private String id;
	private List<Appinfo> appinfos;
	private List<Documentation> documentations;

	@Override
    protected void setupDescriptor() {
		addDescriptor("id", "id", String.class, ModelDescriptor.ATTRIBUTE);
		// Descriptors render in registration order, so all appinfo children are written before any
		// documentation children.
		addDescriptor("appinfo", "appinfos", Appinfo.class, ModelDescriptor.ELEMENT_COLLECTION);
		addDescriptor("documentation", "documentations", Documentation.class, ModelDescriptor.ELEMENT_COLLECTION);
    }
	
	@Override
	public String getNodeAlias() {
		return "annotation";
	}
	public List<Appinfo> getAppinfos() {
		return appinfos;
	}
	
	public void setAppinfos(List<Appinfo> appinfos) {
		this.appinfos = appinfos;
	}
	
	public List<Documentation> getDocumentations() {
		return documentations;
	}
	
	public void setDocumentations(List<Documentation> documentations) {
		this.documentations = documentations;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
