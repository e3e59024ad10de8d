package ph.net.telredex.task.movemessage;

import java.util.List;
import java.util.ListIterator;

import ph.net.telredex.core.action.ActionException;
import ph.net.telredex.core.action.SynchronizedAction;
import ph.net.telredex.store.MessageRecord;
import ph.net.telredex.store.MessageStore;
import ph.net.telredex.store.gui.Folder;
import ph.selrabex.Environment;
import ph.selrabex.container.event.CancelEvent;
import ph.selrabex.container.event.InfoEvent;

/**
 * An action to move selected messages to another folder.
 */
public class MoveMessageAction extends SynchronizedAction {
    /** The list of messages to move. */
    private List messages;

    /** The message store. */
    private MessageStore store;

    /** The destination folder. */
    private Folder folder;

    /**
     * {@inheritDoc}
     * This method checks if the list of messages has been set.
     */
    protected void validate() throws IllegalStateException {
        // Only the message list is mandatory here; the folder is not checked, so a null folder
        // surfaces inside the loop as an ActionException.
        Environment.checkMandatoryProperty(this, "messages");
    }

    /**
     * Executes the move. Note that a move is simply an update to the
     * message header.
     * @throws ActionException when an unanticipated
     * exception occurs.
     */
    protected void executeSynchronized() throws Exception {
        // initialize max
        setMax(messages.size());

        // The finally block reports the total even when a record fails or the run is stopped. The
        // total is read from progress, so it counts only records whose header update finished.
        try {
            // list of messages to move
            ListIterator itr = getMessages().listIterator();

            // process each message
            while (itr.hasNext()) {
                try {
                    MessageRecord r = (MessageRecord) itr.next();
                    // A move only changes the record's folder; the record is changed in memory
                    // before the store is updated.
                    r.setFolder(getFolder().getFolderValue());
                    getMessageStore().updateHeader(r);

                    // notify container of moved message
                    Environment.getContainer().raiseEvent(
                        new InfoEvent(this,
                            Environment.getString("MoveMessageTask", 
                                "MoveMessageAction.MOVED"
                                ,
                                r.getMessageId())
                            + " " + getFolder().getName())
                        );

                    // increment progress
                    setProgress(itr.nextIndex());
                } catch (RuntimeException ex) {
                    // unanticipated exception, convert into action exception
                    ActionException actionEx = new ActionException(
                        itr.nextIndex(), ex);
                    // nextIndex() is the one-based position of the failing record, e.g. 3 for the
                    // third. Rethrowing ends the loop, so later records stay where they are.
                    throw actionEx;
                }

                // Stop is checked only between records, so a record already started is always
                // finished first.
                if (hasStopped())
                    break;
            }

            // report cancellation
            if (hasStopped()) {
                // Cancellation is reported before the total, which the finally block always sends
                // last.
                CancelEvent cancel = new CancelEvent(this);
                cancel.setCancelled(true);
                Environment.getContainer().raiseEvent(cancel);
            }
        } finally {
            // notify result
            Environment.getContainer().raiseEvent(
                new InfoEvent(this,
                    Environment.getString("MoveMessageTask", 
                        "MoveMessageAction.TOTAL_MOVED", ""
                        + getProgress()))
                );
        }
    }

    /**
     * Return the folder value to move to.
     * @return the folder value.
     */
    public Folder getFolder() {
        return folder;
    }

    /**
     * Set the folder value to where to move the selected messages.
     * @param folder the folder value.
     */
    public void setFolder(Folder folder) {
        this.folder = folder;
    }

    /**
     * Get the list of messages to move,
     * @return a list of {@link MessageRecord MessageRecords}.
     */
    public List getMessages() {
        return messages;
    }

    /**
     * Sets the list of messages to move.
     * @param messages the list of {@link MessageRecord MessageRecords}.
     */
    public void setMessages(List messages) {
        this.messages = messages;
    }

    /**
     * Return the message store.
     * @return the message store.
     */
    protected MessageStore getMessageStore() {
        // The store is looked up once and then cached for later calls.
        if (store == null) {
            store = (MessageStore) 
                Environment.getContainer().getResource("messageStore");
        }

        return store;
    }
}
