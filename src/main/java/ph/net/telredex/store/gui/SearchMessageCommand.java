/*
 * Shows a search dialog, with a separate layout on non-Windows systems, and turns the filter rows
 * it returns into a Search on the message store. The resulting Search is installed as a new table
 * view under a folder whose label carries a running number. Control runs from run through the
 * dialog, then search, then a Folder built from the dialog's value map, and finally the table's
 * addTableView. The message store and the table are fetched lazily from the Environment container.
 */
package ph.net.telredex.store.gui;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ph.net.telredex.Identity;
import ph.net.telredex.client.Application;
import ph.net.telredex.client.gui.GuiUtils;
import ph.net.telredex.client.gui.TreeNode;
import ph.net.telredex.client.gui.template.Command;
import ph.net.telredex.client.gui.template.DialogPanel;
import ph.net.telredex.contact.ContactLoader;
import ph.net.telredex.store.MessageStatus;
import ph.net.telredex.store.MessageStore;
import ph.net.telredex.store.Search;
import ph.selrabex.Environment;
import ph.selrabex.util.manager.ManagerException;

public class SearchMessageCommand extends Command {

    private transient MessageStore store;

    private transient MessageTablePanelManager table;

    /**
     * Static, so the count is shared by every instance and goes up on each search that returns a
     * value. The first search is labelled "... [1]", the second "... [2]".
     */
    private static int counter = 1;

    public void run() {
        DialogPanel d = null;
        try {
	        if (Application.isWindows()) {
	        	d = GuiUtils.loadDialog("searchMessageDialog.xml");
	        }
	        else {
	        	d = GuiUtils.loadDialog("searchMessageDialog-ubuntu.xml");
	        }
	        d.setStringTable(getStringTable());
        d.setValue(new HashMap(0));
        d.draw();
        }
        catch (ManagerException e) {
                GuiUtils.raiseErrorEvent(this, getGuiStrings()
                        .getString("error.LOADING_DIALOG"), e);
        }
        if (d != null) {
            d.open();

            // A null value from the dialog means no search is built and no folder is added.
            Map m = (Map) d.getValue();
            if (m != null) {
                Search s = search((List) m.get("SearchMessagePanel.FILTER"));
                // The same value map from the dialog is reused for the folder, with its label and
                // value keys added before it is passed to the Folder.
                m.put("FolderDialog.FOLDER", getStringTable().getString(
                        "SearchMessagePanel.LABEL")
                        + " [" + (counter++) + "]");
                m.put("FolderDialog.VALUE", new Integer(7));
                Folder f = new Folder();
                f.setValues(m);
                try {
                    getTable().addTableView(f, s, false);
                } catch (Exception e) {
                    // A failure while adding the view is reported, but the counter has already
                    // moved on.
                    GuiUtils.raiseErrorEvent(this, getStringTable().getString(
                            "SearchMessagePanel.ERROR_SEARCHING"), e);
                }
            }
        }
    }

    /**
     * Starts from an unfiltered Search and adds one filter for each row map. A null list returns
     * the Search with no filters.
     */
    private Search search(List param) {
        Search s = getMessageStore().search();
        if (param == null) {
            return s;
        }

        Map m;
        Iterator itr = param.iterator();
        while (itr.hasNext()) {
            m = (Map) itr.next();

            String column = null;
            // operator code passed to Search.addFilter
            int op = 1;
            Object obj = null;
            String id = (String) m.get("SearchMessagePanel.FILTER");
            String value = (String) m.get("SearchMessagePanel.VALUE");
            // Rows are identified by comparing the filter id with localized column labels, so the
            // dialog must return the same string-table text.
            if (id.equals(getStringTable().getString("MessageTablePanel.READ"))) {
                column = Search.READ;
                // For the read column, only the first operand flag is used, as the Boolean to
                // match.
                boolean b[] = (boolean[]) m.get("SearchMessagePanel.OPERAND");
                obj = new Boolean(b[0]);
            } else if (id.equals(getStringTable().getString(
                    "MessageTablePanel.FOLDER"))) {
                // The folder is found by its display name in the folder tree, and its numeric
                // folder value is filtered on.
                Folder f = (Folder) ((TreeNode) Environment.getContainer().getResource("folderTreeNode")).findTreeItem(value).getValue();
                column = Search.FOLDER;
                obj = new Integer(f.getFolderValue());
            } else if (id.equals(getStringTable().getString(
                    "MessageTablePanel.RECIPIENT"))
                    || id.equals(getStringTable().getString(
                            "MessageTablePanel.SENDER"))) {
                column = id.equals(getStringTable().getString(
                        "MessageTablePanel.SENDER")) ? Search.SENDER
                        : Search.RECIPIENT;

                Identity identity = (Identity) Environment.getContainer()
                        .getResource("identity");
                // A value that starts with the identity prefix is used as a party id as given. The
                // user's own name maps to the identity string. Any other name is resolved to a
                // party id through the contact loader.
                if (value.startsWith(identity.getPrefix())) {
                    obj = value;
                } else if (value.equalsIgnoreCase(identity.getName())) {
                    obj = identity.toString();
                } else {
                    obj = ((ContactLoader) Environment.getContainer()
                            .getResource("contactLoader"))
                            .getPartyIdWithName(value);
                }
            } else if (id.equals(getStringTable().getString(
                    "MessageTablePanel.REF_TO_MESSAGE_ID"))) {
                column = Search.REF_MESSAGE_ID;
                boolean b[] = (boolean[]) m.get("SearchMessagePanel.OPERAND");
                if (b[1]) {
                    op = 2;
                } else if (b[2]) {
                    op = 7;
                    value = "%" + value + "%";
                }
                obj = value;
            } else if (id.equals(getStringTable().getString(
                    "MessageTablePanel.MESSAGE_ID"))) {
                column = Search.MESSAGE_ID;
                boolean b[] = (boolean[]) m.get("SearchMessagePanel.OPERAND");
                if (b[1]) {
                    op = 2;
                } else if (b[2]) {
                    op = 7;
                    value = "%" + value + "%";
                }
                obj = value;
            } else if (id.equals(getStringTable().getString(
                    "MessageTablePanel.DOCUMENT_ID"))) {
                column = Search.DOCUMENT_ID;
                boolean b[] = (boolean[]) m.get("SearchMessagePanel.OPERAND");
                if (b[1]) {
                    op = 2;
                } else if (b[2]) {
                    op = 7;
                    value = "%" + value + "%";
                }
                obj = value;
            } else if (id.equals(getStringTable()
                    .getString("MessageTablePanel.TYPE"))) {
                column = Search.TYPE;
                boolean b[] = (boolean[]) m.get("SearchMessagePanel.OPERAND");
                if (b[1]) {
                    op = 2;
                } else if (b[2]) {
                    op = 7;
                    value = "%" + value + "%";
                }
                obj = value;
            } else if (id.equals(getStringTable().getString(
                    "MessageTablePanel.STATUS"))) {
                column = Search.STATUS;
                // The status name is turned into its numeric value for the filter.
                obj = new Integer(MessageStatus.valueOf(value).getValue());
            } else if (id.equals(getStringTable().getString(
                    "MessageTablePanel.TIMESTAMP"))) {
                column = Search.TIMESTAMP;
                boolean b[] = (boolean[]) m.get("SearchMessagePanel.OPERAND");
                // The first operand flag selects operator 6, and otherwise operator 5 is used.
                op = (b[0] ? 6 : 5);
                SimpleDateFormat format = new SimpleDateFormat(getStringTable().getString("SearchMessagePanel.TIMESTAMP_FORMAT"));
                SimpleDateFormat target = new SimpleDateFormat(getStringTable().getString("MessageTablePanel.TIMESTAMP_FORMAT"));
                // The date and time fields are joined with a space before being parsed with the
                // search-dialog pattern.
                value = (String) m.get("SearchMessagePanel.DATE") +
                        ' ' + (String) m.get("SearchMessagePanel.TIME");
                try {
                    Calendar c = Calendar.getInstance();
                    c.setTime(format.parse(value));
                    // Subtracts the local offset, the reverse of the shift applied when advisories
                    // are displayed. With +8h, an entered 18:00 is searched as 10:00.
                    c.add(Calendar.MILLISECOND, -c.getTimeZone().getOffset(c.getTimeInMillis()));
                    obj = target.format(c.getTime());
                } catch (ParseException e) {
                    GuiUtils.raiseErrorEvent(this,
                            getStringTable().getString("SearchMessagePanel.ERROR_PARSING_FITER"), e);
                    // A row that fails to parse is reported and skipped, and the other rows are
                    // still applied.
                    continue;
                }
            } else if (id.equals(getStringTable()
            		.getString("MessageTablePanel.FILENAME"))) {
            		column = Search.FILENAME;
            		boolean b[] = (boolean[]) m.get("SearchMessagePanel.OPERAND");
            		if (b[1]) {
            		    op = 2;
            		} else if (b[2]) {
            		    op = 7;
            		    value = "%" + value + "%";
            		}
            		obj = value;
            }
                // Each row that gets this far adds exactly one filter with the column, operator
                // and value worked out above.
                s.addFilter(column, op, obj);
            }

            return s;
    }

    /**
     * Cached after the first lookup of the "messageStore" resource.
     */
    private MessageStore getMessageStore() {
        if (store == null) {
            store = (MessageStore)Environment.getContainer().getResource("messageStore");
        }
        return store;
    }

    /**
     * Cached after the first lookup of the "messageTable" resource.
     */
    private MessageTablePanelManager getTable() {
        if (table == null) {
            table = (MessageTablePanelManager) Environment.getContainer()
                    .getResource("messageTable");
        }
        return table;
    }
}
