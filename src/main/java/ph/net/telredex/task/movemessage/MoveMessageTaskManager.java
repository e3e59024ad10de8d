/*
 * Manages saved move-message tasks. `load` reads the stored per-task maps. It fills in a missing
 * status as ALL and converts the legacy MOVE_UNREAD flag into a status. It rekeys each entry from
 * the last path segments of its folders and drops entries whose folders are not in the folder
 * tree. If anything was converted, it saves and republishes the result. `dataToResource` turns
 * each stored map into a descriptor and registers it in the task map and the task tree under its
 * `toString()` name. `addTask` repeats its dialog until the user cancels or enters a task whose
 * name is not already in the tree.
 */
package ph.net.telredex.task.movemessage;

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
import ph.selrabex.util.manager.ManagerException;

/**
 * The task manager for the move message feature. Loads task description
 * from an XML file.
 */
public class MoveMessageTaskManager extends TaskManager {
    /**
     * Prompts the user for a task description and adds it to the list of
     * task.
     */
    public TaskDescriptor addTask(TreeNode treeNode) {
        // Stays null on the cancel path.
        MoveMessageTaskDescriptor task = null;

        try {
			// prompt user for task description information
        	DialogPanel dialog ;
			if (Application.isWindows()) {
				dialog = GuiUtils.loadDialog("moveMessageTaskDialog.xml");				
			} else {
				dialog = GuiUtils.loadDialog("moveMessageTaskDialog-ubuntu.xml");
			}
        	dialog.setStringTable(Environment.getStringTable("MoveMessageTask"));
            // The value map is set once and reused across retries of the loop below.
            dialog.setValue(new HashMap());

            // add task with non-duplicated task
            for (;;) {
                // draw dialog
                dialog.draw();
                dialog.refresh();

                // open dialog
                dialog.open();

                // dialog cancelled
                if (dialog.getValue() == null) {
                    // A cancelled dialog adds no task, so nothing is returned.
                    return null;
                }

                // prepare task descriptor
                task = new MoveMessageTaskDescriptor();
                // A fresh descriptor is built on each pass, so settings from a rejected duplicate
                // do not carry over.
                task.setTaskDescriptor((Map) dialog.getValue());

                // stop if not duplicated
                if (treeNode.findTreeItem(task.toString()) == null) {
                    break;
                }

                // alert user
                GuiUtils.createAlert(
                    AlertType.ERROR, AlertButtonType.OK,
                    Environment.getString("MoveMessageTask", "MoveMessageTaskManager.TASK_EXISTS"
                        , task.toString()));
            }

            // add task to list
            GroupPanel panel = dialog.getGroupPanel(
                "MoveMessageTaskPanel.PANEL");
            panel.setBordered(false);
            treeNode.insertTreeItem(task.toString(), panel);
        } catch (ManagerException ex) {
            // Wrapped unchecked because this method's signature declares no checked exception.
            throw new RuntimeException(ex);
        }

        return task;
    }

    /**
     * {@inheritDoc}.
     */
    public TaskDescriptor getTaskDescriptor() {
        return new MoveMessageTaskDescriptor();
    }

    /**
     * {@inheritDoc}.
     */
    public void dataToResource(Map map) throws RuntimeException {
        try {
            TreeNode tree = (TreeNode) Environment.getContainer().
                getResource("taskTreeNode");
            Map values = (Map) Environment.getContainer().
                getResource("taskMap");

            // One panel, always loaded from the Windows layout, is shared by every tree item
            // inserted in the loop below.
            GroupPanel panel = 
                GuiUtils.loadDialog("moveMessageTaskDialog.xml").
                getGroupPanel("MoveMessageTaskPanel.PANEL");
            panel.setBordered(false);
            panel.setStringTable(Environment.getStringTable("MoveMessageTask"));

            // Stored keys are ignored; each task is re-keyed by its own `toString()`.
            for (Iterator itr = map.values().iterator(); itr.hasNext();) {
                MoveMessageTaskDescriptor task
                    = new MoveMessageTaskDescriptor();
                task.setTaskDescriptor((Map) itr.next());
                values.put(task.toString(), task);
                tree.insertTreeItem(task.toString(),  panel);
            }
        } catch (ManagerException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * {@inheritDoc}.
     */
    public boolean canAddTask() {
        return true;
    }

    /**
     * {@inheritDoc}.
     */
    public void save(Map values) throws ManagerException {
        // remove root tree item
        values.remove(Environment.getString("MoveMessageTask", "ROOT_NODE"));
        super.save(values);
    }

    public Map load() throws ManagerException {
        TreeNode tree = (TreeNode) Environment.getContainer().
            getResource("folderTreeNode");
        Map values = new HashMap();
        Iterator itr = super.load().entrySet().iterator();
        String source, target, id, status;
        boolean[] unread;
        // Set whenever a stored entry is modified, which triggers a rewrite of the save file at
        // the end.
        boolean updateConf = false;

        while (itr.hasNext()) {
            Map.Entry entry = (Map.Entry) itr.next();

            source = (String) ((Map) entry.getValue()).get(
                "MoveMessageTaskPanel.SOURCE_FOLDER");
            target = (String) ((Map) entry.getValue()).get(
                "MoveMessageTaskPanel.TARGET_FOLDER");

 	    status = (String) ((Map) entry.getValue()).get(
                "MoveMessageTaskPanel.STATUS");

            unread = (boolean[]) ((Map) entry.getValue()).get(
                "MoveMessageTaskPanel.MOVE_UNREAD");
		
            // A missing status is written back into the entry as ALL, so the saved form gains an
            // explicit status.
            if (status == null){
		status = "ALL";
		((Map) entry.getValue()).put("MoveMessageTaskPanel.STATUS", "ALL");
		updateConf = true;
	    }

            // convert the old unread flag into a status
            if (unread != null){
		// A true legacy flag maps to ALL and a false one to EXPORTED. The flag is then removed so
		// it is not converted again on the next load.
		if (unread[0]){
			status = "ALL";
			((Map) entry.getValue()).put("MoveMessageTaskPanel.STATUS",
				"ALL");
		} else {
			status = "EXPORTED";
			((Map) entry.getValue()).put("MoveMessageTaskPanel.STATUS",
				"EXPORTED");
		}
		((Map) entry.getValue()).remove("MoveMessageTaskPanel.MOVE_UNREAD");
		updateConf = true;
	    }

            // For example, source "Root/Inbox", target "Root/Archive" and status "ALL" give "Move
            // Message/Inbox-Archive-ALL".
            id = "Move Message/" +
		source.substring(source.lastIndexOf("/") + 1) + "-" +
		target.substring(target.lastIndexOf("/") + 1) + "-" + status;

            // An entry whose source or target folder no longer exists in the folder tree is left
            // out of the result.
            if (tree.findTreeItem(source) != null
                && tree.findTreeItem(target) != null) {
                values.put(id, entry.getValue());
            }
        }

        if (updateConf){
        	// Only the kept, rekeyed entries are persisted, so dropped tasks disappear from the
        	// save file as well.
        	save(values);
		dataToResource(values);
        	}

        return values;
    }
}
