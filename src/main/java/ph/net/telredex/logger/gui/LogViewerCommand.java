/*
 * Opens the log viewer; since open blocks in its own event loop, a run arriving meanwhile only
 * raises that window, and the field is cleared once it closes.
 */
package ph.net.telredex.logger.gui;

import ph.net.telredex.client.gui.GuiUtils;
import ph.net.telredex.client.gui.template.Command;

public class LogViewerCommand extends Command {
	private LogViewerDialog logViewer;

	public void run() {
		if (logViewer == null) {
			logViewer = new LogViewerDialog();
			logViewer.open(GuiUtils.getDisplay());
			logViewer = null;
		}
		else logViewer.forceActive();
	}

}
