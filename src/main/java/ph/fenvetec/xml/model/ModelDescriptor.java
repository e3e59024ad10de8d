/*
 * Describes one rendered member of a model: its XML name, owning model, getter and setter names,
 * Java type and one of six detail-type codes. AbstractElementModel builds these through the
 * field-name constructor and reads getMethod, name and detailType when rendering. Equality and
 * hashing cover every field.
 */
package ph.fenvetec.xml.model;

import org.apache.commons.lang.WordUtils;

public class ModelDescriptor {
	
	/**
	 * In addDescriptor, codes 101 and 102 send a descriptor to the attribute list, and 103 to 106
	 * are kinds of child content.
	 */
	public static final int ATTRIBUTE = 101;
	public static final int ATTRIBUTE_LIST = 102;
	public static final int ELEMENT = 103;
	public static final int ELEMENT_LIST = 104;
	public static final int ELEMENT_COLLECTION = 105;
	public static final int ELEMENT_VALUE = 106;
	
	/**
	 * These fields are package-private, so AbstractElementModel reads them directly, and the
	 * getters below expose them outside the package.
	 */
	String name;
	ElementModel elementModel;
	String getMethod;
	String setMethod;
	Class type;
	int detailType;

	ModelDescriptor(String name, ElementModel model, String fieldName, Class type, int detailType) {
		// Prefixes get and set to the field name, upper-casing its first letter and each letter
		// after an underscore. For example, maxOccurs gives getMaxOccurs and setMaxOccurs.
		this(name, model, "get" + WordUtils.capitalize(fieldName, new char[] {'_'}), "set" + WordUtils.capitalize(fieldName, new char[] {'_'}), type, detailType);
	}
	
	ModelDescriptor(String name, ElementModel model, String getMethod, String setMethod, Class type, int detailType) {
		this.name = name;
		this.elementModel = model;
		this.type = type;
		this.detailType = detailType;
		this.getMethod = getMethod;
		this.setMethod = setMethod;
	}

	/**
	 * Combines the same fields that equals compares, using 31 as the multiplier so that equal
	 * descriptors hash alike.
	 */
	@Override
    public int hashCode() {
	    final int PRIME = 31;
	    int result = 1;
	    result = PRIME * result + detailType;
	    // Because the owning model is hashed, the descriptor's hash depends on that model's own
	    // hashCode.
	    result = PRIME * result + ((elementModel == null) ? 0 : elementModel.hashCode());
	    result = PRIME * result + ((getMethod == null) ? 0 : getMethod.hashCode());
	    result = PRIME * result + ((name == null) ? 0 : name.hashCode());
	    result = PRIME * result + ((setMethod == null) ? 0 : setMethod.hashCode());
	    result = PRIME * result + ((type == null) ? 0 : type.hashCode());
	    return result;
    }

	@Override
    public boolean equals(Object obj) {
	    if (this == obj)
		    return true;
	    if (obj == null)
		    return false;
	    if (getClass() != obj.getClass())
		    return false;
	    final ModelDescriptor other = (ModelDescriptor) obj;
	    if (detailType != other.detailType)
		    return false;
	    if (elementModel == null) {
		    if (other.elementModel != null)
			    return false;
	    } else if (!elementModel.equals(other.elementModel))
		    return false;
	    if (getMethod == null) {
		    if (other.getMethod != null)
			    return false;
	    } else if (!getMethod.equals(other.getMethod))
		    return false;
	    if (name == null) {
		    if (other.name != null)
			    return false;
	    } else if (!name.equals(other.name))
		    return false;
	    if (setMethod == null) {
		    if (other.setMethod != null)
			    return false;
	    } else if (!setMethod.equals(other.setMethod))
		    return false;
	    if (type == null) {
		    if (other.type != null)
			    return false;
	    } else if (!type.equals(other.type))
		    return false;
	    return true;
    }

	/**
	 * For example, it yields minOccurs for
	 * ph.fenvetec.xml.model.schema.All#setMinOccurs(java.math.BigInteger) and
	 * ph.fenvetec.xml.model.schema.All#getMinOccurs() as ATTRIBUTE. An unknown detail type adds no
	 * suffix.
	 */
	@Override
    public String toString() {
	    StringBuffer sb = new StringBuffer();
	    sb.append(this.name);
	    sb.append(" for ");
	    sb.append(this.elementModel.getClass().getName());
	    sb.append("#");
	    sb.append(this.setMethod);
	    sb.append("(");
	    sb.append(this.type.getName());
	    sb.append(") and ");
	    sb.append(this.elementModel.getClass().getName());
	    sb.append("#");
	    sb.append(this.getMethod);
	    sb.append("() as ");
	    switch (detailType) {
	    case ATTRIBUTE:
	    	sb.append("ATTRIBUTE");
	    	break;
	    case ATTRIBUTE_LIST:
	    	sb.append("ATTRIBUTE_LIST");
	    	break;
	    case ELEMENT:
	    	sb.append("ELEMENT");
	    	break;
	    case ELEMENT_LIST:
	    	sb.append("ELEMENT_LIST");
	    	break;
	    case ELEMENT_COLLECTION:
	    	sb.append("ELEMENT_COLLECTION");
	    	break;
	    case ELEMENT_VALUE:
	    	sb.append("ELEMENT_VALUE");
	    	break;
	    }
	    return sb.toString();
    }

	public int getDetailType() {
		return detailType;
	}

	public String getGetterMethod() {
		return getMethod;
	}

	public String getSetterMethod() {
		return setMethod;
	}

	public ElementModel getElementModel() {
		return elementModel;
	}

	public String getName() {
		return name;
	}

	public Class getType() {
		return type;
	}

}
