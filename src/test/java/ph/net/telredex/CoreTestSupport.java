package ph.net.telredex;

import java.io.File;
import java.util.HashMap;

import ph.net.telredex.core.CoreComponent;
import ph.net.telredex.core.SecureIdentity;
import ph.net.telredex.store.MessageStore;
import ph.net.telredex.store.MessageStoreComponent;
import ph.selrabex.Environment;
import ph.selrabex.container.Container;

/**
 * Loads the Core component (and, on demand, the message store) into the current container, as the
 * program does, once per container. The store lives under the working directory (target/).
 */
public class CoreTestSupport {

	public static synchronized Container core() throws Exception {
		Container c = Environment.getContainer();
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
			new File("components/MessageStore.component/db/data").mkdirs();
			MessageStoreComponent store = new MessageStoreComponent();
			store.setContainer(c);
			store.load();
		}
		return (MessageStore) c.getResource("messageStore");
	}
}
