/*
 * Holds an Integer spinner value between a minimum and a maximum, stepping by the increment and
 * wrapping to the opposite bound. validate and valueToObject parse text and treat empty text as 0.
 * valueToString can left-pad with zeros to the maximum's digit count. next, previous, validate and
 * setControl unbox or compare the bounds, so min, max and a value must be set first.
 */
package ph.net.telredex.client.gui.template;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.widgets.Text;

public class NumberSpinnerModel extends AbstractSpinnerModel {
    
    private Integer max;
    private Integer min;
    private int increment;
    private boolean padded;
    
    public Object next() {
        Integer i = new Integer(((Integer)getValue()).intValue() + getIncrement());
        // Overshooting goes to the minimum, not to a remainder. With min 0, max 59, increment 5
        // and value 57, 62 exceeds 59 and the value becomes 0.
        if (i.compareTo((Integer)getMaximum()) > 0) i = (Integer)getMinimum();
        setValue(i);
        return getValue();
    }
    
    public Object previous() {
        Integer i = new Integer(((Integer)getValue()).intValue() - getIncrement());
        // Undershooting goes to the maximum. With the same bounds, 2 - 5 = -3, which becomes 59.
        if (i.compareTo((Integer)getMinimum()) < 0) i = (Integer)getMaximum();
        setValue(i);
        return getValue();
    }
    
    
    public Object getMinimum() {
        return min;
    }
    
    public void setMinimum(Object min) {
        this.min = (Integer)min;
    }
    
    public Object getMaximum() {
        return max;
    }
    
    public void setMaximum(Object max) {
        this.max = (Integer)max;
    }
    
    public int getIncrement() {
        return increment;
    }
    
    public void setIncrement(int increment) {
        this.increment = increment;
    }
    
    public boolean isPadded() {
        return padded;
    }
    
    public void setPadded(boolean padded) {
        this.padded = padded;
    }
    
    public void validate(Object o) throws RuntimeException {
        // Non-numeric text throws NumberFormatException from parseInt, which is itself a
        // RuntimeException.
        String s = StringUtils.isEmpty((String)o) ? "0" : (String)o;
        Integer i = new Integer(Integer.parseInt(s));
        if (i.compareTo((Integer)getMaximum()) > 0 || i.compareTo((Integer)getMinimum()) < 0) throw new IllegalArgumentException();
    }
    
    public String valueToString() {
        if (isPadded()) {
            // The pad width is the maximum's string length, so with max 59 a value of 7 shows as
            // "07".
            return StringUtils.leftPad(((Integer)getValue()).toString(), ((Integer)getMaximum()).toString().length(), "0");
        } else {
            return ((Integer)getValue()).toString();
        }
    }
    
    public void setControl(Text text) {
        super.setControl(text);
        
        // The text limit and width follow the maximum's string length, for example 3 characters
        // for 999.
        int maxChar = getMaximum().toString().length();
        GC gc = new GC(text);
        int width = gc.getFontMetrics().getAverageCharWidth();
        gc.dispose();
        text.setTextLimit(maxChar);
        
        text.setLayoutData(new RowData(text.computeSize(width * maxChar, SWT.DEFAULT)));
    }
    
    protected Object valueToObject(String value) {
        value = StringUtils.isEmpty(value) ? "0" : value;
        return new Integer(Integer.parseInt(value));
    }
    
}
