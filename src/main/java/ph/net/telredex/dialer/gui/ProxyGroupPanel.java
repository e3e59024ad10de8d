/*
 * Fills the user-agent choice with the comma-separated list from the string table, formatted with
 * the container's coreVersion, before drawing the group, then selects the first item after
 * drawing; a missing choice field skips both steps.
 */
package ph.net.telredex.dialer.gui;

import org.eclipse.swt.widgets.Control;

import ph.net.telredex.client.gui.template.ChoiceField;
import ph.net.telredex.client.gui.template.GroupPanel;
import ph.selrabex.Environment;

public class ProxyGroupPanel extends GroupPanel {

	public void draw(Control control) {
		ChoiceField cf =
			(ChoiceField) getField("ConnectionGuiDialog.PROXY_USER_AGENT");
		String[] list =
			getStringTable().getString(
				"ConnectionGuiDialog.USER_AGENT_LIST",
				(String) Environment.getContainer().getResource("coreVersion")).split(",");
		if (cf != null)
			cf.setItems(list);
		super.draw(control);
		if (cf != null)
			cf.setValue(list[0]);
	}

}
