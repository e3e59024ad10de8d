/*
 * Text field that edits a list of strings: setValue shows the list joined by the delimiter plus a
 * space, and losing focus splits the typed text back into a new list, which getValue returns. A
 * blank delimiter falls back to the GUI template delimiter. Validation runs the validator on each
 * element instead of on the whole text, and the prefix handling of the parent is not used for the
 * value.
 */
package ph.net.telredex.client.gui.template;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Composite;

import ph.selrabex.Environment;

public class TextListField extends TextField {
	private String delimiter;
	protected transient List list;

	@Override
	public void validate() throws RuntimeException {
		// Nothing is validated until a list exists, that is before setValue or the first focus.
		if (getValidator() != null && list != null) {
			for (int i = 0; i < list.size(); i++) {
				getValidator().validate(list.get(i));
			}
		}
	}

	@Override
	public Object getValue() {
		checkControlDrawn();
		return list;
	}

	@Override
	public void setValue(Object value) {
		checkControlDrawn();
		text.setText(StringUtils.join(((List) value).iterator(), (StringUtils.isBlank(getDelimiter()) ? Environment.getString("Gui",
				"template.DELIMITER") : getDelimiter()) + " "));
		// The caller's list is kept as it is until the next focus loss replaces it.
		list = (List) value;
		update();
	}

	public String getDelimiter() {
		return StringUtils.stripToEmpty(delimiter);
	}

	public void setDelimiter(String delimiter) {
		this.delimiter = delimiter;
	}

	@Override
	protected void drawControl(Composite composite) {
		super.drawControl(composite);
		text.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				// Gaining focus creates an empty list if none is set, so getValue stops returning
				// null once the field has had focus.
				if (list == null) {
					list = new ArrayList();
				}
			}

			public void focusLost(FocusEvent e) {
				// The delimiter is quoted literally into a regular expression. Empty pieces are
				// skipped, and the rest are stripped. For example, "a , b,,c" split on "," gives
				// [a, b, c].
				String[] s = StringUtils.stripToEmpty(text.getText()).split(
						"\\s*?"
								+ Pattern.quote(StringUtils.isBlank(getDelimiter()) ? Environment.getString("Gui", "template.DELIMITER") : getDelimiter())
								+ "\\s*?");
				// A fresh list is built on each focus loss, so earlier lists handed out by
				// getValue are not changed.
				list = new ArrayList();
				for (int i = 0; i < s.length; i++) {
					if (StringUtils.isEmpty(s[i])) {
						continue;
					}
					list.add(StringUtils.strip(s[i]));
				}
			}
		});
	}
}
