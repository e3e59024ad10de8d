/*
 * Shows the shared folder tree in an SWT tree with a popup menu to add, edit and remove folders,
 * and opens a message table for a folder when it is selected. draw must run first, since refresh,
 * editFolder and removeFolder all use the tree it creates. Every add, edit or remove writes the
 * whole folder node to saveFile through XmlManager, then clears, redraws and fully expands the
 * tree. refresh records the highest folder value it sees, and a new folder takes the next value.
 * The table manager and message store are fetched once from the container and cached.
 */
package ph.net.telredex.store.gui;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

import ph.net.telredex.client.gui.AlertButtonType;
import ph.net.telredex.client.gui.AlertType;
import ph.net.telredex.client.gui.GuiUtils;
import ph.net.telredex.client.gui.TreeNode;
import ph.net.telredex.client.gui.template.DialogPanel;
import ph.net.telredex.client.gui.template.FieldException;
import ph.net.telredex.client.gui.template.Panel;
import ph.net.telredex.store.MessageStore;
import ph.net.telredex.store.Search;
import ph.selrabex.Environment;
import ph.selrabex.util.manager.ManagerException;
import ph.selrabex.util.manager.XmlManager;

/**
 * A panel that display the folder tree.
 */
public class FolderPanel extends Panel {

	private transient Tree tree;
	private transient MessageTablePanelManager table;
	private transient MessageStore store;
	private transient File saveFile;
	/**
	 * Largest folder value that refresh has seen, and it is never lowered. A new folder gets this
	 * plus one, and editFolder raises it only after an add succeeds. For example, with folders
	 * valued 0 to 8, the next new folder gets 9 and the field becomes 9.
	 */
	private transient int highestFolderValue;

	public void draw(Control control) {
		setImagePath(getStringTable().
			getString("MessageTablePanel.IMAGE_PATH_FOLDER"));

		Composite c = new Composite((Composite) control, SWT.NONE);
		c.setLayout(new FillLayout());
		tree = new Tree(c, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		
		Menu menu = new Menu(control.getShell(), SWT.POP_UP);
		tree.setMenu(menu);
		final MenuItem addMenu = new MenuItem(menu, SWT.PUSH);
		addMenu.setText(getStringTable().getString("FolderPanel.ADD_FOLDER"));
		addMenu.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				TreeItem[] item = tree.getSelection();
		    if (item.length > 0) {
		    	// A new Folder has no name, so its toMap is empty, which editFolder treats as an
		    	// add under the selected item.
		    	editFolder(new Folder(), item[0]);
		    }
			}
		});
    final MenuItem editMenu = new MenuItem(menu, SWT.PUSH);
    editMenu.setText(getStringTable().getString("FolderPanel.EDIT_FOLDER"));
    editMenu.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event event) {
        TreeItem[] item = tree.getSelection();
        if (item.length > 0) {
          editFolder((Folder) item[0].getData(), item[0]);
        }
      }
    });
    new MenuItem(menu, SWT.SEPARATOR);
    final MenuItem removeMenu = new MenuItem(menu, SWT.PUSH);
    removeMenu.setText(getStringTable().getString("FolderPanel.REMOVE_FOLDER"));
    removeMenu.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event event) {
        TreeItem[] item = tree.getSelection();
        if (item.length > 0) {
          removeFolder(item[0]);
        }
      }
    });
		// MenuDetect fires before the popup is shown, so the three items are enabled for the
		// current selection each time the menu opens.
		tree.addListener(SWT.MenuDetect, new Listener() {
			public void handleEvent(Event event) {
		    TreeItem[] item = tree.getSelection();
		    if (item.length > 0) {
		    	Folder f = (Folder) item[0].getData();
					MessageTablePanel tbl = getTable().getMessageTablePanel(f.getName());
					addMenu.setEnabled(true);
		    	// The top item has no parent and so cannot be edited. For removal, emptiness comes
		    	// from the folder's open table if it has one, otherwise from a store count by
		    	// folder value.
		    	editMenu.setEnabled(item[0].getParentItem() != null);
		    	// only empty, non-reserved leaf folders can be removed
		    	removeMenu.setEnabled((tbl == null ? getMessageCount(f.getFolderValue()) == 0 : tbl.isEmpty()) && !f.isReserved() && item[0].getItemCount() == 0);
		    } else {
					addMenu.setEnabled(false);
		    	editMenu.setEnabled(false);		    	
		    	removeMenu.setEnabled(false);
		    }
			}
		});
		tree.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
		    TreeItem item = (TreeItem) event.item;
		    if (item != null) {
				  Folder f = (Folder) item.getData();
				  // The root folder (value 0) and folders without a value (-1) get no table.
				  if (f != null && f.getFolderValue() > Folder.ROOT) showTable(f);
		    }
			}
		});
		setWidget(c);
	}

	/**
	 * @see ph.net.telredex.client.gui.template.Panel#refresh()
	 */
	public void refresh() {
		GuiUtils.drawTree(tree, getFolderNode(), getImage());
		
		TreeItem[] root = tree.getItems();
		if (root != null && root.length > 0 && root[0] != null) expandTree(root[0]);
    // Opens the table of each folder marked for startup and tracks the highest folder value in the
    // same pass.
    for (Iterator itr = getFolderNode().listAllTreeItems().iterator(); itr.hasNext();) {
      Folder f = (Folder) ((Map.Entry) itr.next()).getValue();
      if (f.isShowTableOnStartUp()) showTable(f);
      if (highestFolderValue < f.getFolderValue()) highestFolderValue = f.getFolderValue();
    } 
	}
	
  /**
   * @see ph.net.telredex.client.gui.template.Panel#validate()
   */
  public void validate() throws FieldException {
    ;
  }
  
  public void setSaveFile(File saveFile) {
    this.saveFile = saveFile;
  }
	
  protected void showTable(Folder folder) {
		// The search is restricted by the folder's value and handed, with the folder, to the table
		// manager.
		Search filter = getMessageStore().search();
		filter.addFilter(Search.FOLDER, 1, new Integer(folder.getFolderValue()));
		getTable().addTableView(folder, filter, true);
  }
  
	/**
	 * Opens the folder dialog to add a new folder under the given item or to edit the given one.
	 */
	protected void editFolder(Folder f, TreeItem item) {
    boolean edit = false;
		List l = getFolderNode().listAllTreeItems();
    try {
      DialogPanel p = GuiUtils.loadDialog("folderDialog.xml");
      p.setStringTable(getStringTable());
      
      Map m = f.toMap();
      // An existing folder has a name and so a non-empty map; a new one has an empty map. Edits
      // keep their value, while adds take highestFolderValue + 1.
      edit = (m.size() > 0);
      int folderValue = edit ? f.getFolderValue() : highestFolderValue + 1;
      
      // When editing, the path is rebuilt from the parent plus the name. The name field is
      // disabled, so the path points back at the same node.
      if (edit) item = item.getParentItem();
      // The dialog reopens with the last entered values until the name is not a duplicate. A
      // cancelled dialog returns null and leaves without saving.
      do {
        p.setValue(m);
        p.draw();
        p.getField("FolderDialog.FOLDER").setEnabled(!edit);
  	    p.open();
  	    
        m = (Map) p.getValue();
        if (m == null) return;
        
  	    // The value is set here rather than taken from the dialog, so it stays the one chosen
  	    // above.
  	    m.put("FolderDialog.VALUE", new Integer(folderValue));
  	    f.setValues(m);
        
        boolean duplicate = false;
        // Only adds are checked. The last segment of every path in the tree is compared, so
        // "Root/Inbox" clashes with a new "Inbox" under any parent.
        for (int i = 0; i < l.size() && !edit; i++) {
          String[] node = ((String) ((Map.Entry) l.get(i)).getKey()).split("/");
          if (node[node.length -1].equals(f.getName()) && !edit) {
          	GuiUtils.createAlert(AlertType.ERROR, AlertButtonType.OK,
          	  getStringTable().getString("FolderDialog.FOLDER_EXISTS"));
          	duplicate = true;
          	break;
          }
        }
        if (!duplicate) break;
      } while (true);

      String s = GuiUtils.getTreeItemPath(item.getText(), item.getParentItem()) + "/" + f.getName();
      if (edit) {
        getFolderNode().findTreeItem(s).setValue(f);
        // After an edit the folder's table panel is dropped, so selecting the folder again builds
        // a new one through showTable.
        getTable().removeMessageTablePanel(f);
      } else {
      	getFolderNode().insertTreeItem(s, f);
      }
      save();
  		tree.removeAll();
  		GuiUtils.drawTree(tree, getFolderNode(), getImage());
  		TreeItem[] root = tree.getItems();
  		if (root != null && root[0] != null) expandTree(root[0]);
      // The counter rises only after the node is inserted and saved, so a cancel or a load failure
      // leaves it unchanged.
      if (!edit) highestFolderValue++;
    } catch (ManagerException e) {
      GuiUtils.raiseErrorEvent(this, getGuiStrings().getString("error.LOADING_DIALOG"), e);
    }
	}
	
  protected void removeFolder(TreeItem item) {
  	AlertButtonType resp = GuiUtils.createAlert(AlertType.QUESTION, AlertButtonType.OK_CANCEL,
  	  getStringTable().getString("FolderPanel.CONFIRM_REMOVE_FOLDER", item.getText()));
  	if (AlertButtonType.OK == resp) {
      // The node is removed by its full path, built from the item's text and its parents.
      getFolderNode().removeTreeItem(GuiUtils.getTreeItemPath(item.getText(), item.getParentItem()));
      getTable().removeMessageTablePanel(((Folder) item.getData()));
      save();		  		
  		tree.removeAll();
  		GuiUtils.drawTree(tree, getFolderNode(), getImage());
  		TreeItem[] root = tree.getItems();
  		if (root != null && root[0] != null) expandTree(root[0]);
  	}
  }
  
	protected MessageTablePanelManager getTable() {
		if (table == null) {
			// Fetched from the container on first use and kept in the transient field.
			table = (MessageTablePanelManager) Environment.getContainer().getResource("messageTable");
		}
		return table;
	}

	protected MessageStore getMessageStore() {
		if (store == null) {
			store = (MessageStore) Environment.getContainer().getResource("messageStore");
		}
		return store;
	}

	protected TreeNode getFolderNode() {
		// Not cached, so each call sees the current container resource, including one replaced by
		// loading from file.
		return (TreeNode) Environment.getContainer().getResource("folderTreeNode");
	}

	protected void save() {
    try {
      // A save failure raises an error event instead of throwing, so callers still redraw the
      // tree.
      XmlManager.getInstance().save(saveFile, getFolderNode());
    } catch (ManagerException e) {
      GuiUtils.raiseErrorEvent(this,
        getStringTable().getString("FolderPanel.ERROR_IN_SAVING"), e);
    }
	}
	
	/**
	 * Used by the menu check when the folder has no open table, to see whether it holds messages.
	 */
	protected int getMessageCount(int value) {
		Search search = getMessageStore().search();
		search.addFilter(Search.FOLDER, 1, new Integer(value));
		return search.countResults();
	}
	
	/**
	 * Recursively expands the given item and all its descendants.
	 */
	private final void expandTree(TreeItem parent) {
		if (parent.getItemCount() > 0) {
			for (int i = 0; i < parent.getItemCount(); i++) {
				expandTree(parent.getItems()[i]);
			}
		}
		// Children are expanded first, then the parent, so the whole subtree ends up open.
		parent.setExpanded(true);
	}
}
