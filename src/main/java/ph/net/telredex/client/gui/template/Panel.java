/*
 * Abstract base for panels that hold an untyped value and a list of child components. Subclasses
 * supply draw, validate and refresh.
 */
package ph.net.telredex.client.gui.template;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Control;

public abstract class Panel extends AbstractGui {
    
    private List children;
    private transient Object value;
    
    public abstract void draw(Control c);
    
    public abstract void validate() throws FieldException;
    
    public abstract void refresh();
    
    public Object getValue() {
        return value;
    }
    
    public void setValue(Object value) {
        this.value = value;
    }
    
    public List getChildren() {
        // The list is created on first access, so getChildren never returns null and addChild
        // needs no setup.
        if (this.children == null) this.children = Collections.synchronizedList(new ArrayList());
        return children;
    }
    
    public void addChild(Object child) {
        getChildren().add(child);
    }
    
    public void dispose() {
        super.dispose();
        // Each child is cast to AbstractGui here, so only AbstractGui instances may be added if
        // dispose is to succeed.
        for (Iterator itr = getChildren().iterator(); itr.hasNext(); ) {
            AbstractGui gui = (AbstractGui)itr.next();
            gui.dispose();
        }
    }
    
}
