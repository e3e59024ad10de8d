/*
 * Resolves the recipient of each imported message to a party id and saves it as a prepared record
 * inside one message store transaction. initializeHandler opens the transaction, handleMessage
 * adds records to it, and commitHandler or rollbackHandler ends it. initializeHandler must
 * therefore run first, or the transaction field is still null. The contact loader and message
 * store are fetched from the container on first use and then cached.
 */
package ph.net.telredex.task.importmessage;

import org.apache.commons.lang.ObjectUtils;

import ph.net.telredex.Message;
import ph.net.telredex.contact.ContactLoader;
import ph.net.telredex.core.TransactionalMessageHandler;
import ph.net.telredex.core.action.ActionException;
import ph.net.telredex.store.MessageRecord;
import ph.net.telredex.store.MessageStatus;
import ph.net.telredex.store.MessageStore;
import ph.net.telredex.store.StoreTransaction;
import ph.selrabex.Environment;
import ph.selrabex.container.event.InfoEvent;
import ph.selrabex.container.event.WarningEvent;

/**
 * Handler for message imported from file event. If no party id matches the
 * recipient code, the original recipient is kept.
 * 
 */
public class ImportMessageHandler implements TransactionalMessageHandler {

	/**
	 * Transient, so Java serialization skips it; the getters below fill it on first use.
	 */
	private transient ContactLoader contacts;
	private transient MessageStore messageStore;
	private transient StoreTransaction transaction;

	@Override
	public void handleMessage(Message message) throws ActionException {
		MessageRecord record = new MessageRecord(message);
		
		// look up the party id for the recipient code
		String recipient = record.getRecipient();
		// Takes the text after the last slash, so "x/y/123" gives "123"; with no slash lastIndexOf
		// returns -1 and the whole recipient becomes the code.
		String code = recipient.substring(recipient.lastIndexOf("/") + 1);
		String partyIdMatch = getContactLoader().getPartyIdWithCode(code);
		
		if (partyIdMatch == null) {
			// check for GLN
			String glnPattern = Environment.getString("Contact", "ContactLoader.GLN_PATTERN");
			if (!code.matches(glnPattern)) {
				// no contact found
				Environment.getContainer().raiseEvent(new WarningEvent(this, Environment.getString("ImportMessageTask", "ImportMessageHandler.NO_PARTY_ID_MATCH", code), null));
			} else {
				// A code that fits the configured GLN pattern is accepted without a contact, with
				// the container's partyIdPrefix resource put in front of it.
				partyIdMatch = Environment.getContainer().getResource("partyIdPrefix") + code;
			}
		}

		// When neither lookup produced an id, the record keeps its full original recipient.
		record.setRecipient((String) ObjectUtils.defaultIfNull(partyIdMatch, recipient));
		record.setStatus(MessageStatus.PREPARED);
		record.setFolder(1);
		
		// Saved through the transaction opened in initializeHandler, not through the store
		// directly.
		transaction.save(record);
		
		Environment.getContainer().raiseEvent(new InfoEvent(this, 
				Environment.getString("ImportMessageTask", "ImportMessageHandler.IMPORT_MESSAGE", message.getDocumentId())
					+ "] of type " + message.getType().toString() + " for " + message.getRecipient() + " imported from " + message.getFilename() + "."));
	}

	@Override
	public void initializeHandler() throws ActionException {
		transaction = getMessageStore().createTransaction();
	}

	@Override
	public void commitHandler() throws ActionException {
		try {
			transaction.commitTransaction();
		} catch (Exception e) {
			// Any failure, including runtime exceptions, is wrapped in ActionException with the
			// cause kept.
			throw new ActionException("Error in commiting messages: " + e.getMessage(), e);
		}
	}

	@Override
	public void rollbackHandler() throws ActionException {
		try {
			transaction.rollbackTransaction();
		} catch (Exception e) {
			throw new ActionException("Error in rollback messages: " + e.getMessage(), e);
		}
	}

	protected ContactLoader getContactLoader() {
		if (contacts == null) {
			contacts = (ContactLoader) Environment.getContainer().getResource("contactLoader");
		} 
		return contacts;
	}

	protected MessageStore getMessageStore() {
		if (messageStore == null) {
			messageStore = (MessageStore) Environment.getContainer().getResource("messageStore");
		}
		return messageStore;
	}

}
