package ph.net.telredex.task.importmessage;

import java.io.File;
import java.util.Map;

import ph.net.telredex.client.gui.GuiUtils;
import ph.net.telredex.client.gui.MenuNode;
import ph.net.telredex.client.gui.TreeNode;
import ph.net.telredex.client.gui.template.Command;
import ph.net.telredex.client.gui.template.Panel;
import ph.selrabex.Environment;
import ph.selrabex.container.AbstractComponent;
import ph.selrabex.container.FatalLoadException;
import ph.selrabex.util.StringTable;
import ph.selrabex.util.manager.ManagerException;
import ph.selrabex.util.manager.XmlManager;

/**
 * Loads the environment objects and resources required by the
 * <code>ImportMessageTask</code> component.
 * <p>
 * (1) Import document message from file dialog task<br>
 * (2) Import document message from file manual execution task
 * </p>
 * 
 */
public class ImportMessageTaskComponent extends AbstractComponent {

	/**
	 * The string table is registered first, because every later getString and setStringTable call
	 * reads "ImportMessageTask".
	 */
	public void load() throws RuntimeException, FatalLoadException {
		try {
			Environment.setStringTable("ImportMessageTask", new StringTable(
					"ImportMessageTask.component.strings")); 

			String root = Environment.getString("ImportMessageTask", "ROOT_NODE");
			// add default import message task panel
			TreeNode tree = (TreeNode)getContainer().getResource("taskTreeNode");
			// load default import message task panel
			Panel p = (Panel)XmlManager.getInstance().load("defaultImportMessageTaskPanel.xml");
			p.setStringTable(Environment.getStringTable("ImportMessageTask"));
			// The panel goes under the root node. ImportMessageManualCommand reads that node's
			// items to build its document type list.
			tree.insertTreeItem(root, p);

			// create task manager
			ImportMessageTaskManager mgr = new ImportMessageTaskManager();
			// The saved task settings live in the component root, under a file name taken from the
			// string table.
			mgr.setFile(new File(getComponentRoot(), Environment.getString("ImportMessageTask", "SAVE_FILE")));

			// Saved tasks are loaded and published as resources before the manager is registered
			// under the root name.
			Map values = mgr.load();
			mgr.dataToResource(values);
			((Map)getContainer().getResource("taskManagerMap")).put(root, mgr);
			
			// add manual import dialog menu item
			MenuNode menu = (MenuNode)getContainer().getResource("menuNode");
			Command cmd = GuiUtils.loadCommand("importMessageManualDialogCommand.xml");
			cmd.setStringTable(Environment.getStringTable("ImportMessageTask"));
			menu.insertMenuItem(cmd);

		} catch (ManagerException ex) {
			// A ManagerException from any step aborts loading as a FatalLoadException.
			throw new FatalLoadException(ex);
		}
	}
	
}
