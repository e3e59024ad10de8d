package ph.net.telredex.task.movemessage;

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
import ph.net.telredex.store.MessageStatus;
import ph.net.telredex.store.MessageStore;
import ph.net.telredex.store.Search;
import ph.net.telredex.store.gui.Folder;
import ph.net.telredex.store.gui.MessageTablePanelManager;
import ph.net.telredex.task.AbstractTaskDescriptor;
import ph.selrabex.Environment;
import ph.selrabex.container.event.InfoEvent;
import ph.selrabex.util.StringTable;

/**
 * Describes a move message task.
 */
public class MoveMessageTaskDescriptor extends AbstractTaskDescriptor {
    /** The target folder in move task. */
    private Folder targetFolder;

    /** The source folder in move task. */
    private Folder sourceFolder;

    /** Time units that depend on the task. */
    private int units;

    /** Offset task based on time units. */
    private int offset;

    /** The message status. */
    private MessageStatus status;

    /** Whether to move unread messages. */
    private boolean deleteUnread;

    /** The default timestamp format. */
    private static final SimpleDateFormat TIMESTAMP_FORMAT =
        new SimpleDateFormat((String) Environment.getContainer()
            .getResource("timestampFormat"));

    /** The progress bar label. */
    private static final String[] progressLabel = 
    { Environment.getString("MoveMessageTask", "MoveMessageCommand.PROGRESS_LABEL") };

    /** The {@link MessageStore}. */
    private transient MessageStore messageStore;

    /**
     * {@inheritDoc}.
     */
    public Map asMap() {
        // The unit labels here are the inverse of those in setTaskDescriptor(). Any other unit is
        // stored as an empty string, which reads back as 0.
        StringTable st = Environment.getStringTable("MoveMessageTask");
        Map m = new HashMap();
        String unit = null;

        // get the proper units
        if (getUnits() == Calendar.HOUR) {
            unit = st.getString("MoveMessageTaskDescriptor.HOURS");
        } else if (getUnits() == Calendar.MINUTE) {
            unit = st.getString("MoveMessageTaskDescriptor.MINUTES");
        } else if (getUnits() == Calendar.DATE) {
            unit = st.getString("MoveMessageTaskDescriptor.DAYS");
        } else if (getUnits() == Calendar.MONTH) {
            unit = st.getString("MoveMessageTaskDescriptor.MONTHS");
        } else {
            unit = "";
        }

        // A null status means all messages and is stored as "ALL".
        String stat = "ALL";
        if (getStatus() != null) {
            stat = getStatus().toString();
        }

        // set data
        m.put("MoveMessageTaskPanel.STATUS", stat);
        m.put("MoveMessageTaskPanel.UNITS", unit);
        m.put("MoveMessageTaskPanel.OFFSET", "" + getOffset());
        m.put("MoveMessageTaskPanel.SOURCE_FOLDER", 
            getFolderName(getSourceFolder(), true));
        m.put("MoveMessageTaskPanel.TARGET_FOLDER", 
            getFolderName(getTargetFolder(), true));
        
        return m;
    }

    /**
     * {@inheritDoc}.
     */
    public void setTaskDescriptor(Map map) {
        StringTable st = Environment.getStringTable("MoveMessageTask");

        // A missing offset defaults to 0, which turns off the time filter. A non-numeric value
        // throws NumberFormatException.
        setOffset(Integer.parseInt(StringUtils.defaultString(
            (String) map.get("MoveMessageTaskPanel.OFFSET"), "0")));

        // set target folder
        String folderName = (String) map.get(
            "MoveMessageTaskPanel.TARGET_FOLDER");
        if (folderName != null) {
            // A folder name that is no longer in the tree makes findTreeItem() return null, and
            // the folder is left unset.
            if (getFolderTreeNode().findTreeItem(folderName) != null) {
                setTargetFolder((Folder)
                        getFolderTreeNode().findTreeItem(folderName).getValue());
            }
        }

        // set source folder
        folderName = (String) map.get("MoveMessageTaskPanel.SOURCE_FOLDER");
        if (folderName != null
                && getFolderTreeNode().findTreeItem(folderName) != null) {
            setSourceFolder((Folder) getFolderTreeNode().
                    findTreeItem(folderName).getValue());
        }

        // set time unit
        String unit = (String) map.get("MoveMessageTaskPanel.UNITS");
        // Units are matched by their label text from the string table. A label saved under
        // different strings matches nothing and falls back to 0.
        if (StringUtils.equals(unit,
            st.getString("MoveMessageTaskDescriptor.MINUTES"))) {
            setUnits(Calendar.MINUTE);
        } else if (StringUtils.equals(unit,
            st.getString("MoveMessageTaskDescriptor.HOURS"))) {
            setUnits(Calendar.HOUR);
        } else if (StringUtils.equals(unit,
            st.getString("MoveMessageTaskDescriptor.DAYS"))) {
            setUnits(Calendar.DATE);
        } else if (StringUtils.equals(unit,
            st.getString("MoveMessageTaskDescriptor.MONTHS"))) {
            setUnits(Calendar.MONTH);
        } else {
            setUnits(0);
        }

        // set status
        MessageStatus stat = null;
        String stats = (String) map.get("MoveMessageTaskPanel.STATUS");
        // A status that valOf() rejects leaves the status null, which means all messages.
        try {
            if (stats != null) {
                stat = MessageStatus.valOf(stats);
            }
        } catch (IllegalArgumentException exception) {
            // ignore
        }
        setStatus(stat);
    }

    /**
     * {@inheritDoc}.
     */
    public Action getAction() {
        // The name is captured once, so the action keeps this label even if the descriptor changes
        // later.
        final String actionName = toString();
        MoveMessageAction action = new MoveMessageAction() {
            protected void executeSynchronized() throws Exception {

                // notify container of dialog
                Environment.getContainer().raiseEvent(
                    new InfoEvent(this,
                        Environment.getString("MoveMessageTask",
                            "MoveMessageTaskDescriptor.STATUS_MESSAGE"
                            , getFolderName(getSourceFolder(), true))
                        + " to "
                        + getFolderName(getFolder(), true)));

                // perform batch move
                super.executeSynchronized();

                // refresh message table
                MessageTablePanelManager table = 
                    (MessageTablePanelManager) Environment.getContainer().
                    getResource("messageTable");
                // The table is refreshed only after a normal return; if the move throws, selection
                // and view are left unchanged.
                table.clearSelection();
                table.invalidate();
                table.refresh();
            }

            public String toString() {
                return actionName;
            }
        };
        // getMessageList() runs here, so the search happens when the action is built, not when it
        // runs.
        action.setMessages(getMessageList());
        action.setFolder(getTargetFolder());

        return action;
    }

    /**
     * {@inheritDoc}.
     */
    public String[] getProgressLabel() {
        return progressLabel;
    }

    /**
     * Get the target of the task.
     * @return the target folder.
     */
    public Folder getTargetFolder() {
        return targetFolder;
    }

    /**
     * Sets the target folder of this task.
     * @param targetFolder the message folder
     */
    public void setTargetFolder(Folder targetFolder) {
        this.targetFolder = targetFolder;
    }

    /**
     * Get the source of the task.
     * @return the source folder.
     */
    public Folder getSourceFolder() {
        return sourceFolder;
    }

    /**
     * Sets the source folder of this task.
     * @param sourceFolder the message folder
     */
    public void setSourceFolder(Folder sourceFolder) {
        this.sourceFolder = sourceFolder;
    }

    /**
     * Get the offset task based on time units.
     * @return the offset task based on time units.
     */
    public int getOffset() {
        return offset;
    }

    /**
     * Set the offset task based on time units.
     * @param offset the offset task based on time units.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Get time units.
     * @return the time units.
     */
    public int getUnits() {
        return units;
    }

    /**
     * Sets the time units.
     * @param units the time units.
     */
    public void setUnits(int units) {
        this.units = units;
    }

    /**
     * Set the status for this task.
     * @param status the status of the message.
     */
    public void setStatus(MessageStatus status) {
        this.status = status;
    }

    /**
     * Get the status for this task.
     * @return the status of the message, or <code>null</code> for all.
     */
    public MessageStatus getStatus() {
	return status;
    }

    /**
     * Get whether to move unread messages also.
     * @return return <code>true</code> if to move unread messages.
     */
    public boolean getDeleteUnread() {
	return deleteUnread;
    }


    /**
     * Sets whether to move unread messages.
     * @param unread whether to move unread messages.
     */
    public void setDeleteUnread(boolean unread) {
	deleteUnread = unread;
    }

    /**
     * {@inheritDoc}.
     */
    public String toString() {
        String stat = "ALL";
        if (getStatus() != null) {
            stat = getStatus().toString();
        }

        // This is the task id, root + "/" + source + "-" + target + "-" + status. Short folder
        // names are used, so with root R, source Inbox, target Archive and no status it is
        // "R/Inbox-Archive-ALL". Same-named folders on different paths give the same id.
        return 
            Environment.getString("MoveMessageTask", "ROOT_NODE")
            + (getSourceFolder() != null ?
               "/" + getFolderName(getSourceFolder(), false) + "-"
               + getFolderName(getTargetFolder(), false) 
               + "-" +stat : "");
    }

    /**
     * Get the list of messages to move.
     * @return the message list.
     */
    protected List getMessageList() {
        // search for messages
        Search search = getMessageStore().search();
        // A folder value of 0 or less adds no folder filter, so all folders are searched.
        if (getSourceFolder().getFolderValue() > 0) {
            search.addFilter(Search.FOLDER, 1,
        		     new Integer(getSourceFolder().getFolderValue()));
        }
        StringTable st = Environment.getStringTable("MoveMessageTask");

        MessageStatus status = getStatus();
        if (status != null) {
            search.addFilter(Search.STATUS, 1,
                    new Integer(status.getValue()));                    
        }

        // filter out messages not in offset
        if (getOffset() > 0) {
            // generate recent timestamp
            Calendar calendar = Calendar.getInstance();
            // For example, offset 3 with units DATE gives now minus three days.
            calendar.add(getUnits(), -getOffset());
            // This shifts the local time by its distance from UTC, e.g. eight hours earlier at
            // UTC+8, before formatting.
            calendar.add(Calendar.MILLISECOND, -calendar.getTimeZone().
                getOffset(System.currentTimeMillis()));

            String timestamp = TIMESTAMP_FORMAT.format(calendar.getTime());

            // The timestamp is cut to the precision of the unit. This assumes the configured
            // format begins year, month, day, hour, minute: for yyyy-MM-dd HH:mm, length 10 keeps
            // yyyy-MM-dd.
            switch (getUnits()) {
            case Calendar.MINUTE:
                timestamp = timestamp.substring(0, 16);
                break;
            case Calendar.HOUR:
                timestamp = timestamp.substring(0, 13);
                break;
            case Calendar.DATE:
                timestamp = timestamp.substring(0, 10);
                break;
            case Calendar.MONTH:
                timestamp = timestamp.substring(0, 7);
                break;
            default:
                // do nothing
            }

            search.addFilter(Search.TIMESTAMP,
                6, timestamp);
        }
        
        // The results are wrapped because the action iterates this list in its own synchronized
        // run.
        return Collections.synchronizedList(search.getResults());
    }

    /**
     * Get the name of the folder.
     * @param folder the folder to walk.
     * @return the name of the folder.
     */
    protected String getFolderName(Folder folder, boolean fullPath) {
        for (Iterator itr = getFolderTreeNode().listAllTreeItems().iterator();
             itr.hasNext();) {
            Map.Entry e = (Map.Entry) itr.next();
            Folder candidate = (Folder) e.getValue();
            // Folders are matched by identity. An equal but distinct Folder instance is not found,
            // and null is returned.
            if (candidate == folder) {
                return (fullPath ? (String) e.getKey(): candidate.getName());
            }
        }

        return null;
    }

    /**
     * Get the root fodler of the {@link Folder} {@link TreeNode}.
     * @return the folder root.
     */
    protected TreeNode getFolderTreeNode() {
        return (TreeNode) Environment.getContainer().getResource("folderTreeNode");
    }
    
    /**
     * {@inheritDoc}. 
     */
    protected MessageStore getMessageStore() {
        if (messageStore == null) {
            messageStore = (MessageStore) 
                Environment.getContainer().getResource("messageStore");
        }

        return messageStore;
    }
}
