/*
 * Sets up the execute-task feature when the component loads. It registers the "ExecuteTask" string
 * table, adds the root panel to the shared task tree, and restores saved tasks through an
 * ExecuteTaskManager. It then registers that manager in "taskManagerMap" under the root node name.
 */
package ph.net.telredex.task.execute;

import java.io.File;
import java.util.Map;

import ph.net.telredex.client.gui.TreeNode;
import ph.net.telredex.client.gui.template.Panel;
import ph.selrabex.Environment;
import ph.selrabex.container.AbstractComponent;
import ph.selrabex.container.FatalLoadException;
import ph.selrabex.util.StringTable;
import ph.selrabex.util.manager.ManagerException;
import ph.selrabex.util.manager.XmlManager;

public class ExecuteTaskComponent extends AbstractComponent {
	@SuppressWarnings("unchecked")
	public void load() throws RuntimeException, FatalLoadException {
		try {
			// The table is registered first because every later getString("ExecuteTask", ...)
			// call, and the manager's dataToResource, read from it.
			Environment.setStringTable("ExecuteTask", new StringTable("ExecuteTask.component.strings"));
	
			//load root panel in task tree
			String root = Environment.getString("ExecuteTask","ROOT_NODE");
			TreeNode tree = (TreeNode) getContainer().getResource("taskTreeNode");
			Panel p = (Panel) XmlManager.getInstance().load("defaultExecuteTaskPanel.xml");
			p.setStringTable(Environment.getStringTable("ExecuteTask"));
			tree.insertTreeItem(root,p);
			
			//load all saved entries
			ExecuteTaskManager mgr = new ExecuteTaskManager();	
			// Saved tasks live in a file under the component root, named by the SAVE_FILE string.
			mgr.setFile(new File(getComponentRoot(),Environment.getString("ExecuteTask","SAVE_FILE")));

			Map values = mgr.load();
			// Each saved entry becomes a descriptor in "taskMap" and an item under the root node
			// added just above.
			mgr.dataToResource(values);
			
			tree = (TreeNode) getContainer().getResource("taskTreeNode");
			
			//register execute task manager
			((Map)getContainer().getResource("taskManagerMap")).put(root,mgr);
		} catch(ManagerException ex) {
			// Any manager failure while loading or restoring tasks aborts component loading as
			// fatal.
			throw new FatalLoadException(ex);
		}
	}
}
