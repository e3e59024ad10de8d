/*
 * Converts between XML and trees of ElementModel objects through XStream, driven by the
 * ModelDescriptor lists each model exposes for its attributes and child elements. The constructor
 * builds an XStream around the alias mapper and registers this object as the converter for every
 * class the mapper maps. Writing goes through marshal, which writes attributes and then elements,
 * reading values with reflective getters. Reading goes through unmarshal, which asks the mapper
 * for a fresh model and fills it with reflective setters, recursing through convertAnother for
 * nested models while moveDown and moveUp keep a "path" entry in the context. Failures are
 * appended to errorList instead of being thrown, so callers check getErrorList after a conversion.
 */
package ph.fenvetec.xml.converter;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.io.xml.XppDriver;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import ph.fenvetec.xml.datatype.DataTypeModel;
import ph.fenvetec.xml.model.ElementModel;
import ph.fenvetec.xml.model.ModelDescriptor;

@SuppressWarnings("rawtypes")
public class XmlConverter implements Converter {

	private final XStream xStream;
	private final AbstractAliasMapper mapper;
	/**
	 * Messages from failed steps, appended by the marshal and unmarshal helpers; it is only ever
	 * appended to here, so messages from earlier conversions stay in it.
	 */
	private List<? super Object> errorList;

	public XmlConverter(AbstractAliasMapper mapper) {
		this.mapper = mapper;
		this.errorList = new ArrayList<Object>();

		// The mapper resolves node names to classes, and XppDriver supplies the XML reader and
		// writer.
		xStream = new XStream(null, mapper, new XppDriver());
		// Registering this object makes XStream route every class accepted by canConvert here,
		// including nested models reached through convertAnother.
		xStream.registerConverter(this);
		// With references off, an object reached twice is written out in full both times instead
		// of as a reference.
		xStream.setMode(XStream.NO_REFERENCES);
	}

	@Override
	public boolean canConvert(Class clazz) {
		// Also used by unmarshalElements to decide whether a child node is a nested model or a
		// plain text value.
		return mapper.isMapped(clazz);
	}

	@Override
	public void marshal(Object object, HierarchicalStreamWriter writer, MarshallingContext context) {

		// Every class accepted by canConvert is cast to ElementModel here, so mapped classes must
		// implement it.
		ElementModel model = (ElementModel) object;

		// Attributes are written before any child node is started, because a hierarchical writer
		// attaches attributes to the node that is currently open.
		List<ModelDescriptor> attribDescriptors = model.getAttributeDescriptor();

		if (attribDescriptors != null) {
			marshalAttributes(attribDescriptors, writer);
		}

		List<ModelDescriptor> elemDescriptors = model.getElementDescriptor();

		if (elemDescriptors != null) {
			marshalElements(elemDescriptors, writer, context);
		}
	}

	@Override
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {

		// The mapper reads the current node from this reader, so it must be set before
		// getNextElementModel and getCurrentNodeName are called.
		getMapper().setReader(reader);
		getMapper().setUnmarshalContext(context);

		ElementModel model = getMapper().getNextElementModel();

		// A null model means the node name has no entry in the mapper; the error is recorded and
		// null is handed back to the parent.
		if (model == null) {
			errorList.add(getMapper().getCurrentNodeName() + " is not mapped to any class in mapper");
			return null;
		}

		List<ModelDescriptor> attribDesc = model.getAttributeDescriptor();
		unmarshalAttributes(attribDesc, reader);

		List<ModelDescriptor> elemDesc = model.getElementDescriptor();
		// A node with children is walked element by element, a node with only text is stored
		// through the first element descriptor, and a node with neither keeps only its attributes.
		if (reader.hasMoreChildren()) {
			unmarshalElements(elemDesc, reader, context);
		} else if (!StringUtils.isBlank(reader.getValue())) {
			// With several element descriptors the error is recorded, but the text still goes to
			// the first one.
			if (elemDesc.size() > 1) {
				errorList.add("Converting ElementModel to value but has more than 1 ModelDescriptor: " + model.getNodeAlias());
			}

			unmarshalValue(elemDesc.get(0), reader);
		}

		return model;
	}

	/**
	 * Null values are skipped. An ATTRIBUTE value is written with toString, and an ATTRIBUTE_LIST
	 * is joined with spaces, so [1, 2, 3] becomes "1 2 3". A failure on one descriptor is recorded
	 * and the loop moves on to the next.
	 */
	protected void marshalAttributes(List<ModelDescriptor> descriptorList, HierarchicalStreamWriter writer) {
		for (ModelDescriptor md : descriptorList) {
			try {
				Object value = invokeGetter(md);

				if (value != null) {
					// single value
					if (md.getDetailType() == ModelDescriptor.ATTRIBUTE) {
						writer.addAttribute(md.getName(), value.toString());
					}
					// list
					else if (md.getDetailType() == ModelDescriptor.ATTRIBUTE_LIST) {
						List<?> list = (List<?>) value;
						String newValue = StringUtils.join(list.iterator(), " ");

						writer.addAttribute(md.getName(), newValue);
					}
				}
			} catch (Exception e) {
				errorList.add("Error in invoking methods for '" + md.getName() + ": " + e.getMessage());
			}
		}
	}

	/**
	 * Handles four detail types: nested models (ELEMENT), single text values (ELEMENT_VALUE),
	 * space-joined lists inside one node (ELEMENT_LIST), and one node per item
	 * (ELEMENT_COLLECTION). Null values write nothing.
	 */
	protected void marshalElements(List<ModelDescriptor> descriptorList, HierarchicalStreamWriter writer, MarshallingContext context) {
		for (ModelDescriptor md : descriptorList) {
			try {
				Object value = invokeGetter(md);

				// skip if value not set
				if (value != null) {
					// element model
					if (md.getDetailType() == ModelDescriptor.ELEMENT) {
						// if value is simple type, process only the value
						if (value instanceof ElementModel && ((ElementModel) value).isSimpleType()) {
							// A simple-type model is converted straight into the current node with
							// no wrapper element, so its content lands inside the parent.
							context.convertAnother(value, this);
						} else {
							writer.startNode(md.getName());
							context.convertAnother(value, this);
							writer.endNode();
						}
					}
					// value
					else if (md.getDetailType() == ModelDescriptor.ELEMENT_VALUE) {
						writer.startNode(md.getName());
						writer.setValue(value.toString());
						writer.endNode();
					}
					// list per node
					else if (md.getDetailType() == ModelDescriptor.ELEMENT_LIST) {
						writer.startNode(md.getName());

						List<?> list = (List<?>) value;
						// For example, a list ["a", "b"] is written as a single node with the text
						// "a b".
						String newValue = StringUtils.join(list.iterator(), " ");
						writer.setValue(newValue);

						writer.endNode();
					}
					// list
					else if (md.getDetailType() == ModelDescriptor.ELEMENT_COLLECTION) {
						// Each item gets its own node named after the descriptor, unless it is a
						// simple-type model, which is written without a wrapper.
						List<?> list = (List<?>) value;
						for (Object obj : list) {
							// if value is simple type, process only the value
							if (obj instanceof ElementModel && ((ElementModel) obj).isSimpleType()) {
								context.convertAnother(obj, this);
							} else {
								writer.startNode(md.getName());

								if (obj instanceof DataTypeModel) {
									// DataTypeModel items are written as text through toString
									// instead of being converted recursively.
									writer.setValue(obj.toString());
								} else {
									context.convertAnother(obj, this);
								}

								writer.endNode();
							}
						}
					}
				}
			} catch (Exception e) {
				errorList.add("Error in invoking methods for '" + md.getName() + ": " + e.getMessage());
			}
		}

	}

	/**
	 * Loops over the attributes the reader actually holds, not over the descriptors. Names are
	 * matched case-insensitively, and an attribute with no descriptor is recorded as an error
	 * together with the current path.
	 */
	protected void unmarshalAttributes(List<ModelDescriptor> descriptorList, HierarchicalStreamReader reader) {

		for (int i = 0; i < reader.getAttributeCount(); i++) {
			String attributeName = reader.getAttributeName(i);
			ModelDescriptor desc = locateDescriptor(attributeName, descriptorList);

			if (desc != null) {
				try {
					Class type = desc.getType();
					Object value = null;

					// The value stays null here, because list attributes are split and parsed item
					// by item further down.
					if (desc.getDetailType() == ModelDescriptor.ATTRIBUTE_LIST) {
						// list entries are converted one by one below
					} else if (isParsed(type)) {
						value = parseValue(type, reader.getAttribute(desc.getName()));
					} else {
						errorList.add("Unrecognized type for attribute '" + desc.getName() + "'. Using default for type: " + desc.getType());
						value = reader.getAttribute(desc.getName());
					}

					if (desc.getDetailType() == ModelDescriptor.ATTRIBUTE) {
						invokeSetter(desc, value);
					} else if (desc.getDetailType() == ModelDescriptor.ATTRIBUTE_LIST) {
						// The setter that creates a missing list is looked up with a List
						// parameter, so the model's setter must accept exactly java.util.List.
						List list = (List) invokeGetter(desc);
						// check if list exists. The model might have initialized it
						if (list == null) {
							list = new ArrayList();
							invoke(desc.getElementModel(), desc.getSetterMethod(), List.class, list);
						}

						// StringUtils.split breaks on whitespace, so "a b  c" yields three
						// entries, each parsed to the descriptor's type.
						for (String text : StringUtils.split(reader.getAttribute(desc.getName()))) {
							list.add(parseValue(type, text));
						}
					}
				} catch (Exception e) {
					errorList.add("Error in invoking methods for '" + desc.getName() + ": " + e.getMessage());
				}
			} else {
				errorList.add("Unrecognized attribute at node '" + getMapper().getCurrentPath() + "': " + attributeName);
			}
		}

	}

	/**
	 * Handles each child in turn: descend, match a descriptor by node name, store the value, climb
	 * back. Errors are caught inside the loop, so moveUp still runs for every child and the reader
	 * and path stay paired.
	 */
	protected void unmarshalElements(List<ModelDescriptor> descriptorList, HierarchicalStreamReader reader, UnmarshallingContext context) {

		while (reader.hasMoreChildren()) {
			moveDown(reader, context);

			String nodeName = getMapper().getCurrentNodeName();
			ModelDescriptor desc = locateDescriptor(nodeName, descriptorList);

			if (desc != null) {
				try {
					// if data type, get the value
					if (!canConvert(desc.getType())) {
						unmarshalValue(desc, reader);
					} else {
						// process the children, pass the element model and data type. This data type will be used to construct the object.
						Object object = context.convertAnother(desc.getElementModel(), desc.getType(), this);

						// process if list
						if (desc.getDetailType() == ModelDescriptor.ELEMENT_COLLECTION || desc.getDetailType() == ModelDescriptor.ELEMENT_LIST) {
							List list = (List) invokeGetter(desc);
							// check if list exists. The model might have initialized it
							if (list == null) {
								list = new ArrayList();
								invoke(desc.getElementModel(), desc.getSetterMethod(), List.class, list);
							}
							list.add(object);
						} else if (desc.getDetailType() == ModelDescriptor.ELEMENT) {
							invokeSetter(desc, object);
						} else {
							errorList.add("Type not handled for '" + nodeName + "': " + desc.getDetailType());
						}

					}

				} catch (Exception e) {
					errorList.add("Error in invoking methods: " + e.getMessage());
				}
			} else {
				errorList.add("Unrecognized node: " + nodeName);
			}

			moveUp(reader, context);
		}

	}

	/**
	 * Stores the text of the current node through the descriptor. ELEMENT_LIST text is split on
	 * whitespace and each piece is parsed into the list, ELEMENT_COLLECTION appends one parsed
	 * value, and any other type goes through the setter.
	 */
	protected void unmarshalValue(ModelDescriptor descriptor, HierarchicalStreamReader reader) {
		if (descriptor != null) {
			try {
				Object value = null;
				Class type = descriptor.getType();

				if (descriptor.getDetailType() == ModelDescriptor.ELEMENT_LIST) {
					// list entries are converted one by one below
				} else if (isParsed(type)) {
					value = parseValue(type, reader.getValue());
				} else {
					errorList.add("Unrecognized type for node '" + descriptor.getName() + "'. Using default for type: " + descriptor.getType());
					value = reader.getValue();
				}

				// process if list
				if (descriptor.getDetailType() == ModelDescriptor.ELEMENT_COLLECTION || descriptor.getDetailType() == ModelDescriptor.ELEMENT_LIST) {
					List list = (List) invokeGetter(descriptor);
					// check if list exists. The model might have initialized it
					if (list == null) {
						list = new ArrayList();
						invoke(descriptor.getElementModel(), descriptor.getSetterMethod(), List.class, list);
					}
					if (descriptor.getDetailType() == ModelDescriptor.ELEMENT_LIST) {
						for (String text : StringUtils.split(reader.getValue())) {
							list.add(parseValue(type, text));
						}
					} else {
						list.add(value);
					}
				} else {
					invokeSetter(descriptor, value);
				}
			} catch (Exception e) {
				errorList.add("Error in invoking methods for '" + descriptor.getName() + ": " + e.getMessage());
			}

		} else {
			/* Reaching this point means that there is no descriptor with type ELEMENT_VALUE. Error! */
			errorList.add("No descriptor with type ELEMENT_VALUE found");
		}
	}

	/**
	 * Drops the last path segment, so "schema/element" becomes "schema". A path with no slash, or
	 * with only a leading one, becomes "". Each call must pair with an earlier moveDown.
	 */
	protected void moveUp(HierarchicalStreamReader reader, UnmarshallingContext context) {
		String parentPath = (String) context.get("path");

		int index = parentPath.lastIndexOf('/');

		if (index > 0) {
			parentPath = parentPath.substring(0, index);
		} else {
			parentPath = "";
		}

		context.put("path", parentPath);
		reader.moveUp();
	}

	/**
	 * Appends the mapper's current node name, taken before the reader descends, so "" becomes
	 * "schema" and "schema" becomes "schema/element".
	 */
	protected void moveDown(HierarchicalStreamReader reader, UnmarshallingContext context) {
		String parentPath = StringUtils.stripToEmpty((String) context.get("path"));
		if (!StringUtils.isBlank(parentPath)) {
			parentPath += "/";
		}

		context.put("path", parentPath + getMapper().getCurrentNodeName());
		reader.moveDown();
	}

	/**
	 * The setter is looked up with a parameter of exactly the descriptor's type; for an unparsed
	 * type the raw string is passed to that same setter.
	 */
	private Object invokeSetter(ModelDescriptor descriptor, Object value) throws Exception {
		return invoke(descriptor.getElementModel(), descriptor.getSetterMethod(), descriptor.getType(), value);
	}

	private Object invokeGetter(ModelDescriptor descriptor) throws Exception {
		// getMethod finds only public methods, so getters must be public and take no arguments.
		Method m = descriptor.getElementModel().getClass().getMethod(descriptor.getGetterMethod());
		return m.invoke(descriptor.getElementModel());
	}

	private Object invoke(ElementModel model, String method, Class type, Object value) throws Exception {
		Method m = model.getClass().getMethod(method, type);
		return m.invoke(model, value);
	}

	/**
	 * These are the types parseValue converts; String is included so that its text is passed
	 * through unchanged.
	 */
	private boolean isParsed(Class type) {
		return type.equals(String.class) || type.equals(Boolean.class) || type.equals(BigInteger.class)
				|| DataTypeModel.class.isAssignableFrom(type);
	}

	/**
	 * Converts one text value to the descriptor's type; other types keep the text. DataTypeModel
	 * types need a public no-argument constructor. A parse or instantiation failure is thrown to
	 * the caller, which records it.
	 */
	private Object parseValue(Class type, String text) throws Exception {
		if (type.equals(Boolean.class)) {
			// Boolean.valueOf yields true only for "true" in any letter case, so "yes" or "1"
			// becomes false.
			return Boolean.valueOf(text);
		} else if (type.equals(BigInteger.class)) {
			// Text that is not a whole number, such as "1.5", throws NumberFormatException, which
			// the caller records.
			return new BigInteger(text);
		} else if (DataTypeModel.class.isAssignableFrom(type)) {
			DataTypeModel model = (DataTypeModel) type.newInstance();
			model.setValueString(text);
			return model;
		}
		return text;
	}

	/**
	 * Returns the first descriptor whose name matches case-insensitively, so "MinOccurs" matches
	 * "minOccurs". Returns null when nothing matches.
	 */
	private ModelDescriptor locateDescriptor(String name, List<ModelDescriptor> descriptorList) {

		for (ModelDescriptor d : descriptorList) {
			if (StringUtils.equalsIgnoreCase(name, d.getName())) {
				return d;
			}
		}

		return null;
	}

	public AbstractAliasMapper getMapper() {
		return mapper;
	}

	public XStream getXStream() {
		return xStream;
	}

	public List<? super Object> getErrorList() {
		// The unmodifiable wrapper is a view, so it also shows messages added after it was
		// obtained.
		return Collections.unmodifiableList(errorList);
	}

}
