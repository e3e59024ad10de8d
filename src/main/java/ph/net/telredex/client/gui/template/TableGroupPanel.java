/*
 * Shows a list of maps as rows of a virtual SWT table, one column per column id, and lets the user
 * add, edit and remove rows, and reorder them when ordered, through a column of buttons. The items
 * list is the one model: setValue replaces it, getValue wraps it in a map under this panel's id,
 * and every change ends in refreshTable, which makes the SetData listener ask displayItem to fill
 * each row from items by its index. drawControl must run before refresh, setEnabled or any edit,
 * since those use the table and buttons it creates. New and changed rows come from the entry
 * dialog, and the first column serves as the key that is checked for duplicates.
 */
package ph.net.telredex.client.gui.template;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import ph.net.telredex.client.gui.AlertButtonType;
import ph.net.telredex.client.gui.AlertType;
import ph.net.telredex.client.gui.CaseType;
import ph.net.telredex.client.gui.GuiUtils;

public class TableGroupPanel extends GroupPanel {
	/**
	 * Contains a list of the map objects that is displayed in table.
	 */
	protected transient List items = new ArrayList();
	protected transient Table table;
	/**
	 * Map keys shown as columns, in order; each is also looked up in the string table for its
	 * header, and the first one acts as the row key.
	 */
	private String[] columnId;
	/**
	 * When true, rows keep their insertion order: headers don't sort, and the up and down buttons
	 * are created; otherwise those two fields stay null.
	 */
	private boolean ordered;
	private DialogPanel entryDialog;
	/**
	 * Fixed column widths in pixels, used by refresh only when there is one for every column id.
	 */
	private int[] columnWidth;
	private transient Button add;
	private transient Button edit;
	private transient Button del;
	private transient Button up;
	private transient Button down;

	@Override
	public void drawControl(Composite composite) {
		Composite grp = new Composite(composite, SWT.NULL);
		grp.setLayout(new FormLayout());
		// The group's top moves down 13 pixels when the panel has no border but shows a toggle,
		// and its bottom sits at the set height, or at 200 pixels when the height is 0.
		grp.setLayoutData(GuiUtils.createFormData(new FormAttachment(0, (isBordered() == false && isToggleShown()) ? 13 : 0), new FormAttachment(
				0, (getHeight() == 0) ? 200 : getHeight()), new FormAttachment(0), new FormAttachment(100)));
		Composite butGrp = new Composite(grp, SWT.NULL);

		// With SWT.VIRTUAL, rows carry no text until SWT.SetData asks for it, so displayItem is
		// where row text is set.
		table = new Table(grp, SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION | SWT.VIRTUAL);
		// The table's right edge is attached 10 pixels left of the button group, which is pinned
		// to the right edge further down.
		table.setLayoutData(GuiUtils.createFormData(new FormAttachment(0, 15), new FormAttachment(0, 200), new FormAttachment(0, 10),
				new FormAttachment(butGrp, -10)));
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		table.addListener(SWT.SetData, new Listener() {
			public void handleEvent(Event e) {
				TableItem item = (TableItem) e.item;
				displayItem(item);
			}
		});
		table.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				TableItem item = (TableItem) e.item;
				// Double-click or Enter on a row opens the entry dialog in edit mode on the map at
				// that row's index.
				edit((Map) items.get(table.indexOf(item)), true);
			}

			public void widgetSelected(SelectionEvent e) {
				setButtonEnabled(isEnabled());
			}
		});
		table.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				/* select all */
				if ((e.stateMask + e.keyCode) == 262241) {
					table.selectAll();
				}
				/* delete entries */
				else if (e.keyCode == 127 && table.getSelectionCount() > 0) {
					remove();
				}
				// Buttons are re-evaluated after every key press, because the key may have changed
				// the selection.
				setButtonEnabled(isEnabled());
			}
		});

		/* create all the table columns */
		Listener sortListener = new Listener() {
			public void handleEvent(Event event) {
				// Clicking a header sorts by that column's index; the listener is attached only in
				// unordered mode.
				sortItems(table.indexOf((TableColumn) event.widget));
			}
		};
		for (int i = 0; i < getColumnId().length; i++) {
			TableColumn col = new TableColumn(table, SWT.LEFT);
			// The header is the string-table text for the column id, turned into upper camel case.
			col.setText(GuiUtils.changeCase(getStringTable().getString(getColumnId()[i]), CaseType.UPPER_CAMEL_CASE));
			if (isOrdered() == false) {
				col.addListener(SWT.Selection, sortListener);
			}
		}

		/* create the button group */
		RowLayout layout = new RowLayout(SWT.VERTICAL);
		layout.fill = true;
		layout.spacing = 10;
		butGrp.setLayout(layout);
		butGrp.setLayoutData(GuiUtils.createFormData(new FormAttachment(0, 15), null, null, new FormAttachment(100)));

		/* creates the ADD button */
		add = new Button(butGrp, SWT.PUSH);
		add.setText(getGuiStrings().getString("button.ADD"));
		RowData rd = new RowData();
		rd.width = 80;
		add.setLayoutData(rd);
		add.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// A new empty map is opened in add mode, so the duplicate check on the first
				// column applies.
				edit(new HashMap(), false);
			}
		});

		/* creates the EDIT button */
		edit = new Button(butGrp, SWT.PUSH);
		edit.setText(getGuiStrings().getString("button.EDIT"));
		edit.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// getSelectionIndex gives the first selected row; this button is enabled only when
				// exactly one row is selected.
				edit((Map) items.get(table.getSelectionIndex()), true);
			}
		});

		/* creates the REMOVE Button */
		del = new Button(butGrp, SWT.PUSH);
		del.setText(getGuiStrings().getString("button.REMOVE"));
		del.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				remove();
			}
		});

		/* creates the UP button */
		if (isOrdered()) {
			up = new Button(butGrp, SWT.PUSH);
			up.setText(getGuiStrings().getString("button.MOVE_UP"));
			up.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
					move(true);
				}
			});
			/* down button */
			down = new Button(butGrp, SWT.PUSH);
			down.setText(getGuiStrings().getString("button.MOVE_DOWN"));
			down.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
					move(false);
				}
			});
		}
		setWidget(grp);
	}

	public String[] getColumnId() {
		return columnId;
	}

	public void setColumnId(String[] columnId) {
		this.columnId = columnId;
	}

	public boolean isOrdered() {
		return ordered;
	}

	public void setOrdered(boolean ordered) {
		this.ordered = ordered;
	}

	@Override
	public Object getValue() {
		Map m = new HashMap();
		// The items list itself goes into the map, so in-place adds, removes and moves show in a
		// map returned earlier, while sortItems swaps in a new list and does not.
		m.put(getId(), items);
		return m;
	}

	@Override
	public void setValue(Object value) {
		// The value must be a map; a missing entry under this id gives an empty list. The table is
		// not redrawn here, so refresh or refreshTable must follow.
		List list = (List) ((Map) value).get(getId());
		if (list != null) {
			items = list;
		}
		else {
			items = new ArrayList();
		}
	}

	public DialogPanel getEntryDialog() {
		return entryDialog;
	}

	public void setEntryDialog(DialogPanel entryDialog) {
		this.entryDialog = entryDialog;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// The table must already be drawn, as setEnabled uses it directly.
		table.setEnabled(enabled);
		setButtonEnabled(enabled);
	}

	public int[] getColumnWidth() {
		return columnWidth;
	}

	public void setColumnWidth(int[] columnWidth) {
		this.columnWidth = columnWidth;
	}

	@Override
	public void refresh() {
		super.refresh();
		refreshTable();
		// Widths apply only if there is one for every column id; with 3 ids and widths {100, 80},
		// the columns are packed instead.
		if (columnWidth != null && columnWidth.length >= columnId.length) {
			for (int i = 0; i < table.getColumnCount(); i++) {
				table.getColumn(i).setWidth(columnWidth[i]);
			}
		}
		else {
			GuiUtils.packTable(table);
		}
	}

	public void refreshTable() {
		// Setting the count and then clearing all rows makes every virtual row fire SetData again,
		// so the shown text follows the current items.
		table.setItemCount(items.size());
		table.clearAll();
		table.redraw();
		setButtonEnabled(isEnabled());
	}

	@Override
	public void validate() {
		return;
	}

	protected void edit(Map map, boolean editing) {
		boolean duplicate = false;
		// The dialog is refilled, given this panel's string table and redrawn on each call, so the
		// same dialog serves both add and edit.
		getEntryDialog().setValue(map);
		getEntryDialog().setStringTable(getStringTable());
		getEntryDialog().draw();
		if (editing) {
			// In edit mode the first column is locked, so the key of an existing row cannot
			// change.
			getEntryDialog().setEnabledField(getColumnId()[0], false);
		}
		getEntryDialog().open();
		// The value is read straight after open, so this relies on open returning only once the
		// dialog is closed.
		Map values = (Map) getEntryDialog().getValue();
		// A null value leaves items alone, though the table is still refreshed.
		if (values != null) {
			/* get the insert index */
			int index = items.size();
			if (!editing) {
				for (Iterator itr = items.iterator(); itr.hasNext();) {
					// First-column values are compared as strings; on a match an alert is shown
					// and the dialog reopens with the typed values, still in add mode, until a
					// unique key is entered or the dialog returns null.
					if (StringUtils.equals((String) ((Map) itr.next()).get(getColumnId()[0]), (String) values.get(getColumnId()[0]))) {
						GuiUtils.createAlert(AlertType.ERROR, AlertButtonType.OK, getGuiStrings().getString("error.EXISTS",
								GuiUtils.changeCase(getStringTable().getString(getColumnId()[0]), CaseType.SENTENCE_CASE)));
						// The nested call does its own insert, so this call must skip adding.
						duplicate = true;
						edit(values, editing);
						break;
					}
				}
			}
			else {
				// The old map is found by indexOf, which uses map equality, then removed, so the
				// new values take its place at the same index.
				index = items.indexOf(map);
				this.items.remove(map);
			}
			/* make sure to only add the value once */
			if (!duplicate) {
				items.add(index, values);
			}
		}
		refreshTable();
	}

	protected void displayItem(TableItem tableItem) {
		// A row's index in the table is its index in items, so the two must keep the same length
		// and order.
		Map map = (Map) this.items.get(table.indexOf(tableItem));
		String[] s = new String[getColumnId().length];
		for (int i = 0; i < getColumnId().length; i++) {
			Object obj = map.get(getColumnId()[i]);
			// Lists and string arrays are joined with the GUI delimiter plus a space; any other
			// value is cast to String.
			if (obj instanceof List) {
				s[i] = StringUtils.join(((List) obj).iterator(), getGuiStrings().getString("template.DELIMITER") + " ");
			}
			else if (obj instanceof String[]) {
				s[i] = StringUtils.join(((String[]) obj), getGuiStrings().getString("template.DELIMITER") + " ");
			}
			else {
				s[i] = (String) obj;
			}
		}
		tableItem.setText(s);
	}

	protected void sortItems(int column) {
		// The sort compares each map's value for the column as text, treating null values as empty
		// strings, so "10" comes before "9"; null maps go last.
		final String columnId = (String) getColumnId()[column];
		Map[] m = (Map[]) this.items.toArray(new Map[0]);
		Arrays.sort(m, new Comparator() {
			public int compare(Object item1, Object item2) {
				if (item1 == null) {
					return 1;
				}
				else if (item2 == null) {
					return -1;
				}
				Object o1 = ((Map) item1).get(columnId);
				Object o2 = ((Map) item2).get(columnId);
				String s1 = (o1 == null) ? "" : o1.toString();
				String s2 = (o2 == null) ? "" : o2.toString();

				return s1.compareTo(s2);
			}
		});
		// items becomes a new list, which detaches it from any list handed out by getValue or
		// passed to setValue earlier.
		this.items = new ArrayList(Arrays.asList(m));
		refreshTable();
	}

	private void setButtonEnabled(boolean enabled) {
		add.setEnabled(enabled);
		// Edit needs exactly one selected row and remove at least one.
		edit.setEnabled(enabled && table.getSelectionCount() == 1);
		del.setEnabled(enabled && table.getSelectionCount() > 0);
		if (isOrdered()) {
			// Up needs a single selection below the first row, and down needs one above the last
			// row.
			up.setEnabled(enabled && table.getSelectionCount() == 1 && table.getSelectionIndex() > 0);
			down.setEnabled(enabled && table.getSelectionCount() == 1 && table.getSelectionIndex() < table.getItemCount() - 1);
		}
	}

	private void remove() {
		int[] index = table.getSelectionIndices();
		AlertButtonType resp = GuiUtils.createAlert(AlertType.WARNING, AlertButtonType.OK_CANCEL, getGuiStrings().getString(
				"alert.CONFIRM_REMOVE", (index.length > 1) ? getGuiStrings().getString("template.ENTRIES") : getGuiStrings().getString(
						"template.ENTRY")));
		if (AlertButtonType.OK.equals(resp)) {
			// Removal runs from the last index in the array to the first; with indices {1, 3},
			// index 3 goes first, so index 1 still points at its row.
			for (int i = index.length - 1; i >= 0; i--) {
				this.items.remove(index[i]);
			}
			refreshTable();
		}
		// Focus returns to the table whether or not the removal was confirmed.
		table.forceFocus();
	}

	private void move(boolean promote) {
		int index = table.getSelectionIndex();
		Object obj = this.items.get(index);
		this.items.remove(index);
		// The prefix increment or decrement changes index before the insert, so it holds the row's
		// new position for the reselect below; moving row 2 up reinserts it at 1 and selects 1.
		this.items.add((promote) ? --index : ++index, obj);
		refreshTable();
		table.deselectAll();
		table.select(index);
		table.forceFocus();
		// The buttons are set directly here instead of through setButtonEnabled, without
		// consulting isEnabled.
		up.setEnabled(table.getSelectionCount() == 1 && table.getSelectionIndex() > 0);
		down.setEnabled(table.getSelectionCount() == 1 && table.getSelectionIndex() < table.getItemCount() - 1);
	}
}
