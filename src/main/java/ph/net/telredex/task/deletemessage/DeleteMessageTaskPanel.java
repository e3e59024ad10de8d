/*
 * Group panel for the task dialog that fills its two choice fields after the base draw. The folder
 * choice receives the sorted full paths of the folder tree entries, the form setTaskDescriptor
 * resolves with findTreeItem; the units choice receives the four unit labels from the string
 * table. A field missing from the layout is skipped.
 */
package ph.net.telredex.task.deletemessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Control;

import ph.net.telredex.client.gui.TreeNode;
import ph.net.telredex.client.gui.template.ChoiceField;
import ph.net.telredex.client.gui.template.GroupPanel;
import ph.selrabex.Environment;

public class DeleteMessageTaskPanel extends GroupPanel {
    public void draw(Control control) {
        super.draw(control);
        
        ChoiceField choice = (ChoiceField) getField("DeleteMessageTaskPanel.FOLDER"); //$NON-NLS-1$
        if(choice!=null) {
            List names = new ArrayList();
            
            Iterator itr = ((TreeNode) Environment.getContainer().getResource("folderTreeNode")).listAllTreeItems().iterator(); //$NON-NLS-1$
            while(itr.hasNext()) {
                Map.Entry e = (Map.Entry) itr.next();
                names.add(e.getKey());
            }
            
            // the first entry after sorting is dropped from the choices
            Collections.sort(names);
            names.remove(0);
            choice.setItems((String[]) names.toArray(new String[0]));
        }
        
        choice = (ChoiceField) getField("DeleteMessageTaskPanel.UNITS"); //$NON-NLS-1$
        if(choice!=null) {
            // These are the exact strings setTaskDescriptor compares against, so changing a key
            // here breaks the unit mapping.
            choice.setItems(new String[] {
                    getStringTable().getString("DeleteMessageTaskDescriptor.MINUTES"),  //$NON-NLS-1$
                    getStringTable().getString("DeleteMessageTaskDescriptor.HOURS"),  //$NON-NLS-1$
                    getStringTable().getString("DeleteMessageTaskDescriptor.DAYS"),  //$NON-NLS-1$
                    getStringTable().getString("DeleteMessageTaskDescriptor.MONTHS")  //$NON-NLS-1$
            });
        }
    }
}
