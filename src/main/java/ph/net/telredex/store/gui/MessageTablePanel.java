/*
 * Shows the results of one message Search in a virtual SWT table, one row per MessageRecord, with
 * a read-state icon column followed by the configured columns. draw builds the table and its
 * listeners. refreshTable reloads the search results into items only after invalidate has been
 * called, and SWT then calls displayItem for each row it needs, which formats the record's fields
 * by column id. A header click goes through sortItems, which rewrites the search order,
 * invalidates and refreshes. setColumnIds must be called before draw, because draw and displayItem
 * read that array's length.
 */
package ph.net.telredex.store.gui;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import ph.net.telredex.Identity;
import ph.net.telredex.client.gui.CaseType;
import ph.net.telredex.client.gui.GuiUtils;
import ph.net.telredex.client.gui.MenuNode;
import ph.net.telredex.client.gui.StatusBar;
import ph.net.telredex.client.gui.TreeNode;
import ph.net.telredex.client.gui.template.Command;
import ph.net.telredex.client.gui.template.FieldException;
import ph.net.telredex.client.gui.template.Panel;
import ph.net.telredex.contact.Contact;
import ph.net.telredex.core.util.TypeUtils;
import ph.net.telredex.store.MessageRecord;
import ph.net.telredex.store.MessageStore;
import ph.net.telredex.store.Search;
import ph.selrabex.Environment;

public class MessageTablePanel extends Panel {
    /**
     * Even rows are drawn in COLOR1 and odd rows in COLOR2 by displayItem, giving striped rows.
     */
    private static final Color COLOR1 = Display.getCurrent().getSystemColor(SWT.COLOR_WHITE);
    private static final Color COLOR2 = GuiUtils.createColor(224, 239, 254);
    private static final Image UNREAD_ICON = GuiUtils.createImage(Environment.getString("MessageStoreGui", "MessageTablePanel.IMAGE_PATH_UNREAD"));
    private static final Image READ_ICON = GuiUtils.createImage(Environment.getString("MessageStoreGui", "MessageTablePanel.IMAGE_PATH_READ"));
    /**
     * Parses the stored TIMESTAMP header. TIMESTAMP_DISPLAY_FORMAT below formats the parsed date
     * for the table cell.
     */
    private static final SimpleDateFormat TIMESTAMP_FORMAT = new SimpleDateFormat((String) Environment.getContainer().getResource("timestampFormat"));
    private static final SimpleDateFormat TIMESTAMP_DISPLAY_FORMAT = new SimpleDateFormat(Environment.getString("MessageStoreGui", "MessageTablePanel.TIMESTAMP_DISPLAY_FORMAT"));
    private transient Table table;
    private transient String lastColumnSort;
    /**
     * Current search results, in the same order as the table rows, so a row index is also an index
     * into this list.
     */
    private transient List items = new ArrayList();
    private transient String[] columnIds;
    private transient Search search;
    private transient boolean ascendingSort;
    /**
     * Set by invalidate and cleared by refreshTable once the results have been reloaded; while
     * false, refreshTable only updates the status bar.
     */
    private transient boolean invalidated;
    /**
     * Guards the popup menu so it is built on the first focus-in only, and not on every later one.
     */
    private transient boolean drawn;
    private transient MessageStore store;
    private transient Menu menu;
    /**
     * Shared by every column header; it passes the clicked column's table index to sortItems.
     */
    private final transient Listener SORT_LISTENER = new Listener() {
        public void handleEvent(Event event) {
            sortItems(table.indexOf((TableColumn) event.widget));
        }
    };
    private transient StatusBar statusBar;

    public MessageTablePanel(Search search) {
        this.search = search;
        // Starting invalidated makes the first refreshTable load the search results.
        this.invalidated = true;
    }

    public void draw(Control control) {
        table = new Table((Composite) control, SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION | SWT.VIRTUAL);
        table.setLinesVisible(true);
        table.setHeaderVisible(true);
        // Each time the table gains focus, the rows are reloaded if invalidated. The popup menu
        // from the messageTableMenuNode resource is built on the first focus-in only.
        table.addListener(SWT.FocusIn, new Listener() {
            public void handleEvent(Event event) {
                refreshTable();
                if (!drawn) {
                    menu = new Menu(table.getShell(), SWT.POP_UP);
                    table.setMenu(menu);
                    GuiUtils.drawMenu(menu, (MenuNode) Environment.getContainer().getResource("messageTableMenuNode"));
                    drawn = true;
                }
            }
        });
        table.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                setStatus();
            }
        });
        // With SWT.VIRTUAL, rows are filled lazily: SWT sends SetData for each row about to be
        // shown, and displayItem fills it from items.
        table.addListener(SWT.SetData, new Listener() {
            public void handleEvent(Event e) {
                TableItem item = (TableItem) e.item;
                displayItem(item);
            }
        });
        table.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                // Modifier mask plus key code, compared with each command's accelerator value; for
                // example Ctrl+A gives SWT.CTRL + 'a'. Every command whose accelerator matches is
                // run, and the status is then updated.
                int keyPress = e.stateMask + e.keyCode;
                MenuNode node = (MenuNode) Environment.getContainer().getResource("messageTableMenuNode");
                Iterator itr = node.listAllMenuItems().iterator();
                while(itr.hasNext()) {
                    Map.Entry en = (Map.Entry) itr.next();
                    Command c = (Command) en.getValue();
                    if (c != null && c.getAccelerator() != null && keyPress == c.getAccelerator().getValue()) {
                        c.run();
                    }
                }
                setStatus();
            }
        });
        // Before the popup menu opens, each command recomputes its enabled state, so menu entries
        // match the current selection.
        table.addListener(SWT.MenuDetect, new Listener() {
            public void handleEvent(Event event) {
                MenuNode node = (MenuNode) Environment.getContainer().getResource("messageTableMenuNode");
                Iterator itr = node.listAllMenuItems().iterator();
                while(itr.hasNext()) {
                    Map.Entry en = (Map.Entry) itr.next();
                    Command c = (Command) en.getValue();
                    if (c != null) {
                        c.setEnabled(c.checkEnabled());
                    }
                }
            }
        });
        // Double-click or Enter on a row runs the command named by the DEFAULT_COMMAND string, if
        // commandMap holds it.
        table.addListener(SWT.DefaultSelection, new Listener() {
            public void handleEvent(Event event) {
                Map m = (Map) Environment.getContainer().getResource("commandMap");
                Command c = (Command) m.get(getStringTable().getString("MessageTablePanel.DEFAULT_COMMAND"));
                if (c != null) {
                    c.run();
                }
            }
        });
        int index = 0;
        for(index = 0; index <= getColumnIds().length; index++) {
            if (index == getColumnIds().length) {
                index = 0;
                break;
            } else if (getColumnIds()[index].equals(getStringTable().getString("MessageTablePanel.DEFAULT_SORTED_COLUMN"))) {
                break;
            }
        }
        // Sorting starts as Message ID ascending, so the first click on a Message ID header flips
        // it to descending, while the first click on any other header sorts ascending.
        this.lastColumnSort = Search.MESSAGE_ID;
        this.ascendingSort = true;
        setWidget(table);
        // Column 0 is the fixed, untitled icon column; clicking it sorts by read state.
        TableColumn col = new TableColumn(table, SWT.LEFT);
        col.addListener(SWT.Selection, SORT_LISTENER);
        col.setResizable(false);
        // Columns 1 onward follow columnIds in order, with headers taken from the string table and
        // turned into upper camel case.
        for(int i = 0; i < getColumnIds().length; i++) {
            col = new TableColumn(table, SWT.LEFT);
            col.setText(GuiUtils.changeCase(getStringTable().getString(getColumnIds()[i]), CaseType.UPPER_CAMEL_CASE));
            col.addListener(SWT.Selection, SORT_LISTENER);
        }
    }

    public void validate() throws FieldException {
    }

    public boolean isVisible() {
        checkControlDrawn();
        // A disposed table counts as not visible; calling isVisible on a disposed SWT widget would
        // throw.
        if (this.table.isDisposed()) {
            return false;
        }
        return this.table.isVisible();
    }

    public String[] getColumnIds() {
        return columnIds;
    }

    public void setColumnIds(String[] columns) {
        this.columnIds = columns;
    }

    public Search getSearch() {
        return this.search;
    }

    public void refresh() {
        this.refreshTable();
        // Column 0 is fixed at 20 px and the rest share the remaining client width. For example, a
        // 620 px client area and 4 data columns gives (620 - 20) / 4 = 150 px each. When there is
        // no width, each gets 100 px.
        GuiUtils.getDisplay().syncExec(new Runnable() {
            public void run() {
                table.getColumn(0).setWidth(20);
                int width = table.getParent().getClientArea().width - 20;
                for(int i = 1; i < table.getColumnCount(); i++) {
                    if (width > 0) {
                        table.getColumn(i).setWidth(width / (table.getColumnCount() - 1));
                    } else {
                        table.getColumn(i).setWidth(100);
                    }
                }
            }
        });
    }

    public void refreshTable() {
        // Runs on the UI thread and blocks the caller until it is done.
        GuiUtils.getDisplay().syncExec(new Runnable() {
            public void run() {
                if (isInvalidated()) {
                    items = search.getResults();
                    table.setItemCount(items.size());
                    // clearAll drops the cached contents of every row, so SWT asks for them again
                    // through SetData even when the row count has not changed; a re-sort needs
                    // this.
                    table.clearAll();
                    table.redraw();
                    invalidated = false;
                }
                setStatus();
            }
        });
    }

    public List getSelectedItem() {
        // Valid only because rows and items share the same order; each selected index is read
        // straight from items.
        int index[] = table.getSelectionIndices();
        List l = new ArrayList();
        for(int i = 0; i < index.length; i++) {
            l.add(items.get(index[i]));
        }
        return l;
    }

    public void selectAll() {
        table.selectAll();
    }

    public void clearSelection() {
        table.deselectAll();
    }

    @Override
    public String getLabel() {
        return this.getId();
    }
    
    public boolean isInvalidated() {
        return this.invalidated;
    }

    public void invalidate() {
        this.invalidated = true;
    }

    public boolean isEmpty() {
        return this.items.isEmpty();
    }

    protected void setStatus() {
        if (statusBar == null) {
            statusBar = (StatusBar) Environment.getContainer().getResource("applicationStatus");
        }
        // For example, a panel labelled Inbox with 5 rows and 2 selected shows "Inbox: 5 messages
        // (2 selected)". A count of 1 or less uses the singular word.
        StringBuffer sb = new StringBuffer();
        sb.append(getLabel());
        sb.append(": ");
        sb.append(table.getItemCount());
        sb.append(table.getItemCount() > 1 ? " messages " : " message ");
        if (table.getSelectionCount() > 0) {
            sb.append(" (");
            sb.append(table.getSelectionCount());
            sb.append(" selected)");
        }
        statusBar.setMainLabel(sb.toString());
    }

    protected void displayItem(TableItem item) {
        int index = table.indexOf(item);
        // SWT also asks for rows it is removing (setItemCount below the selected rows), which are
        // no longer in the table.
        if (index < 0) {
            return;
        }
        MessageRecord record = (MessageRecord) items.get(index);
        Map details = new HashMap();
        // Finds the folder's path by scanning the folder tree entries (path key, Folder value) for
        // the record's folder value. If several entries match, the last one wins; if none match,
        // the cell is empty.
        Iterator itr = ((TreeNode) Environment.getContainer().getResource("folderTreeNode")).listAllTreeItems().iterator();
        String folderPath = null;
        while(itr.hasNext()) {
            Map.Entry e = (Map.Entry) itr.next();
            Folder f = (Folder) e.getValue();
            if (f.getFolderValue() == record.getFolder()) {
                folderPath = (String) e.getKey();
            }
        }
        details.put("MessageTablePanel.FOLDER", folderPath);
        details.put("MessageTablePanel.MESSAGE_ID", record.getMessageId());
        details.put("MessageTablePanel.DOCUMENT_ID", record.getDocumentId());
        details.put("MessageTablePanel.SENDER", getName(record.getSender()));
        details.put("MessageTablePanel.RECIPIENT", getName(record.getRecipient()));
        details.put("MessageTablePanel.TYPE", TypeUtils.typeToString(record.getType(), false));
        details.put("MessageTablePanel.REF_TO_MESSAGE_ID", record.getHeaderElement("REF_TO_MESSAGE_ID"));
        String timestamp = (String) record.getHeaderElement("TIMESTAMP");
        Date d = null;
        try {
            // If the header is missing or does not parse, the exception is swallowed, d stays null
            // and the raw header value is displayed instead.
            d = TIMESTAMP_FORMAT.parse(timestamp);
        } catch (Exception e) {
        }
        if (d != null) {
            Calendar c = Calendar.getInstance();
            c.setTime(d);
            // Adds the offset in force at the message's time to read the stored time as UTC. For
            // example, "10:00" in a UTC+8 zone displays as 18:00.
            c.add(Calendar.MILLISECOND, c.getTimeZone().getOffset(d.getTime()));
            d = c.getTime();
        }
        details.put("MessageTablePanel.TIMESTAMP", d == null ? timestamp : TIMESTAMP_DISPLAY_FORMAT.format(d));
        details.put("MessageTablePanel.STATUS", record.getStatus());
        details.put("MessageTablePanel.FILENAME", StringUtils.stripToEmpty(record.getFilename()));
        item.setImage(0, record.isRead() ? READ_ICON : UNREAD_ICON);
        // Cell i+1 takes columnIds[i], since cell 0 holds the icon. Ids that have no entry in
        // details, or whose value is null, show an empty string.
        for(int i = 0; i < columnIds.length; i++) {
            Object obj = details.get(columnIds[i]);
            if (obj == null) {
                obj = "";
            }
            item.setText(i+1, obj.toString());
        }
        item.setBackground((index % 2 == 0) ? COLOR1 : COLOR2);
    }

    protected void sortItems(int index) {
        // The icon column (index 0) sorts by read state; a column id not matched below falls back
        // to read state as well.
        String column = Search.READ;
        if (index > 0) {
            // Header index 1 maps to columnIds[0], because the icon column comes first.
            String selectedColumn = getColumnIds()[index-1];
            if ("MessageTablePanel.FOLDER".equals(selectedColumn)) {
                column = Search.FOLDER;
            } else if ("MessageTablePanel.MESSAGE_ID".equals(selectedColumn)) {
                column = Search.MESSAGE_ID;
            } else if ("MessageTablePanel.SENDER".equals(selectedColumn)) {
                column = Search.SENDER;
            } else if ("MessageTablePanel.RECIPIENT".equals(selectedColumn)) {
                column = Search.RECIPIENT;
            } else if ("MessageTablePanel.TYPE".equals(selectedColumn)) {
                column = Search.TYPE;
            } else if ("MessageTablePanel.REF_TO_MESSAGE_ID".equals(selectedColumn)) {
                column = Search.REF_MESSAGE_ID;
            } else if ("MessageTablePanel.DOCUMENT_ID".equals(selectedColumn)) {
                column = Search.DOCUMENT_ID;
            } else if ("MessageTablePanel.TIMESTAMP".equals(selectedColumn)) {
                column = Search.TIMESTAMP;
            } else if ("MessageTablePanel.STATUS".equals(selectedColumn)) {
                column = Search.STATUS;
            } else if ("MessageTablePanel.FILENAME".equals(selectedColumn)) {
                column = Search.FILENAME;
            }
        }
        // Clicking the same column again toggles the direction. For example, Sender then Sender
        // gives ascending and then descending, while a later click on Type resets to ascending.
        if (StringUtils.equals(this.lastColumnSort, column)) {
            ascendingSort = !ascendingSort;
        } else {
            ascendingSort = true;
        }
        // The previous order is removed so that only the clicked column drives the sort.
        this.search.removeOrder();
        this.search.addOrder(column, ascendingSort);
        this.invalidate();
        this.refreshTable();
        // Recorded after the refresh, so the next click can compare against it.
        this.lastColumnSort = column;
    }
    
    protected MessageStore getMessageStore() {
        if (this.store == null) {
            this.store = (MessageStore) Environment.getContainer().getResource("messageStore");
        }
        return this.store;
    }
    
    protected String getName(String partyId) {
        Map contactMap = (Map) Environment.getContainer().getResource("contactMap");
        Identity identity = (Identity) Environment.getContainer().getResource("identity");
        // The user's own party id, its prefix followed by its id, shows the identity's name. Any
        // other id shows the contact's name, or the raw id when it is not in contactMap.
        if (StringUtils.equals(identity.getPrefix() + identity.getId(), partyId)) {
            return identity.getName();
        }
        Contact c = (Contact) contactMap.get(partyId);
        return c == null ? partyId : c.getName();
    }
}
