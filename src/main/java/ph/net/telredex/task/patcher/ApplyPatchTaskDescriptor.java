/*
 * Describes a patch-apply task keyed by a document Type. It converts to and from a settings map
 * under one key, names its tree node through toString, and builds the action that runs it.
 * getAction returns an ApplyPatchAction aimed at the Patcher's local patch directory. At run time
 * that action raises a status event and loads its messages from getMessageList. Each handled
 * message goes through HANDLER to storeMessage, which moves a RECEIVED record to EXPORTED, so the
 * RECEIVED-only search stops matching it on later runs.
 */
package ph.net.telredex.task.patcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ph.net.telredex.Message;
import ph.net.telredex.Type;
import ph.net.telredex.core.MessageHandler;
import ph.net.telredex.core.action.Action;
import ph.net.telredex.core.action.ActionException;
import ph.net.telredex.core.util.TypeUtils;
import ph.net.telredex.store.MessageRecord;
import ph.net.telredex.store.MessageStatus;
import ph.net.telredex.store.MessageStore;
import ph.net.telredex.store.Search;
import ph.net.telredex.task.AbstractTaskDescriptor;
import ph.selrabex.Environment;
import ph.selrabex.container.event.InfoEvent;
import ph.selrabex.patcher.Patcher;

public class ApplyPatchTaskDescriptor extends AbstractTaskDescriptor
{
    public static Type DEFAULT_TYPE = new Type(Environment.getString("Patcher", "task.ApplyPatchTaskDescriptor.DEFAULT_DOCUMENT_TYPE"));

    /**
     * Wraps any failure from storeMessage in an ActionException that keeps the original message
     * and cause. It is transient and is rebuilt with each new instance.
     */
    protected final transient MessageHandler HANDLER = new MessageHandler()
    {

        public void handleMessage(Message message) throws ActionException
        {
            try
            {
                storeMessage(message);
            }
            catch (Exception ex)
            {
                throw new ActionException(ex.getMessage(), ex);
            }
        }
    };


    private Type type;
    /**
     * Not serialized. getMessageStore fetches it again from the container when it is null.
     */
    private transient MessageStore messageStore;

    private static final Patcher PATCHER = Patcher.getInstance();

    /**
     * A single-element array shared by every instance. getProgressLabel hands out this same array.
     */
    private static final String[] progressLabel = {
        Environment.getString("Patcher", "task.ApplyPatchTaskDescriptor.PROGRESS_LABEL")
    };

    public Type getType()
    {
        return type;
    }

    public void setType(Type type)
    {
        this.type = type;
    }

    /**
     * Holds exactly one entry, under the same key that setTaskDescriptor reads back.
     */
    public Map asMap()
    {
        HashMap result = new HashMap(0);

        result.put("task.ApplyPatchTaskPanel.DOCUMENT_TYPE", TypeUtils.typeToString(getType(), false));
        return result;
    }

    public void setTaskDescriptor(Map map)
    {
        // Fallback when the key is absent: a Type built from two empty strings and null.
        Type type = new Type("", "", null);

        if (map.get("task.ApplyPatchTaskPanel.DOCUMENT_TYPE") != null)
        {
            // The stored label carries no format, so "ZIP" is passed alongside it to build the
            // Type.
            type = TypeUtils.labelWithoutFormatToType((String) map.get("task.ApplyPatchTaskPanel.DOCUMENT_TYPE"), "ZIP");
        }

        setType(type);
    }

    public String toString()
    {
        // Also used as the tree item label. With a null type this is just the root node text.
        // dataToResource builds the same "root/type" form as an id.
        return Environment.getString("Patcher", "ROOT_NODE") + (getType() == null ? "" : "/" + TypeUtils.typeToString(getType(), false));
    }

    public Action getAction()
    {
        // Order matters here: the status event is raised first, then the message list is replaced,
        // and only then does the inherited run happen, so it sees the freshly searched messages.
        ApplyPatchAction action = new ApplyPatchAction()
        {

            protected void executeSynchronized() throws Exception
            {
                Environment.getContainer().raiseEvent(
                    new InfoEvent(this, Environment.getString("Patcher",
                    "task.ApplyPatchTaskPanel.STATUS_MESSAGE", TypeUtils.typeToString(ApplyPatchTaskDescriptor.this.getType(), false))));
                setMessages(ApplyPatchTaskDescriptor.this.getMessageList());

                super.executeSynchronized();
            }
        };

        // The empty list set below is only a placeholder. executeSynchronized replaces it on each
        // run.
        action.setDirectory(PATCHER.getLocalPatchDir());
        action.setMessageHandler(HANDLER);
        action.setMessages(new ArrayList());
        // With overwrite off and the target format set to "FILE", the action works against files
        // in the patch directory.
        action.setOverwrite(false);
        action.setTargetFormat("FILE");

        return action;
    }

    public String[] getProgressLabel()
    {
        return progressLabel;
    }

    /**
     * Returns at most the first received message of this task's type.
     *
     * @return List
     */
    protected List getMessageList()
    {
        // Matches messages whose type string equals this task's type, whose status is RECEIVED,
        // and whose folder is id 2. It throws if getType() is null.
        List messages = getMessageStore().search()
                .addFilter(Search.TYPE, 1, getType().toString())
                .addFilter(Search.STATUS, 1, new Integer(MessageStatus.RECEIVED.getValue()))
                // fixed folder id
                .addFilter(Search.FOLDER, 1, new Integer(2))
                .getResults();

        // Three results give a one-element list holding the first; zero results give an empty
        // list. Arrays.asList returns a fixed-size list.
        return Arrays.asList(messages.size() > 0 ? new Object[] {messages.get(0)} : new Object[0]);
    }

    protected void storeMessage(Message message) throws Exception
    {
        MessageRecord record = new MessageRecord(message);

        // Every handled message is marked read, whatever its status.
        record.setRead(true);

        // Only RECEIVED becomes EXPORTED. Any other status is written back unchanged.
        if (record.getStatus() == MessageStatus.RECEIVED)
        {
            record.setStatus(MessageStatus.EXPORTED);
        }

        getMessageStore().updateHeader(record);
    }

    protected MessageStore getMessageStore()
    {
        // Looked up on first use, which also covers the transient field being null after
        // deserialization.
        if (messageStore == null)
        {
            messageStore = (MessageStore) Environment.getContainer().getResource("messageStore");
        }

        return messageStore;
    }
}
