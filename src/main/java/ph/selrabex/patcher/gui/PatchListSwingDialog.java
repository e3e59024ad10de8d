/*
 * Shows a table of patches with a tick column and collects the ticked ones when the user confirms.
 * The constructor copies the list and sizes the ticked array to match; draw builds a JTable whose
 * model reads each row's Patch and writes ticks into that array; the OK action turns ticks into
 * selectedPatches before dispose raises the disposed flag. Drawing only fills the given frame, and
 * isDisposed and getSelectedPatches are how a caller learns the outcome.
 */
package ph.selrabex.patcher.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import ph.selrabex.Environment;
import ph.selrabex.patcher.Patch;

/**
 * A Swing list of patches, drawn into a given frame, in one of three modes: 1 to choose patches
 * to download, 2 to choose patches to install, 3 to view applied patches. The first column ticks
 * a patch (modes 1 and 2); the long description of the current row shows below the list. OK
 * keeps the ticked patches as the selection; Cancel (or closing) keeps none. Texts come from the
 * "Patcher" string table.
 */
public class PatchListSwingDialog {

    /**
     * Indexed by mode, so index 0 is a placeholder; mode 2 gives the key
     * PatchListSwingDialog.TITLE_INSTALL.
     */
    private static final String[] MODE_KEYS = {"", "DOWNLOAD", "INSTALL", "VIEW"};
    /**
     * Index 0 is the tick column, whose header stays blank; the array length fixes the model at
     * five columns.
     */
    private static final String[] COLUMN_KEYS = {"", "COLUMN_PATCH", "COLUMN_PRIORITY",
            "COLUMN_STATUS", "COLUMN_DATE"};

    // Local data
    private List patchList;
    private int mode;
    /**
     * One flag per row at the same index as patchList, written only by the table model's
     * setValueAt.
     */
    private boolean[] ticked;
    private List selectedPatches = new ArrayList();
    private boolean disposed = false;

    /**
     * Class constructor.
     * @param   patchList        the patches to list.
     * @param   mode             1 (download), 2 (install) or 3 (view applied).
     */
    public PatchListSwingDialog(List patchList, int mode) throws IOException {
        // The copy keeps row indices fixed even if the caller's list changes later, so ticked
        // stays aligned with the rows.
        this.patchList = new ArrayList(patchList);
        this.mode = mode;
        this.ticked = new boolean[patchList.size()];
    }

    public String getTitle() {
        return Environment.getString("Patcher", "PatchListSwingDialog.TITLE_" + MODE_KEYS[mode]);
    }

    /**
     * Draws the list and its buttons into the frame.
     */
    protected void draw(Frame frame) {
        final JTable table = new JTable(new AbstractTableModel() {
            public int getRowCount() {
                return patchList.size();
            }

            public int getColumnCount() {
                return COLUMN_KEYS.length;
            }

            public String getColumnName(int column) {
                return column == 0 ? "" : Environment.getString("Patcher",
                        "PatchListSwingDialog." + COLUMN_KEYS[column]);
            }

            public Class getColumnClass(int column) {
                return column == 0 ? Boolean.class : String.class;
            }

            public boolean isCellEditable(int row, int column) {
                // Only ticks are editable, and never in view mode, so setValueAt only ever
                // receives a Boolean for column 0.
                return column == 0 && mode != 3;
            }

            public Object getValueAt(int row, int column) {
                Patch p = (Patch) patchList.get(row);
                switch (column) {
                    case 0: return Boolean.valueOf(ticked[row]);
                    case 1: return p.getShortDescription();
                    case 2: return p.getPriority();
                    case 3: return p.getStatus();
                    // Column 4, the date: empty when no timestamp was set, otherwise in the
                    // default locale's date-time format.
                    default: return p.getTimestamp() == null ? ""
                            : DateFormat.getDateTimeInstance().format(p.getTimestamp());
                }
            }

            public void setValueAt(Object value, int row, int column) {
                ticked[row] = ((Boolean) value).booleanValue();
            }
        });
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getColumnModel().getColumn(0).setMaxWidth(30);
        table.getColumnModel().getColumn(1).setPreferredWidth(300);
        // Removed from the view only; the model keeps column 0, so the column numbers in
        // getValueAt stay valid. The widths above are set first, while the tick column is still in
        // place.
        if (mode == 3) {
            table.removeColumn(table.getColumnModel().getColumn(0));
        }

        final JTextArea description = new JTextArea(4, 40);
        description.setEditable(false);
        description.setLineWrap(true);
        description.setWrapStyleWord(true);
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Single selection and no sorter, so the selected view row is also the patchList
                // index; -1 after the selection clears empties the text.
                int row = table.getSelectedRow();
                description.setText(row < 0 ? ""
                        : ((Patch) patchList.get(row)).getLongDescription());
            }
        });

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A tick still being edited is committed into ticked first; otherwise a last click
                // before OK could be missing from the selection.
                if (table.isEditing()) {
                    table.getCellEditor().stopCellEditing();
                }
                for (int i = 0; i < ticked.length; i++) {
                    // In view mode nothing can be ticked, and the mode check keeps the selection
                    // empty in any case.
                    if (ticked[i] && mode != 3) {
                        selectedPatches.add(patchList.get(i));
                    }
                }
                dispose();
            }
        });
        buttons.add(ok);
        if (mode != 3) {
            JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
            cancel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    dispose();
                }
            });
            buttons.add(cancel);
        }

        JPanel panel = new JPanel(new BorderLayout(4, 4));
        panel.add(new JScrollPane(table), BorderLayout.CENTER);
        JPanel south = new JPanel(new BorderLayout());
        south.add(new JScrollPane(description), BorderLayout.CENTER);
        south.add(buttons, BorderLayout.SOUTH);
        panel.add(south, BorderLayout.SOUTH);
        frame.setLayout(new BorderLayout());
        frame.add(panel, BorderLayout.CENTER);
    }

    /**
     * Closes the list; the selection made so far stays.
     */
    protected void dispose() {
        // Only sets the flag; the frame and its components are left to the caller.
        disposed = true;
    }

    public boolean isDisposed() {
        return disposed;
    }

    /**
     * Gets the patches ticked when OK was pressed; empty otherwise.
     */
    public List getSelectedPatches() {
        // The list itself, filled in row order; Cancel or closing leaves it empty.
        return selectedPatches;
    }
}
