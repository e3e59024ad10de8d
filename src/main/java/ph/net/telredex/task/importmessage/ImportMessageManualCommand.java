/*
 * Handles the manual import menu command. It builds a dialog whose document type choices merge the
 * types of configured import tasks with the dialog's own items. It turns the entered values into
 * an ImportMessageManualDescriptor, runs that descriptor's action in a progress dialog and then
 * shows a summary. The choice field's select callback limits the file chooser's extensions to suit
 * the chosen type. Failures while loading the dialog and during the import are reported as
 * separate error events.
 */
package ph.net.telredex.task.importmessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ph.net.telredex.Type;
import ph.net.telredex.Version;
import ph.net.telredex.client.Application;
import ph.net.telredex.client.gui.AlertType;
import ph.net.telredex.client.gui.GuiUtils;
import ph.net.telredex.client.gui.ProgressDialog;
import ph.net.telredex.client.gui.ProgressSummaryDialog;
import ph.net.telredex.client.gui.TreeNode;
import ph.net.telredex.client.gui.template.ChoiceField;
import ph.net.telredex.client.gui.template.Command;
import ph.net.telredex.client.gui.template.DialogPanel;
import ph.net.telredex.client.gui.template.FileField;
import ph.net.telredex.task.TaskDescriptor;
import ph.selrabex.Environment;
import ph.selrabex.util.manager.ManagerException;

/**
 * Import message task command that is executed manually when the user select
 * this from the menubar.
 * 
 */
public class ImportMessageManualCommand extends Command {

	/**
	 * Execute the functionality of importing message task given the specified
	 * task parameter.
	 */
	@Override
	public void run() {
		try {
			TaskDescriptor task = getImportSettings();
			// execute import, otherwise do nothing
			if (task != null)
				importFile(task);
		} catch (ManagerException e) {
			// ManagerException comes from getImportSettings; any other exception, including one
			// from importFile, falls to the next handler.
			GuiUtils.raiseErrorEvent(this, 
					getStringTable().getString("ImportMessageManualCommand.ERROR_LOADING_DIALOG"), e);
		} catch (Exception e) {
			GuiUtils.raiseErrorEvent(this, 
					getStringTable().getString("ImportMessageManualCommand.ERROR_IMPORTING"), e);
		}
	}

	/**
	 * Get the settings to import a message file.
	 * 
	 * @return the settings to import a message file
	 * @throws ManagerException Manager exception
	 */
	private TaskDescriptor getImportSettings() throws ManagerException {
		TreeNode tree = (TreeNode)Environment.getContainer().getResource("taskTreeNode");
		List list = tree.findTreeItem(getStringTable().getString("ROOT_NODE")).listTreeItem();
		// (document type, panel)
		HashSet taskDocTypeList = new HashSet(list.size());
		int i = 0;
		Iterator itr = list.iterator();
		while (itr.hasNext()) {
			// Each tree item is treated as a Map.Entry whose key is a document type name, and the
			// set drops duplicates.
			taskDocTypeList.add(((Map.Entry) itr.next()).getKey());
			i++;
		}

		final DialogPanel d;
		if (Application.isWindows()) {
			d = GuiUtils.loadDialog("importMessageManualDialog.xml");
		} else {
			d = GuiUtils.loadDialog("importMessageManualDialog-ubuntu.xml");
		}
		
		d.setStringTable(getStringTable());
		d.setValue(new HashMap());
		d.setId("ImportMessageTaskPanel.PANEL_MANUAL");

		final ChoiceField cf = (ChoiceField)d.getField("ImportMessageTaskPanel.DOCUMENT_TYPE");
		final FileField ff = (FileField)d.getField("ImportMessageTaskPanel.SOURCE_FILES");
		
		cf.setExecuteOnSelect(new Runnable() {public void run() {
			Map m = (Map)Environment.getContainer().getResource("xmlTypeMap");
			// A value such as "ORDERS ver 2.1" splits into two parts and becomes an XML type with
			// version 2.1. A value without exactly one " ver " becomes a type built from the
			// uppercased first part.
			String[] details = ((String)cf.getValue()).split(" ver ");
			Type type = 
					details.length == 2? new Type(details[0], "XML", new Version(details[1])):
						new Type(details[0].toUpperCase());
			// Types present in the xmlTypeMap resource offer csv and xml files; all other types
			// allow any file.
			ff.setExtensions(m.containsKey(type)?
						new String[] { "*.csv", "*.xml" }: new String[] { "*.*" });
		}});
		d.draw();
		
		// This runs after draw, so the items read are those the dialog definition supplied. Every
		// entry must be a String for the sort and the String[] conversion.
		List xmlDocTypeList = Arrays.asList(cf.getItems()); 
		taskDocTypeList.addAll(xmlDocTypeList);
		ArrayList docTypeList = new ArrayList(taskDocTypeList);
		Collections.sort(docTypeList);
		cf.setItems((String[])docTypeList.toArray(new String[0]));
		
		d.open();
		
		Map output = (Map)d.getValue();
		// A null value makes run skip the import.
		if (output == null)
			return null;

		// create task descriptor
		ImportMessageManualDescriptor task = new ImportMessageManualDescriptor();
		task.setTaskDescriptor(output);
		return task;
	}

	private void importFile(TaskDescriptor task) {
		ProgressDialog d = 
			ProgressDialog.getInstance(task.getAction(), 
			task.toString().replaceAll("/", " - "), 
			task.getProgressLabel());
		d.open();
		ProgressSummaryDialog summary = new ProgressSummaryDialog();
		summary.setTitle(d.toString());
		// The summary reflects the progress dialog's state after open returns, using an error
		// alert when hasError is true and an information alert otherwise.
		summary.addSummary(d.hasError() ? AlertType.ERROR: AlertType.INFORMATION, d.getSummary());
		summary.open();
	}
}
