package ph.net.telredex.core.action;

import java.util.List;
import java.util.ListIterator;

import ph.net.telredex.Identity;
import ph.net.telredex.Message;
import ph.net.telredex.Server;
import ph.net.telredex.ServerException;
import ph.net.telredex.core.MessageHandler;
import ph.selrabex.Environment;
import ph.selrabex.container.event.CancelEvent;
import ph.selrabex.container.event.DebugTraceEvent;
import ph.selrabex.container.event.ErrorEvent;
import ph.selrabex.container.event.InfoEvent;

/**
 * Class that encapsulates the logic for receiving messages from the server.
 */
public class ReceiveAction extends ConnectAction {

    /** String prefix to resource bundle keys used by this class */
    private static final String PREFIX = "action.ReceiveAction.";

    private MessageHandler messageHandler = null;
    private boolean ignoreDuplicate = true;

    private transient Server server = null;
    private transient Identity identity = null;
    /**
     * One worker thread unless set otherwise.
     */
    private transient int threadCount = 1;
    private transient int msgCount = 0;

    /**
     * Set whether to ignore duplicate message ids or not.
     * @param ignoreDuplicate True to ignore duplicate ids, False otherwise.
     */
    public void setIgnoreDuplicate(boolean ignoreDuplicate) {
        this.ignoreDuplicate = ignoreDuplicate;
    }

    /**
     * Returns True if duplicate message ids should be ignored, False otherwise.
     * @return True if duplicate message ids should be ignored, False otherwise.
     */
    public boolean isIgnoreDuplicate() {
        return ignoreDuplicate;
    }

    /**
     * Returns the custom message handler for receiving the messages.
     */
    public MessageHandler getMessageHandler() {
        return messageHandler;
    }

    /**
     * Sets the custom message handler for receiving the messages.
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

    /**
     * Returns the number of threads to process messages at a time.
     * @return the number of threads to process messages at a time.
     */
    public int getThreadCount() {
        return threadCount;
    }

    /**
     * Sets the number of threads to process messages at a time. The given number
     * must not exceed the value of the 'MAX_THREAD_COUNT' resource, otherwise 
     * the maximum value specified will be used instead.
     * @param threadCount the number of threads to process messages at a time.
     */
    public void setThreadCount(int threadCount) {
        // The limit is read from the resource on every call; a non-numeric value throws
        // NumberFormatException. Values at or below the limit are kept as given.
        int maxThreadCount = 
            Integer.parseInt(Environment.getString("Core", PREFIX + "MAX_THREAD_COUNT"));

        if (threadCount > maxThreadCount) {
            this.threadCount = maxThreadCount;
            Environment.getContainer().raiseEvent(
                new DebugTraceEvent(this, Environment.getString("Core", PREFIX + 
                "EXCEEDED_MAX_THREAD_COUNT", Integer.toString(maxThreadCount)))
                );
        }
        else
            this.threadCount = threadCount;
    }

    protected void validate() throws IllegalStateException {
        Environment.checkMandatoryProperty(this, "messageHandler");
        Environment.checkMandatoryProperty(this, "server");
        Environment.checkMandatoryProperty(this, "identity");
    }

    protected void executeConnect() throws Exception {
        // Reset on every run so the reported total covers only this run.
        msgCount = 0;
        List<String> messageIds = null;
        ActionThreadPool executor = null;

        try {
            // Core and maximum pool sizes are both the thread count.
            executor = new ActionThreadPool(getThreadCount(), getThreadCount());

            // message id list
            do {
                // The server is polled repeatedly until a poll returns no ids. Processed messages
                // are removed, so each poll sees only what is left or new. The progress max
                // accumulates over polls: 10 ids then 4 ids gives a max of 14; MIN_VALUE means no
                // max has been set yet.
                try {
                    // get the message id list
                    messageIds = getServer().listMessages(getIdentity());

                    // update progress max
                    if (getMax() == Integer.MIN_VALUE)
                        setMax(messageIds.size());
                    else
                        setMax(getMax() + messageIds.size());
                }
                catch (ServerException e) {
                    // A failure to list messages ends the whole receive instead of being retried.
                    throw new RuntimeException(e.getMessage(), e);
                }

                // Stopping is checked before any id of this poll is dispatched.
                if (hasStopped()) break;

                // iterate through the message id list                
                ListIterator<String> itr = messageIds.listIterator();

                while (itr.hasNext() || executor.getQueuedThreadCount() > 0) {
                    // At most threadCount runnables are queued at once; otherwise the loop sleeps
                    // 500 ms and checks again.
                    if (itr.hasNext() && executor.getQueuedThreadCount() < getThreadCount()) {
                        String messageId = itr.next();
                        ActionRunnable runnable = new ActionRunnable(messageId);
                        executor.execute(runnable);
                    }
                    else
                        // pause, let all threads run
                        Thread.sleep(500L);

                    // break if error occurred or action has stopped.
                    if (executor.hasError() || hasStopped()) break;
                } // receive

                // An error or a stop ends the polling and reports the run as cancelled.
                if (executor.hasError() || hasStopped()) {
                    CancelEvent cancel = new CancelEvent(this);
                    cancel.setCancelled(true);
                    Environment.getContainer().raiseEvent(cancel);
                    break;
                }
            } while (!messageIds.isEmpty()); // keep looking for messages in the server

            // raise stopped progress
            if (executor.hasError() || hasStopped())
                raiseStopProgress();

            // wait until all threads are cleared
            while (executor.getQueuedThreadCount() > 0) {
                // Runnables already queued are allowed to finish, so msgCount is final before the
                // total is reported.
                Thread.sleep(500L);
            }

            // throw the first error to upper layer.
            if (executor.hasError()) {
                Throwable firstError = null;

                // The first recorded error is preferred; the last encountered error is used only
                // when no list was kept.
                if (executor.getErrorList().isEmpty())
                    firstError = executor.getLastEncounteredError();
                else
                    firstError = (Throwable)executor.getErrorList().get(0);

                // Non-ActionException errors are wrapped with the count of messages received so
                // far.
                ActionException actionException = null;
                if (firstError instanceof ActionException)
                    actionException = (ActionException)firstError;
                else
                    actionException = new ActionException(msgCount, firstError);

                Environment.getContainer().raiseEvent(new ErrorEvent(this, firstError.getMessage(), actionException));
                throw actionException;
            }
        }
        finally {
            if (executor != null) {
                // Runs even on failure, so the total is always reported once the pool exists.
                executor.shutdown();

                Environment.getContainer().raiseEvent(
                    new InfoEvent(this, 
                    Environment.getString("Core", PREFIX + "TOTAL_RECEIVED", 
                    Integer.toString(msgCount))));
            }
        }
    }

    /**
     * Private class that implements Runnable for processing a message received by 
     * the receive action.
     */
    private class ActionRunnable implements Runnable {

        private String messageId;

        ActionRunnable(String messageId) {
            this.messageId = messageId;
        }

        /**
         * Order is receive, handle, then remove: a message is removed from the server only after
         * its handler succeeded.
         */
        public void run() {
            // Runnables still queued after a stop do nothing.
            if (!hasStopped()) {
                try {
                    Message message = 
                        getServer().receiveMessage(getIdentity(), messageId);

                    // handle message by the custom message handler
                    getMessageHandler().handleMessage(message);

                    // remove received message                
                    getServer().removeMessage(getIdentity(), messageId);
                    synchronized (ReceiveAction.this) {
                        msgCount++;
                        setProgress(msgCount);
                    }
                }                    
                catch (Exception e) {
                    // run() cannot throw checked exceptions, so they are rethrown unchecked.
                    throw new RuntimeException(e);
                }
            }
        }

    }

}
