/*
 * Edits the import settings of one XML type in two SWT tables: a check-box table of constraint
 * flags keyed by element name, and a table that maps each leaf element path to an integer column
 * number. The tables are built in draw. refresh fills them from the value map, whose entries are
 * PREFIX+CONSTRAINS_ID (a map from name to flag) and PREFIX+MAPPER_ID (a list of column numbers in
 * elementList order). validate reads them back into the same shape. So draw and setElementList
 * must run before refresh or validate. Double-clicking a mapper row edits its column number in
 * place, and clicking a header sorts that table's rows.
 */
package ph.net.telredex.xml.gui;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

import ph.net.telredex.client.gui.CaseType;
import ph.net.telredex.client.gui.GuiUtils;
import ph.net.telredex.client.gui.template.FieldException;
import ph.net.telredex.client.gui.template.GroupPanel;

public class ImportMapperTablePanel extends GroupPanel {
	/**
	 * String.matches applies this pattern to the whole text, so it accepts only one or more
	 * digits; the lazy quantifier changes nothing there, and an empty string fails.
	 */
	private static final String NUMBER_FORMAT = "\\d+?";
	/**
	 * Prefixes both the string-table keys and the value-map keys; the tree panel fills values
	 * using the same literal keys.
	 */
	private static final String PREFIX = "ImportMappingTablePanel.";
	/**
	 * Column 0 holds only the check box and column 1 the element name; the name text is the key
	 * written back in validate.
	 */
	private transient Table constrainTable;
	private transient TableEditor mapperEditor;
	private transient List<String> elementList;
	private transient Table mapperTable;

	public void draw(Control control) {
		Composite c = new Composite((Composite) control, SWT.NONE);
		c.setLayout(new FormLayout());

        Label constrainLabel = new Label(c, SWT.NONE);
        constrainLabel.setText(GuiUtils.changeCase(
        		getStringTable().getString(PREFIX + "CONSTRAINS_ID"), CaseType.UPPER_CAMEL_CASE));
		constrainTable = new Table(c, SWT.FULL_SELECTION | SWT.BORDER | SWT.CHECK);
		constrainTable.setLinesVisible(true);
		constrainTable.setHeaderVisible(true);
		
		// Shared by the header columns of both tables; for a constraint-table column
		// mapperTable.indexOf returns -1, so those columns sort as text, and the field is read
		// only when a header is clicked, after draw has assigned it.
		SelectionAdapter sortListener = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				TableColumn column = (TableColumn) e.widget;
				if (column == null)	return;
				// only the second column of the mapper table is sorted numerically
		    	sortColumn(column, mapperTable.indexOf(column) == 1);
		    }
		};
		
		TableColumn constrainCol1 = new TableColumn(constrainTable, SWT.LEFT);
		constrainCol1.addSelectionListener(sortListener);
		constrainCol1.setResizable(false);
		TableColumn constrainCol2 = new TableColumn(constrainTable, SWT.LEFT);
		constrainCol1.setText(GuiUtils.changeCase(getStringTable().getString(PREFIX + "NORMALIZE"), CaseType.UPPER_CAMEL_CASE));
		constrainCol2.setText(GuiUtils.changeCase(getStringTable().getString(PREFIX + "ELEMENT"), CaseType.UPPER_CAMEL_CASE));
		constrainCol2.addSelectionListener(sortListener);
		
		constrainLabel.setLayoutData(GuiUtils.createFormData(
				null, null, new FormAttachment(0, 5), new FormAttachment(100)));
		// The constraint table ends at 20% of the composite height, and the mapper table below it
		// takes the rest down to the bottom.
		constrainTable.setLayoutData(GuiUtils.createFormData(
				new FormAttachment(constrainLabel, 5), new FormAttachment(20), new FormAttachment(0, 5), new FormAttachment(100)));

		Label mapperLabel = new Label(c, SWT.NONE);
        mapperLabel.setText(GuiUtils.changeCase(
        		getStringTable().getString(PREFIX + "MAPPER_ID"), CaseType.UPPER_CAMEL_CASE));
		mapperTable = new Table(c, SWT.FULL_SELECTION | SWT.BORDER);
		mapperTable.setLinesVisible(true);
		mapperTable.setHeaderVisible(true);
		
		// One editor is reused for every row; editItem attaches a fresh Text control to it each
		// time.
		mapperEditor = new TableEditor(mapperTable);
        mapperEditor.horizontalAlignment = SWT.LEFT;
        mapperEditor.grabHorizontal = true;
        mapperEditor.minimumWidth = 50;		

		// widgetDefaultSelected fires on double-click or Enter, so a plain single selection does
		// not start editing.
		SelectionAdapter editListener = new SelectionAdapter() {
			public void widgetDefaultSelected(SelectionEvent e) {
				TableItem item = (TableItem) e.item;
				if (item == null) return;
				editItem(item);
			}
		};

		mapperTable.addSelectionListener(editListener);

		TableColumn mapperCol1 = new TableColumn(mapperTable, SWT.LEFT);
		mapperCol1.setText(GuiUtils.changeCase(getStringTable().getString(PREFIX + "ELEMENT"), CaseType.UPPER_CAMEL_CASE));
		mapperCol1.addSelectionListener(sortListener);
		TableColumn mapperCol2 = new TableColumn(mapperTable, SWT.LEFT);
		mapperCol2.setText(GuiUtils.changeCase(getStringTable().getString(PREFIX + "ELEMENT_COLUMN"), CaseType.UPPER_CAMEL_CASE));
		mapperCol2.addSelectionListener(sortListener);
		mapperCol2.setResizable(false);
		
		mapperLabel.setLayoutData(GuiUtils.createFormData(
				new FormAttachment(constrainTable, 10), null, new FormAttachment(0, 5), new FormAttachment(100)));
		mapperTable.setLayoutData(GuiUtils.createFormData(
				new FormAttachment(mapperLabel, 5), new FormAttachment(100), new FormAttachment(0, 5), new FormAttachment(100)));

		setWidget(c);
	}
	
	public void validate() throws FieldException {
		Map<String, Boolean> constrainValue = new HashMap<String, Boolean>();
		for (int i = 0; i < constrainTable.getItemCount(); i++) {
			TableItem item = constrainTable.getItem(i);
			constrainValue.put(item.getText(1), item.getChecked());
		}
		
		List<Integer> columns = new ArrayList<Integer>();
		Map<String, Integer> mapperValue = new HashMap<String, Integer>();
		try {
			for (int i = 0; i < mapperTable.getItemCount(); i++) {
				TableItem item = mapperTable.getItem(i);
				// A blank column number is stored as 0; any other text that is not an integer
				// raises NumberFormatException, which is rethrown as FieldException.
				String s = StringUtils.isBlank(item.getText(1))? "0" : item.getText(1);
				// Rows with the same element text overwrite each other, and the last row wins.
				mapperValue.put(item.getText(0), new Integer(Integer.parseInt(s)));
			}
			// The result follows elementList order, not table order, so sorting the table does not
			// change it; a path with no row yields null. Example: elementList [a, b] with rows b=3
			// and a blank gives [0, 3].
			for (String path : elementList) {
				columns.add(mapperValue.get(path));
			}
		} catch (NumberFormatException e) {
			throw new FieldException(e);
		}
		
		Map<String, Object> values = new HashMap<String, Object>(2);
		values.put(PREFIX + "CONSTRAINS_ID", constrainValue);
		values.put(PREFIX + "MAPPER_ID", columns);
		setValue(values);
	}
	
	/**
	 * Rebuilds each table from its entry in the value map; a null entry skips that table and
	 * leaves it as it was.
	 */
	public void refresh() {
		Map<String, Object> itemValue = (Map<String, Object>) getValue();
		if (itemValue != null) {
			List<Integer> mapping = (List<Integer>) itemValue.get(PREFIX + "MAPPER_ID");
			Map<String, Boolean> constrains = (Map<String, Boolean>) itemValue.get(PREFIX + "CONSTRAINS_ID");

			if (constrains != null) {
				// The TreeMap orders the constraint rows by element name.
				Map<String, Boolean> sortedMap = new TreeMap<String, Boolean>(constrains);
				constrainTable.removeAll();
				for (Iterator<Map.Entry<String, Boolean>> itr = sortedMap.entrySet().iterator(); itr.hasNext();) {
					Map.Entry<String, Boolean> entry = itr.next();
					TableItem item = new TableItem(constrainTable, SWT.NONE);
					item.setText(1, entry.getKey());
					item.setChecked(entry.getValue().booleanValue());
				}
				// Column 0 only shows the check box, so it is packed, and column 1 gets the
				// remaining client width.
				constrainTable.getColumn(0).pack();
				int width = constrainTable.getClientArea().width - constrainTable.getColumn(0).getWidth();
				constrainTable.getColumn(1).setWidth(width);
			}
			
			if (mapping != null) {
				Map<String, Integer> values = new TreeMap<String, Integer>();
				mapperTable.removeAll();
				// Pairs elementList[i] with mapping[i]: after next(), nextIndex()-1 is the index
				// of the element just returned. mapping needs at least as many entries as
				// elementList, and equal paths collapse into one row, sorted by path.
				for (ListIterator<String> itr = elementList.listIterator(); itr.hasNext();) {
					values.put(itr.next(), mapping.get(itr.nextIndex() - 1));
				}
					
				for (Iterator<Map.Entry<String, Integer>> itr = values.entrySet().iterator(); itr.hasNext();) {
					Map.Entry<String, Integer> entry = itr.next();
					TableItem item = new TableItem(mapperTable, SWT.NONE);
					item.setText(new String[]{entry.getKey(), entry.getValue().toString()});
				}
				
				// The element column gets 85% and the number column 15% of the visible width, e.g.
				// 400 pixels gives 340 and 60.
				Rectangle r = mapperTable.getClientArea();
				mapperTable.getColumn(0).setWidth((int) (r.width * 0.85));
				mapperTable.getColumn(1).setWidth((int) (r.width * 0.15));
			}
		}
	}
	
	/**
	 * Puts a Text over column 1 of the row; the cell is updated on every keystroke rather than on
	 * commit.
	 */
	private void editItem(TableItem item) {
		final String oldValue =item.getText(1);
        // Editing the second column
        final Text text = new Text(mapperTable, SWT.NONE);
        text.setText(item.getText(1));
        text.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent me) {
                Text text = (Text)mapperEditor.getEditor();
                String s = text.getText();
                // Valid text goes straight into the cell; anything else, including an empty field,
                // resets the cell to its value when editing began. Example: old value 3, typing 12
                // shows 12, typing 1x shows 3.
                mapperEditor.getItem().setText(1, s.matches(NUMBER_FORMAT)? s : oldValue);
            }
        });
 
        text.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
            	Control oldEditor = mapperEditor.getEditor();
            	// Disposing the Text on focus loss ends editing; the cell already holds the last
            	// accepted value.
            	if (oldEditor != null) oldEditor.dispose();
            }            
        });
        
        text.selectAll();
        text.setFocus();
        mapperEditor.setEditor(text, item, 1);		
	}
	
	/**
	 * Sorts the rows of the column's table in ascending order: by BigDecimal value when numerical,
	 * otherwise by text ignoring case. Example: 10, 2, 7 gives 2, 7, 10 numerically but 10, 2, 7
	 * as text.
	 */
	private void sortColumn(final TableColumn column, final boolean numerical) {
	    TableItem[] items = column.getParent().getItems();

	    Arrays.sort(items, new Comparator() {
	  		public int compare(Object o1, Object o2) {
    		TableItem item1 = (TableItem) o1;
    		TableItem item2 = (TableItem) o2;

    		String s1 = item1.getText(column.getParent().indexOf(column));
    		String s2 = item2.getText(column.getParent().indexOf(column));
    		if(numerical){
    			return new BigDecimal(s1).compareTo( new BigDecimal( s2 ) );
    		} else {
    			return s1.toUpperCase().compareTo(s2.toUpperCase());
    		}
	  		}
	    });

	    // SWT items cannot be reordered, so each sorted item is copied to a new item appended at
	    // the end and the original is disposed; after the loop only the copies remain, in sorted
	    // order.
	    for (int i = 0; i < items.length; i++) {
	    	TableItem newItem = new TableItem(items[i].getParent(), items[i].getStyle());
	    	for(int j = 0; j < column.getParent().getColumnCount(); j++){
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
	 * @return Returns the elementList.
	 */
	public List<String> getElementList() {
		return elementList;
	}
	/**
	 * @param elementList The elementList to set.
	 */
	public void setElementList(List<String> elementList) {
		// refresh and validate both iterate this list, so it must be set before either runs; it
		// also fixes the order of the MAPPER_ID list.
		this.elementList = elementList;
	}
	
}
