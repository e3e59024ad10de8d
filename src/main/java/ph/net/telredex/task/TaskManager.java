/*
 * Base for managers that keep one kind of task as an XML map in their own file and push that map
 * into shared resources.
 */
package ph.net.telredex.task;

import java.util.HashMap;
import java.util.Map;

import ph.net.telredex.client.ResourceManager;
import ph.net.telredex.client.gui.TreeNode;
import ph.selrabex.util.manager.ManagerException;
import ph.selrabex.util.manager.XmlManager;

public abstract class TaskManager extends ResourceManager {

	public abstract TaskDescriptor addTask(TreeNode treeNode);
	public abstract TaskDescriptor getTaskDescriptor();
	public abstract boolean canAddTask();

	public Map load() throws ManagerException {
		Map map = new HashMap();		
		// A missing file yields an empty map rather than an error.
		if (getFile().exists()) {
			map = (Map) XmlManager.getInstance().load(getFile());
		}
		return map;
	}
	
	public void save(Map map) throws ManagerException {
		// Shared resources take the new map before the file is written, so they are already
		// updated even if writing throws.
		dataToResource(map);
		XmlManager.getInstance().save(getFile(), map);
	}	
}
