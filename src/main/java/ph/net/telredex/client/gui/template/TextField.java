/*
 * Single-line text input with an optional prefix shown as a label before the box. The prefix is
 * stripped from values that come in and added back to values that go out, so getValue returns the
 * prefix plus the trimmed text. A prefix that starts with the GUI resource-prefix string is
 * resolved as a container resource named by the part after its first dot. Limit and masking are
 * applied only in drawControl, so they must be set before it runs.
 */
package ph.net.telredex.client.gui.template;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import ph.net.telredex.client.gui.GuiUtils;
import ph.selrabex.Environment;

public class TextField extends Field {
	private int limit;
	private boolean masked;
	private String prefix;
	protected transient Text text;

	@Override
	public void validate() throws RuntimeException {
		if (getValidator() != null) {
			// The prefix is removed and the rest trimmed before validation, so the validator sees
			// only the typed text.
			String s = getValue().toString();
			if (!StringUtils.isBlank(prefix)) {
				s = StringUtils.replace(s, getPrefix(), "");
			}
			getValidator().validate(StringUtils.stripToEmpty(s));
		}
	}

	public Object getValue() {
		checkControlDrawn();
		return getPrefix() + StringUtils.stripToEmpty(text.getText());
	}

	public void setValue(Object value) {
		checkControlDrawn();
		String s = value.toString();
		if (!StringUtils.isBlank(prefix)) {
			// Every occurrence of the prefix is removed, not only a leading one.
			s = StringUtils.replace(s, getPrefix(), "");
		}
		text.setText(s);
		update();
	}

	public String getPrefix() {
		// Each call trims the stored prefix in place, which turns null into an empty string.
		this.prefix = StringUtils.stripToEmpty(prefix);
		if (this.prefix.startsWith(getGuiStrings().getString("TextField.RESOURCE_PREFIX"))) {
			return (String) Environment.getContainer().getResource(this.prefix.substring(this.prefix.indexOf(".") + 1));
		}
		else {
			return this.prefix;
		}
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public int getLimit() {
		checkControlDrawn();
		// This reads the widget's limit, not the stored field, so it needs the control drawn.
		return text.getTextLimit();
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public boolean isMasked() {
		return masked;
	}

	public void setMasked(boolean masked) {
		this.masked = masked;
	}

	public boolean isEditable() {
		checkControlDrawn();
		return text.getEditable();
	}

	public void setEditable(boolean editable) {
		checkControlDrawn();
		text.setEditable(editable);
	}

	@Override
	protected void drawControl(Composite composite) throws SWTException {
		Composite grp = new Composite(composite, SWT.NULL);
		grp.setLayout(new FormLayout());
		Label label = new Label(grp, SWT.NULL);
		if (!StringUtils.isBlank(prefix)) {
			label.setText(getPrefix());
		}
		text = new Text(grp, SWT.BORDER);
		label.setLayoutData(GuiUtils.createFormData(new FormAttachment(0, 3), null, new FormAttachment(0), new FormAttachment(text)));
		text.setLayoutData(GuiUtils.createFormData(new FormAttachment(0), null, new FormAttachment(label, 2), new FormAttachment(100)));
		setWidget(grp);
		// A limit of zero or less leaves the widget's default limit.
		if (limit > 0) {
			text.setTextLimit(limit);
		}
		if (isMasked()) {
			// The echo character is the first character of a GUI string.
			text.setEchoChar(getGuiStrings().getString("template.MASKED_ECHO_CHAR").charAt(0));
		}
	}
}
