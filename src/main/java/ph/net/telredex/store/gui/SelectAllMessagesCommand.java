/*
 * A command that asks the shared message table manager to select every message. It is always
 * enabled.
 */
package ph.net.telredex.store.gui;

import ph.net.telredex.client.gui.template.Command;
import ph.selrabex.Environment;

public class SelectAllMessagesCommand extends Command {
	private transient MessageTablePanelManager table;

	public void run() {
		getTable().selectAllMessages();
	}
	
	public boolean checkEnabled() {
		// Nothing needs to be selected already to select all.
		return true;
	}
	
	/**
	 * Looks up the "messageTable" resource on the first call and keeps it in the transient field.
	 */
	private MessageTablePanelManager getTable() {
		if (table == null) {
			table = (MessageTablePanelManager) Environment.getContainer().getResource("messageTable");
		}
		return table;
	}
}
