/*
 * Registers the move-message feature with the container at load time. It first publishes the
 * "MoveMessageTask" string table, which later steps and the descriptor class read through
 * `Environment`. It then adds the default panel to the task tree under the root node label. Next
 * it creates a task manager bound to a save file under the component root, loads the saved tasks
 * and publishes them. Finally it registers the manager in the task manager map and adds the move
 * command to the message table menu.
 */
package ph.net.telredex.task.movemessage;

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

/**
 * The move message task loader component.  This component loads the
 * {@link MoveMessageTaskManager}.
 */
public class MoveMessageTaskComponent extends AbstractComponent {
    /**
     * {@inheritDoc}
     * This method loads the {@link MoveMessageTaskManager}.
     */
    public void load() throws RuntimeException, FatalLoadException {
        try {
            // initialize string table
            StringTable st = new StringTable("MoveMessageTask.strings");
            // This must come first, because the descriptor's static fields and the manager's
            // `dataToResource` look strings up under this name.
            Environment.setStringTable("MoveMessageTask", st);
    
            String root = st.getString("ROOT_NODE");
    
            // load default panel
            TreeNode tree = (TreeNode) getContainer().getResource(
                "taskTreeNode");
            Panel panel = (Panel) XmlManager.getInstance().load(
                "defaultMoveMessageTaskPanel.xml");
            panel.setStringTable(st);
            tree.insertTreeItem(root, panel);
    
            // create task manager
            MoveMessageTaskManager mgr = new MoveMessageTaskManager();
            // The save file name comes from the string table and is resolved relative to this
            // component's root directory.
            mgr.setFile(new File(getComponentRoot(), st.getString("SAVE_FILE")));
    
            // prepare task resources
            Map values = mgr.load();
            mgr.dataToResource(values);
    
            tree = (TreeNode) getContainer().getResource("taskTreeNode");
    
            // add task manager to list of task managers
            ((Map) getContainer().getResource("taskManagerMap")).put(root,
                mgr);
    
            // prepare command
            MenuNode menu = (MenuNode) getContainer().getResource(
                "messageTableMenuNode");
            Command cmd = GuiUtils.loadCommand("moveMessageCommand.xml");
            cmd.setStringTable(st);
            menu.insertMenuItem(cmd);
        } catch (ManagerException e) {
            // Any manager failure aborts loading of the whole component as fatal.
            throw new FatalLoadException(e);
        }
    }
}
