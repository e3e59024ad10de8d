/*
 * Command whose run opens the About dialog and returns once that dialog has closed.
 */
package ph.net.telredex.client.gui;

import ph.net.telredex.client.gui.template.Command;

public class AboutDialogCommand
extends Command
{

	public void run()
	{
		AboutDialog dialog = new AboutDialog();
		dialog.open();
	}

}
