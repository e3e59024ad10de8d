/*
 * Moves each given message record into folder 6 or, if it is already there, removes it from the
 * message store, raising a progress update and an info event per record. executeSynchronized walks
 * the list set through setMessages and checks hasStopped after each record, so a stop leaves the
 * remaining records untouched. A runtime failure is wrapped together with the position of the
 * failing record. Whether the loop ends, is cancelled or fails, a final event reports the progress
 * count reached. The store is looked up once from the container and cached.
 */
package ph.net.telredex.task.deletemessage;

import java.util.List;
import java.util.ListIterator;

import ph.net.telredex.core.action.ActionException;
import ph.net.telredex.core.action.SynchronizedAction;
import ph.net.telredex.store.MessageRecord;
import ph.net.telredex.store.MessageStore;
import ph.selrabex.Environment;
import ph.selrabex.container.event.CancelEvent;
import ph.selrabex.container.event.InfoEvent;

public class DeleteMessageAction extends SynchronizedAction {
    /**
     * Raw list expected to hold MessageRecord instances; any other element fails the cast in
     * executeSynchronized and is reported through ActionException.
     */
    private List messages;
    private MessageStore store;
    
    /**
     * @return the messages
     */
    public List getMessages() {
        return messages;
    }
    
    /**
     * @param messageIDs the messages to set
     */
    public void setMessages(List messageIDs) {
        this.messages = messageIDs;
    }
    
    @Override
    protected void validate() throws IllegalStateException {
        Environment.checkMandatoryProperty(this, "messages");
    }
    
    @Override
    protected void executeSynchronized() throws Exception {
        // The maximum equals the record count, so progress runs from 0 up to messages.size() as
        // records are handled.
        setMax(messages.size());
        
        try {
            ListIterator itr = getMessages().listIterator();
            while(itr.hasNext()) {
                try {
                    InfoEvent info = null;
                    
                    MessageRecord record = (MessageRecord) itr.next();
                    String msgId = record.getMessageId();
                    
                    // folder 6 is the trash: messages already there are deleted for good
                    if(6==record.getFolder()) {
                        getMessageStore().delete(record);
                        info = new InfoEvent(this, Environment.getString("DeleteMessageTask", "DeleteMessageAction.DELETED", msgId)); //$NON-NLS-1$ $NON-NLS-2$
                        
                    } else {
                        record.setFolder(6);
                        getMessageStore().updateHeader(record);
                        info = new InfoEvent(this, Environment.getString("DeleteMessageTask", "DeleteMessageAction.MOVED_TO_TRASH", msgId)); //$NON-NLS-1$ $NON-NLS-2$
                    }
                    
                    // After next() the iterator's nextIndex is the 1-based position of the record
                    // just handled, e.g. 3 after the third record, so progress counts finished
                    // records.
                    setProgress(itr.nextIndex());
                    Environment.getContainer().raiseEvent(info);
                    
                } catch(RuntimeException ex) {
                    // Same 1-based position: a failure on the first record reports 1, while
                    // progress still holds the count of records finished before it.
                    ActionException actionEx = new ActionException(itr.nextIndex(), ex);
                    throw actionEx;
                }
                
                // The stop check comes after each record, so a non-empty list always has at least
                // its first record processed.
                if(hasStopped()) {
                    CancelEvent cancel = new CancelEvent(this);
                    cancel.setCancelled(true);
                    
                    Environment.getContainer().raiseEvent(cancel);
                    break;
                }
            };
            
        } finally {
            // Runs on normal end, cancel and failure alike, reporting how far progress got.
            Environment.getContainer().raiseEvent(new InfoEvent(this, Environment.getString("DeleteMessageTask", "DeleteMessageAction.TOTAL_DELETED", getProgress()+""))); //$NON-NLS-1$ $NON-NLS-2$
        }
    }
    
    protected MessageStore getMessageStore() {
        if(this.store==null) {
            this.store = (MessageStore) Environment.getContainer().getResource("messageStore"); //$NON-NLS-1$
        }
        return this.store;
    }
}
