/*
 * Manages the Send Message task, which cannot be added again: addTask throws and canAddTask
 * returns false. dataToResource loads the default panel from XML, gives it the task's string
 * table, inserts it into the shared task tree under the root node name and registers a new
 * descriptor in "taskMap" under that name. getTaskDescriptor returns a new descriptor on each
 * call.
 */
package ph.net.telredex.task.sendmessage;

import java.util.Map;

import ph.net.telredex.client.gui.TreeNode;
import ph.net.telredex.client.gui.template.Panel;
import ph.net.telredex.task.TaskDescriptor;
import ph.net.telredex.task.TaskManager;
import ph.selrabex.Environment;
import ph.selrabex.util.manager.ManagerException;
import ph.selrabex.util.manager.XmlManager;

/**
 * Task manager for the Send Message task.
 */
public class SendMessageTaskManager extends TaskManager {

    public TaskDescriptor addTask(TreeNode treeNode) {
        throw new UnsupportedOperationException();
    }

    public boolean canAddTask() {
        return false;
    }

    public void dataToResource(Map map) throws RuntimeException {
        try {
            String root = Environment.getString("SendMessageTask", "ROOT_NODE");
            TreeNode tree = (TreeNode) Environment.getContainer().getResource(
                    "taskTreeNode");
            Panel panel = (Panel) XmlManager.getInstance()
                          .load("defaultSendMessageTaskPanel.xml");
            panel.setStringTable(Environment.getStringTable("SendMessageTask"));
            tree.insertTreeItem(root, panel);
            ((Map) Environment.getContainer().getResource("taskMap")).put(root,
                    new SendMessageTaskDescriptor());
        } catch (ManagerException e) {
            // The ManagerException is wrapped with its message and cause kept.
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    public TaskDescriptor getTaskDescriptor() {
        return new SendMessageTaskDescriptor();
    }
}
