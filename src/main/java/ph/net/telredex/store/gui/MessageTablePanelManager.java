/*
 * Keeps one MessageTablePanel per open folder tab, looked up by label, which is the folder name.
 * addTableView opens or re-shows a folder's tab, while refresh, invalidate and the selection
 * methods fan out to the panels; the selection methods act only on the first visible panel.
 * addTableView and refresh drop panels whose tabs have been closed from the list. UI work goes
 * through Display.syncExec, so callers on other threads block until it finishes.
 */
package ph.net.telredex.store.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ph.net.telredex.client.gui.ApplicationWindow;
import ph.net.telredex.client.gui.GuiUtils;
import ph.net.telredex.client.gui.StatusBar;
import ph.net.telredex.client.gui.TreeNode;
import ph.net.telredex.store.MessageStatus;
import ph.net.telredex.store.MessageStore;
import ph.net.telredex.store.Search;
import ph.selrabex.Environment;
import ph.selrabex.util.StringTable;

public class MessageTablePanelManager {
    /**
     * Synchronized because panels are added and removed both from callers of addTableView and from
     * UI-thread runnables.
     */
    private List tableViewList = Collections.synchronizedList(new ArrayList());
    private ApplicationWindow window;
    private static final StringTable STRINGS = Environment.getStringTable("MessageStoreGui");
    private MessageStore store;
    private TreeNode folderTreeNode;

    public List getTableViewList() {
        return this.tableViewList;
    }

    /**
     * Matches on getLabel, which is the panel's id; addTableView sets that id to the folder name.
     * Returns null when no panel matches.
     */
    public MessageTablePanel getMessageTablePanel(String id) {
        Iterator itr = this.tableViewList.iterator();
        while (itr.hasNext()) {
            MessageTablePanel tbl = (MessageTablePanel) itr.next();
            if (tbl.getLabel().equals(id)) {
                return tbl;
            }
        }
        return null;
    }

    public synchronized void addTableView(Folder folder, Search filter, boolean lockable) {
        MessageTablePanel tbl = this.getMessageTablePanel(folder.getName());
        // A panel still in the list after its tab was closed is stale and is dropped before the
        // check below.
        if (tbl != null && !getApplicationWindow().containedInMainTab(tbl.getLabel())) {
            tableViewList.remove(tbl);
        }
        // No tab for this folder means a new panel is created with the folder's columns and string
        // table, registered and added to the main tab.
        if (!getApplicationWindow().containedInMainTab(folder.getName())) {
            tbl = new MessageTablePanel(filter);
            tbl.setImagePath("images/folder.gif");
            tbl.setColumnIds(folder.getColumns());
            tbl.setId(folder.getName());
            tbl.setStringTable(MessageTablePanelManager.STRINGS);
            tbl.setDescription(getFolderPath(folder));
            getTableViewList().add(tbl);
            getApplicationWindow().addToMainTab(tbl, lockable);
        } else {
            // The tab already exists, so it is brought forward and its panel reloaded if it was
            // invalidated.
            getApplicationWindow().setVisibleTab(folder.getName());
            tbl.refreshTable();
        }
    }

    public void removeMessageTablePanel(Folder folder) {
        MessageTablePanel tbl = getMessageTablePanel(folder.getName());
        if (tbl != null  && getTableViewList().contains(tbl)) {
            getTableViewList().remove(tbl);
            getApplicationWindow().removeFromMainTab(tbl);
        }
    }

    public void showMessageTablePanel(Folder folder) {
        MessageTablePanel tbl = this.getMessageTablePanel(folder.getName());
        if (tbl != null) {
            GuiUtils.getDisplay().syncExec(new Runnable() {
                public void run() {
                    if (getTableViewList().contains(tbl)) {
                    }
                }
            });
        }
    }

    public void refresh() {
        GuiUtils.getDisplay().syncExec(new Runnable() {
            public void run() {
                // count prepared messages still waiting in folder 1 (the outbox)
                Search s = getMessageStore().search();
                s.addFilter(Search.STATUS, 1, new Integer(MessageStatus.PREPARED.getValue()));
                s.addFilter(Search.FOLDER, 1, new Integer(1));
                long count = s.countResults();
                StatusBar stat = (StatusBar) Environment.getContainer().getResource("applicationStatus");
                stat.setMiddleLabel(count > 0 ? STRINGS.getString("MessageTablePanelManager.OUTBOX_ALERT", new Long(count).toString()) : "");
                // Panels whose tabs have been closed are removed along the way; i is stepped back
                // so the element that shifts into slot i is not skipped.
                for(int i = 0; i < getTableViewList().size(); i++) {
                    MessageTablePanel tbl = (MessageTablePanel) getTableViewList().get(i);
                    if (tbl != null && !getApplicationWindow().containedInMainTab(tbl.getLabel())) {
                        tableViewList.remove(tbl);
                        i--;
                        continue;
                    }
                    // Only visible panels reload; hidden ones keep their invalidated flag until
                    // they are refreshed later, for example on focus.
                    if (tbl.isVisible()) {
                        tbl.refreshTable();
                    }
                }
            }
        });
    }

    public synchronized List getSelectedMessages() {
        final List l = new ArrayList();
        // syncExec blocks until the runnable finishes, so l is filled by the time it is returned.
        GuiUtils.getDisplay().syncExec(new Runnable() {
            public void run() {
                Iterator itr = tableViewList.iterator();
                while (itr.hasNext()) {
                    MessageTablePanel tbl = (MessageTablePanel) itr.next();
                    // Only the first visible panel in list order contributes; the break skips any
                    // others.
                    if (tbl.isVisible()) {
                        l.addAll(tbl.getSelectedItem());
                        break;
                    }
                }
            }
        });
        return l;
    }

    public void selectAllMessages() {
        GuiUtils.getDisplay().syncExec(new Runnable() {
            public void run() {
                Iterator itr = tableViewList.iterator();
                while (itr.hasNext()) {
                    MessageTablePanel tbl = (MessageTablePanel) itr.next();
                    if (tbl.isVisible()) {
                        tbl.selectAll();
                        break;
                    }
                }
            }
        });
    }

    public void clearSelection() {
        GuiUtils.getDisplay().syncExec(new Runnable() {
            public void run() {
                Iterator itr = tableViewList.iterator();
                while (itr.hasNext()) {
                    MessageTablePanel tbl = (MessageTablePanel) itr.next();
                    if (tbl.isVisible()) {
                        tbl.clearSelection();
                        break;
                    }
                }
            }
        });
    }

    /**
     * Only marks the panels; the results are reloaded on each panel's next refreshTable.
     */
    public void invalidate() {
        Iterator itr = this.tableViewList.iterator();
        while (itr.hasNext()) {
            ((MessageTablePanel) itr.next()).invalidate();
        }
    }
    
    /**
     * Returns the folder-tree key whose value equals the folder, or the folder's name when the
     * tree has no such entry; addTableView uses it as the panel description.
     */
    protected String getFolderPath(Folder folder) {
        if (this.folderTreeNode == null) {
            this.folderTreeNode = (TreeNode) Environment.getContainer().getResource("folderTreeNode");
        }
        Iterator itr = folderTreeNode.listAllTreeItems().iterator();
        while(itr.hasNext()) {
            Map.Entry e = (Map.Entry) itr.next();
            if (folder.equals(e.getValue())) {
                return (String) e.getKey();
            }
        }
        return folder.getName();
    }
    
    /**
     * Looked up once from the container and cached for later calls.
     */
    protected ApplicationWindow getApplicationWindow() {
        if (window == null) {
            this.window = (ApplicationWindow) Environment.getContainer().getResource("applicationWindow");
        }
        return this.window;
    }

    protected MessageStore getMessageStore() {
        if (this.store == null) {
            this.store = (MessageStore) Environment.getContainer().getResource("messageStore");
        }
        return this.store;
    }
}
