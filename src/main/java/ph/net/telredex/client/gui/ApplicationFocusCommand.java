/*
 * Brings the main window back. It looks up the command stored under "PreferenceDialog.MENU" in the
 * container's command map and calls its restoreWindow.
 */
package ph.net.telredex.client.gui;

import java.util.Map;

import ph.net.telredex.client.gui.template.Command;
import ph.selrabex.Environment;

public class ApplicationFocusCommand extends Command{

	public ApplicationFocusCommand() {
	}

	public void run() {
		// Throws ClassCastException if that entry is not a PreferenceCommand, and
		// NullPointerException at the next line if the entry is absent.
		PreferenceCommand cmd = (PreferenceCommand) ((Map)Environment.getContainer().getResource("commandMap")).get("PreferenceDialog.MENU");

		cmd.restoreWindow();
	}

}
