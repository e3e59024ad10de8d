package ph.net.telredex.store.gui;

import ph.net.telredex.client.gui.template.Command;
import ph.selrabex.Environment;

public class SelectAllMessagesCommand extends Command {
	private transient MessageTablePanelManager table;

	public void run() {
		getTable().selectAllMessages();
	}
	
	public boolean checkEnabled() {
		return getTable().getSelectedMessages().size() > 0;
	}
	
	/**
	 * The field is transient, so it is looked up again after deserialization.
	 */
	private MessageTablePanelManager getTable() {
		if (table == null) {
			table = (MessageTablePanelManager) Environment.getContainer().getResource("messageTable");
		}
		return table;
	}
}
