/*
 * Shows the shared folder panel in the application window's east tab, adding it only when no tab
 * with the panel's label is already there, so repeated runs don't duplicate it.
 */
package ph.net.telredex.store.gui;

import ph.net.telredex.client.gui.ApplicationWindow;
import ph.net.telredex.client.gui.template.Command;
import ph.selrabex.Environment;

/**
 * Command that opens the folder panel.
 */
public class FolderPanelCommand extends Command {

  public void run() {
    FolderPanel p = (FolderPanel) Environment.getContainer().getResource("folderPanel");
    ApplicationWindow win = (ApplicationWindow) Environment.getContainer().getResource("applicationWindow");
    if (!win.containedInEastTab(p.getLabel())) {
    	win.addToEastTab(p, true);
    }
  }
}
