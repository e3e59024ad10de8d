/*
 * Task tree panel with a right-click menu for adding and removing tasks under each manager's
 * group. The labels and enabled state of the menu items are set each time the menu opens, from the
 * selected item and the manager registered under its group's text in the shared task manager map.
 * Added tasks go into the panel's value map keyed by the descriptor's text, and removed tasks
 * leave both the tree and that map. Validation offers to restart the scheduler when it is running.
 */
package ph.net.telredex.task.gui;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TreeItem;

import ph.net.telredex.client.gui.AlertButtonType;
import ph.net.telredex.client.gui.AlertType;
import ph.net.telredex.client.gui.GuiUtils;
import ph.net.telredex.client.gui.MenuNode;
import ph.net.telredex.client.gui.template.Command;
import ph.net.telredex.client.gui.template.FieldException;
import ph.net.telredex.client.gui.template.TreeGroupPanel;
import ph.net.telredex.scheduler.Scheduler;
import ph.net.telredex.task.TaskDescriptor;
import ph.net.telredex.task.TaskManager;
import ph.selrabex.Environment;

public class TaskGuiPanel extends TreeGroupPanel {
	@Override
	public void drawControl(Composite composite) {
		super.drawControl(composite);	
		Menu menu = new Menu(composite.getShell(), SWT.POP_UP);	
		final MenuItem add = new MenuItem(menu, SWT.PUSH);
		add.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				TreeItem[] item = tree.getSelection();
				if (item.length > 0) {
					TreeItem p = item[0].getParentItem();
					// A selected task adds to its parent group, and a selected group adds to
					// itself.
					addTaskItem(p == null ? item[0] : p);
				}
			}
		});
		new MenuItem(menu, SWT.SEPARATOR);
		final MenuItem remove = new MenuItem(menu, SWT.PUSH);
		remove.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				TreeItem[] item = tree.getSelection();
				if (item.length > 0) {
					removeTaskItem(item[0]);		
				}
			}
		});
		tree.setMenu(menu);
		tree.addListener(SWT.MenuDetect, new Listener() { 			
			public void handleEvent(Event event) {
				TreeItem[] item = tree.getSelection();
				if (item.length > 0) {	
					TreeItem p = item[0].getParentItem();
					add.setText(getStringTable().getString("TaskGuiPanel.ADD_TASK",
							p == null ? item[0].getText() : p.getText()));	
					remove.setText(getStringTable().getString("TaskGuiPanel.REMOVE_TASK", item[0].getText()));	
					Map m = (Map) Environment.getContainer().getResource("taskManagerMap");					
					String key = item[0].getParentItem() == null ? item[0].getText()  
							: item[0].getParentItem().getText();
					TaskManager mrg = (TaskManager) m.get(key);
					// Group items can never be removed, and tasks under a manager that cannot add
					// tasks cannot be removed either.
					remove.setEnabled(item[0].getParentItem() == null ? false : mrg.canAddTask());
					add.setEnabled(mrg.canAddTask());
				} else {
					// With nothing selected, the popup is not shown.
					event.doit = false;
				}
			}
		});
		tree.addListener(SWT.MouseDown, new Listener() {	
			public void handleEvent(Event event) {
				TreeItem item = tree.getItem(new Point(event.x, event.y));
				// Clicking empty space clears the selection, so the next popup finds nothing
				// selected and stays hidden.
				if (item == null) {
					tree.deselectAll();
				}
			}
		});	
	}	
	
	public void refresh() {
		super.refresh();
		TreeItem items[] = this.tree.getItems();
		for (int i=0; i < items.length; i++) {
			// Expands each top-level group so its tasks stay visible after every refresh.
			items[i].setExpanded(true);
		}
	}

	public void validate() throws FieldException {
		super.validate();
		Scheduler scheduler = (Scheduler) Environment.getContainer().getResource("scheduler");
		Command cmd = (Command) ((MenuNode) Environment.getContainer()
				.getResource("menuNode"))
				.getMenuItem(Environment.getString("SchedulerGui","SchedulerGuiCommand.START_SCHEDULER"));
		// Reached only after the inherited field checks pass. On OK the scheduler menu command
		// runs twice in a row, and Cancel leaves the scheduler as it is.
		if (scheduler.isRunning()) {
			AlertButtonType resp = GuiUtils.createAlert(AlertType.QUESTION,
					AlertButtonType.OK_CANCEL, Environment.getString("SchedulerGui","SchedulerGuiLoader.RESTART_SCHEDULER"));
			if (AlertButtonType.OK == resp) {
				cmd.run();
				cmd.run();
			}
		}
	}

	private void addTaskItem(TreeItem parent) {
		Map m = (Map) Environment.getContainer().getResource("taskManagerMap");	
		TaskManager mgr = (TaskManager) m.get(parent.getText());
		TaskDescriptor task = mgr.addTask(getTreeNode());
		// A null descriptor leaves the value map and the tree untouched; otherwise its text
		// becomes the id that the save step matches by manager prefix.
		if (task != null) {			
			valueMap.put(task.toString(), task.asMap());
			refresh();
		}
	}

	private void removeTaskItem(TreeItem item) {
		AlertButtonType resp = GuiUtils.createAlert(AlertType.QUESTION,
				AlertButtonType.OK_CANCEL, getStringTable().getString(
						"TaskGuiPanel.CONFIRM_REMOVE"));
		if (resp.equals(AlertButtonType.OK)) {
			// The key joins the item's text with its parent's path, matching the ids in the tree
			// node and the value map. It must be read before the item is disposed below.
			String key = GuiUtils.getTreeItemPath(item.getText(), item
					.getParentItem());
			removeTreeNode(key);
			((Map) getValue()).remove(key);
			refresh();
			lastItemSelected = null;
			item.dispose();
			tree.deselectAll();
			// No active panel remains for the removed item.
			setActivePanel(null);
		}

	}


}
