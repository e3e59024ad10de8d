/*
 * Generates Java source for an XML binding from an XmlDescriptor and a schema file. generate first
 * copies the schema into the destination root and writes three support classes into the package
 * directory: an alias mapper, a converter and a validator. It then serializes the descriptor with
 * XStream and emits one model class per class element. Each model class is built by calling the
 * write methods in a fixed order on one JavaClassWriter, so the generated members appear in that
 * order. The generated classes call each other by derived names, so the naming rules in the write
 * methods must stay in step.
 */
package ph.fenvetec.xml.generator;

import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.WordUtils;

import ph.fenvetec.xml.AbstractXmlValidator;
import ph.fenvetec.xml.ElementInfo;
import ph.fenvetec.xml.converter.AbstractAliasMapper;
import ph.fenvetec.xml.converter.XmlConverter;
import ph.fenvetec.xml.model.AbstractElementModel;
import ph.fenvetec.xml.model.ElementModel;
import ph.fenvetec.xml.model.ModelDescriptor;

/**
 * Holds the descriptor and schema file for one generation run, and every write method reads these
 * two fields.
 */
public class SchemaGenerator {

	/**
	 * Read once when the class loads and written as a comment into model, converter and
	 * alias-mapper sources, while the validator calls getXmlToolsVersion itself.
	 */
	private static final String VERSION = JavaClassWriter.getXmlToolsVersion();

	private XmlDescriptor schemaDesc;
	private File schemaFile;

	/**
	 * Refuses a descriptor whose package equals this generator's own package. A null descriptor
	 * fails here with a NullPointerException from getPackageName.
	 */
	public SchemaGenerator(File schemaFile, XmlDescriptor schemaDesc) {
		this.schemaDesc = schemaDesc;
		this.schemaFile = schemaFile;

		if (StringUtils.equals(schemaDesc.getPackageName(),
			SchemaGenerator.class.getPackage().getName()))
			throw new IllegalArgumentException("Package cannot be "
				+ schemaDesc.getPackageName());

	}

	/**
	 * Support files are written before any model class, and each model file is closed after its
	 * final closing brace.
	 */
	public void generate(File destination) throws IOException {
		JavaClassWriter out = null;

		// Dots in the package name become directories, so "com.acme.model" gives
		// destination/com/acme/model, created with any missing parents.
		File packageDir = new File(destination, schemaDesc.getPackageName()
			.replace('.', '/'));
		if (!packageDir.exists())
			packageDir.mkdirs();

		copySchemaDocument(destination);
		writeAliasMapper(packageDir);
		writeXmlConverter(packageDir);
		writeXmlValidator(packageDir);
		writeXmlDescriptor(destination);

		// The type is a fully qualified name, and the file takes the simple name after the last
		// dot, so "a.b.Order_Element" gives "Order_Element.java".
		for (ElementInfo rootInfo : schemaDesc.getClassElementInfo()) {
			String className = rootInfo.getType();
			String fileName = className.substring(className.lastIndexOf('.') + 1);
			File javaFile = new File(packageDir, fileName + ".java");

			PrintWriter writer = new PrintWriter(new FileOutputStream(javaFile));
			out = new JavaClassWriter(writer);

			List<ElementInfo> fieldList = schemaDesc.getFields(className);
			System.out.println("~~~~~~~~~~ rootInfo : " + rootInfo.getName());
			System.out.println("~~~~~~~~~~ getExtensionType : " + rootInfo.getExtensionType());
			// A non-blank extension type makes the class extend that type, and the later sections
			// then chain to super.
			boolean extended = !StringUtils.isBlank(rootInfo.getExtensionType());

			String javaFileName = rootInfo.getType().substring(rootInfo.getType().lastIndexOf('.') + 1);
			out.setPackage(schemaDesc.getPackageName());
			out.skipLine(1);
			// Takes the text after the last underscore, so "Order_Element" gives "Element". With
			// no underscore, lastIndexOf returns -1 and the whole name is kept.
			String nodeType = javaFileName.substring(javaFileName.lastIndexOf('_') + 1);
			out.addBlockedComments(nodeType + " " + rootInfo.getPath());
			out.addComment("SchemaGenerator: " + VERSION);
			if (StringUtils.isBlank(rootInfo.getExtensionType()))
			out.startClass(fileName, AbstractElementModel.class, null);
			else
			out.startClass(fileName, rootInfo.getExtensionType(), null);

			// Every section except writeNodeAlias returns early on a null field list, so a class
			// without fields gets only getNodeAlias inside its class shell.
			writeClassFields(fieldList, fileName, out);
			writeResolve(rootInfo, fieldList, out, extended);
			writeSetupDescriptor(fieldList, out, extended);
			writeGetterSetters(fieldList, out);
			writeEquals(rootInfo, fieldList, out, extended);
			writeHashCode(fieldList, out, extended);
			writeNodeAlias(rootInfo, out);
			writeIsSimpleType(fieldList, out);
			writeIsEmpty(fieldList, out, extended);

			out.addLine("}");

			writer.close();
		}
	}

	/**
	 * Each field becomes a member named "_" plus the field name, with its multiple flag passed to
	 * addField. A no-argument constructor is emitted only when some field is both required and has
	 * a default value.
	 */
	protected void writeClassFields(List<ElementInfo> fieldList,
		String className, JavaClassWriter out) {
		if (fieldList == null)
			return;

		List<ElementInfo> fieldsWithDefault = new ArrayList<ElementInfo>();
		for (ElementInfo field : fieldList) {
			out.addComment((field.isElement() ? "Element: " : "Attribute: ")
				+ field.getPath());
			out.addField("_" + field.getName(), field.getType(),
				field.isMultiple());
			out.skipLine(1);

			// Optional fields keep null even when a default exists, because only required ones are
			// collected here.
			if (field.isRequired() && field.getDefaultValue() != null)
				fieldsWithDefault.add(field);
		}
		out.skipLine(1);

		if (!fieldsWithDefault.isEmpty()) {
			out.addLine("/**");
			out.addLine("* Default constructor for " + className
				+ " to set default values");
			out.addLine("*/");
			out.addLine("public " + className + "() {");
			for (ElementInfo field : fieldsWithDefault) {
				// The default is applied by creating an instance with getNewInstance and then
				// calling setValueString, just as the string setters do.
				out.addLine("_" + field.getName() + " = getNewInstance("
					+ field.getType() + ".class);");
				out.addLine("_" + field.getName() + ".setValueString(\""
					+ field.getDefaultValue() + "\");");
			}
			out.addLine("}");
			out.skipLine(1);
		}
	}

	/**
	 * Emits resolve, which merges another instance into this one. List fields pass each incoming
	 * item through the generated add method, class fields are copied when unset or resolved
	 * recursively, and single simple values are not merged at all.
	 */
	protected void writeResolve(ElementInfo rootInfo,
		List<ElementInfo> fieldList, JavaClassWriter out, boolean extended) {
		if (fieldList == null)
			return;

		out.addLine("public void resolve(" + rootInfo.getType() + " __value) {");
		if (extended)
		out.addLine("super.resolve(__value);");
		out.addLine("if (__value != null) {");
		for (ElementInfo field : fieldList) {

			// Gives "get_" plus the capitalized name, which matches the getters from
			// writeGetterSetters ("get" + "_" + capitalized name). For "item" that is get_Item().
			String method = "get_" + StringUtils.capitalize(field.getName())
				+ "()";
			if (field.isMultiple()) {
				out.addLine("if (__value." + method + " != null) {");
				out.addLine("for (" + field.getType() + " __"
					+ field.getName() + "Document: __value." + method + ") {");
				// Going through add_X, not adding directly, lets the constrained add methods from
				// writeAddNormalizedList merge duplicates.
				out.addLine("add_"
					+ StringUtils.capitalize(field.getName()) + "(__"
					+ field.getName() + "Document);");
				out.addLine("}");
				out.addLine("}");

			} else if (field.isClass()) {
				// A field that compare reports as equal is left alone. Otherwise a null local
				// takes the incoming reference, and a non-null one resolves it in place.
				out.addLine("if (!compare(" + method + ", __value." + method
					+ ")) {");
				out.addLine("if (" + method + " == null) {");
				out.addLine("set_"
					+ StringUtils.capitalize(field.getName()) + "(__value."
					+ method + ");");
				out.addLine("} else {");
				out.addLine(method + ".resolve(__value." + method + ");");
				out.addLine("}");
				out.addLine("}");
			}
		}
		out.addLine("}");
		out.addLine("}");
		out.skipLine(1);
	}

	/**
	 * Emits setupDescriptor, which registers each field through addDescriptor with its name,
	 * backing property name, type and detail constant.
	 */
	protected void writeSetupDescriptor(List<ElementInfo> fieldList,
		JavaClassWriter out, boolean extended) {
		if (fieldList == null)
			return;

		out.addLine("protected void setupDescriptor() {");
		if (extended)
		out.addLine("super.setupDescriptor();");
		for (ElementInfo field : fieldList) {
			String type = field.getType();
			String fieldName = "_" + field.getName();
			// single-valued simple types are described through their string accessors
			if (!field.isClass() && (field.getDetailType() == ModelDescriptor.ELEMENT
				|| field.getDetailType() == ModelDescriptor.ELEMENT_VALUE
				|| field.getDetailType() == ModelDescriptor.ATTRIBUTE)) {
				fieldName += "AsString";
				type = String.class.getName();
			}

			String detailType = null;
			// Converts the numeric constant to its constant name so the generated code refers to
			// ModelDescriptor by name.
			switch (field.getDetailType()) {
				case ModelDescriptor.ATTRIBUTE:
					detailType = "ATTRIBUTE";
					break;
				case ModelDescriptor.ATTRIBUTE_LIST:
					detailType = "ATTRIBUTE_LIST";
					break;
				case ModelDescriptor.ELEMENT:
					detailType = "ELEMENT";
					break;
				case ModelDescriptor.ELEMENT_LIST:
					detailType = "ELEMENT_LIST";
					break;
				case ModelDescriptor.ELEMENT_COLLECTION:
					detailType = "ELEMENT_COLLECTION";
					break;
				case ModelDescriptor.ELEMENT_VALUE:
					detailType = "ELEMENT_VALUE";
					break;
				default:
					break;
			}

			out.addLine("addDescriptor(\"" + field.getName() + "\", \""
				+ fieldName + "\", " + type + ".class, "
				+ ModelDescriptor.class.getName() + "." + detailType + ");");
		}
		out.addLine("}");
		out.skipLine(1);
	}

	/**
	 * Emits get and set methods named "get"/"set" plus "_" plus the capitalized name. List fields
	 * also get getNormalized and add, and simple fields also get string variants.
	 */
	protected void writeGetterSetters(List<ElementInfo> fieldList,
		JavaClassWriter out) {
		if (fieldList == null)
			return;

		for (ElementInfo field : fieldList) {
			String fieldName = "_"
				+ StringUtils.capitalize(field.getName());

			// A non-null constraint list means the list field's items are matched by key paths.
			// Then getNormalized returns the raw list and add merges matches, instead of calling
			// normalize and appending.
			List<List<ElementInfo>> constrainList = schemaDesc.getConstrainPath(schemaDesc.getXmlPath(field));
			if (field.isMultiple()) {
				out.addLine("/**");
				out.addLine("* Gets the normalized list of values for "
					+ field.getPath());
				out.addLine("*/");
				out.addLine("public java.util.List<" + field.getType()
					+ "> getNormalized"+fieldName+"() {");
				if (constrainList != null) {
					out.addLine("return _" + field.getName() + ";");
				} else {
					out.addLine("return normalize(_" + field.getName() + ");");
				}
				out.addLine("}");
				out.skipLine(1);

				out.addLine("/**");
				out.addLine("* Gets the list of values for "
					+ field.getPath());
				out.addLine("*/");
				out.addLine("public java.util.List<" + field.getType()
					+ "> get"+fieldName+"() {");
			} else {
				out.addLine("/**");
				out.addLine("* Gets the value for " + field.getPath());
				out.addLine("*/");
				out.addLine("public " + field.getType()+" get"+fieldName+"() {");
			}
			out.addLine("return _" + field.getName() + ";");
			out.addLine("}");
			out.skipLine(1);

			if (field.isMultiple()) {
				out.addLine("/**");
				out.addLine("* Adds a value to the list of values for "
					+ field.getPath());
				out.addLine("*/");
				if (constrainList != null) {
					writeAddNormalizedList(field, constrainList, out);
				} else {
					// The generated add ignores null values and creates the ArrayList on first
					// use, so the list stays null until something is added.
					out.addLine("public void add" + fieldName + "("
						+ field.getType() + " __value) {");
					out.addLine("if (__value == null) {");
					out.addLine("return;");
					out.addLine("}");
					out.addLine("if (_" + field.getName() + " == null) {");
					out.addLine("_" + field.getName()
						+ " = new java.util.ArrayList<" + field.getType()
						+ ">();");
					out.addLine("}");
					out.addLine("_" + field.getName() + ".add(__value);");
					out.addLine("}");
				}
				out.skipLine(1);

				out.addLine("/**");
				out.addLine("* Sets the list of values for "
					+ field.getPath());
				out.addLine("*/");
				out.addLine("public void set"+fieldName+"(java.util.List<" + field.getType() + "> __value) {");
			} else {
				out.addLine("/**");
				out.addLine("* Sets the value for " + field.getPath());
				out.addLine("*/");
				out.addLine("public void set"+fieldName+"(" + field.getType() + " __value) {");
			}
			out.addLine("this._" + field.getName() + " = __value;");
			out.addLine("}");
			out.skipLine(1);

			// Simple, non-class fields get string accessors that convert through toString and
			// setValueString, or through the dataTypeListToStringList and stringListToDataTypeList
			// helpers for lists.
			if (!field.isClass()) {
				if (field.isMultiple()) {

					out.addLine("/**");
					out.addLine("* Gets the normalized list of values in string for "
						+ field.getPath());
					out.addLine("*/");
					out.addLine("public java.util.List<java.lang.String> getNormalized"+fieldName+"AsString() {");
					// The string form of the normalized list always calls normalize, even for
					// constrained fields whose getNormalized returns the raw list.
					out.addLine("return dataTypeListToStringList(normalize(_"
						+ field.getName() + "));");
					out.addLine("}");
					out.skipLine(1);

					out.addLine("/**");
					out.addLine("* Gets the list of values in string for "
						+ field.getPath());
					out.addLine("*/");
					out.addLine("public java.util.List<java.lang.String> get"+fieldName+"AsString() {");
					out.addLine("return dataTypeListToStringList(_"
						+ field.getName() + ");");

				} else {
				out.addLine("/**");
				out.addLine("* Gets the value in string for "
					+ field.getPath());
				out.addLine("*/");
				out.addLine("public java.lang.String get"+fieldName+"AsString() {");
				// A null field gives a null string, not "null".
				out.addLine("return (_" + field.getName() + " != null) ? _"+ field.getName() + ".toString() : null;");
				}
				out.addLine("}");
				out.skipLine(1);

				if (field.isMultiple()) {
					out.addLine("/**");
					out.addLine("* Adds a string value to the list of values for "
							+ field.getPath());
					out.addLine("*/");
					out.addLine("public void add"+fieldName+"AsString(java.lang.String __value){");
					out.addLine("if (__value == null) {");
					out.addLine("return;");
					out.addLine("}");
					// Each string is wrapped in a fresh instance and passed through the typed add
					// method, so null and constraint handling are the same as adding an object.
					out.addLine(field.getType()+" newData = getNewInstance("+field.getType()+".class);");
					out.addLine("newData.setValueString(__value);");
					out.addLine("add"+fieldName+"(newData);");
					out.addLine("}");
					out.skipLine(1);

					out.addLine("/**");
					out.addLine("* Sets the list of values in string for "
						+ field.getPath());
					out.addLine("*/");
					out.addLine("public void set"+fieldName+"AsString(java.util.List<java.lang.String> __values) {");
					out.addLine("_" + field.getName() + " = stringListToDataTypeList(__values, " + field.getType() + ".class);");
				} else {
					out.addLine("/**");
					out.addLine("* Sets the value in string for "
						+ field.getPath());
					out.addLine("*/");
					out.addLine("public void set"+fieldName+"AsString(java.lang.String __value) {");
					// The generated string setter always creates a new instance, even when __value
					// is null, and hands the string to setValueString.
					out.addLine("_"+field.getName()+" = getNewInstance("+
							field.getType()+".class);");
					out.addLine("_"+field.getName()+".setValueString(__value);");

				}
				out.addLine("}");
				out.skipLine(1);
			}

		}
	}

	/**
	 * Emits an add that merges instead of appending. For class types, each existing item is
	 * compared with the new value along every constraint path. On the first item that matches any
	 * path, that item resolves the new value and add returns. Otherwise the value is appended.
	 * Simple types are appended only when the list does not already contain an equal value.
	 */
	protected void writeAddNormalizedList(ElementInfo field, List<List<ElementInfo>> constrainList,  JavaClassWriter out) {
		String fieldName = "_"+StringUtils.capitalize(field.getName());
		out.addLine("public void add"+fieldName+"("+field.getType()+" __value) {");
                out.addLine("if (__value == null) {");
                out.addLine("return;");
                out.addLine("}");
                out.addLine("if (this._" + field.getName()
                	+ " == null) {");
                out.addLine("this._" + field.getName()
					+ " = new java.util.ArrayList<" + field.getType()
					+ ">();");
                out.addLine("}");
                if (field.isClass()) {
                    out.addLine("Object __target_contrain = null;");
                    out.addLine("Object __value_contrain = null;");
                	out.addLine("for (" + field.getType() + " __"
									+ field.getName() + ": _"
									+ field.getName() + ") {");
                    // A per-item flag, OR-ed across all paths, so a match on any one path counts
                    // as the same element.
                    out.addLine("boolean __sameElement = false;");

                	 ListIterator<List<ElementInfo>> itr = constrainList.listIterator();
                	 while (itr.hasNext()) {
                		 List<ElementInfo> list = itr.next();
                		 StringBuffer sb1 = new StringBuffer();
                		 StringBuffer sb2 = new StringBuffer();
                		 		String getMethod = "";
                		 		// Builds a getter chain with one null guard per step. The path [a,
                		 		// b] gives nested ifs on __x.get_A() and __x.get_A().get_B()
                		 		// before that value is assigned.
                		 		for (ElementInfo i: list) {
                			 		String subField = "_"+StringUtils.capitalize(i.getName());
                		 			getMethod += ".get"+subField+"()";
                		 			sb1.append("if (__"+field.getName()+getMethod+" != null) {\n");
                		 			sb2.append("if (__value"+getMethod+" != null) {\n");
                		 		}
                	 		sb1.append("__target_contrain = __"+field.getName()+getMethod+";\n");
                	 		sb2.append("__value_contrain = __value"+getMethod+";\n");
                			// Closes one brace per path step, matching the nested ifs opened
                			// above.
                			for (int i = 0; i < list.size(); i++) {
                				sb1.append("}\n");
                				sb2.append("}\n");
               			}
                			out.addLines(sb1);
                			out.addLines(sb2);
                			out.addLine("__sameElement = __sameElement || compare(__target_contrain, __value_contrain);");
                			// The reset between paths keeps a null step in the next path from
                			// comparing values left by the previous path.
                			if (constrainList.size() > 1 && itr.hasNext()) {
                				out.addLine("__target_contrain = null;");
                				out.addLine("__value_contrain = null;");
                			}
                		 }

                		out.addLine("if (__sameElement) {");
                		out.addLine("__"+field.getName()+".resolve(__value);");
                		out.addLine("return;");
                		out.addLine("}");
                		out.addLine("}");
                		out.addLine("this._" + field.getName()
                		+ ".add(__value);");
                } else {
                	out.addLine("if (!this._" + field.getName()
    					+ ".contains(__value)) {");
                	out.addLine("this._" + field.getName()
    					+ ".add(__value);");
                	out.addLine("}");
                }

                out.addLine("}");
	}

	/**
	 * Emits equals, which checks identity, null, the parent's equals when extended, and an
	 * instanceof test against the root type, then compares fields one by one. Two null fields
	 * count as equal.
	 */
	protected void writeEquals(ElementInfo rootInfo,
		List<ElementInfo> fieldList, JavaClassWriter out, boolean extended) {
		if (fieldList == null)
			return;

		out.addLine("public boolean equals(Object object) {");
		out.addLine("if (this == object) {");
		out.addLine("return true;");
		out.addLine("}");
		out.addLine("if (object == null) {");
		out.addLine("return false;");
		out.addLine("}");
		if (extended) {
		out.addLine("if (!super.equals(object)) {");
		out.addLine("return false;");
		out.addLine("}");
		}
		out.addLine("if (!(object instanceof " + rootInfo.getType() + ")) {");
		out.addLine("return false;");
		out.addLine("}");
		out.addLine("final " + rootInfo.getType() + " other = ("
			+ rootInfo.getType() + ") object;");

		for (ElementInfo field : fieldList) {
			out.addLine("if (_" + field.getName() + " == null) {");
			out.addLine("if (other._" + field.getName() + " != null) {");
			out.addLine("return false;");
			out.addLine("}");
			out.addLine("} else if (!_" + field.getName() + ".equals(other._"
				+ field.getName() + ")) {");
			out.addLine("return false;");
			out.addLine("}");
		}
		out.addLine("return true;");
		out.addLine("}");
		out.skipLine(1);
	}

	/**
	 * Emits a hash fold over the same fields equals compares, so equal objects hash alike. It
	 * starts at 1, or at super.hashCode() when extended. With two null fields the result is
	 * 31*(31*1+0)+0 = 961.
	 */
	protected void writeHashCode(List<ElementInfo> fieldList,
		JavaClassWriter out, boolean extended) {
		if (fieldList == null)
			return;

		out.addLine("public int hashCode() {");
		out.addLine("final int PRIME = 31;");
		if (extended)
		out.addLine("int result = super.hashCode();");
		else
		out.addLine("int result = 1;");
		for (ElementInfo field : fieldList) {
			out.addLine("result = PRIME * result + ((_" + field.getName()
				+ " == null) ? 0 : _" + field.getName() + ".hashCode());");
		}
		out.addLine("return result;");
		out.addLine("}");
		out.skipLine(1);
	}

	/**
	 * Returns the element name as written in the descriptor. It is emitted even when the field
	 * list is null.
	 */
	protected void writeNodeAlias(ElementInfo rootInfo, JavaClassWriter out) {
		out.addLine("public String getNodeAlias() {");
		out.addLine("return \"" + rootInfo.getName() + "\";");
		out.addLine("}");
		out.skipLine(1);
	}

	protected void writeIsSimpleType(List<ElementInfo> fieldList, JavaClassWriter out) {
		if (fieldList == null)
			return;
		out.addLine("public boolean isSimpleType() {");
		// True only for exactly one field that refers to a simple type, and false for none or for
		// several fields.
		if (fieldList.size() == 1 && fieldList.get(0).isRefSimpleType())
		out.addLine("return true;");
		else
		out.addLine("return false;");
		out.addLine("}");
		out.skipLine(1);
	}

	/**
	 * Emits isEmpty, which is true only when the parent is empty (when extended) and every field
	 * is null. An allocated but empty list therefore counts as not empty.
	 */
	protected void writeIsEmpty(List<ElementInfo> fieldList, JavaClassWriter out, boolean extended) {
		if (fieldList == null)
			return;
		out.addLine("public boolean isEmpty() {");
		if (extended) {
		out.addLine("if (!super.isEmpty()) {");
		out.addLine("return false;");
		out.addLine("}");
		}
		for (ElementInfo field : fieldList) {
			out.addLine("if (_" + field.getName() + " != null) {");
			out.addLine("return false;");
			out.addLine("}");
		}
		out.addLine("return true;");
		out.addLine("}");
		out.skipLine(1);
	}

	/**
	 * The names come from the capitalized root name, so "order" gives OrderXmlConverter, and its
	 * constructor creates OrderAliasMapper, which writeAliasMapper must produce under that same
	 * name. The generated converter is a singleton with a private constructor, and its static
	 * methods delegate to XStream.
	 */
	protected void writeXmlConverter(File packageDir) throws IOException {
		ElementInfo rootInfo = schemaDesc.getRootElementInfo();
		String fileName = StringUtils.capitalize(rootInfo.getName()) + "XmlConverter";
		File javaFile = new File(packageDir, fileName + ".java");
		PrintWriter writer = new PrintWriter(new FileOutputStream(javaFile));
		JavaClassWriter out = new JavaClassWriter(writer);
		out = new JavaClassWriter(writer);

		out.setPackage(schemaDesc.getPackageName());
		out.skipLine(1);

		out.addComment("SchemaGenerator: " + VERSION);
		out.startClass(fileName, XmlConverter.class, null);
		out.skipLine(1);

		out.addLine("protected static final " + fileName + " INSTANCE = new " + fileName + "();");
		out.skipLine(1);

		out.addLine("private " + fileName + "() {");
		out.addLine("super(new " + StringUtils.capitalize(rootInfo.getName()) + "AliasMapper());");
		out.addLine("}");
		out.skipLine(1);

		out.addLine("/**");
		out.addLine("* Convert a string xml into an {@link " + rootInfo.getType() + "} object");
		out.addLine("*/");
		out.addLine("public static " + rootInfo.getType() + " unmarshal(String xml) {");
		out.addLine("return (" + rootInfo.getType() + ") INSTANCE.getXStream().fromXML(xml);");
		out.addLine("}");
		out.skipLine(1);

		out.addLine("/**");
		out.addLine("* Convert an InputStream containing the xml into an {@link " + rootInfo.getType() + "} object");
		out.addLine("*/");
		out.addLine("public static " + rootInfo.getType() + " unmarshal(java.io.InputStream in) {");
		out.addLine("return (" + rootInfo.getType() + ") INSTANCE.getXStream().fromXML(in);");
		out.addLine("}");

		out.addLine("/**");
		out.addLine("* Convert {@link " + rootInfo.getType() + "} object into a xml string");
		out.addLine("*/");
		out.skipLine(1);
		out.addLine("public static String marshal(" + rootInfo.getType() + " " + rootInfo.getName() + "Document) {");
		out.addLine("java.lang.StringBuffer stringBuffer = new java.lang.StringBuffer();");
		// The escaping gives \" in the generated source, so the marshalled text starts with a
		// declaration whose attributes use ordinary double quotes.
		out.addLine("stringBuffer.append(\"<?xml version=\\\"1.0\\\" encoding=\\\"ISO-8859-1\\\"?>\\n\");");
		out.addLine("stringBuffer.append(INSTANCE.getXStream().toXML(" + rootInfo.getName() + "Document));");
		out.addLine("return stringBuffer.toString();");
		out.addLine("}");
		out.skipLine(1);

		out.addLine("/**");
		out.addLine("* Convert {@link " + rootInfo.getType() + "} object into a xml to be written in the given OutputStream");
		out.addLine("*/");
		out.addLine("public static void marshal(java.io.OutputStream out, " + rootInfo.getType() + " " + rootInfo.getName() + "Document) {");
		// The OutputStreamWriter uses the platform default charset for the header, whatever the
		// declared encoding.
		out.addLine("java.io.BufferedWriter writer = new java.io.BufferedWriter(new java.io.OutputStreamWriter(out));");
		out.addLine("try {");
		out.addLine("writer.append(\"<?xml version=\\\"1.0\\\" encoding=\\\"ISO-8859-1\\\"?>\\n\");");
		// The flush pushes the buffered header into the stream before XStream writes to the same
		// stream, so the declaration comes first.
		out.addLine("writer.flush();");
		out.addLine("} catch (java.io.IOException e) {");
		out.addLine("throw new java.lang.RuntimeException(e.getMessage(), e);");
		out.addLine("}");
		out.addLine("INSTANCE.getXStream().toXML(" + rootInfo.getName() + "Document, out);");
		out.addLine("}");
		out.skipLine(1);
		out.addLine("}");
		out.skipLine(1);

		writer.close();
	}

	/**
	 * Emits a mapper with a static map from each descriptor path to its generated type. Only types
	 * whose name starts with the target package name are mapped. getNextElementModel looks up
	 * getCurrentPath() and builds a new instance by reflection, returns null for an unmapped path,
	 * and wraps any instantiation failure in a RuntimeException.
	 */
	protected void writeAliasMapper(File packageDir) throws IOException {
		ElementInfo rootInfo = schemaDesc.getRootElementInfo();
		String fileName = StringUtils.capitalize(rootInfo.getName()) + "AliasMapper";
		File javaFile = new File(packageDir, fileName + ".java");
		PrintWriter writer = new PrintWriter(new FileOutputStream(javaFile));
		JavaClassWriter out = new JavaClassWriter(writer);
		out = new JavaClassWriter(writer);
		out.setPackage(schemaDesc.getPackageName());
		out.skipLine(1);

		out.addComment("SchemaGenerator: " + VERSION);
		out.startClass(fileName, AbstractAliasMapper.class, null);

		out.addLine("private static final java.util.Map<String, Class> aliasMap = new java.util.HashMap<String, Class>();");
		out.skipLine(1);
		out.addLine("static {");
		for (String path : schemaDesc.getPaths()) {
			ElementInfo field = schemaDesc.getElementInfo(path);
			if (field.getType().startsWith(schemaDesc.getPackageName()))
				out.addLine("aliasMap.put(\"" + path + "\", " + field.getType() + ".class);");
		}
		out.addLine("}");
		out.skipLine(1);

		out.addLine("public boolean isMapped(Class clazz) {");
		out.addLine("return aliasMap.containsValue(clazz);");
		out.addLine("}");
		out.skipLine(1);

		out.addLine("public "+ElementModel.class.getName()+" getNextElementModel() {");
		out.addLine("Class clazz = aliasMap.get(getCurrentPath());");
		out.addLine("if (clazz != null) {");
		out.addLine("try {");
		out.addLine("return ("+ElementModel.class.getName()+") clazz.newInstance();");
		out.addLine("} catch (Exception e) {");
		out.addLine("throw new "+RuntimeException.class.getName()+"(e.getMessage(), e);");
		out.addLine("}");
		out.addLine("}");
		out.addLine("return null;");
		out.addLine("}");
		out.skipLine(1);

		out.addLine("protected java.util.Map<String, Class> getAliasMap() {");
		out.addLine("return aliasMap;");
		out.addLine("}");
		out.skipLine(1);

		out.addLine("}");
		out.skipLine(1);

		writer.close();
	}

	/**
	 * Emits a validator that opens the schema once from a relative path and then returns the
	 * cached stream. Root "purchaseOrder", version "1.2" and schema "po.xsd" give
	 * components/Purchaseorder_1_2.component/po.xsd, because capitalizeFully lowercases every
	 * letter after the first. The path is resolved against the working directory when the
	 * validator runs.
	 */
	protected void writeXmlValidator(File packageDir) throws IOException {
		ElementInfo rootInfo = schemaDesc.getRootElementInfo();
		String fileName = StringUtils.capitalize(rootInfo.getName()) + "XmlValidator";
		File javaFile = new File(packageDir, fileName + ".java");
		PrintWriter writer = new PrintWriter(new FileOutputStream(javaFile));
		JavaClassWriter out = new JavaClassWriter(writer);
		out.setPackage(schemaDesc.getPackageName());
		out.skipLine(1);

		out.addComment("SchemaGenerator: " + JavaClassWriter.getXmlToolsVersion());
		out.startClass(fileName, AbstractXmlValidator.class, null);
		out.addLine("private "+InputStream.class.getName()+" xsdStream;");
		out.skipLine(1);

		out.addLine("protected "+InputStream.class.getName()+" getSchemaInputStream() throws "+IOException.class.getName()+"{");
		out.addLine("if (xsdStream == null) {");
		out.addLine("xsdStream = new "+FileInputStream.class.getName()+
				"(\"components/"+WordUtils.capitalizeFully(rootInfo.getName())+
						"_"+schemaDesc.getVersion().replace('.', '_')+
			".component/"+schemaFile.getName()+"\");");
		out.addLine("}");
		out.addLine("return xsdStream;");
		out.addLine("}");
		out.skipLine(1);

		out.addLine("}");
		out.skipLine(1);

		writer.close();
	}

	/**
	 * Copies the schema byte for byte, 1024 bytes at a time, into the destination root and not the
	 * package directory. Both streams are closed in the finally block once the copy has started.
	 */
	protected void copySchemaDocument(File destination) throws IOException {
		File file = new File(destination, schemaFile.getName());
		FileInputStream in = new FileInputStream(schemaFile);
		FileOutputStream out = new FileOutputStream(file);
		try {
			byte[] data = new byte[1024];
			while (true) {
				int read = in.read(data);
				if (read == -1) {
					out.flush();
					break;
				}

				out.write(data, 0, read);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	/**
	 * Writes the whole descriptor as XStream XML. Root "order" and version "1.2" give
	 * ORDER_1_2.descriptor.xml, with the name upper-cased, unlike the capitalized name in the
	 * validator's path.
	 */
	protected void writeXmlDescriptor(File destination) throws IOException {
		ElementInfo rootInfo = schemaDesc.getRootElementInfo();
		String version = schemaDesc.getVersion().replace('.','_');
		String fileName = rootInfo.getName().toUpperCase() + "_" + version;

        XStream xStream = new XStream();
        xStream.toXML(schemaDesc, new FileOutputStream(new File(destination, fileName + ".descriptor.xml")));
	}

}
