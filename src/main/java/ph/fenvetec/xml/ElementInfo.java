/*
 * Describes one schema node as a plain value object. The constructor fills every field except
 * extensionType, which can only be set later through its setter. The is* methods derive the node's
 * shape from detailType by comparing it with ModelDescriptor constants, and isClass also looks at
 * the type name.
 */
package ph.fenvetec.xml;

import ph.fenvetec.xml.datatype.DataTypeModel;
import ph.fenvetec.xml.model.ModelDescriptor;

/**
 * One node of an XmlDescriptor: a generated class, or a field of one (attribute, element, element
 * list, value). The type is a full class name, either a generated model class or a
 * ph.fenvetec.xml.datatype class. Saved with XStream in the *.descriptor.xml files.
 */
public class ElementInfo {

	private String name;
	private String path;
	private String type;
	private int detailType;
	private boolean refSimpleType;
	private boolean required;
	private String defaultValue;
	/**
	 * Stays null unless setExtensionType is called.
	 */
	private String extensionType;

	public ElementInfo(String name, String path, String type, int detailType, boolean refSimpleType, boolean required, String defaultValue) {
		this.name = name;
		this.path = path;
		this.type = type;
		this.detailType = detailType;
		this.refSimpleType = refSimpleType;
		this.required = required;
		this.defaultValue = defaultValue;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public String getType() {
		return type;
	}

	public int getDetailType() {
		return detailType;
	}

	/**
	 * True for the value field of a simple-typed element class.
	 */
	public boolean isRefSimpleType() {
		return refSimpleType;
	}

	public boolean isRequired() {
		return required;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public String getExtensionType() {
		return extensionType;
	}

	public void setExtensionType(String extensionType) {
		this.extensionType = extensionType;
	}

	public boolean isElement() {
		return detailType != ModelDescriptor.ATTRIBUTE && detailType != ModelDescriptor.ATTRIBUTE_LIST;
	}

	public boolean isMultiple() {
		return detailType == ModelDescriptor.ATTRIBUTE_LIST || detailType == ModelDescriptor.ELEMENT_LIST || detailType == ModelDescriptor.ELEMENT_COLLECTION;
	}

	/**
	 * True when the type is a generated model class rather than a data type.
	 */
	public boolean isClass() {
		// ELEMENT always counts as a class. ELEMENT_COLLECTION counts only when the type lies
		// outside the datatype package: a collection typed ph.fenvetec.xml.datatype.StringType
		// gives false, while org.valnelor.po_1_0.PartyType_ComplexType gives true. The appended
		// dot stops a package whose name merely begins with the same text from matching.
		// ELEMENT_LIST never counts.
		return detailType == ModelDescriptor.ELEMENT || (detailType == ModelDescriptor.ELEMENT_COLLECTION && !type.startsWith(DataTypeModel.class.getPackage().getName() + "."));
	}

	@Override
	public String toString() {
		// For name gln, path p, required, with no default or extension, this gives "gln (p)", then
		// the type, the detailType number and "required".
		return name + " (" + path + ") " + type + " " + detailType + (required ? " required" : "") + (defaultValue != null ? " default=" + defaultValue : "")
				+ (extensionType != null ? " extends " + extensionType : "");
	}

}
