/*
 * Keeps a list of string items as a spinner's value range and steps through them, wrapping at both
 * ends. next and previous find the current value in the list and move a remembered position from
 * there. validate and valueToString accept text that starts an item, ignoring case. setControl
 * sizes the bound Text from the items' lengths.
 */
package ph.net.telredex.client.gui.template;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.widgets.Text;

public class ListSpinnerModel extends AbstractSpinnerModel {
    
    /**
     * Sorted in place by setItems, so the first element is the minimum and the last is the
     * maximum. The code casts each element to String.
     */
    private List items;
    private transient int possition;
    
    public Object next() {
        // Steps forward and wraps past the last item, so with 3 items position 2 goes to 0. The
        // step starts from the current value when it is one of the items.
        int current = this.items.indexOf(getValue());
        // indexOf gives -1 when the value is not an item, and then the step starts from the last
        // remembered position.
        if (current >= 0) this.possition = current;
        this.possition = ++possition >= this.items.size() ? 0 : possition;
        setValue(this.items.get(possition));
        return getValue();
    }
    
    public Object previous() {
        int current = items.indexOf(getValue());
        if (current >= 0) this.possition = current;
        // Wraps below zero to the last item, so with 3 items position 0 goes to 2.
        this.possition = --possition < 0 ? items.size() - 1: possition;
        setValue(items.get(possition));
        return getValue();
    }
    
    public Object getMinimum() {
        return items.get(0);
    }
    
    public void setMinimum(Object min) {
        throw new UnsupportedOperationException();
    }
    
    public Object getMaximum() {
        return items.get(items.size() - 1);
    }
    
    public void setMaximum(Object max) {
        throw new UnsupportedOperationException();
    }
    
    public List getItems() {
        return items;
    }
    
    public void setItems(List items) {
        // Sorts the caller's own list by natural order, so the elements must be mutually
        // Comparable. The list is then kept without copying.
        Collections.sort(items);
        this.items = items;
    }
    
    public void validate(Object o) throws RuntimeException {
        // A null value becomes "", and an empty prefix matches any item. For example "ja" passes
        // when "January" is an item.
        String s = StringUtils.stripToEmpty((String)o);
        for (Iterator itr = this.items.iterator(); itr.hasNext(); ) {
            String val = (String)itr.next();
            // Compares the first s.length() characters ignoring case, and it is false when s is
            // longer than val.
            if (val.regionMatches(true, 0, s, 0, s.length())) return;
        }
        throw new IllegalArgumentException(s);
    }
    
    public String valueToString() {
        String s = (String)getValue();
        // A value that is not an exact item is shown as the first item it starts, ignoring case,
        // for example "feb" as "February". With no match the raw value is returned.
        if (!items.contains(s)) {
            for (Iterator itr = this.items.iterator(); itr.hasNext(); ) {
                String val = (String)itr.next();
                if (val.regionMatches(true, 0, s, 0, s.length())) return val;
            }
        } 
        
        return s;
    }
    
    public void setControl(Text text) {
        super.setControl(text);
        
        // The text limit comes from the length of the longest item.
        int maxChar = getMaximum().toString().length();
        GC gc = new GC(text);
        int width = gc.getFontMetrics().getAverageCharWidth();
        gc.dispose();
        
        // extra is the largest count of 'W' characters in any one item, and it is added in pixels
        // to the per-character width. For example, an item "WWW" adds 3 pixels per character.
        int extra = 0;
        Iterator items = getItems().iterator();
        while (items.hasNext()) {
            String s = (String)items.next();
            int cnt = 0;
            for (int i = 0; i < s.length(); i++) {
                cnt = s.charAt(i) == 'W' ? cnt + 1 : cnt;
            }
            extra = cnt > extra ? cnt : extra; 
            maxChar = s.length() > maxChar ? s.length() : maxChar;
        }
        text.setTextLimit(maxChar);
        
        width += extra;
        // The preferred width is the widened average character width times the longest item's
        // length.
        text.setLayoutData(new RowData(text.computeSize(width * maxChar, SWT.DEFAULT)));
    }
    
    protected Object valueToObject(String value) {
        return value;
    }
    
}
