/*
 * Runs the task dialog. It merges the saved maps of every registered task manager, drops task
 * entries from the shared tree that no manager has saved, and opens the dialog on the merged
 * values. Afterwards, a dialog value means the edits are saved per manager; no value means each
 * manager reloads its file into its resources.
 */
package ph.net.telredex.task.gui;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import ph.net.telredex.client.gui.GuiUtils;
import ph.net.telredex.client.gui.TreeNode;
import ph.net.telredex.client.gui.template.Command;
import ph.net.telredex.client.gui.template.DialogPanel;
import ph.net.telredex.client.gui.template.TreeGroupPanel;
import ph.net.telredex.task.TaskManager;
import ph.selrabex.Environment;
import ph.selrabex.util.StringTable;
import ph.selrabex.util.manager.ManagerException;

public class TaskGuiCommand extends Command {
	private transient StringTable strings;
	private transient DialogPanel panel;
	
	public void run() {
		strings = Environment.getStringTable("Task");		
		try {
			load();
		} catch (ManagerException e) {
			GuiUtils.raiseErrorEvent(this, strings
					.getString("TaskGuiRunnable.ERROR_LOADING_DIALOG"), e);
			return;
		}
		try {
			if (panel != null && panel.getValue() !=null) {
				save();
			} else {
				restore();
			}
		} catch (ManagerException e) {
			GuiUtils.raiseErrorEvent(this, strings
					.getString("TaskGuiRunnable.ERROR_SAVING_DIALOG"), e);
		}
	}

	private void load() throws ManagerException {
		TreeNode treeNode =  (TreeNode) Environment.getContainer().getResource("taskTreeNode");
		Map map = (Map) Environment.getContainer().getResource("taskManagerMap");
		Map values = new HashMap();
		Iterator itr = map.values().iterator();
		while (itr.hasNext()) {
			TaskManager mgr = (TaskManager) itr.next();	
	    	values.putAll((Map) mgr.load());
		}
		Object[] newTree = treeNode.listAllTreeItems().toArray();
		for (int i = 0; i < newTree.length; i++) {			
			Map.Entry e = (Map.Entry) newTree[i];
			String id = (String) e.getKey();
			// Only ids containing "/" are task entries and may be pruned, while top-level group
			// items have no slash and always stay; for example, an id "Send Message/1" missing
			// from every saved map is removed from the tree.
			if (!values.containsKey(id) && id.indexOf("/") >= 0) {
				treeNode.removeTreeItem(id);
			}
		}		 
		panel = GuiUtils.loadDialog("taskGuiDialog.xml");
		panel.setStringTable(strings);
		panel.setValue(values);
		((TreeGroupPanel)panel.getGroupPanel("TaskGuiPanel.PANEL")).setTreeNode(treeNode);			
		panel.draw();
		panel.open();
	}

	/**
	 * A cancelled dialog leaves the saved tasks as they were: the managers put back the tree items
	 * that the dialog removed from the shared tree.
	 */
	private void restore() throws ManagerException {
		Iterator itr = ((Map) Environment.getContainer().getResource("taskManagerMap")).values().iterator();
		while (itr.hasNext()) {
			TaskManager mgr = (TaskManager) itr.next();
			mgr.dataToResource(mgr.load());
		}
	}

	private void save() throws ManagerException {
		Map panelValues = (Map) panel.getValue();
		// taskMap is reset to a fresh empty map before the managers are saved.
		Environment.getContainer().setResource("taskMap", new HashMap());
		Map taskManagerMap = (Map) Environment.getContainer()
				.getResource("taskManagerMap");		
		Iterator itr = taskManagerMap.entrySet().iterator();
		while (itr.hasNext()) {
			Map m = new HashMap();
			Map.Entry e = (Map.Entry) itr.next();
			TaskManager mgr = (TaskManager) e.getValue();
			// Only managers that can add tasks, plus the two message managers named here, get
			// entries saved to file. Entries are picked by prefix, so key "Send Message" takes id
			// "Send Message/1".
			if (mgr.canAddTask() || e.getKey().equals("Receive Message")
					|| e.getKey().equals("Send Message")) {
				Iterator it = panelValues.keySet().iterator();
				while (it.hasNext()) {
					String id = (String) it.next();
					if (id.startsWith((String) e.getKey())) {
						Map taskValueMap = (Map) panelValues.get(id);
						m.put(id, taskValueMap);
					}
				}
				mgr.save(m);		
			} 
			// Every manager's resources receive its map; a manager skipped above receives an empty
			// map.
			mgr.dataToResource(m);			
		}	
	}
}
