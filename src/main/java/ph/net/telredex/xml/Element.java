/*
 * Builds a tree that mirrors an XmlBeans schema type so that flat table columns can be mapped to
 * bean properties. constructElementTree wraps the schema's first property in a root node and
 * recursively creates children from each property's type. It then gives the leaves consecutive
 * column indexes and sums widths, so each inner node knows its first column and how many columns
 * it spans. toList and findChildWithIndex walk the leaves in the same depth-first order the
 * indexes follow. The getFull*Name methods join property names up the parent chain.
 */
package ph.net.telredex.xml;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.xmlbeans.SchemaProperty;
import org.apache.xmlbeans.SchemaType;

/**
 * Represents a node in the xml schema tree.
 */
public class Element {
	
	public static Element constructElementTree(SchemaType rootType) {
		Element root = new Element();
		root.setClassName(rootType.getFullJavaName());
		root.setPropertyName(rootType.getShortJavaName());
		// Only the first property of the root type is used. That child gets no parent link, so
		// full names begin at it, and the root itself keeps index 0 and width 0.
		root.setChildren(new Element[] { constructElement(rootType
				.getProperties()[0]) });
		computeIndexes(root.getChildren()[0], 0);
		computeWidths(root.getChildren()[0]);

		return root;
	}

	public static Element constructElement(SchemaProperty p) {
		Element element = new Element();
		element.setClassName(getClassName(p));
		element.setPropertyName(p.getJavaPropertyName());
		element.setArray(p.extendsJavaArray());

		Element[] children = new Element[p.getType().getProperties().length];
		for (int i = 0; i < children.length; i++) {
			children[i] = constructElement(p.getType().getProperties()[i]);
			children[i].setParent(element);
		}

		// order children: non-arrays first, then by property name
		Arrays.sort(children, new Comparator() {
			public int compare(Object o1, Object o2) {
				Element e1 = (Element) o1;
				Element e2 = (Element) o2;

				if (!e1.isArray() && e2.isArray())
					return -1;
				else if (e1.isArray() && !e2.isArray())
					return 1;
				else
					return e1.getPropertyName().compareTo(e2.getPropertyName());
			}
		});

		element.setChildren(children);

		return element;
	}

	public static List toList(Element element) {
		return toList(element, new ArrayList());
	}

	private static List toList(Element element, List list) {
		if (element.getChildren().length == 0) {
			list.add(element);
		} else {
			for (int i = 0; i < element.getChildren().length; i++) {
				list = toList(element.getChildren()[i], list);
			}
		}
		return list;
	}

	/**
	 * Type codes not handled here throw UnsupportedOperationException, so a schema with such a
	 * property cannot be mapped. Codes 0 and 18 use the property's base Java type, code 18 naming
	 * its nested Enum class.
	 */
	private static String getClassName(SchemaProperty p) {
		switch (p.getJavaTypeCode()) {
		case 0:
			return p.javaBasedOnType().getFullJavaName();
		case 1:
			return "Boolean";
		case 2:
			return "Float";
		case 3:
			return "Double";
		case 4:
			return "Byte";
		case 5:
			return "Short";
		case 6:
			return "Integer";
		case 7:
			return "Long";
		case 8:
			return "BigDecimal";
		case 9:
			return "BigInteger";
		case 10:
			return "String";
		case 17:
			return "XmlCalendar";
		case 18:
			return p.javaBasedOnType().getFullJavaName() + ".Enum";
		default:
			throw new UnsupportedOperationException(
					"Mapper support not implemented for type code: "
							+ p.getJavaTypeCode());
		}
	}

	/**
	 * Leaves take consecutive indexes in tree order, and an inner node takes the index of its
	 * first leaf. Example: A with leaf B and inner C holding leaves D and E gives A=0, B=0, C=1,
	 * D=1, E=2, and the call returns 3.
	 */
	private static int computeIndexes(Element element, int index) {
		element.setIndex(index);

		if (element.getChildren().length == 0) {
			index++;
			return index;
		}

		for (int i = 0; i < element.getChildren().length; i++) {
			index = computeIndexes(element.getChildren()[i], index);
		}

		return index;
	}

	/**
	 * A leaf spans one column, and an inner node adds its children's widths to a width that starts
	 * at 0. In the example above, C gets 2 and A gets 3.
	 */
	private static void computeWidths(Element element) {
		if (element.getChildren().length == 0) {
			element.setWidth(1);
		} else {
			for (int i = 0; i < element.getChildren().length; i++) {
				computeWidths(element.getChildren()[i]);
				element.setWidth(element.getWidth()
						+ element.getChildren()[i].getWidth());
			}
		}
	}

	/*
	************************************************************************************
	* 	INSTANCE VARIABLES
	************************************************************************************
	*/

	private Element parent;
	
	private Element[] children;
	
	private String className;
	
	private String propertyName;
	
	private int index;
	
	private int width;
	
	/**
	 * Stays -1 unless set; Key.append in FlatTableToXmlBeanConverter treats a negative key column
	 * as none and keys on the spanned cells instead.
	 */
	private int keyColumn = -1;
	
	private boolean array;
	
	/*
	************************************************************************************
	* 	OTHER METHODS
	************************************************************************************
	*/

	public String toString() {
		// Prints the subtree recursively and marks array properties with "*".
		return className + ": " + propertyName + (isArray() ? "*" : "") +
				"\n" + Arrays.asList(children == null ? new Element[0] : children) + "\n";
	}

	/**
	 * Matches leaves only, because an inner node shares its first leaf's index. Returns null when
	 * no leaf has that index.
	 */
	public Element findChildWithIndex(int index) {
		if (getIndex() == index && getChildren().length == 0) {
			return this;
		}
		Element element = null;
		for (int i = 0; i < getChildren().length; i++) {
			element = getChildren()[i].findChildWithIndex(index);
			if (element != null)
				return element;
		}
		return element;
	}

	public String getVariableName() {
		return getFullName("_");
	}

	public String getFullXmlName() {
		return getFullName("/");
	}

	public String getFullPropertyName() {
		return getFullName(".");
	}

	/*
	************************************************************************************
	* 	PRIVATE METHODS
	************************************************************************************
	*/

	private String getFullName(String delimiter) {
		// Each segment is uncapitalized: properties Order, Line and Qty give "order/line/qty" as
		// the XML name and "order_line_qty" as the variable name.
		String name = StringUtils.uncapitalize(getPropertyName());
		if (getParent() != null) {
			name = getParent().getFullName(delimiter) + delimiter + name;
		}
		return name;
	}

	/*
	************************************************************************************
	* 	PROPERTY ACCESSORS
	************************************************************************************
	*/

	public Element getParent() {
		return parent;
	}

	public void setParent(Element parent) {
		this.parent = parent;
	}

	public Element[] getChildren() {
		return children;
	}

	public void setChildren(Element[] children) {
		this.children = children;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		// Drops the 10-character "java.lang." prefix, so "java.lang.String" becomes "String". Any
		// other name has nested-class '$' turned into '.', so "a.Doc$Item" becomes "a.Doc.Item".
		this.className = className.startsWith("java.lang.") ? className
                .substring(10) : className.replace('$', '.');
	}

	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(String variableName) {
		this.propertyName = variableName;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public boolean isArray() {
		return array;
	}

	public void setArray(boolean array) {
		this.array = array;
	}

	public int getKeyColumn() {
		return keyColumn;
	}

	public void setKeyColumn(int keyColumn) {
		this.keyColumn = keyColumn;
	}
}
