/*
 * A named action that can be shown by several widgets at once (buttons, tool items, menu items),
 * kept in a synchronized list. Selection and enabled state are written to every registered widget
 * and read from the first one. A selection on any widget is copied to the rest so they stay in
 * step. Each access first drops disposed widgets, which also creates the list when it is missing.
 */
package ph.net.telredex.client.gui.template;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;

public class Command extends AbstractGui implements Runnable {

  public static final String PUSH = "PUSH";
  public static final String CHECK = "CHECK";
  public static final String TOGGLE = "TOGGLE";
  public static final String RADIO = "RADIO";

  private KeyAccelerator accelerator;
  private String style = PUSH;
  private Object data;
  private int position;

  private transient List widgetList;

  public KeyAccelerator getAccelerator() { return accelerator; }

  public void setAccelerator(KeyAccelerator accelerator) {
    this.accelerator = accelerator;
  }

  public String getStyle() { return style; }

  public void setStyle(String type) {
    // Unknown style names are ignored, leaving the previous style in place.
    if (PUSH.equals(type) || CHECK.equals(type) ||
        RADIO.equals(type) || TOGGLE.equals(type)) {
      style = type;
    }
  }

  public int getPosition() { return position; }

  public void setPosition(int position) { this.position = position; }

  public Object getData() { return data; }

  public void setData(Object data) { this.data = data; }

  public void setValue(Object value) {
    removeDisposedWidget();
    boolean b = ((Boolean) value).booleanValue();
    // The flag is applied to each widget, so a check or toggle state set here shows on all of
    // them.
    synchronized(widgetList) {
      for (int i = 0; i < widgetList.size(); i++) {
        Widget w = (Widget) widgetList.get(i);
        if (w instanceof Button) {
          ((Button) w).setSelection(b);
        } else if (w instanceof ToolItem) {
          ((ToolItem) w).setSelection(b);
        } else if (w instanceof MenuItem) {
          ((MenuItem) w).setSelection(b);
        }
      }
    }
  }

  public Object getValue() {
    boolean b = false;
    removeDisposedWidget();
    synchronized(widgetList) {
      // Reads the first registered widget, so at least one must have been added.
      Widget w = (Widget) widgetList.get(0);
      if (w instanceof Button) {
        b = ((Button) w).getSelection();
      } else if (w instanceof ToolItem) {
        b = ((ToolItem) w).getSelection();
      } else if (w instanceof MenuItem) {
        b = ((MenuItem) w).getSelection();
      }
    }
    return new Boolean(b);
  }

  public int getStyleValue() {
    // Stays -1 only if the style is none of the four names.
    int styleValue = -1;
    if (PUSH.equals(getStyle())) {
      styleValue = SWT.PUSH;
    } else if (CHECK.equals(getStyle())) {
      styleValue = SWT.CHECK;
    } else if (RADIO.equals(getStyle())) {
      styleValue = SWT.RADIO;
    } else if (TOGGLE.equals(getStyle())) {
      styleValue = SWT.TOGGLE;
    }
    return styleValue;
  }

  public String getFullCommandPath() {
    return super.getLabel();
  }

  public String getLabel() {
    // For example, "File/Export/PDF" shows as "PDF", while getFullCommandPath returns the whole
    // path.
    String[] parts = super.getLabel().split("/");
    return parts[parts.length - 1];
  }

  public void run() {}

  public void setEnabled(boolean enabled) {
    removeDisposedWidget();
    synchronized(widgetList) {
      for (int i = 0; i < widgetList.size(); i++) {
        Widget w = (Widget) widgetList.get(i);
        if (w instanceof Button) {
          ((Button) w).setEnabled(enabled);
        } else if (w instanceof ToolItem) {
          ((ToolItem) w).setEnabled(enabled);
        } else if (w instanceof MenuItem) {
          ((MenuItem) w).setEnabled(enabled);
        }
      }
    }
  }

  public boolean isEnabled() {
    removeDisposedWidget();
    synchronized(widgetList) {
      for (int i = 0; i < widgetList.size(); i++) {
        // Returns the state of the first widget of a known type, and true when there is none.
        Widget w = (Widget) widgetList.get(i);
        if (w instanceof Button) {
          return ((Button) w).isEnabled();
        } else if (w instanceof ToolItem) {
          return ((ToolItem) w).isEnabled();
        } else if (w instanceof MenuItem) {
          return ((MenuItem) w).isEnabled();
        }
      }
    }
    return true;
  }

  public boolean checkEnabled() { return true; }

  /**
   * A command owns many widgets through addWidget rather than a single widget.
   */
  protected void setWidget(Widget widget) {
    throw new UnsupportedOperationException();
  }

  public synchronized void addWidget(Widget widget) {
    boolean b = true;
    // The first widget starts enabled, and later ones take the enabled state of those already
    // registered.
    if (widgetList == null) {
      widgetList = Collections.synchronizedList(new ArrayList());
    } else {
      b = isEnabled();
    }
    widget.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event event) {
        boolean selected = false;
        if (event.widget instanceof Button) {
          selected = ((Button) event.widget).getSelection();
        } else if (event.widget instanceof ToolItem) {
          selected = ((ToolItem) event.widget).getSelection();
        } else if (event.widget instanceof MenuItem) {
          selected = ((MenuItem) event.widget).getSelection();
        }
        // Copies the clicked widget's selection to all widgets of this command.
        setValue(new Boolean(selected));
      }
    });
    widgetList.add(widget);
    setEnabled(b);
  }

  public void dispose() { removeDisposedWidget(); }

  public void focus() {
    removeDisposedWidget();
    synchronized(widgetList) {
      for (int i = 0; i < widgetList.size(); i++) {
        Widget w = (Widget) widgetList.get(i);
        // Only buttons take focus; tool and menu items are skipped.
        if (w instanceof Button) {
          ((Button) w).forceFocus();
          break;
        }
      }
    }
  }

  protected Widget getWidget() {
    throw new UnsupportedOperationException();
  }

  protected synchronized void removeDisposedWidget() {
    if (widgetList != null) {
      // Scans a copy so that entries can be removed from the list during the scan.
      Widget[] w = (Widget[]) (Widget[]) widgetList.toArray(new Widget[0]);
      for (int i = 0; i < w.length; i++) {
        if (w[i].isDisposed()) {
          widgetList.remove(w[i]);
        }
      }
    } else {
      // Ensures the list exists before callers synchronize on it.
      widgetList = new ArrayList();
    }
  }

  protected List getWidgetList() { return widgetList; }

}
