/*
 * Shows a table with a checkbox column and an element-name column, for editing per-element boolean
 * flags. refresh rebuilds the rows, sorted by name, from the Map<String,Boolean> stored under the
 * panel id in its value map. validate reads the rows back into a new map and stores it under the
 * same id. Both use the table that draw creates, so draw must run first.
 */
package ph.net.telredex.xml.gui;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import ph.net.telredex.client.gui.CaseType;
import ph.net.telredex.client.gui.GuiUtils;
import ph.net.telredex.client.gui.template.FieldException;
import ph.net.telredex.client.gui.template.GroupPanel;

public class ImportConstrainsTablePanel extends GroupPanel {
    private static final String PREFIX = "ImportConstrainsTablePanel.";
    /**
     * Marked transient so the SWT widget is left out when the panel is serialized.
     */
    private transient Table constrainTable;
    public void draw(Control control) {
        Composite c = new Composite((Composite)control,SWT.NULL);
        c.setLayout(new FormLayout());
        Label constrainLabel =
            new Label(c, SWT.NULL);
        constrainLabel.setText(
            GuiUtils.changeCase(
                getStringTable().getString(PREFIX+"CONSTRAINS_LABEL"),
                CaseType.UPPER_CAMEL_CASE));
        constrainTable =
            new Table(c,SWT.CHECK|SWT.FULL_SELECTION|SWT.BORDER);
        constrainTable.setLinesVisible(true);
        constrainTable.setHeaderVisible(true);
        // One listener is shared by both column headers; clicking a header hands that column to
        // GuiUtils.sortColumn.
        SelectionAdapter sortListener =
            new SelectionAdapter() {
                public void widgetSelected(SelectionEvent e) {
                    TableColumn column = (TableColumn)e.widget;
                    if (column == null)
                        return;
                    GuiUtils.sortColumn(column);
                }
            };
        TableColumn constrainCol1 =
            new TableColumn(constrainTable, SWT.LEFT);
        constrainCol1.addSelectionListener(sortListener);
        // The checkbox column is not resizable; refresh packs it and gives the rest of the width
        // to the element column.
        constrainCol1.setResizable(false);
        TableColumn constrainCol2 =
            new TableColumn(constrainTable, SWT.LEFT);
        constrainCol1.setText(GuiUtils.changeCase(
                getStringTable().getString(PREFIX+"NORMALIZE"),
                CaseType.UPPER_CAMEL_CASE));
        constrainCol2.setText(GuiUtils.changeCase(
                getStringTable().getString(PREFIX+"ELEMENT"),
                CaseType.UPPER_CAMEL_CASE));
        constrainCol2.addSelectionListener(sortListener);
        constrainLabel.setLayoutData(
            GuiUtils.createFormData(
                null,
                null,
                new FormAttachment(0, 5),
                new FormAttachment(100)));
        constrainTable.setLayoutData(
            GuiUtils.createFormData(
                new FormAttachment(constrainLabel, 5),
                new FormAttachment(100),
                new FormAttachment(0, 5),
                new FormAttachment(100)));
        setWidget(c);
    }
    /**
     * Each row's element text becomes a key and its checked state the value; rows with the same
     * text collapse to the last one. Nothing here throws FieldException.
     */
    public void validate() throws FieldException {
        Map<String,Boolean> constrainValue =
            new HashMap<String,Boolean>();
        String key;
        boolean value;
        for(int i=0;i<constrainTable.getItemCount();i++) {
            TableItem item = constrainTable.getItem(i);
            key = item.getText(1);
            value = item.getChecked();
            constrainValue.put(key,value);
        }
        // The whole value is replaced by a one-entry map from the panel id to the flags.
        setValue(Collections.singletonMap(getId(), constrainValue));
    }
    public void refresh() {
        // When the value is null or has no entry for the id, the table is left as it is.
        if(getValue() != null && ((Map)getValue()).containsKey(getId())) {
            Map<String,Boolean> constrains =
                (Map<String,Boolean>)((Map)getValue()).get(getId());
            Map<String,Boolean> sortedMap =
                new TreeMap<String,Boolean>(constrains);
            constrainTable.removeAll();
            for(Map.Entry<String,Boolean> entry : sortedMap.entrySet()) {
                TableItem item = new TableItem(constrainTable,SWT.NULL);
                item.setText(1,entry.getKey());
                item.setChecked(entry.getValue().booleanValue());
            }
            constrainTable.getColumn(0).pack();
            // For example, a client area 400 pixels wide with the first column packed to 30 leaves
            // 370 for the element column.
            int width  =
                constrainTable.getClientArea().width -
                    constrainTable.getColumn(0).getWidth();
            constrainTable.getColumn(1).setWidth(width);
        }
    }
}
