/*
 * Swaps the command behind the LAN proxy settings button before the dialog is drawn, so pressing
 * it opens a proxy sub-dialog on this dialog's own value map and merges the result back.
 */
package ph.net.telredex.dialer.gui;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

import ph.net.telredex.client.gui.GuiUtils;
import ph.net.telredex.client.gui.template.ButtonField;
import ph.net.telredex.client.gui.template.Command;
import ph.net.telredex.client.gui.template.DialogPanel;

public class ConnectionGuiDialog extends DialogPanel {

	public void draw() {
		ButtonField bf =
			(ButtonField) getField("ConnectionGuiDialog.LAN_PROXY_SETTINGS");
		Command oldCmd =
			(Command) bf.getButtonMap().get("ConnectionGuiDialog.LAN_PROXY_SETTINGS");
		// The sub-dialog shares this dialog's string table and value; any exception is reported as
		// an error event on this dialog rather than thrown.
		Command cmd = new Command() {
			public void run() {
				try {
					DialogPanel d = GuiUtils.loadDialog("lanProxyDialog.xml");
					d.setStringTable(getStringTable());
					d.setValue(ConnectionGuiDialog.this.getValue());
					d.draw();
					d.open();
					// A null result leaves this dialog's map unchanged; otherwise its entries
					// overwrite matching keys.
					if (d.getValue() != null)
						((Map)ConnectionGuiDialog.this.getValue()).putAll((Map) d.getValue());
				} catch (Exception e) {
					GuiUtils.raiseErrorEvent(
						ConnectionGuiDialog.this,
						getGuiStrings().getString("error.PROCESSING_ACTION", getStringTable().getString("ConnectionGuiDialog.LAN_PROXY_DIALOG") + " " + StringUtils.stripToEmpty(e.getMessage())),
						e);
				}
			}
		};
		// The replacement takes the id and style of the command defined for the button before
		// being added, all ahead of super.draw().
		cmd.setId(oldCmd.getId());
		cmd.setStyle(oldCmd.getStyle());
		bf.addButton(cmd);
		super.draw();
	}

}
