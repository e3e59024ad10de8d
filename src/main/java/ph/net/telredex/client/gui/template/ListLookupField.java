/*
 * Lets the user pick strings from a list in a modal dialog and returns the picked texts. lookUp
 * builds a window with a checkable table, Select all and Select none buttons, an optional Add
 * button, and OK and Cancel, then runs the event loop until the window is disposed. Rows start
 * checked from the current value. OK collects the checked texts, while Cancel or closing the
 * window gives null. The dialog's table is kept in a field so that selectAll and RefreshList can
 * work on it while the window is open.
 */
package ph.net.telredex.client.gui.template;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

import ph.net.telredex.client.gui.GuiUtils;

public class ListLookupField extends AbstractLookupField
{  
  /**
   * Dialog size; when null the window keeps its default size.
   */
  private Point size;
  private transient String[] items;
  private transient Command addCommand;
  /**
   * Called after the Add command runs, to reload the rows.
   */
  private transient RefreshList refreshList;
  private transient Table table;
  
  protected List lookUp(Composite parent)
  {
    final List list = new ArrayList();
    // A one-element array lets the OK listener record acceptance, since the anonymous class can
    // only use final locals.
    final boolean[] accepted = new boolean[] {false};
    final Shell dialog = GuiUtils.createWindow(SWT.CLOSE | SWT.TITLE | SWT.BORDER
      | SWT.APPLICATION_MODAL, false);
    dialog.setLayout(new FormLayout());
    dialog.setText("Select " + getStringTable().getString(getId()));
    if (getSize() != null)
      dialog.setSize(getSize());
    table = new Table(dialog, SWT.CHECK | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
    table.setHeaderVisible(false);
    table.setLinesVisible(false);
    if (getItems() != null)
    {
      for (int i = 0 ; i < getItems().length; i++)
      {
        TableItem item = new TableItem(table, SWT.NONE);
        item.setText(getItems()[i]);
      }
    }
    // Rows are checked by binary search, so items must be sorted in natural order.
    if (getValue() != null)
    {
      Iterator itr = Arrays.asList((String[])getValue()).iterator();
      while (itr.hasNext())
      {
        int index = Arrays.binarySearch(getItems(), itr.next());
        if (index >= 0)
        table.getItem(index).setChecked(true);
      }
    }
    table.addListener(SWT.MouseDoubleClick, new Listener()
    {
      public void handleEvent(Event event)
      {
        TableItem item = table.getItem(new Point(event.x, event.y));
        // With type SINGLE, a double-click right of the 15-pixel check box strip leaves only that
        // row checked; otherwise it toggles the row.
        if (event.x > 15 && item != null)
        {
          if ("SINGLE".equals(getType()))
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
        // A click in the check box strip with type SINGLE clears the other rows.
        if (event.x < 15 && item != null && "SINGLE".equals(getType()))
        {
          for (int i = 0; i < table.getItemCount(); i++)
            if (table.getItem(i) != item)
              table.getItem(i).setChecked(false);
        }
      }
    });
    Button ok = new Button(dialog, SWT.PUSH);
    ok.setText(getGuiStrings().getString("button.OK"));
    ok.addListener(SWT.Selection, new Listener()
    {
      public void handleEvent(Event event)
      {
        // Texts are read before disposing, because the rows cannot be read once the dialog is
        // gone.
        TableItem[] i = table.getItems();
        for (int j = 0; j < i.length; j++)
          if (i[j].getChecked())
            list.add(i[j].getText());
        GuiUtils.dispose(dialog);
        accepted[0] = true;
      }
    });
    Button cancel = new Button(dialog, SWT.PUSH);
    cancel.setText(getGuiStrings().getString("button.CANCEL"));
    cancel.addListener(SWT.Selection, new Listener()
    {
      public void handleEvent(Event event)
      {
        // Leaves accepted false, so lookUp returns null; closing from the title bar does the same.
        GuiUtils.dispose(dialog);
      }
    });
    Composite buttonGroup = new Composite(dialog, SWT.NONE);
    buttonGroup.setLayout(new FormLayout());
    Button selAll = new Button(buttonGroup, SWT.PUSH);
    selAll.setText(getGuiStrings().getString("button.SELECT_ALL"));
    selAll.addListener(SWT.Selection, new Listener()
    {
      public void handleEvent(Event event)
      {
        selectAll(true);
      }
    });
    Button selNone = new Button(buttonGroup, SWT.PUSH);
    selNone.setText(getGuiStrings().getString("button.SELECT_NONE"));
    selNone.addListener(SWT.Selection, new Listener()
    {
      public void handleEvent(Event event)
      {
        selectAll(false);
      }
    });
    selAll.setLayoutData(GuiUtils.createFormData(new FormAttachment(0, 5), null, new FormAttachment(0),
      null));
    selNone.setLayoutData(GuiUtils.createFormData(new FormAttachment(0, 5), null,
            new FormAttachment(selAll, 10), null));
    Button add = null;
    if (addCommand != null)
    {
      add = new Button(buttonGroup, SWT.PUSH);
      add.setText(getGuiStrings().getString("button.ADD"));
      add.addListener(SWT.Selection, new Listener()
      {
        public void handleEvent(Event event)
        {
          // The command runs first and the list is rebuilt afterwards, so rows it adds appear in
          // the open dialog.
          addCommand.run();
          if (getRefreshList() != null)
            getRefreshList().refresh();
        }
      });
      add.setLayoutData(GuiUtils.createFormData(new FormAttachment(0, 5), null, new FormAttachment(100, -40),
        new FormAttachment(100)));
    }
    // The button row sits along the top. The table fills from below it to 10 pixels above OK, and
    // OK and Cancel sit 30 pixels from the bottom on either side of the centre.
    buttonGroup.setLayoutData(GuiUtils.createFormData(new FormAttachment(0, 5), null, new FormAttachment(0, 5),
      new FormAttachment(100, -5)));
    table.setLayoutData(GuiUtils.createFormData(new FormAttachment(buttonGroup, 5), new FormAttachment(
      ok, -10), new FormAttachment(0, 5), new FormAttachment(100, -5)));
    ok.setLayoutData(GuiUtils.createFormData(new FormAttachment(100, -30), null, new FormAttachment(50, -100),
      new FormAttachment(50, -20)));
    cancel.setLayoutData(GuiUtils.createFormData(new FormAttachment(100, -30), null, new FormAttachment(
      50, 20), new FormAttachment(50, 100)));
    GuiUtils.center(dialog);

    dialog.open();
    // Blocks here, dispatching events, until OK or Cancel disposes the window.
    while (!dialog.isDisposed())
      if (!dialog.getDisplay().readAndDispatch())
        dialog.getDisplay().sleep();

    return accepted[0] ? list : null;
  }

  public String[] getItems()
  {
    return items;
  }

  public void setItems(String[] items)
  {
    this.items = items;
  }

  public Point getSize()
  {
    return size;
  }

  public void setSize(Point size)
  {
    this.size = size;
  }

  public Command getAddCommand()
  {
    return addCommand;
  }

  public void setAddCommand(Command addCommand)
  {
    this.addCommand = addCommand;
  }

  public RefreshList getRefreshList()
  {
    return refreshList;
  }

  public void setRefreshList(RefreshList refreshList)
  {
    this.refreshList = refreshList;
  }
  
  protected void selectAll(boolean select)
  {
    TableItem[] items = table.getItems();
    for (int i = 0; i < items.length; i++)
      items[i].setChecked(select);
  }
  
  /**
   * Supplies a fresh item array for the Add flow; refresh stores it and rebuilds the rows, so it
   * needs lookUp to have built the table.
   */
  public abstract class RefreshList
  {
    public final void refresh()
    {
      ListLookupField.this.setItems(getNewList());
      // A null list clears the items but leaves the shown rows as they are.
      if (getItems() != null)
      {
        // All rows are removed first, so checks made before the refresh are lost.
        table.removeAll();
        for (int i = 0 ; i < getItems().length; i++)
        {
          TableItem item = new TableItem(table, SWT.NONE);
          item.setText(getItems()[i]);
        }
      }
    }
    
    protected abstract String[] getNewList();
  }
}
