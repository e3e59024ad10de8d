/*
 * Shows a modal About dialog with a logo, two notice lines, a table of component names and
 * versions, and an OK button. The first rows are the installer and Java versions. They are
 * followed by the container's components and the entry read from Client.xml, sorted by label
 * without regard to case. open runs its own event loop and returns only after the dialog is
 * disposed, then frees the logo image.
 */
package ph.net.telredex.client.gui;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import ph.selrabex.Environment;
import ph.selrabex.container.ComponentInfo;
import ph.selrabex.util.manager.XmlManager;

public class AboutDialog {

	private Table table;

	/**
	 * Maps the XML element "component" to ComponentInfo so that Client.xml loads directly as a
	 * ComponentInfo.
	 */
	private static final XmlManager MANAGER = new XmlManager(new XmlManager.Alias("component", "ph.selrabex.container.ComponentInfo"));
	/**
	 * Compares lower-cased labels, so a TreeSet using it treats two components whose labels differ
	 * only in case as one entry and keeps the one added first.
	 */
	public static final Comparator COMPARATOR = new Comparator() {
		public int compare(Object o1, Object o2) {
			return ((ComponentInfo)o1).getLabel().toLowerCase().compareTo(((ComponentInfo)o2).getLabel().toLowerCase());
		}
	};

	public void open() {
		final Shell dialog = GuiUtils.createWindow(SWT.TITLE | SWT.MODELESS | SWT.BORDER | SWT.APPLICATION_MODAL | SWT.CLOSE, false);
		{
			
			dialog.setText(Environment.getString("Gui", "AboutDialog.TITLE"));
			dialog.setSize(500, 300);

			FormLayout layout = new FormLayout();
			dialog.setLayout(layout);
			
			GuiUtils.center(dialog);
			
			Label imgLabel = new Label(dialog, SWT.NONE);
			table = new Table(dialog, SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL);
			Label line1 = new Label(dialog, SWT.NONE);
			Label line2 = new Label(dialog, SWT.NONE);
			Composite bottomGrp = new Composite(dialog, SWT.NONE);

			imgLabel.setLayoutData(GuiUtils.createFormData(new FormAttachment(0, 5), new FormAttachment(line1, -5), new FormAttachment(0, 5), new FormAttachment(40, -5)));
			table.setLayoutData(GuiUtils.createFormData(new FormAttachment(0, 5), new FormAttachment(bottomGrp, -5), new FormAttachment(imgLabel, 10), new FormAttachment(100, -5)));
			line1.setLayoutData(GuiUtils.createFormData(null, new FormAttachment(line2, -5), new FormAttachment(0, 5), new FormAttachment(40, -5)));
			line2.setLayoutData(GuiUtils.createFormData(null, new FormAttachment(bottomGrp, -5), new FormAttachment(0, 5), new FormAttachment(40, -5)));
			// The button group is attached at 100 percent minus 40 and 100 percent minus 5 pixels,
			// which makes it a 35-pixel strip along the dialog's bottom edge; the table and the
			// second notice line stop 5 pixels above it.
			bottomGrp.setLayoutData(GuiUtils.createFormData(new FormAttachment(100, -40), new FormAttachment(100, -5), new FormAttachment(0, 5), new FormAttachment(100, -5)));

			Image icon = GuiUtils.createImage(Environment.getString("Gui", "AboutDialog.IMAGE"));
			imgLabel.setImage(icon);

			line1.setText("(c) Example Vendor Corp.");
			line2.setText("All Rights Reserved.");

			TableColumn componentColumn = new TableColumn(table, SWT.LEFT);
			componentColumn.setText("Components");

			TableColumn versionColumn = new TableColumn(table, SWT.LEFT);
			versionColumn.setText("Version");

			table.setLinesVisible (true);
			table.setHeaderVisible (true);


			Map map = Environment.getContainer().getComponentMap();

			// These two rows are added before the sorted components, so they always stay at the
			// top of the table.
			printData("Installer Version", (String)Environment.getContainer().getResource("installerVersion"));
			printData("Java Version", System.getProperty("java.version"));
			
			TreeSet componentSet = new TreeSet(COMPARATOR);
			componentSet.addAll(map.keySet());
			
			// Client.xml is optional: any failure to read it is ignored and its row simply does
			// not appear.
			try{
				componentSet.add((ComponentInfo)MANAGER.load("Client.xml"));
			}catch(Exception e){}

			Iterator itr = componentSet.iterator();
			ComponentInfo info;
			while (itr.hasNext()) {
				info = (ComponentInfo) itr.next();
				printData(info.getLabel(), info.getVersion());
			}


			bottomGrp.setLayout(new GridLayout(1, true));

			Button okButton = new Button(bottomGrp, SWT.PUSH);
			okButton.setText(Environment.getString("Gui", "button.OK"));
			GridData okData = new GridData();
			okData.widthHint = 70;
			okData.horizontalAlignment = SWT.CENTER;
			okButton.setLayoutData(okData);
			okButton.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
					GuiUtils.dispose(dialog);
				}
			});

			dialog.setDefaultButton(okButton);

			dialog.open();
			
			// Widths are set after open so they use the table's laid-out client area; a 480-pixel
			// area gives columns of 336 and 144.
			componentColumn.setWidth((int)(table.getClientArea().width * 0.70));
			versionColumn.setWidth((int)(table.getClientArea().width * 0.30));
			componentColumn.setResizable(false);
			versionColumn.setResizable(false);
			
			Display display = dialog.getDisplay();
			
			// Blocks this call until the OK button or the close box disposes the dialog.
			while (!dialog.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}

			// The logo is a native image and is released once the dialog has closed.
			GuiUtils.dispose(icon);
			GuiUtils.dispose(dialog);
		}
	}

	private void printData(String component, String version) {
		// Rows appear in the order this method is called.
		TableItem item = new TableItem (table, SWT.NONE);
		item.setText (new String[] {component, version});
	}
}
