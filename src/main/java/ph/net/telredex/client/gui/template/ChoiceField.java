/*
 * A form field backed by an SWT Combo, editable or read-only, whose value is a string: the
 * selected item, or else the typed text. Items and the select callback may be set before or after
 * the combo is drawn. Value access and isReadOnly require the combo to be drawn.
 */
package ph.net.telredex.client.gui.template;

import java.util.Arrays;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

import ph.net.telredex.client.gui.GuiUtils;

public class ChoiceField extends Field {

  private boolean readOnly;
  private Runnable executeOnSelect;
  private String[] items;

  protected void drawControl(Composite composite) throws SWTException {
    int style = readOnly ? SWT.DROP_DOWN | SWT.READ_ONLY : SWT.DROP_DOWN;
    Combo combo = new Combo(composite, style);

    // Here the callback runs when the combo loses focus, while setExecuteOnSelect on a live combo
    // runs it on selection. Each call adds another listener.
    if (getExecuteOnSelect() != null) {
      combo.addListener(SWT.FocusOut, 
        GuiUtils.toListener(getExecuteOnSelect()));
    }
    if (getItems() != null) {
      combo.setItems(getItems());
    }
    setWidget(combo);
  }
  
  public Object getValue() {
    checkControlDrawn();
    Combo combo = ((Combo) getWidget());
    // Typed text that matches no selection is returned stripped, with null read as an empty
    // string.
    String value = combo.getSelectionIndex() >= 0 ? 
        combo.getItem(combo.getSelectionIndex()) : 
          StringUtils.stripToEmpty(combo.getText());
    return value; 
  }
  
  public void setValue(Object value) {
    checkControlDrawn();
    Combo combo = ((Combo) getWidget());
    // The items keep their own order (e.g. Minutes, Hours, Days, Months), so the value is searched
    // in the whole list.
    int index = Arrays.asList(combo.getItems()).indexOf(value);
    if (index >= 0) {
      combo.select(index);
    } else if (isReadOnly()) {
      combo.setText(combo.getItem(0));
    } else {
      combo.setText((String) value);
    }
    update();
  }
  
  public String[] getItems() { return items; }
  
  public void setItems(String[] items) { 
    this.items = items;
    if (getWidget() != null && !getWidget().isDisposed()) {
      ((Combo) getWidget()).setItems(items);
    } 
  }
  
  public boolean isReadOnly() {
    checkControlDrawn();
    // Read from the widget's style, so a later setReadOnly does not change a combo already drawn.
    return (((Combo) getWidget()).getStyle() & SWT.READ_ONLY) != 0;
  }
  
  public void setReadOnly(boolean readOnly) { this.readOnly = readOnly; }
  
  public Runnable getExecuteOnSelect() { return executeOnSelect; }

  public void setExecuteOnSelect(Runnable executeOnSelect) {
    this.executeOnSelect = executeOnSelect;
    if (getWidget() != null && !getWidget().isDisposed()) {
      getWidget().addListener(SWT.Selection, 
        GuiUtils.toListener(getExecuteOnSelect()));
    }
  }
  
}
