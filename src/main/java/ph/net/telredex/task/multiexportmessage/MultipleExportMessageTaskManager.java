/*
 * Creates, restores and saves multiple-export tasks for the task tree. addTask shows the task
 * dialog in a loop until it is dismissed or a document type not already in the tree is chosen.
 * After a duplicate choice it shows an error alert and reopens the dialog. The accepted dialog's
 * group panel becomes the new tree item. dataToResource rebuilds saved task maps into the shared
 * task map and the tree. save drops the root entry before delegating.
 */
package ph.net.telredex.task.multiexportmessage;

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

public class MultipleExportMessageTaskManager extends TaskManager{
	public TaskDescriptor addTask(TreeNode treeNode){
		MultipleExportMessageTaskDescriptor task = null;
		
		try{
			DialogPanel p;
			// Platforms other than Windows get a separate dialog layout.
			if (Application.isWindows()) {
				p = GuiUtils.loadDialog("multipleExportMessageTaskPanel.xml");
			} else {
				p = GuiUtils.loadDialog("multipleExportMessageTaskPanel-ubuntu.xml");
			}

			p.setStringTable(Environment.getStringTable("MultipleExportMessageTask"));
			// Starts from an empty map, so every field opens unset.
			p.setValue(new HashMap());
			
			while(true){
				p.draw();
				p.open();
				
				// A null value means the dialog closed without a result, and no task is created.
				if(p.getValue() == null) {
					return null;
				}
				
				task = new MultipleExportMessageTaskDescriptor();
				task.setTaskDescriptor((Map) p.getValue());
				// Uniqueness is checked by the task's toString, so only one task per document type
				// can exist.
				if(treeNode.findTreeItem(task.toString()) == null) {
					break;
				}
				
				GuiUtils.createAlert(AlertType.ERROR, AlertButtonType.OK, Environment.getString("MultipleExportMessageTask", "MultipleExportMessageTaskManager.DOCUMENT_TYPE_EXISTS", TypeUtils.typeToString(task.getType(), false)));
			}
				
			GroupPanel panel = p.getGroupPanel("MultipleExportMessageTaskPanel.PANEL");
			panel.setBordered(false);
			treeNode.insertTreeItem(task.toString(), panel);
		}catch(ManagerException ex){
			throw new RuntimeException(ex);
		}
		
		return task;
	}
	
	public boolean canAddTask(){
		return true;
	}
	
	public void dataToResource(Map map) throws RuntimeException{
		try{
			TreeNode tree = (TreeNode) Environment.getContainer().getResource("taskTreeNode");
			Map values = (Map) Environment.getContainer().getResource("taskMap");
			// This always loads the Windows layout, and the single panel is shared by every
			// restored tree item.
			GroupPanel panel = GuiUtils.loadDialog("multipleExportMessageTaskPanel.xml").getGroupPanel("MultipleExportMessageTaskPanel.PANEL");
			panel.setBordered(false);
			panel.setStringTable(Environment.getStringTable("MultipleExportMessageTask"));

			for(Iterator itr = map.values().iterator(); itr.hasNext(); ) {
				MultipleExportMessageTaskDescriptor task = new MultipleExportMessageTaskDescriptor();
				task.setTaskDescriptor((Map) itr.next());
				
				// Built the same way as the descriptor's toString for a non-null type, so the ids
				// match those addTask uses.
				String id = Environment.getString("MultipleExportMessageTask", "ROOT_NODE") + "/" + TypeUtils.typeToString(task.getType(), false);
		
				values.put(id, task);
				tree.insertTreeItem(id, panel);
			}
			
		}catch(ManagerException ex){
			throw new RuntimeException(ex);
		}
	}
	
	public TaskDescriptor getTaskDescriptor(){
		return new MultipleExportMessageTaskDescriptor();
	}
	
	public void save(Map map) throws ManagerException{
		// The entry keyed by the bare root label is dropped, so only per-type tasks reach
		// super.save.
		map.remove(Environment.getString("MultipleExportMessageTask", "ROOT_NODE"));
		super.save(map);
	}
}
