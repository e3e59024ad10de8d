/*
 * Creates, restores and saves patch-apply tasks in the task tree. addTask reopens a dialog until
 * the user cancels or picks a document type whose label is not already in the tree, then inserts
 * the dialog's panel under that label. dataToResource rebuilds descriptors from saved maps,
 * registering each in the container's taskMap and tree under the "root/type" id. save drops the
 * root node entry before delegating to TaskManager. ManagerException is rethrown as
 * RuntimeException.
 */
package ph.net.telredex.task.patcher;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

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

public class ApplyPatchTaskManager extends TaskManager
{
    public TaskDescriptor addTask(TreeNode treeNode)
    {
        // Stays null until a dialog value yields a label that is not taken.
        ApplyPatchTaskDescriptor task = null;

        try
        {
            DialogPanel dialog = GuiUtils.loadDialog("applyPatchTaskPanel.xml");

            dialog.setStringTable(Environment.getStringTable("Patcher"));
            // Starts from an empty map, so the first descriptor falls back to the default empty
            // Type unless the dialog fills in the key.
            dialog.setValue(new HashMap());

            // The loop ends only by cancel, which returns null, or by a unique label. A duplicate
            // shows an error alert, and the same dialog is drawn and opened again.
            for (;;)
            {
                dialog.draw();
                dialog.open();

                // A null value after open is treated as the user cancelling.
                if (dialog.getValue() == null)
                {
                    return null;
                }

                task = new ApplyPatchTaskDescriptor();
                task.setTaskDescriptor((Map) dialog.getValue());

                // The duplicate check uses the descriptor's toString, i.e. root text + "/" + type
                // string, which is the same label used for insertion below.
                if (treeNode.findTreeItem(task.toString()) == null)
                {
                    break;
                }

                GuiUtils.createAlert(AlertType.ERROR, AlertButtonType.OK, Environment.getString("Patcher",
                    "ApplyPatchTaskManager.DOCUMENT_TYPE_EXISTS", TypeUtils.typeToString(task.getType(), false)));
            }

            GroupPanel panel = dialog.getGroupPanel("task.ApplyPatchTaskPanel.PANEL");

            panel.setBordered(false);
            // The panel taken from the accepted dialog becomes the content of the new tree item.
            treeNode.insertTreeItem(task.toString(), panel);
        }
        catch (ManagerException ex)
        {
            // ManagerException is unchecked here, so a dialog load failure surfaces as a
            // RuntimeException.
            throw new RuntimeException(ex);
        }

        return task;
    }

    public TaskDescriptor getTaskDescriptor()
    {
        // A bare descriptor whose type is null until setType or setTaskDescriptor is called.
        return new ApplyPatchTaskDescriptor();
    }

    public boolean canAddTask() {
        return true;
    }

    public void dataToResource(Map map) throws RuntimeException
    {
        try
        {
            TreeNode tree = (TreeNode) Environment.getContainer().getResource("taskTreeNode");
            Map values = (Map) Environment.getContainer().getResource("taskMap");
            // One panel is loaded once and handed to every tree item inserted in the loop below.
            GroupPanel panel = GuiUtils.loadDialog("applyPatchTaskPanel.xml").getGroupPanel("task.ApplyPatchTaskPanel.PANEL");

            panel.setBordered(false);
            panel.setStringTable(Environment.getStringTable("Patcher"));

            // Each value must itself be a settings map of the shape that asMap produces.
            for (Iterator itr = map.values().iterator(); itr.hasNext();)
            {
                ApplyPatchTaskDescriptor task = new ApplyPatchTaskDescriptor();

                task.setTaskDescriptor((Map) itr.next());
                // Built the same way as toString for a non-null type, so addTask's duplicate check
                // finds restored items.
                String id = Environment.getString("Patcher", "ROOT_NODE") + "/"
                    + TypeUtils.typeToString(task.getType(), false);

                // Two saved maps with the same type produce the same id, and the later one
                // replaces the earlier in taskMap.
                values.put(id, task);
                tree.insertTreeItem(id, panel);
            }
        }
        catch (ManagerException ex)
        {
            throw new RuntimeException(ex);
        }
    }

    public void save(Map map) throws ManagerException
    {
        // The root node key is removed first so it is not passed to TaskManager.save along with
        // the task entries.
        map.remove(Environment.getString("Patcher", "ROOT_NODE"));

        super.save(map);
    }
}
