/*
 * Loads components into the shared container the way the program does, each only once. core and
 * store treat a container resource as the sign that loading already happened, and both are
 * synchronized so parallel tests cannot load twice.
 */
package ph.net.telredex;

import java.io.File;
import java.util.HashMap;

import org.apache.commons.io.FileUtils;

import ph.net.telredex.core.CoreComponent;
import ph.net.telredex.core.SecureIdentity;
import ph.net.telredex.store.MessageStore;
import ph.net.telredex.store.MessageStoreComponent;
import ph.selrabex.Environment;
import ph.selrabex.container.AbstractComponent;
import ph.selrabex.container.Container;
import ph.selrabex.container.PostLoadComponent;

/**
 * Loads the Core component (and, on demand, the message store) into the current container, as the
 * program does, once per container. The store lives under the working directory (target/).
 */
public class CoreTestSupport {

	public static synchronized Container core() throws Exception {
		Container c = Environment.getContainer();
		// tmpDir serves as the sign that Core has loaded; identity and the empty type map are
		// added only on that first load.
		if (c.getResource("tmpDir") == null) {
			CoreComponent core = new CoreComponent();
			core.setContainer(c);
			core.load();
			SecureIdentity identity = new SecureIdentity();
			identity.setPrefix("GLN");
			identity.setId("1");
			c.setResource("identity", identity);
			c.setResource("xmlTypeMap", new HashMap());
		}
		return c;
	}

	public static synchronized MessageStore store() throws Exception {
		Container c = core();
		if (c.getResource("messageStore") == null) {
			// Created before load, relative to the working directory.
			new File("components/MessageStore.component/db/data").mkdirs();
			MessageStoreComponent store = new MessageStoreComponent();
			store.setContainer(c);
			store.load();
		}
		return (MessageStore) c.getResource("messageStore");
	}

	/** Loads a component as the container does: the class its descriptor names, its folder as root. */
	public static void load(String name, File dir) throws Exception {
		File root = new File(dir, name + ".component");
		String xml = FileUtils.readFileToString(new File(root, name + ".component.xml"), "UTF-8");
		// 16 is the length of "<componentClass>", so the text between the tags is taken as is,
		// untrimmed; whitespace around the class name would make Class.forName fail.
		String cls = xml.substring(xml.indexOf("<componentClass>") + 16, xml.indexOf("</componentClass>"));
		AbstractComponent c = (AbstractComponent) Class.forName(cls).newInstance();
		c.setContainer(Environment.getContainer());
		c.setComponentRoot(root);
		c.load();
		// postLoad runs right after load, for this one component only.
		if (c instanceof PostLoadComponent)
			((PostLoadComponent) c).postLoad();
	}
}
