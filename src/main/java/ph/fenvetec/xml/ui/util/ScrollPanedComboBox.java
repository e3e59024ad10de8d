/*
 * Resizes the combo box's drop-down each time it is about to open, so long items fit on one line.
 * A horizontal scroll bar appears when even that width cannot be shown; the other popup events are
 * left empty.
 */
package ph.fenvetec.xml.ui.util;

import java.awt.Dimension;

import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.BasicComboPopup;

/**
 * A combo box whose drop-down list is as wide as its longest item, with a horizontal scroll bar
 * when that is wider than the screen allows, so long element paths can be read in full.
 */
public class ScrollPanedComboBox extends JComboBox {

	public ScrollPanedComboBox() {
		addPopupMenuListener(new PopupMenuListener() {
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				// When the first accessible child is not a BasicComboPopup, as under some look and
				// feels, nothing is changed and the popup keeps its default size.
				Object child = getAccessibleContext().getAccessibleChild(0);
				if (child instanceof BasicComboPopup) {
					BasicComboPopup popup = (BasicComboPopup) child;
					JScrollPane scrollPane = (JScrollPane) popup.getComponent(0);
					scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
					// The list's preferred width plus room for the vertical bar, never narrower
					// than the box: a 150-pixel box, a 400-pixel list and a 17-pixel bar give 417.
					int width = Math.max(getWidth(), popup.getList().getPreferredSize().width + scrollPane.getVerticalScrollBar().getPreferredSize().width);
					Dimension size = new Dimension(width, scrollPane.getPreferredSize().height);
					scrollPane.setPreferredSize(size);
					scrollPane.setMaximumSize(size);
				}
			}

			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
			}

			public void popupMenuCanceled(PopupMenuEvent e) {
			}
		});
	}

}
