/*
 * Binds a spinner-style value model to an SWT Text. Each keystroke is checked with validate before
 * it lands. When focus leaves, the text is parsed into the model and written back through
 * valueToString. setControl must be called before updateControl or before any event arrives.
 */
package ph.net.telredex.client.gui.template;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Text;

public abstract class AbstractSpinnerModel 
  implements SpinnerModel, FocusListener, VerifyListener {

  private Object value;
  private String separator;
  private transient Text control;

  public Object getValue() {
    // An unset value reads as the minimum.
    return (value == null)? getMinimum() : value;
  }
  
  public void setValue(Object value) {
    if (value instanceof String) {
      this.value = valueToObject((String) value);
    } else {
      this.value = value;
    }
  }
  
  public String getSeparator() {
    return separator;
  }
  
  public void setSeparator(String separator) {
    this.separator = separator;
  }

  public void setControl(Text control) {
    this.control = control;
    this.control.addVerifyListener(this);
    this.control.addFocusListener(this);
    // Stores the model on the widget under the key "model", so code holding only the Text can
    // reach it.
    this.control.setData("model", this);
  }
  
  public void updateControl() {
    control.setText(valueToString());
  }

  public void focusGained(FocusEvent e) { }

  /**
   * Whether or not the text is valid, updateControl rewrites it from the model, so rejected input
   * reverts to the last accepted value.
   */
  public void focusLost(FocusEvent e) {
    Text t = (Text) e.widget;
    try {
      validate(t.getText());
      setValue(t.getText());
    } catch (RuntimeException ex) {
      ex.printStackTrace();
    }
    updateControl();
  }

  public void verifyText(VerifyEvent e) {
    // Only key-driven edits are checked. Programmatic setText calls such as updateControl carry
    // keyCode 0 and pass unchecked.
    if (e.keyCode > 0) {
      Text t = (Text) e.widget;
      // Builds the text as it would read after the edit: the part before the selection, then the
      // inserted text, then the rest.
      String newVal = t.getText(0, e.start - 1) + e.text +
          t.getText(e.end, t.getCharCount());
      try {
        validate(newVal);
      } catch (RuntimeException ex) {
        e.doit = false;
      }
    }
  }
  
  protected abstract Object valueToObject(String s);
  
}
