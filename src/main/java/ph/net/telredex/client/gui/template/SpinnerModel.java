/*
 * Defines one segment of a spinner: stepping with next and previous, bounds, the current value,
 * the separator shown after it, its string form and binding to a Text. It extends Validator so
 * that entered text can be checked.
 */
package ph.net.telredex.client.gui.template;

import org.eclipse.swt.widgets.Text;

import ph.selrabex.util.validator.Validator;

public interface SpinnerModel extends Validator {

    public Object next();
    
    public Object previous();
    
    public Object getMinimum();
    
    public void setMinimum(Object minimum);
    
    public Object getMaximum();
    
    public void setMaximum(Object maximum);
    
    public Object getValue();
    
    public void setValue(Object value);
    
    /**
     * SpinnerField rejects a null or empty separator when drawing and splits values on it.
     */
    public String getSeparator(); 
    
    public void setSeparator(String separator);
    
    public String valueToString();
    
    public void setControl(Text text);
    
    public void updateControl();
    
}
