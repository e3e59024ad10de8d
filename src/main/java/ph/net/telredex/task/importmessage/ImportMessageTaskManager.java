/*
 * Creates, restores and saves import-message tasks in the task tree. addTask shows the dialog
 * until the user cancels or enters a document type that has no task in the tree yet. It then
 * inserts the new task's panel under the label from the descriptor's toString. dataToResource
 * rebuilds descriptors from saved maps and registers each in the task map and tree. Manager errors
 * are rethrown as RuntimeException.
 */
package ph.net.telredex.task.importmessage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import ph.net.telredex.client.Application;
import ph.net.telredex.client.gui.AlertButtonType;
import ph.net.telredex.client.gui.AlertType;
import ph.net.telredex.client.gui.GuiUtils;
import ph.net.telredex.client.gui.TreeNode;
import ph.net.telredex.client.gui.template.DialogPanel;
import ph.net.telredex.client.gui.template.GroupPanel;
import ph.net.telredex.core.util.TypeUtils;
import ph.net.telredex.task.TaskDescriptor;
import ph.net.telredex.task.TaskManager;
import ph.selrabex.Environment;
import ph.selrabex.util.manager.ManagerException;

public class ImportMessageTaskManager extends TaskManager {

	public TaskDescriptor addTask(TreeNode treeNode) {
		ImportMessageTaskDescriptor task = null;
		try {
			DialogPanel p;
			// A different dialog layout file is loaded on Windows than on other systems.
			if (Application.isWindows()) 
				p = GuiUtils.loadDialog("importMessageTaskDialog.xml");
			else 
				p = GuiUtils.loadDialog("importMessageTaskDialog-ubuntu.xml");
			p.setStringTable(Environment.getStringTable("ImportMessageTask"));
			// An empty map gives the dialog a starting value with no fields set.
			p.setValue(new HashMap());
			// Repeats only when the chosen type already has a task; a confirmed or cancelled
			// dialog reaches the break.
			while (true) {
				p.draw();
				p.open();
				// A null value leaves task null, and that null is what the method returns.
				if (p.getValue() != null) {
					task = new ImportMessageTaskDescriptor();
					task.setTaskDescriptor((Map) p.getValue());
					// One task per document type: the tree id equals the descriptor's toString, so
					// a second task for the same type is refused and the dialog opens again.
					if (treeNode.findTreeItem(task.toString()) != null) {
						GuiUtils.createAlert(AlertType.ERROR, AlertButtonType.OK, Environment.getString("ImportMessageTask", "ImportMessageTaskManager.DOCUMENT_TYPE_EXISTS", TypeUtils.typeToString(task.getType(), false)));
						task = null;
						continue;
					}
					GroupPanel panel = p.getGroupPanel("ImportMessageTaskPanel.PANEL");
					panel.setBordered(false);
					treeNode.insertTreeItem(task.toString(), panel);
				}
				break;
			}
		} 
		catch (ManagerException ex) {
			throw new RuntimeException(ex);
		}
		return task;
	}

	public boolean canAddTask() {
		return true;
	}
	
	public void dataToResource(Map map)
	throws RuntimeException {
		try {
			TreeNode tree = (TreeNode) Environment.getContainer().getResource("taskTreeNode");
			Map values = (Map) Environment.getContainer().getResource("taskMap");
			// This always loads the Windows layout, and the one panel instance is inserted for
			// every restored task.
			GroupPanel panel = GuiUtils.loadDialog("importMessageTaskDialog.xml").getGroupPanel("ImportMessageTaskPanel.PANEL");
			panel.setBordered(false);
			panel.setStringTable(Environment.getStringTable("ImportMessageTask"));
			Iterator itr = map.values().iterator();
			while (itr.hasNext()) {
				ImportMessageTaskDescriptor task = new ImportMessageTaskDescriptor();
				task.setTaskDescriptor((Map) itr.next());
				// Built the same way as the descriptor's toString when a type is set.
				String id = Environment.getString("ImportMessageTask", "ROOT_NODE") + "/" + TypeUtils.typeToString(task.getType(), false);
				values.put(id, task);
				tree.insertTreeItem(id, panel);
			}
		}
		catch (ManagerException ex) {
			throw new RuntimeException(ex);
		}
	}
	
	public TaskDescriptor getTaskDescriptor() {
		return new ImportMessageTaskDescriptor();
	}

	public void save(Map map)
	throws ManagerException {
		// The root node entry is dropped first, so only the per-type entries reach the superclass
		// save.
		map.remove(Environment.getString("ImportMessageTask", "ROOT_NODE"));
		super.save(map);
	}
}
