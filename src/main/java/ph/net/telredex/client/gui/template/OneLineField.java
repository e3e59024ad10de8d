/*
 * Shows several child fields side by side on one row and treats them as one field. Its value is a
 * Map from child id to child value: getValue builds the map, and setValue pushes matching entries
 * down to the children. draw puts the optional red required label and then the children into a
 * horizontal row composite. validate runs each child's validate in list order, so the first
 * failure stops the rest.
 */
package ph.net.telredex.client.gui.template;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class OneLineField extends Field {

    private List children;
    
    public void draw(Composite composite) {
        GridData gd = new GridData();
        // The row spans three columns of the parent's grid and takes the extra horizontal space.
        gd.horizontalSpan = 3;
        gd.grabExcessHorizontalSpace = true;
        
        Composite c = new Composite(composite, SWT.NONE);
        c.setLayoutData(gd);
        
        RowLayout layout = new RowLayout(SWT.HORIZONTAL);
        layout.spacing = 8;
        c.setLayout(layout);
        
        // The required marker is created before the children, so it appears at the left of the
        // row.
        if (isRequired()) {
            Label l = new Label(c, SWT.NONE);
            l.setText(getGuiStrings().getString("template.REQUIRED"));
            l.setForeground(composite.getDisplay().getSystemColor(SWT.COLOR_RED));
        }
        
        drawControl(c);
        setWidget(c);
    }
    
    public void validate() throws RuntimeException {
        for (Iterator itr = getChildren().iterator(); itr.hasNext(); ) {
            ((Field)itr.next()).validate();
        }
    }
    
    public void setValue(Object value) {
        // The value must be a Map. Children whose id is not a key keep their current value.
        Map m = (Map)value;
        for (Iterator itr = getChildren().iterator(); itr.hasNext(); ) {
            Field f = (Field)itr.next();
            if (m.containsKey(f.getId())) {
                f.setValue(m.get(f.getId()));
            }   
        }
    }
    
    public Object getValue() {
        // Keys are child ids, so two children with the same id leave only the later child's value
        // in the map.
        Map m = new HashMap(getChildren().size());
        for (Iterator itr = getChildren().iterator(); itr.hasNext(); ) {
            Field f = (Field)itr.next();
            m.put(f.getId(), f.getValue());
        }
        
        return m;
    }

    public Field getField(String id) {
        for (Iterator itr = getChildren().iterator(); itr.hasNext(); ) {
            Field f = (Field)itr.next();
            // Returns the first child with an equal id, or null when none matches.
            if (f.getId().equals(id)) return f;
        }
        
        return null;
    }
    
    public List getChildren() {
        return children;
    }

    public void setChildren(List children) {
        this.children = children;
    }

    protected void drawControl(Composite composite) throws SWTException {
        for (Iterator itr = getChildren().iterator(); itr.hasNext(); ) {
            Field f = (Field)itr.next();
            // A child inherits this field's string table only when it has none of its own.
            if (f.getStringTable() == null) f.setStringTable(getStringTable());
            f.drawControl(composite);
        }
    }

}
