/*
 * Shows one of its child panels at a time in a StackLayout, chosen by a read-only combo of the
 * children's labels. Each switch draws the chosen child into a new Group. validate checks only the
 * selected child and stores the child's map plus the combo text under this panel's id. refresh
 * reverses this: it selects the child whose label matches, ignoring case, and pushes the map
 * entries into that child's fields.
 */
package ph.net.telredex.client.gui.template;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;

import ph.net.telredex.client.gui.GuiUtils;

public class StackPanel extends GroupPanel {

    private transient Composite stackPanel;
    private transient Combo combo;
    
    public void drawControl(Composite composite) {
        Composite c = new Composite(composite, SWT.NONE);
        c.setLayout(new FormLayout());
        // A height of 0 falls back to 200 pixels, and the panel is inset 20 pixels on the left and
        // right.
        c.setLayoutData(GuiUtils.createFormData(new FormAttachment(0), new FormAttachment(0, getHeight() == 0 ? 200 : getHeight()), new FormAttachment(0, 20), new FormAttachment(100, -20)));
        
        this.stackPanel = new Composite(c, SWT.NONE);
        this.stackPanel.setLayout(new StackLayout());
        this.combo = new Combo(c, SWT.DROP_DOWN | SWT.READ_ONLY);
        this.combo.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                // Combo indexes match child indexes because the items are built from the children
                // in order.
                setActivePanel((Panel)getChildren().get(combo.getSelectionIndex()));
            }
        });
            
        // The combo's top offset is 13 pixels when bordered with a toggle shown, otherwise 5.
        this.combo.setLayoutData(GuiUtils.createFormData(new FormAttachment(0, isBordered() && isToggleShown() ? 13 : 5), null, new FormAttachment(0), new FormAttachment(100)));
        this.stackPanel.setLayoutData(GuiUtils.createFormData(new FormAttachment(this.combo), new FormAttachment(100), new FormAttachment(0), new FormAttachment(100)));
        
        String[] s = new String[getChildren().size()];
        for (int i = 0; i < getChildren().size(); i++) {
            Panel p = (Panel)getChildren().get(i);
            p.setStringTable(getStringTable());
            s[i] = p.getLabel();
        }
        
        this.combo.setItems(s);
        // s[0] needs at least one child. The first child is shown initially.
        this.combo.setText(s[0]);
        setActivePanel((Panel)getChildren().get(0));
        
        setWidget(c);
    }
    
    public void validate() throws FieldException {
        // The selected child must be a GroupPanel. Its map is copied, so adding this panel's key
        // leaves the child's map unchanged.
        GroupPanel g = (GroupPanel)getChildren().get(this.combo.getSelectionIndex());
        g.validate();
        Map m = new HashMap((Map)g.getValue());
        // For example, id "type" maps to the selected label, such as "Card".
        m.put(getId(), this.combo.getText());
        setValue(m);
    }
    
    public void refresh() {
        Map m = (Map)getValue();
        // A null value is treated as empty, so nothing is selected or changed.
        if (m == null) m = new HashMap();
        if (m.get(getId()) != null) {
            int index = 0;
            for (index = 0; index < this.combo.getItemCount(); index++) {
                if (this.combo.getItem(index).equalsIgnoreCase((String)m.get(getId()))) break;
            }
            if (index > -1) {
                this.combo.setText(this.combo.getItem(index));
                setActivePanel((Panel)getChildren().get(index));
                Panel p = (Panel)getChildren().get(index);
                // Each field of the chosen child gets the entry under its id, or null when the map
                // has no such key.
                for (Iterator itr = p.getChildren().iterator(); itr.hasNext(); ) {
                    Field f = (Field)itr.next();
                    f.setValue(m.get(f.getId()));
                }
            } else {
                throw new NullPointerException(getId());
            }
        }
    }
    
    public Field getField(String groupId, String id) {
        for (Iterator itr = getChildren().iterator(); itr.hasNext(); ) {
            GroupPanel g = (GroupPanel)itr.next();
            // Searches only the first child whose id equals groupId, and returns null when no
            // child matches.
            if (g.getId().equals(groupId)) return g.getField(id);
        }
        
        return null;
    }
    
    public Field getField(String id) {
        for (Iterator itr = getChildren().iterator(); itr.hasNext(); ) {
            GroupPanel g = (GroupPanel)itr.next();
            // Returns the first match found across the children in list order.
            Field f = g.getField(id);
            if (f != null) return f;
        }
        
        return null;
    }
    
    protected void setActivePanel(Panel p) {
        // Each activation creates a new Group. The earlier group is disposed, and only
        // topControl is shown.
        StackLayout stack = (StackLayout)this.stackPanel.getLayout();
        if (stack.topControl != null && !stack.topControl.isDisposed()) stack.topControl.dispose();
        Group c = new Group(this.stackPanel, SWT.SHADOW_ETCHED_IN);
        c.setLayout(new FillLayout());
        p.draw(c);
        stack.topControl = c;
        // layout is needed for the StackLayout to show the new topControl.
        this.stackPanel.layout();
    }
    
}
