/*
 * Holds the settings of one message-import task and turns them into a runnable file-import action.
 * The settings travel as a map keyed by panel field names: asMap writes them out, and
 * setTaskDescriptor reads them back, turning recipient entries into party ids through the
 * container's contact loader. getAction builds an archive-on-import action when any archive
 * directory is set and a delete-on-import action otherwise. It wraps each run to update the status
 * bar and refresh the message table, and on cleanup hands duplicate messages to
 * exportDuplicateMessages. The contact loader and processor map are looked up lazily and kept in
 * transient fields, so Java serialization leaves them out.
 */
package ph.net.telredex.task.importmessage;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import ph.net.telredex.Message;
import ph.net.telredex.Type;
import ph.net.telredex.client.gui.StatusBar;
import ph.net.telredex.contact.ContactLoader;
import ph.net.telredex.core.action.Action;
import ph.net.telredex.core.action.ActionException;
import ph.net.telredex.core.action.FilesImportAction;
import ph.net.telredex.core.action.FilesImportAndArchiveAction;
import ph.net.telredex.core.action.FilesImportAndDeleteAction;
import ph.net.telredex.core.processor.AttachmentToFileExporter;
import ph.net.telredex.core.processor.FileExporter;
import ph.net.telredex.core.processor.ProcessorInfo;
import ph.net.telredex.core.util.TypeUtils;
import ph.net.telredex.processor.ProcessorException;
import ph.net.telredex.store.gui.MessageTablePanelManager;
import ph.net.telredex.task.AbstractTaskDescriptor;
import ph.selrabex.Environment;
import ph.selrabex.container.event.ErrorEvent;
import ph.selrabex.container.event.InfoEvent;

public class ImportMessageTaskDescriptor extends AbstractTaskDescriptor {
	private Type type;
	/**
	 * Source directories as strings; only the first entry is used, both as the import directory
	 * and as the base for the duplicate folder.
	 */
	private List directoryList;
	/**
	 * A non-empty list selects FilesImportAndArchiveAction in getAction; null or empty selects
	 * FilesImportAndDeleteAction.
	 */
	private List archiveDirectoryList;
	private String fileNamePattern;
	/**
	 * Holds party ids once loaded through setTaskDescriptor; passed to the action as its default
	 * recipients.
	 */
	private List recipients;
	private boolean overwrite;
	private Map processorMap;
	private boolean ignoreDuplicate;
	private boolean ignoreEmptyFile;
	private transient Type sourceType;
	private transient ContactLoader contacts;
	/**
	 * Three localized labels read once when the class loads; getProgressLabel returns this same
	 * shared array.
	 */
	private static final String[] progressLabel = new String[] {
		Environment.getString("ImportMessageTask", "ImportMessageTaskDescriptor.PROGRESS_LABEL"),
		Environment.getString("ImportMessageTask", "ImportMessageTaskDescriptor.PROGRESS_LABEL2"),
		Environment.getString("ImportMessageTask", "ImportMessageTaskDescriptor.PROGRESS_LABEL3")
	};
	
	public List getArchiveDirectoryList() {
		return archiveDirectoryList;
	}

	public void setArchiveDirectoryList(List archiveDirectory) {
		this.archiveDirectoryList = archiveDirectory;
	}

	public List getDirectoryList() {
		return directoryList;
	}

	public void setDirectoryList(List directory) {
		this.directoryList = directory;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public List getRecipients() {
		return recipients;
	}

	public void setRecipients(List recipients) {
		this.recipients = recipients;
	}

	public String getFileNamePattern() {
		return fileNamePattern;
	}

	public void setFileNamePattern(String fileNamePattern) {
		this.fileNamePattern = fileNamePattern;
	}

	public boolean isOverwrite() {
		return overwrite;
	}

	public void setOverwrite(boolean overwrite) {
		this.overwrite = overwrite;
	}

	public boolean isIgnoreDuplicate() {
		return ignoreDuplicate;
	}

	public void setIgnoreDuplicate(boolean ignoreDuplicate) {
		this.ignoreDuplicate = ignoreDuplicate;
	}

	public boolean isIgnoreEmptyFile() {
		return ignoreEmptyFile;
	}

	public void setIgnoreEmptyFile(boolean ignoreEmptyFile) {
		this.ignoreEmptyFile = ignoreEmptyFile;
	}

	/**
	 * Flattens the settings into the shape the dialog panel uses, so setTaskDescriptor can read
	 * them back: lists become String arrays and each flag becomes a one-element boolean array.
	 * Null lists are left out rather than stored as null.
	 */
	public Map asMap() {
		Map map = new HashMap();
		String typeName = TypeUtils.typeToString(getType(), false);
		map.put("ImportMessageTaskPanel.DOCUMENT_TYPE", typeName);
		map.put("ImportMessageTaskPanel.FILENAME_PATTERN", getFileNamePattern());
		if (getDirectoryList() != null) map.put("ImportMessageTaskPanel.SOURCE_DIRECTORY", getDirectoryList().toArray(new String[0]));
		if (getArchiveDirectoryList() != null) map.put("ImportMessageTaskPanel.ARCHIVE_DIRECTORY", getArchiveDirectoryList().toArray(new String[0]));
		if (getRecipients() != null) map.put("ImportMessageTaskPanel.RECIPIENT", getRecipients().toArray(new String[0]));
		map.put("ImportMessageTaskPanel.OVERWRITE", new boolean[] { isOverwrite() });
		map.put("ImportMessageTaskPanel.IGNORE_DUPLICATE", new boolean[] { isIgnoreDuplicate() });
		map.put("ImportMessageTaskPanel.IGNORE_EMPTY_FILE", new boolean[] { isIgnoreEmptyFile() });
		return map;
	}

	/**
	 * Reverse of asMap. The type and file-name pattern are always assigned from whatever the map
	 * holds, while absent list or flag keys leave those fields unchanged.
	 */
	public void setTaskDescriptor(Map map) {
		setType(TypeUtils.labelWithoutFormatToType((String) map.get("ImportMessageTaskPanel.DOCUMENT_TYPE"), "XML"));
		setFileNamePattern((String) map.get("ImportMessageTaskPanel.FILENAME_PATTERN"));
		Object obj = map.get("ImportMessageTaskPanel.SOURCE_DIRECTORY");
		if (obj != null) {
			// Arrays.asList wraps the stored array, so the resulting list is fixed-size and backed
			// by that array.
			setDirectoryList(Arrays.asList((String[])obj));
		}
		obj = map.get("ImportMessageTaskPanel.ARCHIVE_DIRECTORY");
		if (obj != null) {
			setArchiveDirectoryList(Arrays.asList((String[])obj));
		}
		String[] recipientIds = (String[]) map.get("ImportMessageTaskPanel.RECIPIENT");
		if (recipientIds != null) {
			for (int i = 0; i < recipientIds.length; i++) {
				// Each entry is replaced in place by the contact loader's party id for it, so the
				// array inside the caller's map is changed too.
				recipientIds[i] = getContactLoader().getPartyIdWithName(recipientIds[i]);
			}
			setRecipients(Arrays.asList(recipientIds));
		}
		// asMap stores each flag as a one-element boolean array, so only element 0 is read.
		if (map.get("ImportMessageTaskPanel.OVERWRITE") != null)
			setOverwrite(((boolean[]) map.get("ImportMessageTaskPanel.OVERWRITE"))[0]);
		if (map.get("ImportMessageTaskPanel.IGNORE_DUPLICATE") != null)
			setIgnoreDuplicate(((boolean[]) map.get("ImportMessageTaskPanel.IGNORE_DUPLICATE"))[0]);
		if (map.get("ImportMessageTaskPanel.IGNORE_EMPTY_FILE") != null)
			setIgnoreEmptyFile(((boolean[]) map.get("ImportMessageTaskPanel.IGNORE_EMPTY_FILE"))[0]);
	}

	/**
	 * Builds a new action on each call. actionName is captured once so that the anonymous action's
	 * toString reports this task's label.
	 */
	public Action getAction() {
		ImportMessageHandler handler = new ImportMessageHandler();
		final String actionName = toString(); 
		FilesImportAction action = null;
		// Archive mode applies only when at least one archive directory exists; an empty list
		// falls through to the delete branch.
		if (getArchiveDirectoryList() != null && getArchiveDirectoryList().size() > 0) {
			action = new FilesImportAndArchiveAction() {
				protected void validate()
				throws IllegalStateException {
					super.validate();
					// Also requires the container's identity resource to carry an id before the
					// import may run.
					Environment.checkMandatoryProperty(Environment.getContainer().getResource("identity"), "id");
				}
				protected void executeSynchronized()
				throws Exception {
					StatusBar stat = (StatusBar) Environment.getContainer().getResource("applicationStatus");
					// Saved so the finally block can restore the side label whatever the outcome.
					String lastStatus = stat.getLastSideStatus();
					stat.setSideLabel(Environment.getString("ImportMessageTask", "ImportMessageTaskDescriptor.STATUS_MESSAGE", TypeUtils.typeToString(getTargetType(), false)));
					// Only this archive branch also raises an info event with the status text.
					Environment.getContainer().raiseEvent(new InfoEvent(this, Environment.getString("ImportMessageTask", "ImportMessageTaskDescriptor.STATUS_MESSAGE", TypeUtils.typeToString(getTargetType(), false))));
					try {
						super.executeSynchronized();
					}
					catch (Exception e) {
						throw e;
					}
					finally {
						// Runs on success and on failure, so the message table is reloaded to show
						// whatever was imported before an error.
						MessageTablePanelManager mgr = (MessageTablePanelManager) Environment.getContainer().getResource("messageTable");
						mgr.invalidate();
						mgr.refresh();
						stat.setSideLabel(lastStatus);
					}
				}
				protected void cleanup()
				throws Exception {
					// Duplicates gathered during the import are written out after the run through
					// the enclosing descriptor.
					if (!getDuplicateMessages().isEmpty()) ImportMessageTaskDescriptor.this.exportDuplicateMessages(getDuplicateMessages());
				}
				public String toString() {
					return actionName;
				}
			};
			((FilesImportAndArchiveAction) action).setArchiveDirectoryList(getArchiveDirectoryList());
			((FilesImportAndArchiveAction) action).setOverwrite(isOverwrite());
		}
		else {
			// Same wrapping as the archive branch but with no info event; this action gets no
			// archive directories and no overwrite flag.
			action = new FilesImportAndDeleteAction() {
				protected void validate()
				throws IllegalStateException {
					super.validate();
					Environment.checkMandatoryProperty(Environment.getContainer().getResource("identity"), "id");
				}
				protected void executeSynchronized()
				throws Exception {
					StatusBar stat = (StatusBar) Environment.getContainer().getResource("applicationStatus");
					String lastStatus = stat.getLastSideStatus();
					stat.setSideLabel(Environment.getString("ImportMessageTask", "ImportMessageTaskDescriptor.STATUS_MESSAGE", TypeUtils.typeToString(getTargetType(), false)));
					try {
						super.executeSynchronized();
					}
					catch (Exception e) {
						throw e;
					}
					finally {
						MessageTablePanelManager mgr = (MessageTablePanelManager) Environment.getContainer().getResource("messageTable");
						mgr.invalidate();
						mgr.refresh();
						stat.setSideLabel(lastStatus);
					}
				}
				protected void cleanup()
				throws Exception {
					if (!getDuplicateMessages().isEmpty()) ImportMessageTaskDescriptor.this.exportDuplicateMessages(getDuplicateMessages());
				}
				public String toString() {
					return actionName;
				}
			};
		}
		// Only the first source directory is passed; any later entries are not used here.
		action.setDirectory((String) getDirectoryList().get(0));
		action.setTargetType(getType());
		action.setPattern(getFileNamePattern());
		action.setDefaultRecipients(getRecipients());
		// A new ImportMessageHandler is created per action, so separate actions share no handler.
		action.setMessageHandler(handler);
		action.setIgnoreDuplicate(isIgnoreDuplicate());
		action.setIgnoreEmptyFile(isIgnoreEmptyFile());
		return action;
	}
	
	/**
	 * Writes each duplicate message into a "duplicate" folder under the first source directory,
	 * never overwriting files there. A failure on one message is reported as an error event, and
	 * the loop goes on with the next message.
	 */
	public void exportDuplicateMessages(List duplicateMessages) {
		String baseDirectory = (String) getDirectoryList().get(0);
		File duplicateDir = new File(baseDirectory, "duplicate");
		// The boolean result of mkdirs is ignored, so an existing folder from an earlier run is
		// simply reused.
		duplicateDir.mkdirs();
		String duplicateDirString = duplicateDir.getAbsolutePath();
		ListIterator itr = duplicateMessages.listIterator();
		while (itr.hasNext()) {
			try {
				Message message = (Message) itr.next();
				// The exporter is chosen by the message's own type, not by the task's type.
				FileExporter exporter = getFileExporter(message.getType());
				exporter.setDirectory(duplicateDirString);
				exporter.setOverwrite(false);
				exporter.exportMessage(message);
			}
			catch (Exception e) {
				if (e instanceof ActionException) {
					((ActionException) e).setIndex(itr.nextIndex());
				}
				Environment.getContainer().raiseEvent(new ErrorEvent(this, e.getMessage(), e));
			}
		}
	}

	public String[] getProgressLabel() {
		return progressLabel;		
	}

	/**
	 * Localized root node name, then "/" and the type string, e.g. root "Import" and type "X" give
	 * "Import/X". The manager uses this as the tree id to reject a second task for the same type.
	 */
	public String toString() {
		return Environment.getString("ImportMessageTask", "ROOT_NODE") +
			(((getType() == null) ? "" : "/" + TypeUtils.typeToString(getType(), false)));
	}

	/**
	 * Looked up on first use and then cached in the transient field.
	 */
	protected ContactLoader getContactLoader() {
		if (contacts == null) contacts = (ContactLoader) Environment.getContainer().getResource("contactLoader");
		return contacts;
	}
	
	/**
	 * Source and target are both set to the message type. The processor map lookup finds a match
	 * only if a registered ProcessorInfo key compares equal to this one.
	 */
	protected FileExporter getFileExporter(Type targetType)
	throws ProcessorException {
		// look up a registered exporter for this type, falling back to an attachment exporter
		ProcessorInfo info = new ProcessorInfo();
		info.setProcessorType("Exporter");
		info.setSourceType(targetType);
		info.setTargetType(targetType);
		FileExporter exporter = (FileExporter) getProcessorMap().get(info);
		if (exporter == null) {
			exporter = new AttachmentToFileExporter();
			exporter.setTargetType(new Type(targetType.getName(), "FILE", null));
		}
		return exporter;
	}

	/**
	 * Fetched from the container on first use and then cached.
	 */
	protected Map getProcessorMap() {
		if (processorMap == null) {
			processorMap = (Map) Environment.getContainer().getResource("processorMap");
		}
		return processorMap;
	}
}
