/*
 * Builds the contact loader from an XML descriptor, initializes it, points its save file at the
 * component root, then loads it; manager failures are rethrown as fatal load errors.
 */
package ph.net.telredex.contact;

import ph.selrabex.container.AbstractComponent;
import ph.selrabex.container.FatalLoadException;
import ph.selrabex.util.manager.ManagerException;
import ph.selrabex.util.manager.XmlManager;

public class ContactComponent extends AbstractComponent {
	public void load() throws RuntimeException, FatalLoadException {
		try {
			ContactLoader contactLoader = (ContactLoader) XmlManager.getInstance().load("contactLoader.xml");
			contactLoader.init();
			contactLoader.setSaveFile(getComponentRoot());
			
			contactLoader.load();
			
			// Reached only after load() returns without throwing.
			getContainer().setResource("contactLoader", contactLoader);
		} catch (ManagerException ex) {
			throw new FatalLoadException(ex);
		}
	}
}
