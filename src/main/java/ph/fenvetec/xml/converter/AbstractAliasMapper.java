/*
 * XStream class mapper that resolves names through an alias table supplied by a subclass, then
 * falls back to XStream's default mapping. While reading, it records a namespace prefix from any
 * alias containing ":schema" and strips that prefix from later names. It also holds the current
 * reader and unmarshalling context, so that callers can ask for the current node name and path.
 * setReader and setUnmarshalContext must be called before getCurrentNodeName or getCurrentPath.
 */
package ph.fenvetec.xml.converter;

import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.core.util.ClassLoaderReference;
import com.thoughtworks.xstream.core.util.CompositeClassLoader;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.mapper.ClassAliasingMapper;
import com.thoughtworks.xstream.mapper.DefaultMapper;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

import ph.fenvetec.xml.model.ElementModel;

public abstract class AbstractAliasMapper extends ClassAliasingMapper {
	private String schemaPrefix;
	private HierarchicalStreamReader reader;
	private UnmarshallingContext unmarshalContext;

	public AbstractAliasMapper() {
		super(new DefaultMapper(new ClassLoaderReference(new CompositeClassLoader())));
	}

	public abstract boolean isMapped(Class clazz);

	public abstract ElementModel getNextElementModel();

	protected abstract Map<String, Class> getAliasMap();

	@Override
	public String serializedClass(Class clazz) {
		// Used when writing: returns the first table key whose class equals the given one,
		// otherwise XStream's default name.
		for (Map.Entry<String, Class> entry : getAliasMap().entrySet()) {
			if (entry.getValue().equals(clazz)) {
				return entry.getKey();
			}
		}

		return super.serializedClass(clazz);
	}

	@Override
	public Class realClass(String alias) {
		// For example, "xs:schema" sets the prefix to "xs:", which is kept for all later calls on
		// this instance. An alias that starts with ":schema" sets nothing.
		if (alias.lastIndexOf(":schema") > 0) {
			schemaPrefix = alias.substring(0, alias.lastIndexOf(":schema") + 1);
		}

		// replaceAll treats the prefix as a regular expression and removes it everywhere in the
		// alias. The default mapper still receives the unstripped alias.
		String aliasKey = (schemaPrefix == null ? alias : alias.replaceAll(schemaPrefix, ""));

		if (getAliasMap().containsKey(aliasKey)) {
			return getAliasMap().get(aliasKey);
		} else {
			return super.realClass(alias);
		}
	}

	public String getCurrentNodeName() {
		if (!StringUtils.isBlank(getSchemaPrefix())) {
			return getReader().getNodeName().replace(getSchemaPrefix(), "");
		} else {
			return getReader().getNodeName();
		}
	}

	/**
	 * Joins the "path" value held in the unmarshalling context and the current node name with "/".
	 * When no path is stored, the result is just the node name.
	 */
	public String getCurrentPath() {
		return getUnmarshalContext().get("path") == null ? getCurrentNodeName()
				: getUnmarshalContext().get("path") + "/" + getCurrentNodeName();
	}

	public String getSchemaPrefix() {
		return schemaPrefix;
	}

	public HierarchicalStreamReader getReader() {
		return reader;
	}

	public void setReader(HierarchicalStreamReader reader) {
		this.reader = reader;
	}

	public UnmarshallingContext getUnmarshalContext() {
		return unmarshalContext;
	}

	public void setUnmarshalContext(UnmarshallingContext unmarshalContext) {
		this.unmarshalContext = unmarshalContext;
	}
}
