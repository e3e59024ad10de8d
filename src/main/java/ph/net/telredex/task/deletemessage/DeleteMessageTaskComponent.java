/*
 * Loads the delete-message task feature into the container. It registers the feature's string
 * table under "DeleteMessageTask", which the other classes here use to look up labels, adds the
 * task panel to the task tree, restores saved tasks through a DeleteMessageTaskManager registered
 * under the root node name, and adds the delete command to the message table menu. A
 * ManagerException from loading XML or saved data becomes a FatalLoadException; other runtime
 * exceptions pass through.
 */
package ph.net.telredex.task.deletemessage;

import java.io.File;
import java.util.Map;

import ph.net.telredex.client.gui.GuiUtils;
import ph.net.telredex.client.gui.MenuNode;
import ph.net.telredex.client.gui.TreeNode;
import ph.net.telredex.client.gui.template.Command;
import ph.net.telredex.client.gui.template.Panel;
import ph.selrabex.Environment;
import ph.selrabex.container.AbstractComponent;
import ph.selrabex.container.FatalLoadException;
import ph.selrabex.util.StringTable;
import ph.selrabex.util.manager.ManagerException;
import ph.selrabex.util.manager.XmlManager;

public class DeleteMessageTaskComponent extends AbstractComponent {
    @Override
    public void load() throws RuntimeException, FatalLoadException {
        try {
            StringTable st = new StringTable("DeleteMessageTask.component.strings"); //$NON-NLS-1$
            // Must come before anything that calls Environment.getString or getStringTable with
            // "DeleteMessageTask", including the static label in DeleteMessageTaskDescriptor.
            Environment.setStringTable("DeleteMessageTask", st); //$NON-NLS-1$
            
            String root = st.getString("ROOT_NODE"); //$NON-NLS-1$
            TreeNode tree = (TreeNode) getContainer().getResource("taskTreeNode"); //$NON-NLS-1$
            
            Panel panel = (Panel) XmlManager.getInstance().load("defaultDeleteMessageTaskPanel.xml"); //$NON-NLS-1$
            panel.setStringTable(st);
            tree.insertTreeItem(root, panel);
            
            DeleteMessageTaskManager mgr = new DeleteMessageTaskManager();
            mgr.setFile(new File(getComponentRoot(), st.getString("SAVE_FILE"))); //$NON-NLS-1$
            
            // load drops saved tasks whose folder path is no longer in the folder tree before
            // dataToResource turns the rest into descriptors and tree items.
            Map values = mgr.load();
            mgr.dataToResource(values);
            
            tree = (TreeNode) getContainer().getResource("taskTreeNode"); //$NON-NLS-1$
            ((Map)(getContainer().getResource("taskManagerMap"))).put(root, mgr); //$NON-NLS-1$
            
            MenuNode menu = (MenuNode) getContainer().getResource("messageTableMenuNode"); //$NON-NLS-1$
            Command cmd = GuiUtils.loadCommand("deleteMessageCommand.xml"); //$NON-NLS-1$
            cmd.setStringTable(st);
            menu.insertMenuItem(cmd);
            
        } catch(ManagerException e) {
            throw new FatalLoadException(e);
        }
    }
}
