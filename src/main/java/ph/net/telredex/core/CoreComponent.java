/*
 * Loads the core component by registering the "Core" string table, which
 * Environment.getString("Core", ...) lookups such as those in EncodedMessage and Attachment depend
 * on, so it must run before those classes read their strings. It then publishes the core version,
 * an empty processor map and a newly created temporary folder as container resources. Finally it
 * registers a shutdown hook that empties that folder and removes it.
 */
package ph.net.telredex.core;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import ph.selrabex.container.ComponentInfo;

/**
 * This class implements the core component.
 */
public class CoreComponent extends ph.selrabex.container.AbstractComponent {

	/**
 	 * Loads the Core Component.
	 */
	public void load() throws java.lang.RuntimeException, ph.selrabex.container.FatalLoadException {
		
		try {
			ph.selrabex.util.StringTable st = new ph.selrabex.util.StringTable(
					"Core.component.strings");
			ph.selrabex.Environment.setStringTable(
					"Core", st);
			String version = st.getString(
					"CoreComponent.DEFAULT_VERSION");
			// The version from the string table is only a default; each container component named
			// "Core" overrides it, so the last one iterated wins.
			Iterator itr = getContainer().getComponentMap().keySet().iterator();
			while (itr.hasNext()) {
				ComponentInfo info = (ComponentInfo) itr.next();
				if ("Core".equals(info.getName())) {
					version = info.getVersion();
				}
			}
			File tempFolder = new File(st.getString(
				"CoreComponent.TEMPORARY_FOLDER"));
			tempFolder.mkdirs();
			ph.selrabex.Environment.getContainer().setResource("processorMap",
				new java.util.LinkedHashMap());
			ph.selrabex.Environment.getContainer().setResource("coreVersion",
				version);
			ph.selrabex.Environment.getContainer().setResource("tmpDir",
				tempFolder);
			ph.selrabex.Environment.getContainer().setResource("core",
				null);
			Runtime.getRuntime().addShutdownHook(new Thread() {
				public void run() {
					try {
						File tmpDir = (File)
							ph.selrabex.Environment.getContainer().getResource("tmpDir");
						org.apache.commons.io.FileUtils.cleanDirectory(tmpDir);
						org.apache.commons.io.FileUtils.deleteDirectory(tmpDir);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (ph.selrabex.util.manager.ManagerException e) {
			// A failure to build the string table aborts loading as fatal.
			throw new ph.selrabex.container.FatalLoadException(e);
		}
		
	}
	
}
