/*
 * Collects static SWT helpers for the client. They build menus and trees from node models, create
 * and track graphic resources and shells, show alerts and file or directory dialogs on the display
 * thread, sort and size tables, load XML-described commands and dialogs, and raise container
 * events. Fonts, colours, images and shells created here go into a shared list, so clean or
 * dispose can release them later. Dialog panels opened through createWindow go into a separate
 * list, which closeOtherWindow closes. The dialog helpers run through syncExec on the display from
 * getDisplay, which is looked up once and cached.
 */
package ph.net.telredex.client.gui;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.CoolItem;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.TrayItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

import ph.net.telredex.client.gui.template.Command;
import ph.net.telredex.client.gui.template.DialogPanel;
import ph.selrabex.Environment;
import ph.selrabex.container.event.ErrorEvent;
import ph.selrabex.container.event.InfoEvent;
import ph.selrabex.container.event.WarningEvent;
import ph.selrabex.util.manager.ManagerException;
import ph.selrabex.util.manager.XmlManager;

/**
 * GUI utilities class candidate.
 */
public class GuiUtils {
  /**
   * Resources awaiting release by clean or dispose; every access to it is synchronized on the list
   * itself.
   */
  private static final List WIDGET_LIST = new ArrayList();

  /**
   * Dialog panels opened through createWindow, newest first; closeOtherWindow closes and empties
   * it.
   */
  private static final List DIALOGPANEL_LIST = new ArrayList();
  
  /**
   * Display cache, filled lazily by getDisplay.
   */
  private static Display display;

  /**
   * Walks the node's entries in order, adding items to parent. A label equal to the configured
   * separator string adds a separator. A MenuNode value adds a cascade item with its own submenu
   * and recurses into it. A Command value adds an item styled, labelled and wired from that
   * command. Entries with any other value type are skipped.
   */
  public static void drawMenu(Menu parent, MenuNode node) {
    Iterator itr = node.listMenuItems().iterator();

    while(itr.hasNext()) {
      Map.Entry e = (Map.Entry) itr.next();
      String label = (String) e.getKey();
      if(Environment.getString("Gui", "GuiUtils.SEPARATOR").equals(label)) {
        new MenuItem(parent, SWT.SEPARATOR);
        continue;
      } else if(e.getValue() instanceof MenuNode) {
        Menu menu;
        // A menu with no parent menu gets drop-down submenus created on its shell; menus further
        // down nest their submenus under themselves.
        menu = parent.getParentMenu() == null ? new Menu(parent.getShell(), SWT.DROP_DOWN) : new Menu(parent);
        MenuItem item = new MenuItem(parent, SWT.CASCADE);
        item.setText(label);
        item.setMenu(menu);

        //create menu and sub-menu
        drawMenu(menu, (MenuNode) e.getValue());
      } else if(e.getValue() instanceof Command) {
        Command cmd = (Command) e.getValue();
        MenuItem item =  new MenuItem(parent, cmd.getStyleValue());
        cmd.addWidget(item);

        String text = cmd.getLabel();

        Image image = cmd.getImage();
        if(image != null)
          item.setImage(image);

        if(cmd.getAccelerator() != null) {
          int key = cmd.getAccelerator().getValue();
          // Only a positive accelerator value is installed, and its text is appended to the label
          // after a tab so it shows in the menu's shortcut column.
          if(key > 0) {
            item.setAccelerator(key);
            text += "\t" + cmd.getAccelerator().toString();
          }
        }

        item.setText(text);
        // Selecting the item runs the command through toListener, which passes it the event and
        // turns exceptions into error events.
        item.addListener(SWT.Selection, toListener(cmd));
      }
    }
  }

  /**
   * Resolves a slash-separated label path one level at a time. For example, "File/Open" matches
   * the top-level item "File" and then searches its submenu for "Open". The first item with a
   * matching label wins, and null comes back when no item at a level matches its segment.
   */
  public static MenuItem findMenuItem(Menu menu, String path) {
    String[] pathParts = path.split("/");
    MenuItem[] items = menu.getItems();

    for(int i=0; i < items.length; i++) {
      if(items[i].getText().equals(pathParts[0])) {
        if(pathParts.length > 1)
          return findMenuItem(items[i].getMenu(), path.substring(path.indexOf("/") + 1));

        return items[i];
      }
    }

    return null;
  }

  /**
   * Centres the frame on the primary monitor, offset by that monitor's origin. For example, a
   * frame 400 wide on a monitor 1920 wide at x 0 lands at x 760. Returns the location the frame
   * reports afterwards.
   */
  public static Point center(Composite frame) {
    Rectangle bounds = frame.getDisplay().getPrimaryMonitor().getBounds();
    Rectangle myBound = frame.getBounds();

    int x = (bounds.width - myBound.width) / 2 + bounds.x;
    int y = (bounds.height - myBound.height) / 2 + bounds.y;

    frame.setLocation(x, y);

    return frame.getLocation();
  }

  /**
   * Clean up UI objects.
   */
  public static void clean() {
    // Disposes each tracked resource that is not yet disposed and removes every entry, so the list
    // is empty afterwards; entries of other types are removed without disposal.
    synchronized(WIDGET_LIST) {
      Iterator itr = WIDGET_LIST.iterator();
      while(itr.hasNext()) {
        Object obj = itr.next();
        if(obj instanceof Font) {
          if(!((Font)obj).isDisposed()) {
            ((Font)obj).dispose();
          }
        } else if(obj instanceof Color) {
          if(!((Color)obj).isDisposed()) {
            ((Color)obj).dispose();
          }
        } else if(obj instanceof Shell) {
          if(!((Shell)obj).isDisposed()) {
            ((Shell)obj).dispose();
          }
        } else if(obj instanceof Image) {
          if(!((Image)obj).isDisposed()) {
            ((Image)obj).dispose();
          }
        } else if(obj instanceof TrayItem) {
         if(!((TrayItem)obj).isDisposed()) {
           ((TrayItem)obj).dispose();
         }
       }

       itr.remove();
      }
    }
  }

  /**
   * Creates an alert box.
   *
   * @param alertType the alert type.
   * @param buttonType the alert button to display.
   * @param message the message to show.
   * @return the alert button clicked.
   */
  public static AlertButtonType createAlert(final AlertType alertType, final AlertButtonType buttonType, final String message) {
    // A one-element array carries the chosen button out of the runnable, because syncExec returns
    // nothing and the inner class can only capture final variables.
    final AlertButtonType[] resp = new AlertButtonType[1];
    getDisplay().syncExec(new Runnable() {
      public void run() {
        Shell parent = null;
        // The first existing shell parents the box; when there are none, a new tracked shell is
        // created for it.
        if(getDisplay().getShells().length > 0) {
          parent = getDisplay().getShells()[0];
        } else {
          parent = createWindow(SWT.NONE, false);
        }

        // The SWT style is the bitwise OR of the icon and button constants held by the two types,
        // so one value selects both.
        int style = ((Integer) alertType.getValue()).intValue() | ((Integer) buttonType.getValue()).intValue();
        MessageBox msg = new MessageBox(parent, style);
        msg.setMessage(message);
        msg.setText(alertType.getText());

        // open blocks until a button is pressed, and its SWT button id is mapped back to an
        // AlertButtonType.
        resp[0] = AlertButtonType.getType(msg.open());
        parent.setFocus();
      }
    });

    return resp[0];
  }

  /**
   * Each colour and font created here is added to the tracked list, so clean or dispose can
   * release it.
   */
  public static Color createColor(int red, int green, int blue) {
    Color c = new Color(getDisplay(), red, green, blue);

    if(c != null) {
      synchronized(WIDGET_LIST) {
        WIDGET_LIST.add(c);
      }
    }

    return c;
  }

  public static Font createFont(String name, int height, int style) {
    Font f = new Font(getDisplay(), name, height, style);

    if(f != null) {
      synchronized(WIDGET_LIST) {
        WIDGET_LIST.add(f);
      }
    }

    return f;
  }

  /**
   * Only non-null attachments are set, so the other sides keep FormData's defaults.
   */
  public static FormData createFormData(FormAttachment top, FormAttachment bottom, FormAttachment left, FormAttachment right) {
    FormData data = new FormData();
    if(top != null)
      data.top = top;
    if(bottom != null)
      data.bottom = bottom;
    if(right != null)
      data.right = right;
    if(left != null)
      data.left = left;

    return data;
  }

  /**
   * Creates a new image.
   *
   * @param imagePath the path where the image resides.
   * @param size the width and height of the image to be created.
   * @return the image created.
   */
  public static Image createImage(String imagePath, int size) {
    // The image is read from the classpath through the context class loader.
    InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream(imagePath);
    Image image = new Image(getDisplay(), is);

    if(image != null) {
      // A positive size rescales the image to a size-by-size square and disposes the unscaled
      // original, so only the final image is tracked. Zero or a negative size keeps the natural
      // size.
      if(size > 0) {
        Image temp = image;
        image = new Image(getDisplay(), temp.getImageData().scaledTo(size, size));
        temp.dispose();
      }

      synchronized(WIDGET_LIST) {
        WIDGET_LIST.add(image);
      }
    }

    // The stream is closed after decoding, and a failure to close is ignored.
    try {
      is.close();
    } catch (IOException ex) {
    }

    return image;
  }

  /**
   * Creates a new image.
   *
   * @param imagePath the path where the image resides.
   * @return the image created.
   */
  public static Image createImage(String imagePath) {
    // A size of -1 keeps the image's natural size.
    return createImage(imagePath, -1);
  }

  /**
   * Creates a new image.
   *
   * @param data the image data.
   * @return the image created.
   */
  public static Image createImage(ImageData data) {
    Image i = new Image(getDisplay(), data);

    if(i != null) {
      synchronized(WIDGET_LIST) {
        WIDGET_LIST.add(i);
      }
    }

    return i;
  }

  /**
   * The panel goes to the front of the panel list, so closeOtherWindow closes the newest panel
   * first; it is recorded only when both the shell and the panel are non-null.
   */
  public static Shell createWindow(DialogPanel panel, int style, boolean deviceParent) {
    Shell s = createWindow(style, deviceParent);

    if(s != null) {
      if(panel != null) {
        synchronized(DIALOGPANEL_LIST) {
          DIALOGPANEL_LIST.add(0, panel);
        }
      }
    }

    return s;
  }

  /**
   * Creates a new window.
   *
   * @param style the new window style.
   * @return the new window.
   */
  public static Shell createWindow(int style, boolean deviceParent) {
    // Prefers the active shell as parent, else the first shell. When deviceParent is true, or no
    // shell exists, a top-level shell is created on the display instead.
    Shell parent = getDisplay().getActiveShell();
    if(parent == null && getDisplay().getShells().length > 0)
      parent = getDisplay().getShells()[0];

    Shell s = null;
    if(parent != null && !deviceParent) {
      s = new Shell(parent, style);
    } else {
      s = new Shell(getDisplay(), style);
    }

    if(s != null) {
      synchronized(WIDGET_LIST) {
        WIDGET_LIST.add(s);
      }
    }

    return s;
  }

  public static File chooseFile(final String title, final String path, final String filename, final String[] ext, final int style) {
    // Returns null when the dialog is cancelled; otherwise it returns the chosen name joined to
    // the dialog's filter path. A null or blank title, path or filename is passed to the dialog as
    // an empty string.
    final File[] file = new File[1];
    getDisplay().syncExec(new Runnable() {
      public void run() {
        FileDialog fd = new FileDialog(getDisplay().getActiveShell(), style);
        fd.setFileName(StringUtils.stripToEmpty(filename));
        fd.setFilterExtensions(ext);
        fd.setText(StringUtils.stripToEmpty(title));
        fd.setFilterPath(StringUtils.stripToEmpty(path));

        if(fd.open() != null)
          file[0] = new File(fd.getFilterPath(), fd.getFileName());
      }
    });

    return file[0];
  }

  public static File chooseDirectory(final String title, final String message, final String path) {
    // Returns null on cancel; otherwise it returns the chosen directory, taken from the dialog's
    // filter path.
    final File[] file = new File[1];
    getDisplay().syncExec(new Runnable() {
      public void run() {
        DirectoryDialog dd = new DirectoryDialog(getDisplay().getActiveShell(), SWT.NONE);
        dd.setMessage(StringUtils.stripToEmpty(message));
        dd.setText(StringUtils.stripToEmpty(title));
        dd.setFilterPath(StringUtils.stripToEmpty(path));

        if(dd.open() != null)
          file[0] = new File(dd.getFilterPath());
      }
    });

    return file[0];
  }

  /**
   * Runs on the default display's thread. If the object is a font, colour, shell, image or tray
   * item that is not yet disposed, it is released. The object is then removed from the tracked
   * list if present; any other object is only removed.
   */
  public static void dispose(final Object obj) {
    Display.getDefault().syncExec(new Runnable() {
      public void run() {
        synchronized(WIDGET_LIST) {
          if(obj instanceof Font) {
            if(!((Font)obj).isDisposed()) {
              ((Font)obj).dispose();
            }
          } else if(obj instanceof Color) {
            if(!((Color)obj).isDisposed()) {
              ((Color)obj).dispose();
            }
          } else if(obj instanceof Shell) {
            if(!((Shell)obj).isDisposed()) {
              ((Shell)obj).dispose();
            }
          } else if(obj instanceof Image) {
            if(!((Image)obj).isDisposed()) {
              ((Image)obj).dispose();
            }
          } else if(obj instanceof TrayItem) {
           if(!((TrayItem)obj).isDisposed()) {
             ((TrayItem)obj).dispose();
           }
         }

         if(WIDGET_LIST.contains(obj))
           WIDGET_LIST.remove(obj);
        }
      }
    });
  }

  /**
   * First closes every recorded dialog panel and empties that list. Then it disposes every shell
   * except the first one the display returns, which stays open.
   */
  public static void closeOtherWindow() {
    Display.getDefault().syncExec(new Runnable() {
      public void run() {
        synchronized(DIALOGPANEL_LIST) {
          Iterator itr = DIALOGPANEL_LIST.iterator();
          while(itr.hasNext()) {
            DialogPanel panel = (DialogPanel) itr.next();
            panel.close();
            itr.remove();
          }
        }

        Shell[] shells = getDisplay().getShells();
        if(shells.length > 1) {
          for(int i = 1; i < shells.length; i++) {
            shells[i].dispose();
          }
        }
      }
    });
  }

  /**
   * Change string's case pattern.
   * @param string the string to format
   * @param type the format type.
   * @return the formatted string.
   */
  public static String changeCase(String string, CaseType type) {
    return type.convert(string);
  }

  public static Command loadCommand(String file) throws ManagerException {
    return (Command) loadXmlConfiguration(file);
  }

  public static DialogPanel loadDialog(String file) throws ManagerException {
    return (DialogPanel) loadXmlConfiguration(file);
  }

  /**
   * Looks the file up on the classpath. A missing resource throws ManagerException with the file
   * name; loadDialog callers can catch it to fall back to another description.
   */
  public static Object loadXmlConfiguration(String file) throws ManagerException {
    InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream(file);
    if(is == null)
      throw new ManagerException(file + " not found.");

    return XmlManager.getInstance().load(is);
  }

  /**
   * Packs the tool bar first so its size is current, then sets the cool item's preferred size from
   * the size computed around it.
   */
  public static void packCoolItem(CoolItem item) {
    ToolBar toolBar = (ToolBar) item.getControl();
    toolBar.pack();
    Point size = toolBar.getSize();
    Point preferred = item.computeSize(size.x, size.y);
    item.setPreferredSize(preferred);
  }

  /**
   * Splits the client width evenly across the columns, so 600 pixels over 3 columns gives each one
   * 200. With no measured width yet, every column gets 100. A disposed table is left alone.
   */
  public static void packTable(Table table) {
    if(!table.isDisposed()) {
      int width = table.getClientArea().width;
      for(int i = 0; i < table.getColumnCount(); i++) {
        if(width > 0)
          table.getColumn(i).setWidth(width/table.getColumnCount());
        else
          table.getColumn(i).setWidth(100);
      }
    }
  }

  /**
   * Reads a started program's output on daemon threads, so the caller goes on while the program
   * runs. Standard output is discarded. Any error output raises one event naming the command, then
   * one event per line.
   */
  public static void raiseErrorOutput(final Object source, final Process proc, final String command) {
    // Standard output is drained so the program does not stall writing into a full pipe.
    Thread out = new Thread() {
      public void run() {
        try {
          IOUtils.consume(proc.getInputStream());
        } catch (IOException e) {
        }
      }
    };
    Thread err = new Thread() {
      public void run() {
        BufferedReader reader = new BufferedReader(new InputStreamReader(proc.getErrorStream()));
        try {
          String line = reader.readLine();
          if (line != null) {
            Environment.getContainer().raiseEvent(new ErrorEvent(source,
              Environment.getString("ExecuteTask", "ExecuteProgramAction.ERROR_IN_EXECUTING"),
              new RuntimeException(command)));
            do {
              Environment.getContainer().raiseEvent(new ErrorEvent(source, line, null));
              line = reader.readLine();
            }
            while (line != null);
          }
        } catch (IOException e) {
        } finally {
          IOUtils.closeQuietly(reader);
        }
      }
    };
    // Marked as daemons so these readers never keep the JVM from exiting.
    out.setDaemon(true);
    err.setDaemon(true);
    out.start();
    err.start();
  }

  /**
   * When the exception has a cause, the cause's stripped message is appended after a space. The
   * alert blocks until it is dismissed, and only then is the event raised with the same text.
   */
  public static void raiseErrorEvent(Object source, String message, Exception error) {
    Throwable cause = error.getCause();
    String msg = cause == null ? message : message + " " + StringUtils.stripToEmpty(cause.getMessage());

    GuiUtils.createAlert(AlertType.ERROR, AlertButtonType.OK, msg);
    Environment.getContainer().raiseEvent(new ErrorEvent(source, msg, error));
  }

  public static void raiseInfoEvent(Object source, String message, boolean showAlert) {
    if(showAlert)
      GuiUtils.createAlert(AlertType.INFORMATION, AlertButtonType.OK, message);
    Environment.getContainer().raiseEvent(new InfoEvent(source, message));
  }

  public static void raiseWarnEvent(Object source, String message, Exception error, boolean showAlert) {
    if(showAlert)
      GuiUtils.createAlert(AlertType.WARNING, AlertButtonType.OK, message);
    Environment.getContainer().raiseEvent(new WarningEvent(source, message, error));
  }

  /**
   * Sorts the rows by this column's text in plain String order, so "10" sorts before "9". SWT
   * table items cannot be moved. Instead, each row is rebuilt in sorted order as a new item
   * appended at the end, and the old item is disposed, which leaves only sorted rows. The new
   * items copy text, image, checked, font, foreground and grayed state.
   */
  public static void sortColumn(final TableColumn column) {
    TableItem[] items = column.getParent().getItems();
    Arrays.sort(items, new Comparator() {
      public int compare(Object o1, Object o2) {
        TableItem item1 = (TableItem) o1;
        TableItem item2 = (TableItem) o2;

        String s1 = item1.getText(column.getParent().indexOf(column));
        String s2 = item2.getText(column.getParent().indexOf(column));

        return s1.compareTo(s2);
      }
    });

    for(int i=0; i < items.length; i++) {
      TableItem newItem = new TableItem(items[i].getParent(), items[i].getStyle());
      for(int j = 0; j < column.getParent().getColumnCount(); j++) {
        newItem.setText(j, items[i].getText(j));
        newItem.setImage(j, items[i].getImage(j));
      }

      newItem.setChecked(items[i].getChecked());
      newItem.setFont(items[i].getFont());
      newItem.setForeground(items[i].getForeground());
      newItem.setGrayed(items[i].getGrayed());
      items[i].dispose();
    }
  }

  /**
   * Wraps a runnable as an SWT listener. A Command first receives the triggering event through
   * setData. Any exception from run becomes an error event instead of reaching the event loop.
   */
  public static Listener toListener(final Runnable proc) {
    return new Listener () {
      public void handleEvent(Event event) {
        if(proc instanceof Command) {
          ((Command)proc).setData(event);
        }
        try {
          proc.run();
        } catch (Exception ex) {
          Environment.getContainer().raiseEvent(new ErrorEvent(this, ex.getMessage(), ex));
        }
      }
    };
  }

  /**
   * Adds one tree item per entry of the node, labelled with the entry key and given the icon when
   * one is passed, then recurses into the entry's child node. parent may be a Tree or a TreeItem.
   * Once its children are built, a TreeItem parent stores the node's value as its data.
   */
  public static void drawTree(Object parent, TreeNode treeNode, Image icon) {
    Iterator itr = treeNode.listTreeItem().iterator();
    while(itr.hasNext()) {
      Map.Entry e = (Map.Entry) itr.next();
      TreeItem item = null;
      if(parent instanceof TreeItem) {
        item = new TreeItem((TreeItem)parent, SWT.NONE);
      } else {
        item = new TreeItem((Tree)parent, SWT.NONE);
      }

      if(icon != null)
        item.setImage(icon);
      item.setText((String) e.getKey());
      drawTree(item, (TreeNode) e.getValue(), icon);
    }
    if(parent instanceof TreeItem)
      ((TreeItem)parent).setData(treeNode.getValue());
  }

  /**
   * Searches depth-first, comparing each item's full slash path from the root, such as "A/B/C",
   * with label. Returns the first match, or null.
   */
  public static TreeItem findTreeItem(TreeItem[] items, String label) {
    TreeItem target = null;
    for(int i=0; i < items.length; i++) {
      if(GuiUtils.getTreeItemPath(items[i].getText(), items[i].getParentItem()).equals(label)) {
        target = items[i];
        break;
      } else if(items[i].getItemCount() > 0) {
        TreeItem t = findTreeItem(items[i].getItems(), label);
        if(t != null) {
          target = t;
          break;
        }
      }
    }

    return target;
  }


  /**
   * Builds the path by prepending each ancestor's label, so text "C" under "B" under root "A"
   * yields "A/B/C".
   */
  public static String getTreeItemPath(String text, TreeItem parent) {
    if(parent != null) {
      return getTreeItemPath(parent.getText() + "/" + text, parent.getParentItem());
    }

    return text;
  }

  /**
   * Reads the remembered path for id from the lastPath map in the preference resource; a missing
   * entry gives an empty string.
   */
  public static String getLastPath(String id) {
    return StringUtils.stripToEmpty((String) ((Map)((Map) Environment.getContainer().getResource("preferenceMap")).get("lastPath")).get(id));
  }

  /**
   * A path that is not a directory is reduced to its parent directory before it is stored. The
   * whole preference map is saved only when the stored value changes, and a save failure is
   * ignored.
   */
  public static void setLastPath(String id, String path) {
    Map pref = (Map) Environment.getContainer().getResource("preferenceMap");
    Map lastPaths = (Map) pref.get("lastPath");
    File f = new File(path);
    if(!f.isDirectory()) {
      path = f.getParentFile().getAbsolutePath();
    }

    if(!StringUtils.equals(path, (String)lastPaths.get(id))) {
      lastPaths.put(id, path);

      f = new File(Environment.getContainer().getComponentRoot(), Environment.getString("Gui", "ApplicationWindow.SAVE_FILE"));
      try {
        XmlManager.getInstance().save(f, pref);
      } catch (ManagerException ex) {
      }
    }
  }

  /**
   * After Java escaping, every character that is not a letter or digit gets a backslash in front.
   * So "a b" becomes "a\ b", and a newline, first escaped to \n, becomes \\n.
   */
  public static String escapeString(String string) {
    StringBuffer sb = new StringBuffer();
    string = StringEscapeUtils.escapeJava(string);

    //prefix every non-alphanumeric character with a backslash
    for (int i = 0; i < string.length(); i++) {
      if(!Character.isLetterOrDigit(string.charAt(i)))
        sb.append('\\');

        sb.append(string.charAt(i));
    }

    return sb.toString();
  }

  /**
   * Uses the display registered in the container under swtDisplay. When none is registered, it
   * takes SWT's default display, creating one if needed, and registers it so later lookups share
   * it.
   */
  public static Display getDisplay() {
    if(display == null)
      display = (Display) Environment.getContainer().getResource("swtDisplay");

    if (display == null) {
      Display d = Display.getDefault();
      if(d == null)
        d = new Display();

      Environment.getContainer().setResource("swtDisplay", d);
      display = d;
    }
    return display;
  }
}
