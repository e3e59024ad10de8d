/*
 * validate requires the identity's id, the importer and the recipients list. execute runs the
 * importer once and takes the first message. For each recipient name, it resolves a party id and
 * saves a PREPARED record in folder 1. It then raises an InfoEvent naming the recipients and marks
 * progress complete.
 */
package ph.net.telredex.replicatesettings;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import ph.net.telredex.Message;
import ph.net.telredex.contact.ContactLoader;
import ph.net.telredex.core.action.Action;
import ph.net.telredex.core.action.ActionException;
import ph.net.telredex.processor.ProcessorException;
import ph.net.telredex.store.MessageRecord;
import ph.net.telredex.store.MessageStatus;
import ph.net.telredex.store.MessageStore;
import ph.selrabex.Environment;
import ph.selrabex.container.event.InfoEvent;

/**
 * <DL>
 * <DT>Synopsis</DT>
 * <DD>Action that imports the selected settings and stores a prepared message for each recipient</DD>
 * </DL>
 */
public class SettingsImportAction extends Action {

    private SettingsImporter settingsImporter;
    private List recipients;

    public SettingsImporter getSettingsImporter() {
        return settingsImporter;
    }

    public void setSettingsImporter(SettingsImporter settingsImporter) {
        this.settingsImporter = settingsImporter;
    }

    public List getRecipients() {
        return recipients;
    }

    public void setRecipients(List recipients) {
        this.recipients = recipients;
    }

    protected void validate() throws IllegalStateException {
        Environment.checkMandatoryProperty(Environment.getContainer().getResource("identity"), "id");
        Environment.checkMandatoryProperty(this, "settingsImporter");
        Environment.checkMandatoryProperty(this, "recipients");
    }

    protected void execute() throws Exception {
        // One step in total: progress goes from 0 to 1 only after every record is saved, and stays
        // at 0 if no message came back.
        setMax(1);

        // import the message

        Message message = null;
        try {
            // Only the first imported message is used; a ProcessorException is rethrown as an
            // ActionException with the localized error text.
            message = (Message) getSettingsImporter().importMessages().get(0);
        } catch (ProcessorException e) {
            throw new ActionException(Environment.getString("ReplicateSettings",
                    "SettingsImportAction.ERROR_IMPORTING"), e);
        }

        if (message != null) {
            // send message to each recipient

            ContactLoader loader = (ContactLoader) Environment.getContainer().getResource("contactLoader");
            MessageStore store = (MessageStore) Environment.getContainer().getResource("messageStore");

            Iterator itr = getRecipients().iterator();

            while (itr.hasNext()) {
                // The same Message object is reused and its recipient overwritten on each pass, so
                // each record is built and saved before the next recipient is set.
                message.setRecipient(loader.getPartyIdWithName((String) itr.next()));
                MessageRecord record = new MessageRecord(message);
                record.setStatus(MessageStatus.PREPARED);
                record.setFolder(1);
                store.save(record);
            }

            // Names are joined with ", ", for example "A, B", and passed as the argument of the
            // SETTINGS_IMPORTED text.
            Environment.getContainer().raiseEvent(
                    new InfoEvent(this, Environment.getString("ReplicateSettings",
                            "SettingsImportAction.SETTINGS_IMPORTED", StringUtils.join(getRecipients().iterator(), ", "))));

            setProgress(1);
        }
    }
}
