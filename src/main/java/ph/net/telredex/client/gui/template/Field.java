package ph.net.telredex.client.gui.template;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

import ph.selrabex.util.validator.Validator;

/**
 * Field is the abstract control used to receive and display 
 * data value submitted from a dialog. The validator also 
 * includes the rules to validate the value. Note that 
 * the validator may contain rules that may not allow 
 * for an empty value thus making the field mandatory.
 *
 */
public abstract class Field extends AbstractGui
{
	private Validator validator;
	
	private boolean required;
	
	private transient Label label;
	
	private transient Label marker;
	
	/**
	 * Implementors override to draw the content of the field. The 
	 * composite contains the label and the image for the field 
	 * so content should not draw those elements.
	 * @param composite
	 * @throws SWTException
	 */
	protected abstract void drawControl(Composite composite) throws SWTException;

	/**
	 * A null value or a missing validator skips the check. Validator failures surface as
	 * RuntimeException, which GroupPanel wraps in a FieldException.
	 */
	public void validate() throws RuntimeException
	{
		if (getValue() != null && getValidator() != null)
		{			
			getValidator().validate(getValue());
		}
	}

	/**
	 * True if the field is mandatory.
	 * @return
	 */
	public boolean isRequired()
	{
		return required;
	}

	/**
	 * Sets whether the field is required.
	 * @param required
	 */
	public void setRequired(boolean required)
	{
		this.required = required;
	}

	/**
	 * The validator to use against the value.
	 * @return
	 */
	public Validator getValidator()
	{
		return validator;
	}

	/**
	 * Sets the validator to use against the value of 
	 * the field.
	 * @param validator
	 */
	public void setValidator(Validator validator)
	{
		this.validator = validator;
	}
	
	public void setEnabled(boolean enabled)
	{
		checkControlDrawn();
		if (label != null)
		{
			label.setEnabled(enabled);
		}
		if (marker != null)
		{
			marker.setEnabled(enabled);
		}
		// In SWT, Combo is a Composite subclass, so it is excluded here. Plain composites are
		// handled by enabling each direct child. Combos and simple controls use the inherited
		// setEnabled.
		if (getWidget() instanceof Composite && 
			!(getWidget() instanceof Combo))
		{
			Control[] c = ((Composite)getWidget()).getChildren();
			for (int i = 0; i < c.length; i++)
			{
				c[i].setEnabled(enabled);
			}
		}
		else
		{
			super.setEnabled(enabled);
		}
	}
	
	/**
	 * Adds exactly three cells (label, required marker, content) to fill one row of GroupPanel's
	 * three-column grid. A different count would shift every later field.
	 */
	public void draw(Composite composite)
	{
		label = new Label(composite, SWT.NONE);
		label.setText(getLabel() + ":");
		label.setToolTipText(getDescription());
		GridData d1 = new GridData();
		d1.verticalAlignment = SWT.FILL;
		label.setLayoutData(d1);
		
		marker = new Label(composite, SWT.NONE);
		marker.setForeground(composite.getDisplay().getSystemColor(SWT.COLOR_RED));
		// Optional fields get two spaces so the marker cell is never empty.
		marker.setText((isRequired()) ? 
			getGuiStrings().getString("template.REQUIRED") : "  ");
		GridData d2 = new GridData();
		d2.verticalAlignment = SWT.FILL;
		marker.setLayoutData(d2);
		
		Composite group = new Composite(composite, SWT.NONE);
		group.setLayout(new FillLayout());		
		GridData data = new GridData();
		data.horizontalAlignment = SWT.FILL;
		data.grabExcessHorizontalSpace = true;		
		group.setLayoutData(data);
		group.setToolTipText(getDescription());
		
		drawControl(group);
	}	
}
