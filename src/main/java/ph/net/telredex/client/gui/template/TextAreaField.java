/*
 * Multi-line text field drawn as a bordered, scrollable text box inside a form-layout group, whose
 * height is the line count times 20 pixels. The traverse listener cancels Return traversal, so
 * Enter stays in the box instead of moving focus.
 */
package ph.net.telredex.client.gui.template;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

import ph.net.telredex.client.gui.GuiUtils;

public class TextAreaField extends Field {
	private int lineNumber;
	private Text text;

	@Override
	protected void drawControl(Composite composite) throws SWTException {
		Composite grp = new Composite(composite, SWT.NULL);
		grp.setLayout(new FormLayout());
		text = new Text(grp, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI);
		text.setLayoutData(GuiUtils.createFormData(new FormAttachment(0), new FormAttachment(0, getLineNumber() * 20), new FormAttachment(0),
				new FormAttachment(100)));
		text.addTraverseListener(new TraverseListener() {
			public void keyTraversed(TraverseEvent e) {
				if (e.detail == SWT.TRAVERSE_RETURN) {
					e.doit = false;
					e.detail = SWT.TRAVERSE_NONE;
				}
			}
		});
		setWidget(grp);
	}

	public void setValue(Object value) {
		// The control must be drawn first, and the value is shown through its toString.
		checkControlDrawn();
		text.setText(value.toString());
	}

	public Object getValue() {
		// Before drawing, this returns null instead of failing.
		return ((text == null) ? null : text.getText());
	}

	public int getLineNumber() {
		// A line number of zero or less falls back to 2, which gives a box 40 pixels tall.
		return (lineNumber > 0) ? lineNumber : 2;
	}

	public void setLineNumber(int length) {
		this.lineNumber = length;
	}
}
