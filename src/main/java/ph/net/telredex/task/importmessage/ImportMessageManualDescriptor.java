/*
 * Describes a one-off import of files the user picked. setTaskDescriptor turns the chosen paths
 * into one directory and a file name pattern, and getAction builds a FilesImportAction over them.
 * That action's message handler, HANDLER, passes each message to storeMessage, which resolves the
 * recipient to a party id and saves the record straight to the message store. The action also
 * requires the identity resource to have an id, and it updates the status bar and message table
 * around the import.
 */
package ph.net.telredex.task.importmessage;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;

import ph.net.telredex.Message;
import ph.net.telredex.client.gui.GuiUtils;
import ph.net.telredex.client.gui.StatusBar;
import ph.net.telredex.core.TransactionalMessageHandler;
import ph.net.telredex.core.action.Action;
import ph.net.telredex.core.action.ActionException;
import ph.net.telredex.core.action.FilesImportAction;
import ph.net.telredex.core.util.TypeUtils;
import ph.net.telredex.store.MessageRecord;
import ph.net.telredex.store.MessageStatus;
import ph.net.telredex.store.MessageStore;
import ph.net.telredex.store.gui.MessageTablePanelManager;
import ph.selrabex.Environment;
import ph.selrabex.container.event.InfoEvent;
import ph.selrabex.container.event.WarningEvent;

/**
 * Task descriptor for importing files for a particular document type manually.
 * The action returned by `getAction` uses a handler of this descriptor that
 * stores each imported message record directly in the message store.
 * 
 */
public class ImportMessageManualDescriptor extends ImportMessageTaskDescriptor {

	private transient MessageStore messageStore;

	/**
	 * Its initialize, commit and rollback hooks are empty because storeMessage saves each record
	 * at once, without a transaction.
	 */
	protected final transient TransactionalMessageHandler HANDLER = 
		new TransactionalMessageHandler() {

			public void handleMessage(Message message) throws ActionException {
				storeMessage(message);
			}

			public void initializeHandler() throws ActionException {}

			public void commitHandler() throws ActionException {}

			public void rollbackHandler() throws ActionException {}
		
		};

	/**
	 * Sets the task descriptors using the argument parameters.
	 * 
	 * @param map
	 *            the `Map` map represented in XML
	 */
	@Override
	public void setTaskDescriptor(Map map) {
		super.setTaskDescriptor(map);
		
		String[] files = (String[])map.get("ImportMessageTaskPanel.SOURCE_FILES");
		// Expects at least one path that has a parent directory. The loop overwrites dir for each
		// file, so the last file's directory is the one kept.
		String dir = new File(files[0]).getParentFile().getAbsolutePath();
		for (int i = 0; i < files.length; i++) {
			File f = new File(files[i]);
			dir = f.getParentFile().getAbsolutePath();
			// The array taken from the map is changed in place, with each path replaced by its
			// escaped file name.
			files[i] = GuiUtils.escapeString(f.getName());
		}
		
		setDirectoryList(Arrays.asList(new String[] { dir }));
		// For example, /in/a.xml and /in/b.xml give directory /in and, before escaping, the
		// pattern a.xml|b.xml.
		setFileNamePattern(StringUtils.join(files, "|"));

	}

	/**
	 * Gets an instance of `FilesImportAction` to be executed.
	 * 
	 * @return an instance of `FilesImportAction` to be executed
	 */
	@Override
	public Action getAction() {
		// Captured so that the anonymous action's toString returns this descriptor's text.
		final String actionName = toString();
		// wrapper object for status bar functionality
		FilesImportAction a = new FilesImportAction() {
			@Override
			protected void validate() throws IllegalStateException {
				super.validate();
				Environment.checkMandatoryProperty(Environment.getContainer().getResource("identity"), "id");
			}
			@Override
			protected void executeSynchronized() throws Exception {
				StatusBar stat = (StatusBar)Environment.getContainer().getResource("applicationStatus");
				// Kept so the side label can be restored after the import and table refresh
				// finish.
				String lastStatus = stat.getLastSideStatus();
				stat.setSideLabel(Environment.getString("ImportMessageTask", "ImportMessageTaskDescriptor.STATUS_MESSAGE", TypeUtils.typeToString(getTargetType(), false)));
				
				Environment.getContainer().raiseEvent(new InfoEvent(this, Environment.getString("ImportMessageTask", "ImportMessageTaskDescriptor.STATUS_MESSAGE", TypeUtils.typeToString(getTargetType(), false))));
				super.executeSynchronized();

				//update screen
				MessageTablePanelManager mgr = (MessageTablePanelManager)Environment.getContainer().getResource("messageTable");
				// The table is invalidated and refreshed after the import so that it can show the
				// records just saved.
				mgr.invalidate();
				mgr.refresh();
				stat.setSideLabel(lastStatus);
			}
			@Override
			public String toString() {
				return actionName;
			}
		};
		
		File dir = new File((String)getDirectoryList().get(0));
		// Creates the directory and any missing parents before the action is given its path.
		dir.mkdirs();
		a.setDirectory(dir.getAbsolutePath());
		a.setTargetType(getType());
		a.setPattern(getFileNamePattern());
		a.setDefaultRecipients(getRecipients());
		a.setIgnoreDuplicate(isIgnoreDuplicate());
		a.setIgnoreEmptyFile(isIgnoreEmptyFile());
		a.setMessageHandler(HANDLER);
		return a;
	}

	protected void storeMessage(Message message) {
		MessageRecord record = new MessageRecord(message);
		
		// look up the party id for the recipient code
		String recipient = record.getRecipient();
		// As in ImportMessageHandler, "x/y/123" gives code "123", and a recipient without a slash
		// is used whole.
		String code = recipient.substring(recipient.lastIndexOf("/") + 1);
		String partyIdMatch = getContactLoader().getPartyIdWithCode(code);
		
		if (partyIdMatch == null) {
			// check for GLN
			String glnPattern = Environment.getString("Contact", "ContactLoader.GLN_PATTERN");
			if (!code.matches(glnPattern)) {
				// no contact found
				Environment.getContainer().raiseEvent(new WarningEvent(this, Environment.getString("ImportMessageTask", "ImportMessageTaskDescriptor.NO_PARTY_ID_MATCH", code), null));
			} else {
				// A code matching the GLN pattern gets the partyIdPrefix resource in front of it
				// in place of a contact's id.
				partyIdMatch = Environment.getContainer().getResource("partyIdPrefix") + code;
			}
		}

		record.setRecipient((String) ObjectUtils.defaultIfNull(partyIdMatch, recipient));
		record.setStatus(MessageStatus.PREPARED);
		record.setFolder(1);
		
		// Saved immediately to the store rather than staged in a transaction.
		getMessageStore().save(record);
		
		Environment.getContainer().raiseEvent(new InfoEvent(this, 
				Environment.getString("ImportMessageTask", "ImportMessageHandler.IMPORT_MESSAGE", message.getDocumentId())
					+ "] of type " + message.getType().toString() + " for " + message.getRecipient() + " imported from " + message.getFilename() + "."));
	}

	protected MessageStore getMessageStore() {
		if (messageStore == null) {
			messageStore = (MessageStore) Environment.getContainer().getResource("messageStore");
		}
		return messageStore;
	}
}
