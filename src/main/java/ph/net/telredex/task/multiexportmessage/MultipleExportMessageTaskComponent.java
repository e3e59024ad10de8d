/*
 * Registers the multiple-export task type when the component loads. It installs the string table
 * first, because every later lookup reads from it. It then adds the root tree node with the
 * default panel. A manager loads saved tasks from the save file under the component root and turns
 * them into tree items and task-map entries. Finally the manager is registered in the task manager
 * map under the root label. A ManagerException from loading the panel or the file aborts the load
 * as a FatalLoadException.
 */
package ph.net.telredex.task.multiexportmessage;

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

public class MultipleExportMessageTaskComponent extends AbstractComponent{
	public void load() throws RuntimeException, FatalLoadException{
		try{
			Environment.setStringTable("MultipleExportMessageTask", new StringTable("MultipleExportMessageTask.component.strings"));
			String root = Environment.getString("MultipleExportMessageTask", "ROOT_NODE");
			TreeNode tree = (TreeNode) getContainer().getResource("taskTreeNode");
			Panel p = (Panel) XmlManager.getInstance().load("defaultMultipleExportMessageTaskPanel.xml");
			p.setStringTable(Environment.getStringTable("MultipleExportMessageTask"));
			tree.insertTreeItem(root, p);
	
			//create a manager to load tasks at start-up
			MultipleExportMessageTaskManager mgr = new MultipleExportMessageTaskManager();
			mgr.setFile(new File(getComponentRoot(), Environment.getString("MultipleExportMessageTask", "SAVE_FILE")));
			Map values = mgr.load();
			mgr.dataToResource(values);
			
			//finally, register the manager in the task manager map
			((Map) getContainer().getResource("taskManagerMap")).put(root, mgr);
		}catch(ManagerException ex){
			throw new FatalLoadException(ex);
		}
	}
}
