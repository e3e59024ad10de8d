/*
 * Opens a modal properties dialog for the message selected in the shared message table.
 * checkEnabled allows this only when exactly one message is selected, which run relies on when it
 * takes the first selected message.
 */
package ph.net.telredex.store.gui;

import ph.net.telredex.Message;
import ph.net.telredex.client.gui.template.Command;
import ph.selrabex.Environment;

/**
 * Command which displays message properties.
 *
 */
public class MessagePropertiesCommand extends Command {
  
  private transient MessageTablePanelManager table;
  
  /**
   * @see ph.net.telredex.client.gui.template.Command#run()
   */
  public void run() {
  	Message m = (Message) getTable().getSelectedMessages().get(0);
  	MessagePropertiesPanel p = new MessagePropertiesPanel(m);
  	p.open();
  }
  
  /**
   * @see ph.net.telredex.client.gui.template.Command#checkEnabled()
   */
  public boolean checkEnabled() {
  	return getTable().getSelectedMessages().size() == 1;
  }
  
  /**
   * Looks up the table manager once and caches it.
   */
  private MessageTablePanelManager getTable() {
  	if (table == null) {
  		table = (MessageTablePanelManager) Environment.getContainer().getResource("messageTable");
  	}
  	return table;
  }
}
