/*
 * Builds the settings form for a move-message task. After super.draw, it looks up named choice
 * fields and fills them: source and target folders from the shared "folderTreeNode" tree resource,
 * and time units and statuses from the "MoveMessageTask" string table. When the parent counts as
 * an edit view, the folder and status choices are disabled. validate rejects a form whose source
 * and target folders are equal.
 */
package ph.net.telredex.task.movemessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.widgets.Control;

import ph.net.telredex.client.gui.TreeNode;
import ph.net.telredex.client.gui.template.ChoiceField;
import ph.net.telredex.client.gui.template.FieldException;
import ph.net.telredex.client.gui.template.GroupPanel;
import ph.selrabex.Environment;
import ph.selrabex.util.StringTable;

/**
 *Move Message Task Panel.
 *
 *
 */
public class MoveMessageTaskPanel extends GroupPanel {

    /* (non-Javadoc)
     * @see ph.net.telredex.client.gui.template.GroupPanel#draw(org.eclipse.swt.widgets.Control)
     */
    @Override
    @SuppressWarnings("unchecked")
	public void draw(Control parent) {
        super.draw(parent);

        List foldersList = new ArrayList();
        // The keys of the entries returned by listAllTreeItems are taken as folder names, so they
        // must be Comparable for the sort below.
        Iterator i = ((TreeNode) Environment.getContainer().getResource("folderTreeNode")).listAllTreeItems().iterator();
        while (i.hasNext()) {
            Map.Entry e = (Map.Entry) i.next();
            foldersList.add(e.getKey());
        }

        /**
         * Populate Source Folder.
         */
        Collections.sort(foldersList);
        // Drops the first name in sorted order. An empty tree makes this throw
        // IndexOutOfBoundsException.
        foldersList.remove(0);
        ChoiceField sourceFolder = ((ChoiceField) getField("MoveMessageTaskPanel.SOURCE_FOLDER"));
        if (sourceFolder != null){
            // Source and target get the same array contents, so any folder can be picked on either
            // side; validate catches equal picks.
            sourceFolder.setItems((String[]) foldersList.toArray(new String[0]));
        }

        /**
         * populate Target Folder
         */
        ChoiceField targetFolder = ((ChoiceField) getField("MoveMessageTaskPanel.TARGET_FOLDER"));
        if (targetFolder != null){
            targetFolder.setItems((String[]) foldersList.toArray(new String[0]));
        }


        /**
         * Populate MoveMessageTaskPanel.UNITS
         */
        StringTable strings = Environment.getStringTable("MoveMessageTask");
        ChoiceField cf = (ChoiceField) getField("MoveMessageTaskPanel.UNITS");
        if(cf != null) {
            // Item order is minutes, hours, days, months, so a stored index maps to this order.
            cf.setItems(new String[] {
                strings.getString("MoveMessageTaskDescriptor.MINUTES"),
                strings.getString("MoveMessageTaskDescriptor.HOURS"),
                strings.getString("MoveMessageTaskDescriptor.DAYS"),
                strings.getString("MoveMessageTaskDescriptor.MONTHS")
            });
        }

        /**
         * Populate status
         *  exported, prepared, received, rejected
         *  sent, delivered, unsent
         *  all
         */
        strings = Environment.getStringTable("MoveMessageTask");
        // cf is reused here, so from now on it refers to the status field and not the units field.
        cf = (ChoiceField) getField("MoveMessageTaskPanel.STATUS");
        if(cf != null) {
            cf.setItems(new String[] {
                strings.getString("MoveMessageTaskDescriptor.STATUS.ALL"),
                strings.getString("MoveMessageTaskDescriptor.STATUS.DELIVERED"),
                strings.getString("MoveMessageTaskDescriptor.STATUS.EXPORTED"),
                strings.getString("MoveMessageTaskDescriptor.STATUS.PREPARED"),
                strings.getString("MoveMessageTaskDescriptor.STATUS.RECEIVED"),
                strings.getString("MoveMessageTaskDescriptor.STATUS.REJECTED"),
                strings.getString("MoveMessageTaskDescriptor.STATUS.SENT"),
                strings.getString("MoveMessageTaskDescriptor.STATUS.UNSENT")
            });
        }
        
        // Only folders and status are locked in edit mode; units stay editable because cf now
        // points at the status field.
        if (isEdit(parent)){
        	sourceFolder.setEnabled(false);
        	targetFolder.setEnabled(false);
        	cf.setEnabled(false);
        }

    }

    public boolean isEdit(Control parent){
    	// Edit mode is detected only when the parent's toString text is exactly "Composite {}".
    	// Any other text, such as a composite with a style listed, counts as a new task.
    	if(parent.toString().equals("Composite {}")){
    		return true;
    	}
    	else {
    		return false;
    	}
    }
    
   @Override
   @SuppressWarnings("unchecked")
	public void validate() throws FieldException {
        super.validate();

        // The panel value is a map keyed by the same field names used in draw.
        Map value = (Map) getValue();
        String sourceFolder = (String) value.get("MoveMessageTaskPanel.SOURCE_FOLDER");
        String targetFolder = (String) value.get("MoveMessageTaskPanel.TARGET_FOLDER");
        // StringUtils.equals is null-safe, so two empty selections (null, null) also count as
        // equal and fail.
        if (StringUtils.equals(sourceFolder, targetFolder)) {
            throw new FieldException(Environment.getString("MoveMessageTask", "MoveMessageTaskPanel.ERROR_SAME_FOLDERS"));
        }
    }
}
