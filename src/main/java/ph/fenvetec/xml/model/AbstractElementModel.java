/*
 * Turns a model object into an XML string by reflection. Subclasses register descriptors in
 * setupDescriptor through addDescriptor, and the descriptor getters run that setup lazily.
 * toString walks the descriptors in registration order, calls each named getter, and writes
 * non-null results as escaped attributes or as nested child markup. Protected helpers convert
 * string lists to and from DataTypeModel lists, drop duplicates and compare nullable values.
 */
package ph.fenvetec.xml.model;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

import ph.fenvetec.xml.datatype.DataTypeModel;

public abstract class AbstractElementModel implements ElementModel {
	private String prefix;
	/**
	 * Transient, so after deserialization both lists are null and the getters rebuild them through
	 * setupDescriptor.
	 */
	private transient List<ModelDescriptor> elementDescriptor;
	private transient List<ModelDescriptor> attributeDescriptor;

	protected abstract void setupDescriptor();

	@Override
	public String toString() {
		//Preparing the Element Name
		String elementName = getNodeAlias();
		// A blank prefix gives a bare tag, while prefix xs with alias all gives xs:all for both
		// the opening and closing tag. Children render with their own prefix, not this one.
		if (!StringUtils.isBlank(getPrefix())) {
			elementName = getPrefix() + ":" + elementName;
		}
		//Preparing Return Value
		StringBuffer buffer = new StringBuffer();
		buffer.append("<");
		buffer.append(elementName);
		
		
		//Prepping the Value for Attributes
		StringBuffer attribBuffer = new StringBuffer();
		if (this.getAttributeDescriptor() != null) {
			for (ModelDescriptor md : this.getAttributeDescriptor()) {
				// A missing or throwing getter makes invoke return null, so that attribute is
				// silently omitted.
				Object value = invoke(md.getMethod);
				if (value != null) {
					attribBuffer.append(" ");
					attribBuffer.append(md.name);
					attribBuffer.append("=\"");
					// List values are joined with spaces before escaping, so values 1 and 2 give
					// name="1 2".
					if (md.detailType == ModelDescriptor.ATTRIBUTE_LIST) {
						List<?> list = (List<?>) value;
						String newValue = StringUtils.join(list.iterator(), " ");
						attribBuffer.append(StringEscapeUtils.escapeXml(newValue));
					} else {
						attribBuffer.append(StringEscapeUtils.escapeXml(String.valueOf(value)));
					}
					attribBuffer.append("\"");
				}
			}
		}
		if (!StringUtils.isBlank(attribBuffer.toString())) {
			buffer.append(attribBuffer);
		}
		
		//Prepping the Value for Elements
		StringBuffer elementBuffer = new StringBuffer();
		if (this.getElementDescriptor() != null) {
			for (ModelDescriptor md: this.getElementDescriptor()) {
				Object value = invoke(md.getMethod);
				if (value != null) {
					if (md.detailType == ModelDescriptor.ELEMENT) {
						// A nested model's toString is this same method, so rendering recurses
						// down the model tree.
						elementBuffer.append(value);
					} else if (md.detailType == ModelDescriptor.ELEMENT_VALUE) {
						// Text content discards any child markup built so far, and break skips all
						// later element descriptors.
						elementBuffer = new StringBuffer();
						elementBuffer.append(StringEscapeUtils.escapeXml(String.valueOf(value)));
						break;
					} else if (md.detailType == ModelDescriptor.ELEMENT_COLLECTION || md.detailType == ModelDescriptor.ELEMENT_LIST) {
						List<?> list = (List<?>) value;
						for (Object model: list) {
							elementBuffer.append(model);
						}
					}
				}
			}
		}
		
		//If there are no elements, end with '/>' if there is at least something else end with '>' and put elements
		if (StringUtils.isBlank(elementBuffer.toString())) {
			// Prefix xs, alias all, attribute minOccurs 1 and no children give <xs:all
			// minOccurs="1"/>. Content made only of whitespace also self-closes.
			buffer.append("/>");
		} else {
			buffer.append(">");
			buffer.append(elementBuffer);
			buffer.append("</");
			buffer.append(elementName);
			buffer.append(">");
		}
		//Return the Buffer
		return buffer.toString();
	}
	
	/**
	 * A null input yields an empty list, not null, and each entry comes from that model's
	 * toString.
	 */
	protected List<String> dataTypeListToStringList(List<? extends DataTypeModel<?>> values) {
		List<String> stringValues = new ArrayList<String>();
		if (values != null) {
			for (DataTypeModel<?> model: values) {
				stringValues.add(model.toString());
			}
		}
		return stringValues;
	}
	
	/**
	 * Each string fills a fresh instance through setValueString. The first failure ends the loop
	 * and is rethrown as an unchecked exception.
	 */
	protected <M extends DataTypeModel> List<M> stringListToDataTypeList(List<String> values, Class<M> modelClass) {
		List<M> modelValues = new ArrayList<M>();
		if (values != null) {
			try {
				for (String s: values) {
					M model = getNewInstance(modelClass);
					model.setValueString(s);
					modelValues.add(model);
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e.getMessage(), e);
			}
		}
		return modelValues;
	}
	
	protected <M extends DataTypeModel> M getNewInstance(Class<M> modelClass) {
		try {
			return (M) modelClass.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage(), e);
		}
	}
	
	/**
	 * Keeps the first occurrence of each value by equals, in order, so [a, b, a] gives [a, b]. A
	 * null input stays null.
	 */
	protected <T> List<T> normalize(List<T> dataList) {
		if (dataList != null) {
			List<T> normalizedList = new ArrayList<T>();
			for (T data: dataList) {
				if (!normalizedList.contains(data)) {
					normalizedList.add(data);
				}
			}
			return normalizedList;
		}
		return null;
	}

	/**
	 * Two nulls match, null against non-null does not, and otherwise first.equals(second) decides.
	 */
	protected boolean compare(Object first, Object second) {
		if (first == null) {
			if (second != null) {
				return false;
			}
			return true;
		} else {
			if (!first.equals(second)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Both lists are created on the first call, which stops the lazy getters from running
	 * setupDescriptor again. The two attribute kinds go to the attribute list and every other
	 * detail type goes to the element list.
	 */
	protected void addDescriptor(String name, String fieldName, Class type, int detailType) {
		if (elementDescriptor == null) {
			elementDescriptor = new ArrayList<ModelDescriptor>();
		}
		if (attributeDescriptor == null) {
			attributeDescriptor = new ArrayList<ModelDescriptor>();
		}
		ModelDescriptor md = new ModelDescriptor(name, this, fieldName, type, detailType);
		if (detailType == ModelDescriptor.ATTRIBUTE || detailType == ModelDescriptor.ATTRIBUTE_LIST) {
			attributeDescriptor.add(md);
		} else {
			elementDescriptor.add(md);	
		}
	}
	
	/**
	 * getMethod finds only public no-argument methods, inherited ones included. Any failure prints
	 * a trace and yields null.
	 */
	private Object invoke(String method) {
		try {
			Method m = this.getClass().getMethod(method);
			return m.invoke(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}	
	
	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
	
	public List<ModelDescriptor> getAttributeDescriptor() {
		if (attributeDescriptor == null && elementDescriptor == null) {
			setupDescriptor();
		}
		return attributeDescriptor;
	}

	public List<ModelDescriptor> getElementDescriptor() {
		if (attributeDescriptor == null && elementDescriptor == null) {
			setupDescriptor();
		}
		return elementDescriptor;
	}

}
