/*
 * Creates, restores and saves delete-message tasks for the task tree. addTask shows a dialog in a
 * loop until the user cancels or enters a task whose name is not yet in the tree, then inserts the
 * dialog's field panel under that name. load reads the saved maps and keeps only those whose
 * folder path still exists in the folder tree; dataToResource turns each kept map into a
 * descriptor stored in the "taskMap" resource and adds a tree item for it. save removes the root
 * node entry before storing.
 */
package ph.net.telredex.task.deletemessage;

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

public class DeleteMessageTaskManager extends TaskManager {
    public TaskDescriptor addTask(TreeNode treeNode) {
        DeleteMessageTaskDescriptor task = null;
        
        try {
            DialogPanel dialog = null;
            // The dialog layout file differs by platform; dataToResource always loads the Windows
            // file.
            if(Application.isWindows()) {
                dialog = GuiUtils.loadDialog("deleteMessageTaskDialog.xml"); //$NON-NLS-1$
            } else {
                dialog = GuiUtils.loadDialog("deleteMessageTaskDialog-ubuntu.xml"); //$NON-NLS-1$
            }
            dialog.setStringTable(Environment.getStringTable("DeleteMessageTask")); //$NON-NLS-1$
            // Starts from an empty map so the dialog opens with no values set.
            dialog.setValue(new HashMap());
            
            while(true) {
                dialog.draw();
                dialog.refresh();
                dialog.open();
                
                // A null value after open is taken as cancel, and null is returned.
                if(null==dialog.getValue()) {
                    task = null;
                    break;
                }
                
                task = new DeleteMessageTaskDescriptor();
                task.setTaskDescriptor((Map) dialog.getValue());
                
                // Names come from toString, so two tasks on the same folder clash; the error alert
                // is shown and the loop reopens the dialog.
                if(treeNode.findTreeItem(task.toString()) != null) {
                    GuiUtils.createAlert(
                            AlertType.ERROR, AlertButtonType.OK, 
                            Environment.getString("DeleteMessageTask", "DeleteMessageTaskManager.TASK_EXISTS", task.toString())
                    );
                    continue;
                }
                
                GroupPanel panel = (GroupPanel) dialog.getGroupPanel("DeleteMessageTaskPanel.PANEL"); //$NON-NLS-1$
                panel.setBordered(false);
                
                treeNode.insertTreeItem(task.toString(), panel);
                break;
            }
            
            return task;
            
        } catch(ManagerException ex) {
            throw new RuntimeException(ex);
        }
    }
    
    public TaskDescriptor getTaskDescriptor() {
        return new DeleteMessageTaskDescriptor();
    }
    
    public void dataToResource(Map map) throws RuntimeException {
        try {
            TreeNode tree = (TreeNode) Environment.getContainer().getResource("taskTreeNode"); //$NON-NLS-1$
            Map values = (Map) Environment.getContainer().getResource("taskMap"); //$NON-NLS-1$
            
            // One panel is loaded and shared by every restored tree item.
            GroupPanel panel = (GroupPanel) GuiUtils.loadDialog("deleteMessageTaskDialog.xml").getGroupPanel("DeleteMessageTaskPanel.PANEL"); //$NON-NLS-1$
            panel.setBordered(false);
            panel.setStringTable(Environment.getStringTable("DeleteMessageTask")); //$NON-NLS-1$
            
            Iterator itr = map.values().iterator();
            while(itr.hasNext()) {
                DeleteMessageTaskDescriptor task = new DeleteMessageTaskDescriptor();
                task.setTaskDescriptor((Map) itr.next());
                
                // Keyed by toString, so a later map for the same folder replaces an earlier one in
                // taskMap.
                values.put(task.toString(), task);
                tree.insertTreeItem(task.toString(), panel);
            }
            
        } catch(ManagerException ex) {
            throw new RuntimeException(ex);
        }
    }
    
    public boolean canAddTask() {
        return true;
    }
    
    public void save(Map map) throws ManagerException {
        // Drops the entry under the root node name so only task entries are stored.
        map.remove(Environment.getString("DeleteMessageTask", "ROOT_NODE")); //$NON-NLS-1$ //$NON-NLS-2$
        super.save(map);
    }
    
    public Map load() throws ManagerException {
        TreeNode tree = (TreeNode) Environment.getContainer().getResource("folderTreeNode"); //$NON-NLS-1$
        Map values = new HashMap();
        
        // keep only tasks whose folder still exists
        Iterator itr = super.load().entrySet().iterator();
        while(itr.hasNext()) {
            Map.Entry e = (Map.Entry) itr.next();
            // The saved folder is the full path written by asMap.
            String folder = (String) ((Map)e.getValue()).get("DeleteMessageTaskPanel.FOLDER"); //$NON-NLS-1$
            
            if(tree.findTreeItem(folder)!=null) {
                values.put(e.getKey(), e.getValue());
            }
        }
        return values;
    }
}
