/*
 * Shows an editable two-column table that maps each XML element path to a column number, and
 * converts it to and from a list of integers. setElementList must be called before refresh or
 * validate, because both walk that list. refresh reads the list stored under the panel id and
 * pairs its i-th entry with the i-th element path. validate writes a list back in the same element
 * order. Rows show sorted by path and can be re-sorted by clicking a header. A double click or
 * Enter opens an in-place editor on the number cell that keeps digits only.
 */
package ph.net.telredex.xml.gui;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

import ph.net.telredex.client.gui.CaseType;
import ph.net.telredex.client.gui.GuiUtils;
import ph.net.telredex.client.gui.template.FieldException;
import ph.net.telredex.client.gui.template.GroupPanel;

public class ExportMapperTablePanel
    extends GroupPanel {
    /**
     * String.matches requires the whole text to match, so this accepts one or more digits. It
     * rejects an empty string, signs and decimals.
     */
    private static final String NUMBER_FORMAT = "\\d+?";
    private static final String PREFIX =
            "ExportMappingTablePanel.";
    private transient TableEditor mapperEditor;
    /**
     * Sets the order of the integer list in the panel value; the table's row order plays no part
     * in it.
     */
    private transient List<String> elementList;
    private transient Table mapperTable;

    @Override
    public void draw(Control control) {
        Composite c = new Composite((Composite) control, SWT.NULL);
        FormLayout layout = new FormLayout();
        c.setLayout(layout);

        // Both header columns share this listener; the clicked column's index decides whether rows
        // compare as numbers or as text.
        SelectionAdapter sortListener = new SelectionAdapter() {
                public void widgetSelected(SelectionEvent e) {
                    TableColumn column = (TableColumn) e.widget;
                    if (column == null) {
                        return;
                    }
                    // the second column holds column numbers
                    sortColumn(column,
                               mapperTable.indexOf(column) == 1);
                }
            };

        mapperTable =
                new Table(c, SWT.FULL_SELECTION | SWT.BORDER);
        mapperTable.setLinesVisible(true);
        mapperTable.setHeaderVisible(true);
        // One editor serves the whole table, so only one cell is edited at a time.
        mapperEditor = new TableEditor(mapperTable);
        mapperEditor.horizontalAlignment = SWT.LEFT;
        mapperEditor.grabHorizontal = true;
        mapperEditor.minimumWidth = 50;

        SelectionAdapter editListener = new SelectionAdapter() {
                // widgetDefaultSelected fires on a double click or Enter, not on a plain
                // selection.
                public void widgetDefaultSelected(SelectionEvent e) {
                    TableItem item = (TableItem) e.item;
                    if (item == null) {
                        return;
                    }
                    editItem(item);
                }
            };
        mapperTable.addSelectionListener(editListener);
        TableColumn mapperCol1 = new TableColumn(mapperTable, SWT.LEFT);
        mapperCol1.setText(GuiUtils.changeCase(getStringTable().
                                               getString(PREFIX + "ELEMENT"),
                                               CaseType.UPPER_CAMEL_CASE));
        mapperCol1.addSelectionListener(sortListener);
        TableColumn mapperCol2 = new TableColumn(mapperTable, SWT.LEFT);
        mapperCol2.setText(GuiUtils.changeCase(getStringTable().
                                               getString(PREFIX +
                                                         "ELEMENT_COLUMN"),
                                               CaseType.UPPER_CAMEL_CASE));
        mapperCol2.addSelectionListener(sortListener);
        mapperCol2.setResizable(false);
        mapperTable.setLayoutData(GuiUtils.createFormData(new FormAttachment(0),
                                                          new FormAttachment(100),
                                                          new FormAttachment(0),
                                                          new FormAttachment(100)));
        setWidget(c);
    }

    /**
     * Reads every row into a path-to-number map, treating a blank number cell as 0, then emits the
     * numbers in element-list order. For example, rows ("b","2") and ("a","") with element list
     * [a, b] give [0, 2], and a path with no row yields null. A non-numeric cell raises
     * FieldException before the value is set.
     */
    public void validate() throws FieldException {
        List<Integer> columns = new ArrayList<Integer>();
        Map<String, Integer> mapperValue = new HashMap<String, Integer>();
        try {
            for (int i = 0; i < mapperTable.getItemCount(); i++) {
                TableItem item = mapperTable.getItem(i);
                String s =
                        StringUtils.isBlank(item.getText(1)) ? "0" : item.getText(1);
                mapperValue.put(item.getText(0), new Integer(Integer.parseInt(s)));
            }
            for (String path :
                 elementList) {
                columns.add(mapperValue.get(path));
            }
        } catch (NumberFormatException e) {
            throw new FieldException(e);
        }
        // The value keeps the shape refresh reads: the panel id mapped to the list.
        setValue(Collections.singletonMap(getId(), columns));
    }

    @Override
    public void refresh() {
        if (getValue() != null) {
            if (((Map) getValue()).containsKey(getId())) {
                List<Integer> mapping =
                        (List<Integer>) ((Map) getValue()).get(getId());
                // The TreeMap orders rows alphabetically by path. A path listed twice keeps only
                // its last number.
                Map<String, Integer> values = new TreeMap<String, Integer>();
                mapperTable.removeAll();
                for (ListIterator<String> itr = elementList.listIterator();
                     itr.hasNext(); ) {
                    // After next() the next index is one past the element just read, so
                    // subtracting one pairs path i with list entry i. For example, the first path
                    // pairs with entry 0.
                    values.put(itr.next(), mapping.get(itr.nextIndex() - 1));
                }
                for (Entry<String, Integer> entry : values.entrySet()) {
                    TableItem item = new TableItem(mapperTable, SWT.NONE);
                    item.setText(new String[] { entry.getKey(),
                                 entry.getValue() == null ? "" : entry.getValue().toString() });
                }
                Rectangle r = mapperTable.getClientArea();
                // Sizes the columns from the current client area; a table 400 pixels wide gets
                // columns of 340 and 60 pixels.
                mapperTable.getColumn(0).setWidth((int) (r.width * 0.85));
                mapperTable.getColumn(1).setWidth((int) (r.width * 0.15));
            }
        }
    }

    private void editItem(TableItem item) {
        // Captured so that any keystroke leaving non-digit text puts back the value the cell had
        // when editing began.
        final String oldValue = item.getText(1);

        Text text = new Text(mapperTable, SWT.NONE);
        text.setText(item.getText(1));
        text.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent me) {
                Text text = (Text) mapperEditor.getEditor();
                String s = text.getText();
                // Each accepted keystroke goes straight into the cell, so no separate commit step
                // exists. The editor's own text can still show rejected input.
                mapperEditor.getItem().setText(1, s.matches(NUMBER_FORMAT) ? s : oldValue);
            }
        });
        text.addFocusListener(new FocusAdapter() {
            // Disposing the editor on focus loss ends the edit; the cell already holds the last
            // accepted value.
            public void focusLost(FocusEvent e) {
                Control oldEditor = mapperEditor.getEditor();
                if (oldEditor != null) {
                    oldEditor.dispose();
                }
            }
        });
        text.selectAll();
        text.setFocus();
        // Binds the text field to column 1 of the chosen row so it tracks that cell's bounds.
        mapperEditor.setEditor(text, item, 1);
    }

    /**
     * Sorts a snapshot of the rows, then appends a copy of each in sorted order and disposes the
     * original. Text compares case-insensitively. The number column compares with BigDecimal, so
     * "10" sorts after "9".
     */
    private void sortColumn(final TableColumn column,
                            final boolean numerical) {
        TableItem[] items = column.getParent().getItems();
        Arrays.sort(items, new Comparator() {
            public int compare(Object o1, Object o2) {
                TableItem item1 = (TableItem) o1;
                TableItem item2 = (TableItem) o2;
                // The column index is looked up on every comparison rather than computed once.
                String s1 = item1.getText(column.getParent().indexOf(column));
                String s2 = item2.getText(column.getParent().indexOf(column));

                if (numerical) {
                    return new BigDecimal(s1).compareTo(new BigDecimal(s2));
                } else {
                    return s1.toUpperCase().compareTo(s2.toUpperCase());
                }
            }
        });
        // re-create the items in sorted order and dispose the old ones
        for (int i = 0; i < items.length; i++) {
            TableItem newItem = new TableItem(items[i].getParent(),
                                              items[i].getStyle());
            for (int j = 0; j < column.getParent().getColumnCount(); j++) {
                newItem.setText(j, items[i].getText(j));
                newItem.setImage(j, items[i].getImage(j));
            }
            // Copies the per-item state besides text and images so that each new row looks like
            // the old one.
            newItem.setChecked(items[i].getChecked());
            newItem.setFont(items[i].getFont());
            newItem.setForeground(items[i].getForeground());
            newItem.setGrayed(items[i].getGrayed());
            items[i].dispose();
        }
    }

    public List<String> getElementList() {
        return elementList;
    }

    public void setElementList(List<String> elementList) {
        this.elementList = elementList;
    }
}
