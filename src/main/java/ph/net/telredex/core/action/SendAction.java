/*
 * Sends a list of messages to a server for one identity, using a pool of worker threads.
 * executeConnect walks the message list, submitting one ActionRunnable per message while fewer
 * than threadCount tasks are queued and sleeping otherwise, then waits for queued tasks to drain.
 * Each runnable sends its message and passes any response to the optional handler, raising the
 * shared msgCount and progress under a lock on the action. A stop request raises a cancel event,
 * and the first error collected by the pool is raised as an error event and thrown as an
 * ActionException.
 */
package ph.net.telredex.core.action;

import java.util.List;
import java.util.ListIterator;

import ph.net.telredex.Identity;
import ph.net.telredex.Message;
import ph.net.telredex.Server;
import ph.net.telredex.core.MessageHandler;
import ph.selrabex.Environment;
import ph.selrabex.container.event.CancelEvent;
import ph.selrabex.container.event.ErrorEvent;
import ph.selrabex.container.event.InfoEvent;

/**
 * Class that encapsulates the logic for sending messages to the server.
 */
public class SendAction extends ConnectAction {

    /** String prefix to resource bundle keys used by this class */
    private static final String PREFIX = "action.SendAction.";

    /**
     * Optional: validate does not require it, and a response that arrives with no handler set is
     * not counted.
     */
    private MessageHandler messageHandler = null;

    private transient Server server = null;
    private transient Identity identity = null;
    /**
     * Set only through setMessages, which keeps listIterator pointing at the start of this same
     * list.
     */
    private transient List messages = null;
    private transient ListIterator listIterator = null;
    private transient int threadCount = 1;
    /**
     * Counts only messages whose response was handled; reset at the start of each execution and
     * updated by worker threads under the lock on this action.
     */
    private transient int msgCount = 0;

    /**
     * Returns the custom message handler for the server responses.
     */
    public MessageHandler getMessageHandler() {
        return messageHandler;
    }

    /**
     * Sets the custom message handler for the server responses.
     */
    public void setMessageHandler(MessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    public Server getServer() {
        return server;
    }

    public void setServer(Server server) {
        this.server = server;
    }

    public Identity getIdentity() {
        return identity;
    }

    public void setIdentity(Identity identity) {
        this.identity = identity;
    }

    public List getMessages() {
        return messages;
    }

    /**
     * Replacing the list restarts getNextMessage from the first element; null clears the iterator
     * so getNextMessage returns null.
     */
    public void setMessages(List messages) {
        this.messages = messages;
        if (messages != null)
            this.listIterator = messages.listIterator();
        else
            this.listIterator = null;
    }

    public int getThreadCount() {
        return threadCount;
    }

    /**
     * No upper limit is applied here; the value is passed as both pool size arguments and caps how
     * many tasks are queued at once.
     */
    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    /**
     * Synchronized so that concurrent callers sharing listIterator each receive a different
     * message; returns null when no list is set or all messages have been taken.
     */
    protected synchronized Message getNextMessage() {
        if (listIterator != null && listIterator.hasNext())
            return (Message)listIterator.next();
        else
            return null;
    }
    
    protected void validate() throws IllegalStateException {
        Environment.checkMandatoryProperty(this, "server");
        Environment.checkMandatoryProperty(this, "identity");
        Environment.checkMandatoryProperty(this, "messages");
    }

    protected void executeConnect() throws Exception {
        msgCount = 0;
        setMax(getMessages().size());
        ActionThreadPool executor = null;

        try {
            executor = new ActionThreadPool(getThreadCount(), getThreadCount());

            // iterate through list of messages
            ListIterator<Message> itr = getMessages().listIterator();

            // Keeps looping after the list ends until the pool reports no queued tasks, so stop
            // and error checks still run while sends finish. Example: with threadCount 2 and 5
            // messages, two tasks are submitted, then the loop sleeps in 500 ms steps until the
            // queued count drops below 2.
            while (itr.hasNext() || executor.getQueuedThreadCount() > 0) {
                if (itr.hasNext() && executor.getQueuedThreadCount() < getThreadCount()) {
                    Message message = itr.next();
                    ActionRunnable runnable = new ActionRunnable(message);
                    executor.execute(runnable);
                }
                else
                    // pause, let all threads run
                    Thread.sleep(500L);

                // break if error occurred
                if (executor.hasError()) break;

                // break if action has stopped
                if (hasStopped()) {
                    CancelEvent cancel = new CancelEvent(this);
                    cancel.setCancelled(true);
                    Environment.getContainer().raiseEvent(cancel);
                    break;
                }
            } // send

            // raise stopped progress
            if (executor.hasError() || hasStopped())
                raiseStopProgress();

            // wait until all threads are cleared
            while (executor.getQueuedThreadCount() > 0) {
                // Waits even after an error or stop, so shutdown and the total event happen only
                // once no tasks remain queued.
                Thread.sleep(500L);
            }

            // throw the first error to upper layer.
            if (executor.hasError()) {
                Throwable firstError = null;

                // Falls back to the last encountered error when the pool flagged an error but its
                // error list is empty.
                if (executor.getErrorList().isEmpty())
                    firstError = executor.getLastEncounteredError();
                else
                    firstError = (Throwable)executor.getErrorList().get(0);

                ActionException actionException = null;
                // An ActionException from a task is rethrown as is; any other cause is wrapped
                // together with the current msgCount.
                if (firstError instanceof ActionException)
                    actionException = (ActionException)firstError;
                else
                    actionException = new ActionException(msgCount, firstError);

                Environment.getContainer().raiseEvent(new ErrorEvent(this, firstError.getMessage(), actionException));
                throw actionException;
            }
        }
        finally {
            // executor is null only if creating the pool threw, in which case no total is
            // reported.
            if (executor != null) {
                executor.shutdown();

                Environment.getContainer().raiseEvent(
                    new InfoEvent(this, 
                    Environment.getString("Core", PREFIX + "TOTAL_SENT", 
                    Integer.toString(msgCount))));
            }
        }
    }

    /**
     * Private class that implements Runnable for processing a message sent by the 
     * send action.
     */
    private class ActionRunnable implements Runnable {

        private Message message;

        ActionRunnable(Message message) {
            this.message = message;
        }

        public void run() {
            // A task that starts after a stop does nothing, so it neither sends nor counts.
            if (!hasStopped()) {
                try {
                    Message response = getServer().sendMessage(getIdentity(), message);
                    if (response != null && getMessageHandler() != null) {
                        getMessageHandler().handleMessage(response);
                        synchronized (SendAction.this) {
                            msgCount++;
                            setProgress(msgCount);
                        }
                    }                    
                }            
                catch (Exception e) {
                    // Wrapped because run() cannot declare checked exceptions.
                    throw new RuntimeException(e);
                }
            }
        }

    }

}
