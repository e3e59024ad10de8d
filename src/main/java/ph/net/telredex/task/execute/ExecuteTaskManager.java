package ph.net.telredex.task.execute;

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
import ph.net.telredex.task.TaskDescriptor;
import ph.net.telredex.task.TaskManager;
import ph.selrabex.Environment;
import ph.selrabex.util.StringTable;
import ph.selrabex.util.manager.ManagerException;

/**
 * Lets the user add execute tasks through a dialog and rebuilds saved tasks into the task tree and
 * task map. addTask reopens the dialog until the chosen name does not clash with an existing tree
 * item, then inserts the dialog's panel. dataToResource needs the "ExecuteTask" string table and
 * the "taskTreeNode" and "taskMap" resources to exist. save drops the root node entry before
 * handing the map on.
 */
public class ExecuteTaskManager extends TaskManager {
	@SuppressWarnings("unchecked")
	public TaskDescriptor addTask(TreeNode treeNode) {
		ExecuteTaskDescriptor task = null;
		
		try {
			DialogPanel p;
			// The dialog layout file is picked by platform: one for Windows, another for other
			// systems.
			if(Application.isWindows())
				p = GuiUtils.loadDialog("executeTaskPanel.xml");
			else
				p = GuiUtils.loadDialog("executeTaskPanel-ubuntu.xml");
			
			p.setStringTable(Environment.getStringTable("ExecuteTask"));
			// An empty map starts the dialog blank. A null value after open means the user
			// cancelled, and addTask returns null.
			p.setValue(new HashMap());

			// Each pass builds a fresh descriptor from the dialog values, so the user can correct
			// a clashing name and try again.
			while(true) {
				p.draw();
				p.open();
	
				if(p.getValue()==null)
					return null;
				
				task = new ExecuteTaskDescriptor();
				task.setTaskDescriptor((Map)p.getValue());
	
				// The clash check uses toString, i.e. root/name, against the items already in the
				// tree.
				if(treeNode.findTreeItem(task.toString())==null)
					break;
				
				GuiUtils.createAlert(AlertType.ERROR,AlertButtonType.OK,
						Environment.getString("ExecuteTask",
								"ExecuteTaskManager.NAME_EXISTS",
								task.getName())
						);
			}
			
			// The dialog's group panel, shown borderless, becomes the view for the new tree item.
			GroupPanel panel = (GroupPanel)p.getGroupPanel("ExecuteTaskPanel.PANEL");
			panel.setBordered(false);
			
			treeNode.insertTreeItem(task.toString(),panel);
		} catch(ManagerException ex) {
			throw new RuntimeException(ex);
		}

		return task;
	}

	@SuppressWarnings("unchecked")
	public void dataToResource(Map map) throws RuntimeException {
		try {
			StringTable st = Environment.getStringTable("ExecuteTask");

			TreeNode tree = (TreeNode) Environment.getContainer().getResource("taskTreeNode");
			Map values = (Map) Environment.getContainer().getResource("taskMap");
			// One panel instance is loaded and shared by every restored task item.
			GroupPanel panel = GuiUtils.loadDialog("executeTaskPanel.xml").getGroupPanel("ExecuteTaskPanel.PANEL");
			panel.setBordered(false);
			panel.setStringTable(st);
	
			Iterator itr = map.values().iterator();
			while(itr.hasNext()) {
				ExecuteTaskDescriptor task = new ExecuteTaskDescriptor();
				task.setTaskDescriptor((Map)itr.next());
				// This id is both the taskMap key and the tree item id for the restored task.
				String id = st.getString("ROOT_NODE")+"/"+task.getName();
				values.put(id,task);
				tree.insertTreeItem(id,panel);
			}
		} catch(ManagerException ex) {
			throw new RuntimeException(ex);
		} 
	}

	public TaskDescriptor getTaskDescriptor() {
		return new ExecuteTaskDescriptor();
	}
	
	public void save(Map map) throws ManagerException {
		// The root node key is removed so only task entries reach super.save.
		map.remove(Environment.getString("ExecuteTask","ROOT_NODE"));
		super.save(map);
	}
	
	public boolean canAddTask() {
		return true;
	}
}
