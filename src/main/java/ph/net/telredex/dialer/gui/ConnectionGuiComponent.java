/*
 * Creates the connection settings loader from connectionGuiLoader.xml, initialises it, points its
 * save file at this component's root, loads it, and publishes it as the container resource
 * "connectionGuiLoader"; manager failures abort loading as FatalLoadException.
 */
package ph.net.telredex.dialer.gui;

import ph.selrabex.container.AbstractComponent;
import ph.selrabex.container.FatalLoadException;
import ph.selrabex.util.manager.ManagerException;
import ph.selrabex.util.manager.XmlManager;

public class ConnectionGuiComponent extends AbstractComponent {

	public void load() throws RuntimeException, FatalLoadException {
		try {
			ConnectionGuiLoader cgl =
				(ConnectionGuiLoader) XmlManager.getInstance().load("connectionGuiLoader.xml");
			cgl.init();
			cgl.setSaveFile(getComponentRoot());
			cgl.load();
			getContainer().setResource("connectionGuiLoader", cgl);
		} catch (ManagerException e) {
			throw new FatalLoadException(e);
		}
	}

}
