/*
 * Sets up the task feature at startup by registering empty shared task maps and the task tree and
 * menu nodes as container resources, then loading the task strings and adding the task dialog
 * command to the menu.
 */
package ph.net.telredex.task;

import java.util.HashMap;

import ph.net.telredex.client.gui.GuiUtils;
import ph.net.telredex.client.gui.MenuNode;
import ph.net.telredex.client.gui.TreeNode;
import ph.net.telredex.client.gui.template.Command;
import ph.selrabex.Environment;
import ph.selrabex.container.AbstractComponent;
import ph.selrabex.container.FatalLoadException;
import ph.selrabex.util.StringTable;
import ph.selrabex.util.manager.ManagerException;

public class TaskComponent extends AbstractComponent {

	public void load() throws RuntimeException, FatalLoadException {
		getContainer().setResource("taskMap", new HashMap());
		getContainer().setResource("taskManagerMap", new HashMap());
		getContainer().setResource("taskTreeNode", new TreeNode());
		MenuNode taskMenu = new MenuNode();
		getContainer().setResource("taskGroupNode", taskMenu);
		try {		
			StringTable st = new StringTable("Task.component.strings");
			// Registered under "Task" so the dialog command can fetch this same table by that
			// name.
			Environment.setStringTable("Task", st);					
			// Expects a "menuNode" resource to be registered before this component loads.
			MenuNode m = ((MenuNode) getContainer().getResource("menuNode"));	
			Command cmd = GuiUtils.loadCommand("taskGuiDialogCommand.xml");
			cmd.setStringTable(st);
			m.insertMenuItem(cmd);			
		} catch (ManagerException e) {
			// A failure while loading the strings or the command aborts startup as a fatal load
			// error.
			throw new FatalLoadException(e);
		}
	}
}
