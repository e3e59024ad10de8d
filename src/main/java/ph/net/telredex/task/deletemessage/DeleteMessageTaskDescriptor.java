/*
 * Describes one saved delete-message task: a folder value, an age given as an offset in Calendar
 * units, and whether unread messages are included. asMap and setTaskDescriptor convert between
 * these fields and the map of panel field values used by dialogs and saved data, matching unit
 * labels and folder paths by their displayed text. getMessageList turns the fields into a store
 * search, and getAction wraps the result in a DeleteMessageAction that also refreshes the message
 * table afterwards. toString names the task and serves as its key in trees and maps.
 */
package ph.net.telredex.task.deletemessage;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import ph.net.telredex.client.gui.TreeNode;
import ph.net.telredex.core.action.Action;
import ph.net.telredex.store.MessageStore;
import ph.net.telredex.store.Search;
import ph.net.telredex.store.gui.Folder;
import ph.net.telredex.store.gui.MessageTablePanelManager;
import ph.net.telredex.task.AbstractTaskDescriptor;
import ph.selrabex.Environment;
import ph.selrabex.container.event.InfoEvent;
import ph.selrabex.util.StringTable;

public class DeleteMessageTaskDescriptor extends AbstractTaskDescriptor {
    /**
     * Folder value as held by Folder objects; 0 means no folder filter and no folder suffix in the
     * name.
     */
    private int folder;
    /**
     * One of Calendar.MINUTE, HOUR, DAY_OF_MONTH or MONTH, or 0 when the label matched none of
     * them.
     */
    private int units;
    /**
     * Number of units back from now; 0 or less disables the age filter.
     */
    private int offset;
    private boolean deleteUnread;
    
    private transient MessageStore messageStore;
    
    /**
     * Pattern read from the "timestampFormat" container resource during class initialization, so
     * that resource must exist by then.
     */
    private static final SimpleDateFormat TIMESTAMP_FORMAT = new SimpleDateFormat((String) Environment.getContainer().getResource("timestampFormat")); //$NON-NLS-1$
    private static final String[] progressLabel = { Environment.getString("DeleteMessageTask", "DeleteMessageCommand.PROGRESS_LABEL") }; //$NON-NLS-1$ //$NON-NLS-2$
    
    @Override
    public Map asMap() {
        StringTable st = Environment.getStringTable("DeleteMessageTask"); //$NON-NLS-1$
        Map map = new HashMap();
        
        String unit = null;
        if(getUnits()==Calendar.MINUTE) {
            unit = st.getString("DeleteMessageTaskDescriptor.MINUTES"); //$NON-NLS-1$
        } else if(getUnits()==Calendar.HOUR) {
            unit = st.getString("DeleteMessageTaskDescriptor.HOURS"); //$NON-NLS-1$
        } else if(getUnits()==Calendar.DAY_OF_MONTH) {
            unit = st.getString("DeleteMessageTaskDescriptor.DAYS"); //$NON-NLS-1$
        } else if(getUnits()==Calendar.MONTH) {
            unit = st.getString("DeleteMessageTaskDescriptor.MONTHS"); //$NON-NLS-1$
        } else {
            // Unknown units map to an empty label, which setTaskDescriptor in turn maps back to 0.
            unit = ""; //$NON-NLS-1$
        }
        
        map.put("DeleteMessageTaskPanel.UNITS", unit); //$NON-NLS-1$
        map.put("DeleteMessageTaskPanel.OFFSET", getOffset() + ""); //$NON-NLS-1$ //$NON-NLS-2$
        // Stored as a one-element boolean array, the form setTaskDescriptor reads back with
        // del[0].
        map.put("DeleteMessageTaskPanel.MOVE_UNREAD", new boolean[] { getDeleteUnread() }); //$NON-NLS-1$
        // The full tree path is stored, which setTaskDescriptor resolves through findTreeItem and
        // DeleteMessageTaskManager.load checks for existence.
        map.put("DeleteMessageTaskPanel.FOLDER", getFolderName(getFolder(), true)); //$NON-NLS-1$
        
        return map;
    }
    
    @Override
    public void setTaskDescriptor(Map map) {
        StringTable st = Environment.getStringTable("DeleteMessageTask"); //$NON-NLS-1$
        // A missing offset defaults to "0"; text that is not an integer makes Integer.parseInt
        // throw NumberFormatException.
        setOffset(Integer.parseInt(StringUtils.defaultString((String) map.get("DeleteMessageTaskPanel.OFFSET"), "0"))); //$NON-NLS-1$ //$NON-NLS-2$
        
        boolean[] del = (boolean[]) map.get("DeleteMessageTaskPanel.MOVE_UNREAD"); //$NON-NLS-1$
        if(del!=null) {
            setDeleteUnread(del[0]);
        }
        
        String fol = (String) map.get("DeleteMessageTaskPanel.FOLDER"); //$NON-NLS-1$
        if(fol!=null) {
            // The stored full path is looked up in the folder tree and only the Folder's numeric
            // value is kept.
            setFolder(((Folder)getFolderTreeNode().findTreeItem(fol).getValue()).getFolderValue());
        }
        
        String unit = (String) map.get("DeleteMessageTaskPanel.UNITS"); //$NON-NLS-1$
        // Matching compares against the localized labels, so a saved map only round-trips while
        // the string table yields the same labels.
        if(StringUtils.equals(unit, st.getString("DeleteMessageTaskDescriptor.MINUTES"))) { //$NON-NLS-1$
            setUnits(Calendar.MINUTE);
        } else if(StringUtils.equals(unit, st.getString("DeleteMessageTaskDescriptor.HOURS"))) { //$NON-NLS-1$
            setUnits(Calendar.HOUR);
        } else if(StringUtils.equals(unit, st.getString("DeleteMessageTaskDescriptor.DAYS"))) { //$NON-NLS-1$
            setUnits(Calendar.DAY_OF_MONTH);
        } else if(StringUtils.equals(unit, st.getString("DeleteMessageTaskDescriptor.MONTHS"))) { //$NON-NLS-1$
            setUnits(Calendar.MONTH);
        } else {
            setUnits(0);
        }
    }
    
    @Override
    public Action getAction() {
        // Captured now so the action keeps the task's name even if the descriptor's fields change
        // later.
        final String actionName = toString();
        DeleteMessageAction action = new DeleteMessageAction() {
            public String toString() {
                return actionName;
            };
            
            @Override
            protected void executeSynchronized() throws Exception {
                Environment.getContainer().raiseEvent(new InfoEvent(this, Environment.getString(
                        "DeleteMessageTask", "DeleteMessageTaskDescriptor.STATUS_MESSAGE", //$NON-NLS-1$ //$NON-NLS-2$
                        getFolderName(getFolder(), true))));
                
                super.executeSynchronized();
                
                // After the run, whether finished or cancelled, the table selection is cleared and
                // the view reloaded so moved or deleted messages disappear; if super throws, this
                // step is skipped.
                MessageTablePanelManager table = (MessageTablePanelManager) Environment.getContainer().getResource("messageTable"); //$NON-NLS-1$
                table.clearSelection();
                table.invalidate();
                table.refresh();
            }
        };
        
        // The list is built once when the action is created, not when it runs.
        action.setMessages(getMessageList());
        return action;
    }
    
    /**
     * @return the folder
     */
    public int getFolder() {
        return folder;
    }
    
    /**
     * @param folder the folder to set
     */
    public void setFolder(int folder) {
        this.folder = folder;
    }
    
    /**
     * @return the offset
     */
    public int getOffset() {
        return offset;
    }
    
    /**
     * @param offset the offset to set
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }
    
    /**
     * @return the units
     */
    public int getUnits() {
        return units;
    }
    
    /**
     * @param units the units to set
     */
    public void setUnits(int units) {
        this.units = units;
    }
    
    /**
     * @return the deleteUnread
     */
    public boolean getDeleteUnread() {
        return deleteUnread;
    }
    
    /**
     * @param deleteUnread the deleteUnread to set
     */
    public void setDeleteUnread(boolean deleteUnread) {
        this.deleteUnread = deleteUnread;
    }
    
    @Override
    public String[] getProgressLabel() {
        return progressLabel;
    }
    
    public String toString() {
        // Root string plus "/" plus the folder's short name when folder is above 0, otherwise the
        // root string alone; addTask rejects a new task whose name already exists in the tree.
        return 
        Environment.getString("DeleteMessageTask", "ROOT_NODE") + (getFolder()>0 ? "/" + getFolderName(getFolder(), false) : ""); //$NON-NLS-1$ //$NON-NLS-2$
    }
    
    protected List getMessageList() {
        Search search = getMessageStore().search();
        
        if(getFolder()>0) {
            search.addFilter(Search.FOLDER, 1, new Integer(getFolder()));
        }
        
        if(getOffset()>0) {
            // Example with units HOUR and offset 3: the calendar moves to three hours before now.
            Calendar calendar = Calendar.getInstance();
            calendar.add(getUnits(), -getOffset());
            // Subtracts the time zone's current offset, e.g. 8 hours at UTC+8, shifting the
            // formatted wall-clock time by that amount.
            calendar.add(Calendar.MILLISECOND, -calendar.getTimeZone().getOffset(System.currentTimeMillis()));
            
            String timestamp = DeleteMessageTaskDescriptor.TIMESTAMP_FORMAT.format(calendar.getTime());
            
            // cut the timestamp down to the precision of the chosen unit
            switch(getUnits()) {
                case Calendar.MINUTE : timestamp = timestamp.substring(0, 16); break;
                case Calendar.HOUR   : timestamp = timestamp.substring(0, 13); break;
                case Calendar.DATE   : timestamp = timestamp.substring(0, 10); break;
                case Calendar.MONTH  : timestamp = timestamp.substring(0, 7); break;
            }
            
            search.addFilter(Search.TIMESTAMP, 6, timestamp);
        }
        
        // When unread messages are excluded, the filter keeps only records whose READ value is
        // true.
        if(!getDeleteUnread()) {
            search.addFilter(Search.READ, 1, new Boolean(true));
        }
        
        // Wrapped in Collections.synchronizedList, which serializes calls made on the returned
        // list.
        return Collections.synchronizedList(search.getResults());
    }
    
    /**
     * Scans the folder tree entries and returns the tree key (full path) or the folder's own name
     * for the first folder with this value, or null when none matches.
     */
    protected String getFolderName(int value, boolean fullPath) {
        Iterator itr = getFolderTreeNode().listAllTreeItems().iterator();
        while(itr.hasNext()) {
            Map.Entry e = (Map.Entry) itr.next();
            Folder f = (Folder) e.getValue();
            
            if(f.getFolderValue()==value) {
                return fullPath ? (String) e.getKey() : f.getName();
            }
        }
        return null;
    }
    
    protected TreeNode getFolderTreeNode() {
        // Looked up on every call rather than cached.
        return (TreeNode) Environment.getContainer().getResource("folderTreeNode"); //$NON-NLS-1$
    }
    
    /**
     * Looked up once and cached; the field is transient so it is left out of serialization.
     */
    protected MessageStore getMessageStore() {
        if(this.messageStore==null) {
            this.messageStore = (MessageStore) Environment.getContainer().getResource("messageStore"); //$NON-NLS-1$
        }
        return this.messageStore;
    }
}
