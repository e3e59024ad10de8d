/*
 * A form field made of a group of buttons, one per Command, kept in a map keyed by command id. The
 * field's value is a boolean array with one selection flag per command in insertion order, and
 * index-based lookups walk the same order. draw optionally adds a caption and a required marker,
 * then drawControl builds a grid of buttons and registers each with its Command, which afterwards
 * carries enabled and selection state.
 */
package ph.net.telredex.client.gui.template;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import ph.net.telredex.client.gui.GuiUtils;

public class ButtonField extends Field {

  /**
   * LinkedHashMap keeps buttons in the order addButton was called. Re-adding an existing id
   * replaces the command but keeps its original position.
   */
  private Map buttonMap = Collections.synchronizedMap(new LinkedHashMap());
  private boolean withLabel;
  private int gapSize;
  private int columnSize;
  
  protected transient Label label;
  protected transient Label marker;
  
  public ButtonField() {}

  public void draw(Composite composite) {
    if (isWithLabel()) {
      label = new Label(composite, SWT.NONE);
      label.setText(getLabel() + ":");
      label.setToolTipText(getDescription());
      GridData labelData = new GridData();
      labelData.verticalAlignment = GridData.FILL;
      label.setLayoutData(labelData);

      marker = new Label(composite, SWT.NONE);
      marker.setForeground(
          composite.getDisplay().getSystemColor(SWT.COLOR_RED));
      marker.setText(isRequired() ? 
          getGuiStrings().getString("template.REQUIRED") : "");
      GridData markerData = new GridData();
      markerData.verticalAlignment = SWT.TOP;
      marker.setLayoutData(markerData);
    }

    Composite group = new Composite(composite, SWT.NONE);
    group.setLayout(new FillLayout());

    GridData data = new GridData();
    data.horizontalAlignment = GridData.FILL;
    // The caption and marker take one column each, so the buttons span the third column. Without
    // them the buttons span all three columns of the parent grid.
    data.horizontalSpan = isWithLabel()? 1 : 3;

    group.setLayoutData(data);
    
    drawControl(group);
    
  }
  
  /**
   * For example, three commands whose first button alone is selected give {true, false, false}.
   */
  public Object getValue() {
    List list = new ArrayList();
    Iterator itr = buttonMap.values().iterator();
    while(itr.hasNext()) {
      list.add(((Command) itr.next()).getValue());
    }
    return ArrayUtils.toPrimitive(
        (Boolean[]) list.toArray(new Boolean[0]));
  }
  
  public void setValue(Object value) {
    boolean[] values = (boolean[]) value;
    if (values.length >= buttonMap.size() && values.length < 0) {
      throw new ArrayIndexOutOfBoundsException(
          values.length + " > " + buttonMap.size());
    }
    // values[i] goes to the i-th command in map order, so the array needs at least as many entries
    // as there are buttons.
    Iterator itr = buttonMap.keySet().iterator();
    for (int i = 0; itr.hasNext(); i++) {
      ((Command) buttonMap.get(itr.next())).setValue(new Boolean(values[i]));
    }
    update();
  }
  
  public boolean isEnabled(int index) {
    if (index >= buttonMap.size() && index < 0) {
      throw new ArrayIndexOutOfBoundsException(
          index + " > " + buttonMap.size());
    }
    Iterator itr = buttonMap.keySet().iterator();
    // Skips index entries so that the next key is the one at that position in insertion order.
    for (int i = 0; i < index; i++) {
      itr.next();
    }
    return isEnabled((String) itr.next());
  }
  
  /**
   * Unknown names report disabled rather than failing.
   */
  public boolean isEnabled(String buttonName) {
    return buttonMap.containsKey(buttonName) ?
        ((Command) buttonMap.get(buttonName)).isEnabled(): false;
  }
  
  public void setEnabled(int index, boolean enabled) {
    if (index >= buttonMap.size() && index < 0) {
      throw new ArrayIndexOutOfBoundsException(
          index + " > " + buttonMap.size());
    }
    Iterator itr = buttonMap.keySet().iterator();
    for (int i = 0; i < index; i++) {
      itr.next();
    }
    setEnabled((String) itr.next(), enabled);
  }
  
  public void setEnabled(String buttonName, boolean enabled) {
    if (buttonMap.containsKey(buttonName)) {
      ((Command) buttonMap.get(buttonName)).setEnabled(enabled);
    }
  }

  public Map getButtonMap() { return buttonMap; }

  public void addButton(Command command) {
    if (buttonMap == null) {
      buttonMap = Collections.synchronizedMap(new LinkedHashMap());
    }
    buttonMap.put(command.getId(), command);
  }
  
  public boolean isWithLabel() { return withLabel; }

  public void setWithLabel(boolean withLabel) { this.withLabel = withLabel; }
  
  public int getColumnSize() { return columnSize; }
  
  public void setColumnSize(int columnSize) { this.columnSize = columnSize; }

  public int getGapSize() { return gapSize; }
  
  public void setGapSize(int gapSize) { this.gapSize = gapSize; }
  
  public void setEnabled(boolean enabled) {
    // label and marker exist only when the field was drawn with a label.
    if (isWithLabel()) {
      label.setEnabled(enabled);
      marker.setEnabled(enabled);
    }
    super.setEnabled(enabled);
  }
  
  protected void drawControl(Composite composite) throws SWTException {
    Composite buttons = new Composite(composite, SWT.NONE);
    GridLayout layout = new GridLayout();
    layout.horizontalSpacing = getGapSize();
    layout.verticalSpacing = 15;
    layout.makeColumnsEqualWidth = true;
    layout.marginHeight = 0;
    layout.marginWidth = 0;
    // With columnSize 0 or less, all buttons go on one row. For example, five buttons with
    // columnSize 2 wrap into three rows.
    layout.numColumns = getColumnSize() > 0? 
        getColumnSize() : getButtonMap().size();
    buttons.setLayout(layout);

    Iterator itr = getButtonMap().values().iterator();
    while (itr.hasNext()) {
      Command cmd = (Command) itr.next();
      // The command gets the field's string table before its label is read.
      cmd.setStringTable(getStringTable());
      Button button = new Button(buttons, cmd.getStyleValue());
      button.setText(cmd.getLabel());
      button.setEnabled(true);
      button.addListener(SWT.Selection, GuiUtils.toListener(cmd));

      GridData data = new GridData();
      data.horizontalAlignment = GridData.FILL;
      data.grabExcessHorizontalSpace = true;
      button.setLayoutData(data);
      // Registering the button lets the command mirror selection and enabled state onto it.
      cmd.addWidget(button);
    }
    setWidget(buttons);
  }

}
