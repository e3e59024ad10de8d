/*
 * Shows container events as colored, read-only lines in a text area that holds a bounded number of
 * lines. draw builds the text area and its popup menu, then registers the event handler with the
 * container. The handler passes each event to append on the UI thread, where it is filtered by
 * type, formatted through a template and queued for display. dispose unregisters the handler.
 * setSettings loads limit and lock defaults from the environment, then lets the user change them
 * in a dialog whose values are saved to a file.
 */
package ph.net.telredex.logger.gui;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import ph.net.telredex.client.gui.GuiUtils;
import ph.net.telredex.client.gui.template.DialogPanel;
import ph.net.telredex.client.gui.template.FieldException;
import ph.net.telredex.client.gui.template.Panel;
import ph.net.telredex.core.util.TemplateEngine;
import ph.selrabex.Environment;
import ph.selrabex.container.event.AdvisoryEvent;
import ph.selrabex.container.event.ErrorEvent;
import ph.selrabex.container.event.Event;
import ph.selrabex.container.event.EventHandler;
import ph.selrabex.container.event.InfoEvent;
import ph.selrabex.container.event.WarningEvent;
import ph.selrabex.util.manager.ManagerException;
import ph.selrabex.util.manager.XmlManager;

public class RealtimeLoggerPanel extends Panel
{
   /**
    * Shared by every panel and created once at class load from the LoggerGui settings; a FONT_SIZE
    * that is not an integer makes parseInt fail during class initialisation.
    */
   private static final Font LOG_FONT = new Font(GuiUtils.getDisplay(),
                                                 Environment.getString("LoggerGui", "RealtimeLoggerPanel.FONT"),
                                                 Integer.parseInt(Environment
                                                       .getString("LoggerGui", "RealtimeLoggerPanel.FONT_SIZE")),
                                                 SWT.NONE);

   private static final DateFormat TIMESTAMP_FORMAT = new SimpleDateFormat(
                                                                           Environment
                                                                                 .getString(
                                                                                            "LoggerGui",
                                                                                            "RealtimeLoggerPanel.TIMESTAMP_FORMAT"));

   /**
    * limit is the line count at which append drops the oldest line; when lockLogArea is true the
    * caret is left in place after each append, so the view is not moved to the newest line.
    */
   private int limit = 200;
   private boolean lockLogArea = false;

   /**
    * Type filters read by append; logInfo governs both AdvisoryEvent and InfoEvent.
    */
   private boolean logInfo = true;
   private boolean logError = true;
   private boolean logWarn = true;

   private transient StyledText logArea;

   /**
    * Events may be raised on any thread; syncExec runs append on the UI thread and blocks the
    * raising thread until it returns.
    */
   private transient EventHandler eventHandler = new EventHandler()
   {
      public void handle(final Event event)
      {
         GuiUtils.getDisplay().syncExec(new Runnable()
         {
            public void run()
            {
               RealtimeLoggerPanel.this.append(event);
            }
         });
      }
   };

   /**
    * Runs setSettings, so creating the panel this way opens the settings dialog immediately.
    */
   public RealtimeLoggerPanel()
   {
      setSettings();
   }

   /**
    * Uses the given values as they are, without environment defaults or the settings dialog.
    */
   public RealtimeLoggerPanel(final int limit, final boolean lockLogArea)
   {
      this.limit = limit;
      this.lockLogArea = lockLogArea;
   }

   public void draw(final Control control)
   {
      setImagePath(getStringTable().getString("RealtimeLoggerPanel.ICON_PATH"));
      // The control must be a Composite, otherwise the cast throws.
      logArea = new StyledText((Composite) control, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
      logArea.setEditable(false);
      logArea.setFont(LOG_FONT);

      final Menu menu = new Menu(logArea.getShell(), SWT.POP_UP);
      logArea.setMenu(menu);

      final MenuItem copy = new MenuItem(menu, SWT.PUSH);
      copy.setText(getStringTable().getString("RealtimeLoggerPanel.MENU_COPY"));
      copy.addListener(SWT.Selection, new Listener()
      {
         public void handleEvent(final org.eclipse.swt.widgets.Event event)
         {
            logArea.copy();
         }
      });

      new MenuItem(menu, SWT.SEPARATOR);

      final MenuItem option = new MenuItem(menu, SWT.PUSH);
      option.setText(getStringTable().getString("RealtimeLoggerPanel.MENU_OPTION"));
      option.addListener(SWT.Selection, new Listener()
      {
         public void handleEvent(final org.eclipse.swt.widgets.Event e)
         {
            setSettings();
         }
      });

      // Events are only received from this point on, so anything raised before draw is not shown.
      Environment.getContainer().addEventHandler(eventHandler);

      setWidget(logArea);
   }

   /**
    * Only the first matching branch applies, and any event whose type is disabled or not listed
    * returns before formatting. An ErrorEvent with empty text is shown by its error's class name.
    */
   public void append(final Event event)
   {
      String msg = event.toString();
      int colorId = SWT.COLOR_LIST_FOREGROUND;

      if (logError && (event instanceof ErrorEvent))
      {
         msg = StringUtils.isEmpty(event.toString())
            ? ((ErrorEvent) event).getError().getClass().getName()
            : event.toString();
         colorId = SWT.COLOR_RED;
      }
      else if (logWarn && (event instanceof WarningEvent))
      {
         colorId = SWT.COLOR_DARK_CYAN;
      }
      else if (logInfo && (event instanceof AdvisoryEvent))
      {
         colorId = SWT.COLOR_DARK_RED;
      }
      else if (logInfo && (event instanceof InfoEvent))
      {
         colorId = SWT.COLOR_BLUE;
      }
      else
      {
         return;
      }

      final Map params = new HashMap(3);
      params.put("timestamp", timestamp());
      params.put("level", event.stringValue());
      // Only the first line of a multi-line message reaches the template; the fallback below uses
      // the whole message.
      params.put("message", msg.split("\\n")[0]);

      // One-element holder so the Runnable can read a value set in either the try or the catch.
      final String[] message = new String[1];

      final Color color = GuiUtils.getDisplay().getSystemColor(colorId);
      try
      {
         message[0] = TemplateEngine.getInstance().process(getStringTable().getString(
                                                                                      "RealtimeLoggerPanel.LOG_FORMAT_TEMPLATE"),
                                                           params);
      }
      catch (Exception se)
      {
         message[0] = timestamp() + "\t" + event.stringValue() + "\t\t" + msg;
      }

      // Queued without waiting, so the widget may already be disposed when this runs.
      GuiUtils.getDisplay().asyncExec(new Runnable()
      {
         public void run()
         {
            if (!logArea.isDisposed())
            {
               // drop the oldest line once the line limit is reached
               if (logArea.getLineCount() >= getLimit())
               {
                  final String text = logArea.getText(0, logArea.getOffsetAtLine(1) - 1);
                  final int count = text.length();

                  // Skips the trim when there is no first line to remove or it is all the text
                  // there is; one line is removed per append, so the count stays near the limit.
                  if (count > 0 && logArea.getCharCount() > count)
                  {
                     logArea.replaceTextRange(0, count, "");
                  }
               }

               final StyleRange node = new StyleRange();
               // Starts at the current end, before the append, so the style covers the message but
               // not the delimiter appended afterwards.
               node.start = logArea.getCharCount();
               node.length = message[0].length();
               node.foreground = color;

               logArea.append(message[0]);
               logArea.setStyleRange(node);
               logArea.append(logArea.getLineDelimiter());

               if (!lockLogArea)
               {
                  // The last line is the empty one after the final delimiter; putting the caret
                  // there scrolls the view to the bottom.
                  final int start = logArea.getOffsetAtLine(logArea.getLineCount() - 1);
                  logArea.setSelection(start, start);
               }
            }
         }
      });
   }

   public int getLimit()
   {
      return limit;
   }

   public boolean isLockLogArea()
   {
      return lockLogArea;
   }

   /**
    * Unregistering stops the container from calling append on a disposed panel.
    */
   public void dispose()
   {
      Environment.getContainer().removeEventHandler(eventHandler);
      super.dispose();
   }

   /**
    * No input fields, so validation never throws.
    */
   public void validate() throws FieldException
   {
   }

   public void refresh()
   {
   }

   /**
    * Defaults are set first, so they stay in effect when the dialog returns no value or loading
    * and saving fail; from the Options menu this means cancelling resets limit and lock to the
    * defaults, not to the previous choice.
    */
   protected void setSettings()
   {
      limit = Integer.parseInt(Environment.getString("LoggerGui", "RealtimeLoggerPanel.DEFAULT_LINES"));
      lockLogArea = BooleanUtils.toBoolean(Environment.getString("LoggerGui", "RealtimeLoggerPanel.DEFAULT_LOCK"));

      try
      {
         final XmlManager mgr = XmlManager.getInstance();
         final DialogPanel dialog = GuiUtils.loadDialog("realtimeLoggerSettingsDialog.xml");
         dialog.setStringTable(Environment.getStringTable("LoggerGui"));

         final File savePath = new File(
                                        Environment.getContainer().getComponentRoot(),
                                        Environment.getString("LoggerGui", "LoggerGuiComponent.SAVE_FILE"));

         // The saved map seeds the dialog; with no saved file the dialog starts from an empty map.
         Map values = savePath.exists() ? (Map) mgr.load(savePath) : new HashMap(2);

         dialog.setValue(values);
         dialog.draw();
         dialog.open();

         if (dialog.getValue() != null)
         {
            values = (Map) dialog.getValue();
            // The dialog returns LIMIT as a String and LOCK as a boolean array whose first element
            // is the choice; the map is saved only after both parse.
            limit = Integer.parseInt((String) values.get("RealtimeLoggerSettingsDialog.LIMIT"));
            lockLogArea = ((boolean[]) values.get("RealtimeLoggerSettingsDialog.LOCK"))[0];
            mgr.save(savePath, values);
         }
      }
      catch (ManagerException me)
      {
         // Load or save failures are raised as an ErrorEvent, which this panel also displays once
         // drawn.
         Environment.getContainer().raiseEvent(new ErrorEvent(this, Environment.getString(
               "Gui",
               "error.PROCESSING_ACTION",
               Environment.getString("LoggerGui", "RealtimeLoggerPanel.ERROR_SETTINGS")
                     + (StringUtils.isBlank(me.getMessage()) ? "" : ": " + me.getMessage())), me));
      }
   }

   private String timestamp()
   {
      return TIMESTAMP_FORMAT.format(new Date(System.currentTimeMillis()));
   }
}
