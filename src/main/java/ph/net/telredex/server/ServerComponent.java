/*
 * Loads a ServerLoader from serverLoader.xml, points its save file at the component root, runs
 * init then load, and publishes it as the "serverLoader" container resource.
 */
package ph.net.telredex.server;

import ph.selrabex.container.AbstractComponent;
import ph.selrabex.container.FatalLoadException;
import ph.selrabex.util.manager.ManagerException;
import ph.selrabex.util.manager.XmlManager;

public class ServerComponent extends AbstractComponent {

	public void load() throws RuntimeException, FatalLoadException {
		try {
			ServerLoader loader =
				(ServerLoader) XmlManager.getInstance().load("serverLoader.xml");
			loader.init();
			loader.setSaveFile( getComponentRoot() );
			loader.load();
			getContainer().setResource("serverLoader", loader);
		} catch (ManagerException e) {
			// Manager failures become FatalLoadException, so a bad loader definition stops the
			// component loading.
			throw new FatalLoadException(e);
		}
	}
}
