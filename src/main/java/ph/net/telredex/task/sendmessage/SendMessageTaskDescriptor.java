/*
 * Describes the Send Message task, which holds one user option: whether messages that already have
 * a final status are sent again. The constructor reads that option from the saved XML and takes a
 * Hibernate SessionFactory that all instances share. getAction returns a SendAction that queries
 * the message store through getMessageList, rewrites each recipient to a party ID, sends the
 * messages and then refreshes the message table. Each handled message is routed back to
 * storeMessage, which marks it SENT, moves it to folder 3 and raises an info event. The message
 * store and contact loader are looked up in the container only on first use.
 */
package ph.net.telredex.task.sendmessage;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.hibernate.SessionFactory;
import net.sf.hibernate.cfg.Configuration;

import org.apache.commons.lang.ObjectUtils;

import ph.net.telredex.Identity;
import ph.net.telredex.Message;
import ph.net.telredex.client.gui.AlertButtonType;
import ph.net.telredex.client.gui.AlertType;
import ph.net.telredex.client.gui.GuiUtils;
import ph.net.telredex.contact.Contact;
import ph.net.telredex.contact.ContactLoader;
import ph.net.telredex.core.MessageHandler;
import ph.net.telredex.core.action.Action;
import ph.net.telredex.core.action.ActionException;
import ph.net.telredex.core.action.SendAction;
import ph.net.telredex.core.util.TypeUtils;
import ph.net.telredex.store.MessageRecord;
import ph.net.telredex.store.MessageStatus;
import ph.net.telredex.store.MessageStore;
import ph.net.telredex.store.Search;
import ph.net.telredex.store.StoreException;
import ph.net.telredex.store.gui.MessageTablePanelManager;
import ph.net.telredex.task.AbstractTaskDescriptor;
import ph.selrabex.Environment;
import ph.selrabex.container.event.InfoEvent;
import ph.selrabex.util.manager.XmlManager;

/**
 * Task descriptor for the Send Message task.
 */
public class SendMessageTaskDescriptor extends AbstractTaskDescriptor {

    private MessageStore messageStore;
    private ContactLoader contacts;
    /**
     * This is resolved once, when the class is loaded, so the "SendMessageTask" string table must
     * already be registered before the class is first used.
     */
    private final static String[] progressLabel = new String[] {Environment.getString(
            "SendMessageTask",
            "SendMessageTaskDescriptor.PROGRESS_LABEL")};
    /**
     * Every instance gets the same factory from getSharedSessionFactory.
     */
    protected final SessionFactory sessionFactory;
    private static SessionFactory sharedSessionFactory;
    private boolean resendMessageUnsent;

    /**
     * confSendMessage catches its own exceptions, so in practice a StoreException here comes from
     * building the session factory; it keeps the original message and cause.
     */
    public SendMessageTaskDescriptor() throws StoreException {
        try {
            confSendMessage();
            this.sessionFactory = getSharedSessionFactory();
        } catch (Exception e) {
            throw new StoreException(e.getMessage(), e);
        }
    }

    /**
     * The method is synchronized, so instances constructed at the same time build only one
     * factory. If building throws, the field stays null and the next call tries again.
     */
    private static synchronized SessionFactory getSharedSessionFactory() throws Exception {
        if (sharedSessionFactory == null) {
            sharedSessionFactory = new Configuration().configure().
                                   buildSessionFactory();
        }
        return sharedSessionFactory;
    }

    public Map asMap() {
        Map map = new HashMap();
        // The option is stored as a one-element boolean array, which is the shape
        // setTaskDescriptor and confSendMessage read back.
        map.put("DefaultSendMessageTaskPanel.RESEND_OPTION",
                new boolean[] {isResendMessageUnsent()});
        return map;
    }

    public void setTaskDescriptor(Map map) {
        // If the key is absent, the current option is left unchanged.
        if (map.get("DefaultSendMessageTaskPanel.RESEND_OPTION") != null) {
            setResendMessageUnsent( ( (boolean[]) map.get(
                    "DefaultSendMessageTaskPanel.RESEND_OPTION"))[0]);
        }
    }

    /**
     * Reads the save file from the "SendMessageTask.component" folder under the container's
     * component root. Any failure sets the option to false, including a missing "Send Message"
     * entry (NullPointerException), a value of the wrong type (ClassCastException) or an empty
     * array.
     */
    public void confSendMessage() {
        try {
            Map resourceMap = new HashMap(0);
            File saveFile = new File(Environment.getContainer().
                                     getComponentRoot() +
                                     "/SendMessageTask.component"
                                     , Environment.getString("SendMessageTask", "SAVE_FILE"));
            if (saveFile.exists()) {
                resourceMap.putAll( (Map) XmlManager.getInstance().
                                   load(
                                           saveFile));

            } else {
                // With no save file, an empty "Send Message" map is seeded, so the lookup below
                // yields null and the option defaults to false.
                resourceMap.put("Send Message", new HashMap(0));
            }
            // The container's "sendMessageMap" resource is replaced on each call, which includes
            // each construction.
            Environment.getContainer().setResource("sendMessageMap",
                    resourceMap);

            Map sendMessageMap = (Map) Environment.getContainer().
                                 getResource(
                    "sendMessageMap");

            // The saved data is expected to map "Send Message" to a map of panel keys, each
            // holding a boolean[].
            boolean resendOption[] = ( (boolean[]) ( (Map)
                    sendMessageMap.
                    get(
                            "Send Message")).get(
                    "DefaultSendMessageTaskPanel.RESEND_OPTION"));
            if (resendOption == null) {
                resendOption = new boolean[] {false};
            }
            setResendMessageUnsent(resendOption[0]);
        } catch (Exception e) {
            setResendMessageUnsent(false);
        }
    }

    public boolean isResendMessageUnsent() {
        return resendMessageUnsent;
    }

    public void setResendMessageUnsent(boolean resendMessageUnsent) {
        this.resendMessageUnsent = resendMessageUnsent;
    }

    public Action getAction() {
        // The action is captured under the descriptor's name (the ROOT_NODE string), so the action
        // reports the same name as the task.
        final String actionName = this.toString();
        final SendAction sendAction = new SendAction() {
            // Sending requires that the server and identity are set and that the identity has a
            // private key.
            protected void validate() throws IllegalStateException {
                Environment.checkMandatoryProperty(this, "server");
                Environment.checkMandatoryProperty(this, "identity");
                Environment.checkMandatoryProperty(getIdentity(), "privateKey");
            }

            protected void executeConnect() throws Exception {
                // The thread count comes from the string table; a value that is not an integer
                // throws NumberFormatException out of executeConnect.
                int threadCount = Integer.parseInt(Environment.
                        getString(
                                "SendMessageTask",
                                "SendMessageTaskDescriptor.THREAD_COUNT"));
                setThreadCount(threadCount);

                List list = SendMessageTaskDescriptor.this.getMessageList();
                // When there is nothing to send, an information alert is shown and the method
                // returns before super.executeConnect. No connection is made and the table is not
                // refreshed.
                if (list == null || list.isEmpty()) {
                    GuiUtils.createAlert(AlertType.INFORMATION,
                            AlertButtonType.OK,
                            Environment.getString(
                                    "SendMessageTask",
                                    "SendMessageTaskDescriptor.NOTHING_TO_SEND"));
                    return;
                }
                Iterator itr = list.iterator();
                while (itr.hasNext()) {
                    Message record = (Message) itr.next();
                    String recipient = record.getRecipient();
                    // The code is the text after the last "/". For example, "a/b/123" gives "123".
                    // With no slash, lastIndexOf returns -1, so the whole recipient is used.
                    String code = recipient.substring(recipient.
                            lastIndexOf(
                                    "/") + 1);
                    String partyIdMatch = SendMessageTaskDescriptor.this.getContactLoader().
                                          getPartyIdWithCode(
                            code);
                    // If no contact has this code, a code that matches the GLN pattern is turned
                    // into a party ID by prefixing the container's "partyIdPrefix".
                    if (partyIdMatch == null) {
                        String glnPattern = Environment.getString("Contact",
                                "ContactLoader.GLN_PATTERN");
                        if (code.matches(glnPattern)) {
                            partyIdMatch = Environment.getContainer().
                                           getResource("partyIdPrefix") +
                                           code;
                        }
                    }
                    // If no match was found, the recipient stays as it was. The records are
                    // changed in place, and this same list is handed to setMessages.
                    record.setRecipient( (String) ObjectUtils.defaultIfNull(
                            partyIdMatch,
                            recipient));
                }

                setMessages(list);
                super.executeConnect();
                MessageTablePanelManager mgr = (MessageTablePanelManager) Environment.
                        getContainer().getResource("messageTable");
                // The table is invalidated and refreshed after sending, so it shows the statuses
                // written by storeMessage.
                mgr.invalidate();
                mgr.refresh();
            }

            public String toString() {
                return actionName;
            }
        };
        // Each message given to this handler is recorded through the outer descriptor's
        // storeMessage.
        sendAction.setMessageHandler(new MessageHandler() {
            public void handleMessage(Message message) throws ActionException {
                SendMessageTaskDescriptor.this.storeMessage(message);
            }
        });
        return sendAction;
    }

    public String[] getProgressLabel() {
        return progressLabel;
    }

    public boolean internetConnectionRequired() {
        return true;
    }

    public String toString() {
        return Environment.getString(
                "SendMessageTask",
                "ROOT_NODE");
    }

    /**
     * With resend on, five STATUS filters with operator 2 are added, one each for DELIVERED,
     * EXPORTED, RECEIVED, REJECTED and SENT. With resend off, a single STATUS filter with operator
     * 1 on PREPARED is added. Both paths then add FOLDER 1 with operator 1 and RECIPIENT "" with
     * operator 2.
     */
    protected List getMessageList() {
        Search search = getMessageStore().search();
        if (isResendMessageUnsent()) {
            search.addFilter(Search.STATUS, 2,
                             new Integer(MessageStatus.DELIVERED.getValue())).
                    addFilter(Search.STATUS, 2,
                              new Integer(MessageStatus.EXPORTED.getValue())).
                    addFilter(Search.STATUS, 2,
                              new Integer(MessageStatus.RECEIVED.getValue())).
                    addFilter(Search.STATUS, 2,
                              new Integer(MessageStatus.REJECTED.getValue())).
                    addFilter(Search.STATUS, 2,
                              new Integer(MessageStatus.SENT.getValue()));
        } else {
            search.addFilter(Search.STATUS, 1,
                             new Integer(MessageStatus.PREPARED.getValue()));
        }
        search.addFilter(Search.FOLDER, 1, new Integer(1)).
                addFilter(Search.RECIPIENT, 2, "");
        return search.getResults();
    }

    /**
     * Builds a record from the handled message, sets it to folder 3 with status SENT, and writes
     * the header to the message store before announcing it.
     */
    protected void storeMessage(Message message) {
        MessageRecord record = new MessageRecord(message);
        record.setFolder(3);

        // Set message to SENT status
        record.setStatus(MessageStatus.SENT);

        // Update message header
        getMessageStore().updateHeader(record);

        // The display name is chosen in order: the contact's name if the recipient is a key in
        // contactMap, otherwise the identity's name if the recipient equals the identity's string,
        // otherwise the raw recipient.
        Map contactMap = (Map) Environment.getContainer().
                         getResource("contactMap");
        Contact contact = (Contact) contactMap.get(record.getRecipient());
        Identity identity = (Identity) Environment.getContainer().getResource(
                "identity");
        String name = record.getRecipient();
        if (contact != null) {
            name = contact.getName();
        } else if (identity.toString().equals(record.getRecipient())) {
            name = identity.getName();
        }

        // The document-ID clause is included only when a document ID is present. For example, with
        // no document ID the text reads "Message with message ID 42 sent to <name> as <type>".
        Environment.getContainer().raiseEvent(new InfoEvent(this,
                                             "Message with " +
                                             (record.getDocumentId() != null ?
                                              "document ID " +
                                              record.getDocumentId() + " and " :
                                              "") + "message ID " +
                                             record.getMessageId() +
                                             " sent to " + name + " as " +
                                             TypeUtils.typeToString(record.
                getType(),
                false)));
    }

    protected MessageStore getMessageStore() {
        // The store is cached after the first lookup. If the resource is null, the lookup is
        // repeated on each call; getContactLoader below works the same way.
        if (messageStore == null) {
            messageStore = (MessageStore) Environment.getContainer().
                           getResource(
                    "messageStore");
        }
        return messageStore;
    }

    protected ContactLoader getContactLoader() {
        if (contacts == null) {
            contacts = (ContactLoader) Environment.getContainer().
                       getResource(
                    "contactLoader");
        }
        return contacts;
    }
}
