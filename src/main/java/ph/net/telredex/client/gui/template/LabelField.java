/*
 * Draws a field that is only a caption: a label whose text is looked up by the field id, holding
 * no value and never failing validation.
 */
package ph.net.telredex.client.gui.template;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class LabelField extends Field
{
  protected transient Label label;

  public void draw(Composite composite)
  {
    GridData gd = new GridData();
    gd.horizontalAlignment = GridData.FILL;
    // Spans three grid columns and fills them horizontally; the inner FillLayout stretches the
    // label across that width.
    gd.horizontalSpan = 3;
    Composite c = new Composite(composite, SWT.NONE);
    c.setLayoutData(gd);
    c.setLayout(new FillLayout());
    drawControl(c);
  }

  protected void drawControl(Composite composite) throws SWTException
  {
    label = new Label(composite, SWT.NONE);
    label.setText(getStringTable().getString(getId()));
    setWidget(label);
  }

  public void validate() throws RuntimeException
  {
  }
  
  public void setValue(Object value)
  {
  }

  public Object getValue()
  {
    return null;
  }
}
