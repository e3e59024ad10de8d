/*
 * Presents a modal editor for an ordered list of alternate phone numbers, loaded from the
 * "phone_numbers" preference as a comma-separated string and shown in a one-column table, plus a
 * checkbox bound to "move_to_next_number". Add, edit, delete and the up/down arrows each change
 * the table's row list, wrap it in a fresh StringTableModel, restore the 310-pixel column width
 * and call setButtons so the button states match the new rows and selection. Nothing is saved
 * until Ok joins the rows back into one comma-separated string and writes both preferences. Cancel
 * and closing the window only dispose.
 */
package com.syrenor.ras;

import com.syrenor.swing.StringTableModel;
import com.syrenor.util.GlobalPreferences;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class AlternatesDialog extends JDialog implements RasConstants {

	private JTable phoneTable;
	private JCheckBox moveCheck;
	private JButton upButton, downButton;
	private JButton addButton, editButton, deleteButton;

	public AlternatesDialog(Dialog owner) {
		super(owner, "Alternate Phone Numbers");

		phoneTable = null;
		moveCheck = null;
		upButton = downButton = null;
		addButton = editButton = deleteButton = null;

		init();
	}

	private void init() {
		// Modal, so show blocks the caller until Ok, Cancel or the window listener disposes the
		// dialog.
		setModal(true);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		JPanel contentPane = new JPanel();
		contentPane.setLayout(new GridBagLayout());

		// One constraints object is reused for every component, so each later block sets only the
		// fields that differ and inherits the rest. The grid is four columns wide, with the table
		// in columns 0-2 and the arrows in column 3.
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.gridwidth = 4;
		gbc.insets = new Insets(7, 10, 0, 10);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;

		contentPane.add(new JLabel("Specify alternate phone numbers you want "
					   + "to use to make this connection."), gbc);

		GlobalPreferences pref = GlobalPreferences.getPreferences();

		// The preference string and a comma separator go to the model, matching the comma join
		// that ok writes back.
		phoneTable = new JTable(new StringTableModel("Phone Numbers",
							    pref.get("phone_numbers"), ","));

		phoneTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// Arrow keys and clicks can both change the selected row, so key and mouse releases each
		// re-run setButtons.
		phoneTable.addKeyListener(new KeyAdapter() {
		    public void keyReleased(KeyEvent e) {
			selectionChanged(e);
		    }
		});

		phoneTable.addMouseListener(new MouseAdapter() {
		    public void mouseReleased(MouseEvent e) {
			tableClicked(e);
		    }
		});

		// With auto-resize off, this minimum keeps the single column as wide as the 310-pixel
		// scroll pane. Every handler that installs a new model repeats it because JTable rebuilds
		// its columns from a new model.
		phoneTable.getColumn(phoneTable.getColumnName(0)).setMinWidth(310);

 		JScrollPane phoneScrollpane = new JScrollPane(phoneTable);
		phoneScrollpane.setPreferredSize(new Dimension(310, 220));

		gbc.gridy = 1;
		gbc.gridwidth = 3;
		gbc.gridheight = 3;
		gbc.insets = new Insets(7, 10, 0, 10);

		contentPane.add(phoneScrollpane, gbc);

		ClassLoader loader = this.getClass().getClassLoader();

		upButton = new JButton(new AbstractAction("", new ImageIcon(loader.getResource("images/up-icon.gif"))) {
		    public void actionPerformed(ActionEvent e) {
			moveUp();
		    }
		});

		upButton.setPreferredSize(new Dimension(32, 30));
 
		downButton = new JButton(new AbstractAction("", new ImageIcon(loader.getResource("images/down-icon.gif"))) {
		    public void actionPerformed(ActionEvent e) {
			moveDown();
		    }
		});

		downButton.setPreferredSize(new Dimension(32, 30));

		gbc.gridx = 3;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(30, 0, 0, 10);

		contentPane.add(upButton, gbc);

		gbc.gridy = 2;
		gbc.insets = new Insets(7, 0, 0, 10);

		contentPane.add(downButton, gbc);

		addButton = new JButton(new AbstractAction("Add...") {
		    public void actionPerformed(ActionEvent e) {
			add();
		    }
		});

		addButton.setPreferredSize(new Dimension(98, 25));

		editButton = new JButton(new AbstractAction("Edit...") {
		    public void actionPerformed(ActionEvent e) {
			edit();
		    }
		});

		editButton.setPreferredSize(new Dimension(98, 25));

		deleteButton = new JButton(new AbstractAction("Delete") {
		    public void actionPerformed(ActionEvent e) {
			delete();
		    }
		});

		deleteButton.setPreferredSize(new Dimension(98, 25));

		// Back to single, unstretched cells for the Add/Edit/Delete row, since the label and table
		// rows had set weightx and horizontal fill.
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(7, 10, 0, 5);

		contentPane.add(addButton, gbc);

		gbc.gridx = 1;
		gbc.insets = new Insets(7, 6, 0, 5);

		contentPane.add(editButton, gbc);

		gbc.gridx = 2;
		gbc.insets = new Insets(7, 6, 0, 0);

		contentPane.add(deleteButton, gbc);

		moveCheck = new JCheckBox("If number fails, try next number",
					  pref.getBoolean("move_to_next_number"));

		gbc.gridx = 0;
		gbc.gridy = 5;
		gbc.gridwidth = 2;
		gbc.insets = new Insets(10, 10, 0, 10);

		contentPane.add(moveCheck, gbc);

		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 5));

		JButton okButton = new JButton(new AbstractAction("Ok") {
		    public void actionPerformed(ActionEvent e) {
			ok();
		    }
		});

		JButton cancelButton = new JButton(new AbstractAction("Cancel") {
		    public void actionPerformed(ActionEvent e) {
			cancel();
		    }
		});

		buttonPane.add(okButton);
		buttonPane.add(cancelButton);

		gbc.gridx = 0;
		gbc.gridy = 6;
		gbc.gridwidth = 4;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(10, 0, 0, 5);

		contentPane.add(buttonPane, gbc);

		setContentPane(contentPane);

		setButtons();

		setResizable(false);

		addWindowListener(new WindowAdapter() {
		    public void windowClosing(WindowEvent e) {
			dispose();
		    }
		});
	}

	/**
	 * Moves the selected number one place earlier and keeps it selected, e.g. row 2 is removed,
	 * reinserted at index 1, and row 1 is selected, so repeated clicks keep moving the same
	 * number. setButtons disables Up when row 0 or no row is selected, which keeps currentRow - 1
	 * from going below 0.
	 */
	final void moveUp() {
		int currentRow = phoneTable.getSelectedRow();

		StringTableModel model = (StringTableModel)phoneTable.getModel();
		List list = model.getRows();
		list.add(currentRow - 1, list.remove(currentRow));

		model = new StringTableModel("Phone Numbers", list);

		phoneTable.setModel(model);
		phoneTable.getColumn(phoneTable.getColumnName(0)).setMinWidth(310);

		phoneTable.revalidate();
		phoneTable.changeSelection(currentRow - 1, 0, false, false);

		setButtons();
	}

	/**
	 * Mirror of moveUp, one index later. setButtons disables Down on the last row or with no
	 * selection, keeping currentRow + 1 inside the list.
	 */
	final void moveDown() {
		int currentRow = phoneTable.getSelectedRow();

		StringTableModel model = (StringTableModel)phoneTable.getModel();
		List list = model.getRows();
		list.add(currentRow + 1, list.remove(currentRow));

		model = new StringTableModel("Phone Numbers", list);

		phoneTable.setModel(model);
		phoneTable.getColumn(phoneTable.getColumnName(0)).setMinWidth(310);

		phoneTable.revalidate();
		phoneTable.changeSelection(currentRow + 1, 0, false, false);

		setButtons();
	}

	/**
	 * The result is read as soon as show returns. A cancelled dialog leaves the table untouched;
	 * otherwise the number becomes the last row.
	 */
	final void add() {
		PhoneNumberDialog pnd = new PhoneNumberDialog(this,
							      "Add Alternate Phone Number",
							      0);
		pnd.pack();
		pnd.show();

		if(!pnd.hasUserCancelled()) {
		    String numberToAdd = pnd.getPhoneNumber();

		    StringTableModel model = (StringTableModel)phoneTable.getModel();
		    List list = model.getRows();
		    list.add(numberToAdd);

		    model = new StringTableModel("Phone Numbers", list);

		    phoneTable.setModel(model);
		    phoneTable.getColumn(phoneTable.getColumnName(0)).setMinWidth(310);

		    phoneTable.revalidate();

		    setButtons();
		}
	}

	/**
	 * Needed because setButtons leaves Edit enabled whenever rows exist, even with nothing
	 * selected.
	 */
	final void edit() {
		if(phoneTable.getSelectedRow() == -1)
			return;

		PhoneNumberDialog pnd = new PhoneNumberDialog(this,
							      "Edit Alternate Phone Number",
							      1);
		// The selected row index travels into the dialog with the number, and the replacement is
		// written at the index the dialog reports back.
		pnd.setPhoneNumber((String)phoneTable.getValueAt(phoneTable.getSelectedRow(), 0),
				   phoneTable.getSelectedRow());

		pnd.pack();
		pnd.show();

		if(!pnd.hasUserCancelled()) {
		    String numberToChange = pnd.getPhoneNumber();

		    StringTableModel model = (StringTableModel)phoneTable.getModel();
		    List list = model.getRows();
		    list.set(pnd.getIndex(), numberToChange);

		    model = new StringTableModel("Phone Numbers", list);

		    phoneTable.setModel(model);
		    phoneTable.getColumn(phoneTable.getColumnName(0)).setMinWidth(310);

		    phoneTable.revalidate();

		    setButtons();
		}
	}

	/**
	 * Same no-selection guard as edit, for the same reason; the rows after the removed one shift
	 * up one index.
	 */
	final void delete() {
		if(phoneTable.getSelectedRow() == -1)
			return;

		StringTableModel model = (StringTableModel)phoneTable.getModel();
		List list = model.getRows();
		list.remove(phoneTable.getSelectedRow());

		model = new StringTableModel("Phone Numbers", list);

		phoneTable.setModel(model);
		phoneTable.getColumn(phoneTable.getColumnName(0)).setMinWidth(310);

		phoneTable.revalidate();

		setButtons();
	}

	/**
	 * Puts a comma only between entries, e.g. rows 555-0100 and 555-0199 give "555-0100,555-0199",
	 * and an empty table stores an empty string. The checkbox state is saved alongside.
	 */
	final void ok() {
		StringTableModel model = (StringTableModel)phoneTable.getModel();

		List list = model.getRows();

		Iterator iter = list.iterator();
		StringBuffer numbers = new StringBuffer();

		while(iter.hasNext()) {
			numbers.append((String)iter.next());

			if(iter.hasNext())
				numbers.append(",");
		}

		GlobalPreferences pref = GlobalPreferences.getPreferences();

		pref.put("phone_numbers", numbers.toString());
		pref.putBoolean("move_to_next_number", moveCheck.isSelected());

		dispose();
	}

	final void cancel() {
		dispose();
	}

	/**
	 * Enables controls from the row count and selection. No rows disables all four; one row
	 * enables Edit and Delete but no arrows. With two or more rows, a selected first row allows
	 * only Down, the last only Up, a middle row both, and no selection neither.
	 */
	private void setButtons() {
		if(phoneTable.getRowCount() == 0) {
			upButton.setEnabled(false);
			downButton.setEnabled(false);
			editButton.setEnabled(false);
			deleteButton.setEnabled(false);
		} else if(phoneTable.getRowCount() >= 1) {
			editButton.setEnabled(true);
			deleteButton.setEnabled(true);

			if(phoneTable.getRowCount() > 1) {
				if(phoneTable.getSelectedRow() == 0) {
					upButton.setEnabled(false);
					downButton.setEnabled(true);
				} else if(phoneTable.getSelectedRow() == phoneTable.getRowCount() - 1) {
					upButton.setEnabled(true);
					downButton.setEnabled(false);
				} else if(phoneTable.getSelectedRow() > 0 &&
					phoneTable.getSelectedRow() < phoneTable.getRowCount() - 1) {
					upButton.setEnabled(true);
					downButton.setEnabled(true);
				} else {
					upButton.setEnabled(false);
					downButton.setEnabled(false);
				}
			} else {
				upButton.setEnabled(false);
				downButton.setEnabled(false);
			}
		}
	}

	/**
	 * Centres on the screen from the current size, so the dialog must be packed or sized before
	 * show; e.g. a 400x300 dialog on a 1024x768 screen lands at (312, 234).
	 */
	public void show() {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		setLocation(screenSize.width / 2 - this.getWidth() / 2,
			    screenSize.height / 2 - this.getHeight() / 2);

		super.show();
	}

	final void tableClicked(MouseEvent e) {
		setButtons();
	}

	final void selectionChanged(KeyEvent e) {
		setButtons();
	}
}
