/*
 * Collects a schema's element classes, their fields, namespaces and constraint paths, then lazily
 * turns them into a path-keyed tree for code generation. All registration must finish before the
 * first call that reads the tree, because getTreeMap builds treeMap and leafList once and never
 * rebuilds them. For each class, addElementClass must come before addFieldToClass. The build
 * starts at the class whose path equals rootElementPath, lays out inherited fields before own
 * fields, and recurses into class-typed fields, stopping where a type already appears higher up.
 * getConstrainPath groups constraint paths under their nearest collection ancestor, and that
 * grouping is also computed once.
 */
package ph.fenvetec.xml.generator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;

import ph.fenvetec.xml.ElementInfo;
import ph.fenvetec.xml.model.ModelDescriptor;

public class XmlDescriptor {

	// VARIABLES
	private String version;
	private String packageName;
	private String rootElementPath;
	private String schemaPrefix;
	/**
	 * Element classes keyed by ElementInfo.getType(); registering a second info with the same type
	 * replaces the first.
	 */
	private Map<String, ElementInfo> elementClassMap = new HashMap<String, ElementInfo>(1);
	/**
	 * Fields of each class in insertion order, keyed by class name; a class without fields has no
	 * entry, so lookups return null for it.
	 */
	private Map<String, List<ElementInfo>> classFieldMap = new HashMap<String, List<ElementInfo>>();
	private Map<String, String> namespaceMap = new HashMap<String, String>();
	/**
	 * Null until the first addConstrain; each path is held once.
	 */
	private List<String> constrainList;

	// TRANSIENT VARIABLES
	private transient Map<String, ElementInfo> treeMap;
	/**
	 * Constraint chains keyed by the path where the upward walk stopped; built once by
	 * getConstrainPath.
	 */
	private transient Map<String, List<List<ElementInfo>>> constrainElementMap;
	/**
	 * Paths of non-class fields in traversal order, filled while treeMap is built.
	 */
	private transient List<String> leafList;

	// CONSTRUCTOR
	public XmlDescriptor() {
	}

	public XmlDescriptor(String packageName, String version, String rootElementPath, String schemaPrefix) {

		this();
		this.packageName = packageName;
		this.version = version;
		this.rootElementPath = rootElementPath;
		this.schemaPrefix = schemaPrefix;
	}

	// MUTATORS (INTERNAL)
	void addElementClass(ElementInfo info) {

		elementClassMap.put(info.getType(), info);
	}

	/**
	 * Throws unless className was first registered by addElementClass.
	 */
	void addFieldToClass(String className, ElementInfo info) {

		if (!elementClassMap.containsKey(className))
			throw new IllegalArgumentException("Class not listed as an element class: "
					+ className);

		List<ElementInfo> list = null;

		if (!classFieldMap.containsKey(className)) {
			list = new ArrayList<ElementInfo>(1);
			classFieldMap.put(className, list);
		} else {
			list = classFieldMap.get(className);
		}

		list.add(info);
	}

	void addConstrain(String path) {

		if (constrainList == null)
			constrainList = new ArrayList<String>();

		if (!constrainList.contains(path)) {
			constrainList.add(path);
		}
	}

	void addNamespace(String prefix, String uri) {

		namespaceMap.put(prefix, uri);
	}

	// SELECTORS
	protected Map<String, ElementInfo> getTreeMap() {

		// The tree is built only on the first call, so registrations made afterwards are not
		// reflected.
		if (treeMap == null) {
			treeMap = new TreeMap<String, ElementInfo>();
			leafList = new ArrayList<String>();

			// get root info
			ElementInfo rootInfo = null;

			// iterate all classes, find the one that has path as rootelementpath
			for (ElementInfo info : elementClassMap.values()) {
				// The first class found in HashMap order whose path equals rootElementPath becomes
				// the root; if none matches, the method throws.
				if (rootElementPath.equals(info.getPath())) {
					rootInfo = info;
					break;
				}
			}

			if (rootInfo == null)
				throw new IllegalArgumentException("Root path not found: " + rootElementPath);

			parseInfo(rootElementPath, rootInfo);
		}

		return treeMap;
	}

	/**
	 * Records the node at its path, then adds the fields inherited through the extension chain,
	 * then the class's own fields, all as children of currentPath.
	 */
	private void parseInfo(String currentPath, ElementInfo rootInfo) {

		treeMap.put(currentPath, rootInfo);
		parseExtension(currentPath, rootInfo.getExtensionType());
		parseInfo(currentPath, classFieldMap.get(rootInfo.getType()));
	}

	/**
	 * Recurses to the most basic ancestor first, so base-class fields come before subclass fields.
	 * A null or unregistered extension type has no entry in either map, which ends the chain.
	 */
	private void parseExtension(String currentPath, String extensionType) {

		ElementInfo extensionInfo = elementClassMap.get(extensionType);
		if (extensionInfo != null)
			parseExtension(currentPath, extensionInfo.getExtensionType());
		parseInfo(currentPath, classFieldMap.get(extensionType));
	}

	private boolean isTypeOnPath(String path, String type) {

		// Checks currentPath and each ancestor: "/a/b" checks "/a/b", then "/a", then stops at "".
		// A match means the type is already being expanded higher up, and that stops the recursion
		// for self-referencing types.
		for (String p = path; p.length() > 0; p = p.substring(0, Math.max(p.lastIndexOf('/'), 0))) {
			ElementInfo info = treeMap.get(p);
			if (info != null && StringUtils.equals(type, info.getType()))
				return true;
		}
		return false;
	}

	private void parseInfo(String currentPath, List<ElementInfo> fieldList) {

		if (fieldList != null) {
			// When a field's type is a registered element class, that class's extension type is
			// written onto the field object itself. parseInfo(path, field) then follows the same
			// inheritance chain, and the field objects held in classFieldMap are changed.
			for (ElementInfo field : fieldList) {

				// if field type is element type
				if (elementClassMap.containsKey(field.getType())) {
					// copy the info from class has the same element type
					ElementInfo classInfo = elementClassMap.get(field.getType());
					// copy extension info (in case extension exists)
					field.setExtensionType(classInfo.getExtensionType());
				}

				String path = currentPath + "/" + field.getName();

				// Class-typed fields recurse with their path as prefix unless their type already
				// appears on the path; all other fields become leaves.
				if (field.isClass()) {
					// A class-typed field whose type is already on the path is left out of the
					// tree entirely, as neither node nor leaf.
					if (!isTypeOnPath(currentPath, field.getType()))
						parseInfo(path, field);
				} else {
					// The same field object can be stored under several paths when its class is
					// reached from more than one place.
					treeMap.put(path, field);
					leafList.add(path);
				}
			}
		}
	}

	@Override
	public String toString() {

		StringBuffer b = new StringBuffer();

		b.append("VERSION: " + version + "\n");
		b.append("PACKAGE: " + packageName + "\n");
		// getLeafList and getTreeMap build the tree here, so calling toString fixes the tree's
		// contents.
		b.append("LEAVES: " + getLeafList().size() + "\n");
		b.append("CLASSES:\n");

		for (Map.Entry<String, ElementInfo> entry : elementClassMap.entrySet()) {
			b.append(" " + entry.getKey());

			String extensionType = entry.getValue().getExtensionType();
			if (!StringUtils.isEmpty(extensionType)) {
				b.append(" extends " + extensionType);
			}
			b.append("\n");
		}

		b.append("ELEMENT INFOS:\n");

		for (Map.Entry<String, ElementInfo> entry : getTreeMap().entrySet()) {
			b.append(" [" + entry.getKey() + "] " + entry.getValue() + "\n");
		}

		b.append("FIELDS:\n");

		for (Map.Entry<String, List<ElementInfo>> e : classFieldMap.entrySet()) {
			b.append(" + " + e.getKey() + "\n");
			for (ElementInfo info : e.getValue()) {
				b.append("   - " + info + "\n");
			}
		}

		// The getConstrainPath("") call below is made only so that constrainElementMap is built
		// before it is printed.
		if (constrainList != null) {
			b.append("CONSTRAINS:\n");
			for (String path : constrainList) {
				b.append(" " + path + "\n");
			}

			// get constrain path
			getConstrainPath("");

			b.append("CONSTRAIN Elements :\n");

			for (Map.Entry<String, List<List<ElementInfo>>> e : constrainElementMap.entrySet()) {
				b.append(" + " + e.getKey() + "\n");

				for (List<ElementInfo> list : e.getValue()) {
					for (int i = 0; i < list.size(); i++) {

						if (i == 0)
							b.append("   - " + list.get(i).getName());
						else
							b.append("/" + list.get(i).getName());
					}
					b.append("\n");
				}
			}
		}

		return b.toString();
	}

	/**
	 * Returns the constraint chains grouped under the key paths, or null when there are no
	 * constraints or no group has that key.
	 */
	public List<List<ElementInfo>> getConstrainPath(String paths) {

		if (constrainList == null)
			return null;
		
		if (constrainElementMap == null) {

			constrainElementMap = new HashMap<String, List<List<ElementInfo>>>();

			for (String constrain : constrainList) {
				int index;

				String parent = constrain;

				List<ElementInfo> infoList = new ArrayList<ElementInfo>();

				// The walk continues while the last slash is past position 0, so a top-level path
				// such as "/r" ends the walk without being added.
				while ((index = parent.lastIndexOf('/')) > 0) {

					ElementInfo info = getTreeMap().get(parent);

					// A path missing from the tree is dropped one segment at a time. When its last
					// segment repeats the one before, as in "/r/x/x", it is dropped silently;
					// otherwise it is reported on stderr.
					if (info == null) {
						String currentNode = parent.substring(parent.lastIndexOf('/') + 1);

						if (parent.endsWith(currentNode + "/" + currentNode)) {
							parent = parent.substring(0, index);
						} else {
							System.err.println("Path not found: " + parent);
							parent = parent.substring(0, index);
						}

					} else if (info.getDetailType() == ModelDescriptor.ELEMENT_COLLECTION) {
						// Stopping at a collection leaves parent at that collection's path, which
						// becomes the group key.
						break;
					} else {

						infoList.add(info);

						parent = parent.substring(0, index);
					}
				}

				// reverse infolist
				Collections.reverse(infoList);

				// Example: if "/r/c" is a collection, "/r/c/e/id" collects id then e, is reversed
				// to [e, id] and is filed under "/r/c". With no collection, "/r/a/b" gives [a, b]
				// under "/r".
				if (!constrainElementMap.containsKey(parent)) {
					constrainElementMap.put(parent, new ArrayList<List<ElementInfo>>(1));
				}

				constrainElementMap.get(parent).add(infoList);
			}
		}

		return constrainElementMap.get(paths);
	}

	/**
	 * Returns the infos from the top path down to path, so "/r/a/b" gives the infos for "/r",
	 * "/r/a" and "/r/a/b"; a path not in the tree gives an empty list.
	 */
	public List<ElementInfo> getElementInfos(String path) {

		List<ElementInfo> list = new ArrayList<ElementInfo>();

		if (getTreeMap().containsKey(path)) {
			String currentPath = path;

			list.add(0, getTreeMap().get(currentPath));

			int i;

			while ((i = currentPath.lastIndexOf('/')) > 0) {

				currentPath = currentPath.substring(0, i);

				list.add(0, getTreeMap().get(currentPath));
			}
		}

		return list;
	}

	public String getVersion() {

		return version;
	}

	public String getPackageName() {

		return packageName;
	}

	public ElementInfo getRootElementInfo() {

		return getTreeMap().get(rootElementPath);
	}

	public Set<String> getPaths() {

		return getTreeMap().keySet();
	}

	public ElementInfo getElementInfo(String path) {

		return getTreeMap().get(path);
	}

	public String getXmlPath(ElementInfo info) {

		// Scans in sorted path order and returns the first key whose info is equal, so a field
		// stored at several paths yields the lowest of those paths.
		if (getTreeMap().containsValue(info)) {
			for (Map.Entry<String, ElementInfo> entry : getTreeMap().entrySet()) {
				if (entry.getValue().equals(info))
					return entry.getKey();
			}
		}

		return null;
	}

	public ElementInfo getClassElementInfo(String className) {

		return elementClassMap.get(className);
	}

	/**
	 * Returns the values view of elementClassMap, not a copy.
	 */
	public Collection<ElementInfo> getClassElementInfo() {

		return elementClassMap.values();
	}

	public List<ElementInfo> getFields(String className) {

		// this line for called generating treemap / parsing.
		getTreeMap();

		// Building the tree first copies extension types onto the field infos, so the returned
		// fields carry them; null when the class has no fields.
		return classFieldMap.get(className);
	}

	public Collection<String> getConstrainList() {

		return constrainList;
	}

	public List<String> getLeafList() {

		// Asking for leaves builds the tree if it has not been built yet.
		if (leafList == null)
			getTreeMap();

		return leafList;
	}

	public String getSchemaPrefix() {
		return schemaPrefix;
	}

	/**
	 * The map itself is returned, so changes made by callers write through.
	 */
	public Map<String, String> getNamespaceMap() {
		return namespaceMap;
	}

}
