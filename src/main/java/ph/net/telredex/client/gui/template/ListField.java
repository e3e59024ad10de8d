/*
 * Shows a list of strings as a checkable table and uses the checked rows as the field's value, a
 * String[] of their texts. Items can be set before or after drawing. Single-selection mode clears
 * the other rows through two mouse handlers.
 */
package ph.net.telredex.client.gui.template;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public class ListField extends Field
{
  protected boolean singleSelection;
  /**
   * setValue finds entries by binary search, so this array must be sorted in natural order for
   * checks to land on the right rows.
   */
  protected String[] items;
  
  protected void drawControl(Composite composite) throws SWTException
  {
    final Table table = new Table(composite, SWT.CHECK | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
    GridData gd = (GridData)composite.getLayoutData();
    // Assumes the parent composite already carries GridData; the table asks for a height of 100
    // pixels.
    gd.heightHint = 100;
    table.setHeaderVisible(false);
    table.setLinesVisible(false);

    table.addListener(SWT.MouseDoubleClick, new Listener()
    {
      public void handleEvent(Event event)
      {
        TableItem item = table.getItem(new Point(event.x, event.y));
        // Only double-clicks right of the 15-pixel check box strip toggle the row. In single mode
        // all rows are cleared first, so such a double-click leaves that row checked even if it
        // was checked before.
        if (event.x > 15 && item != null)
        {
          if (isSingleSelection())
            for (int i = 0; i < table.getItemCount(); i++)
              table.getItem(i).setChecked(false);
          item.setChecked(!item.getChecked());
        }
      }
    });
    table.addListener(SWT.MouseDown, new Listener()
    {
      public void handleEvent(Event event)
      {
        TableItem item = table.getItem(new Point(event.x, event.y));
        // A click inside the check box strip clears the other rows in single mode and leaves the
        // clicked box to the table's own toggle.
        if (event.x < 15 && item != null && isSingleSelection())
          for (int i = 0; i < table.getItemCount(); i++)
            if (table.getItem(i) != item)
              table.getItem(i).setChecked(false);
        
      }
    });
    setWidget(table);
    if (getItems() != null)
      setTableItems(getItems());
  }

  public void validate() throws RuntimeException
  {
    if (getValidator() != null && getValidator() != null)
      getValidator().validate(Arrays.asList((Object[])getValue()));
  }

  public Object getValue()
  {
    checkControlDrawn();
    TableItem[] items = ((Table)getWidget()).getItems();
    ArrayList l = new ArrayList(0);
    for (int i = 0; i < items.length; i++)
      if (items[i].getChecked())
        l.add(items[i].getText());
    // With nothing checked an empty array is returned, never null.
    return (l.toArray(new String[0]));
  }

  public void setValue(Object value)
  {
    checkControlDrawn();
    Table t = (Table)getWidget();
    // Checks the matching rows but unchecks none, so earlier checks stay; a null value changes
    // nothing.
    if (value != null)
    {
      Iterator itr = Arrays.asList((String[])value).iterator();
      while (itr.hasNext())
      {
        int index = Arrays.binarySearch(getItems(), itr.next());
        if (index >= 0)
        t.getItem(index).setChecked(true);
      }
    }
    update();
  }

  public String[] getItems()
  {
    return items;
  }

  public void setItems(String[] items)
  {
    this.items = items;
    if (getWidget() != null && !getWidget().isDisposed())
        setTableItems(items);
  }

  public boolean isSingleSelection()
  {
    checkControlDrawn();
    return singleSelection;
  }

  public void setSingleSelection(boolean singleSelection)
  {
    this.singleSelection = singleSelection;
  }
  
  /**
   * Appends one row per entry and keeps the rows already there.
   */
  protected final void setTableItems(String[] items)
  {
    Table t = (Table)getWidget();
    for (int i = 0 ; i < items.length; i++)
    {
      TableItem item = new TableItem(t, SWT.NONE);
      item.setText(getItems()[i]);
    }
  }
}
