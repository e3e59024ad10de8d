/*
 * Opens the realtime logger panel in the application window's south tab area, or brings its tab to
 * the front when a tab with that label already exists. A new panel, which opens its settings
 * dialog when created, gets the LoggerGui string table before it is added.
 */
package ph.net.telredex.logger.gui;

import ph.net.telredex.client.gui.ApplicationWindow;
import ph.net.telredex.client.gui.template.Command;
import ph.selrabex.Environment;
import ph.selrabex.util.StringTable;

public class RealtimeLoggerPanelCommand extends Command
{
   public void run()
   {
      final StringTable st = Environment.getStringTable("LoggerGui");
      final ApplicationWindow win = (ApplicationWindow) Environment.getContainer()
            .getResource("applicationWindow");
      final String loggerLabel = st.getString("RealtimeLoggerPanel.PANEL");

      if (!win.containedInSouthTab(loggerLabel))
      {
         final RealtimeLoggerPanel panel = new RealtimeLoggerPanel();
         panel.setStringTable(st);
         panel.setId("RealtimeLoggerPanel.PANEL");
         win.addToSouthTab(panel, true);
      }
      else
      {
         win.setVisibleTab(loggerLabel);
      }
   }
}
