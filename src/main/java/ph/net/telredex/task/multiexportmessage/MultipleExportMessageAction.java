/*
 * Exports each selected message to every format in a target list, once for each destination
 * directory. executeSynchronized walks the directories parsed from patterns, then the messages,
 * then the formats. For each format it switches the inherited target format so getFileExporter
 * returns a matching exporter, and writes into a subfolder named after that format. The message
 * handler runs only during the first directory, so each message is handled once however many
 * directories there are. A failing message raises an error event and is counted, and after a
 * directory with any errors the action throws. Info events mark the start and end of the run.
 */
package ph.net.telredex.task.multiexportmessage;

import java.io.File;
import java.util.List;
import java.util.ListIterator;

import org.apache.commons.lang.StringUtils;

import ph.net.telredex.Message;
import ph.net.telredex.core.action.ActionException;
import ph.net.telredex.core.action.ActionProgressEvent;
import ph.net.telredex.core.action.FilesMultipleExportAction;
import ph.net.telredex.core.processor.FileExporter;
import ph.net.telredex.core.util.PatternedDirectoryUtils;
import ph.selrabex.Environment;
import ph.selrabex.container.event.CancelEvent;
import ph.selrabex.container.event.ErrorEvent;
import ph.selrabex.container.event.InfoEvent;

public class MultipleExportMessageAction extends FilesMultipleExportAction{
	//the target formats each message is exported to
	private List targetFormatList;
	
	public List getTargetFormatList() {
		return targetFormatList;
	}

	/**
	 * Also primes the inherited single target format with the first entry; a null or empty list
	 * leaves it unchanged.
	 */
	public void setTargetFormatList(List targetFormatList) {
		this.targetFormatList = targetFormatList;
		
		if(targetFormatList != null && targetFormatList.size() > 0)
			setTargetFormat((String)targetFormatList.get(0));
	}

	protected void validate() throws IllegalStateException{
		super.validate();
		Environment.checkMandatoryProperty(this, "targetFormatList");
	}
	
	protected void executeSynchronized() throws Exception{
		Environment.getContainer().raiseEvent(new InfoEvent(this, Environment.getString("MultipleExportMessageTask", "MultipleExportMessageAction.START_MESSAGE", Integer.toString(getMessages().size())) + " to " + StringUtils.join(getTargetFormatList(), ", ") + " formats"));
		
		int msgCount = 0;
		errorCount = 0;
		ActionProgressEvent exportProgress = new ActionProgressEvent();
		exportProgress.setDescription("");
		addSubActionList(exportProgress);

		// The outer progress counts directory entries as configured, and is advanced by the
		// iterator position after each parsed directory.
		setMax(getDirectoryList().size());

		try{
			for(ListIterator dirItr = PatternedDirectoryUtils.parsePatternedDirectoryList(getDirectoryList()).listIterator();dirItr.hasNext();){
				PatternedDirectoryUtils.PatternedDirectory dir = (PatternedDirectoryUtils.PatternedDirectory) dirItr.next();
				// The sub-progress covers every message-format pair, e.g. 3 messages and 2 formats
				// give a maximum of 6.
				exportProgress.setMax(getMessages().size() * getTargetFormatList().size());
				exportProgress.setProgress(Integer.MIN_VALUE);
				exportProgress.setProgress(0);
				
				for(ListIterator msgItr = getMessages().listIterator(); msgItr.hasNext(); ){
					try{
						Message message = (Message) msgItr.next();

						for(ListIterator formatItr = getTargetFormatList().listIterator(); formatItr.hasNext(); ) {
							String format = (String) formatItr.next();
							// Must come before getFileExporter, which is asked for an exporter
							// while this format is current.
							setTargetFormat(format);
							FileExporter exporter = getFileExporter(message.getType());
							// Output goes under <directory>/<format>, then into a subdirectory
							// built from the pattern and the file name generated for this message.
							exporter.setDirectory(PatternedDirectoryUtils.createDirectory(new File(dir.getDirectory(), format), exporter.getFileNamer().generateName(message), dir.getPattern()).getAbsolutePath());
							exporter.setOverwrite(isOverwrite());
							exporter.exportMessage(message);
							msgCount++;

							// Example: the second message (nextIndex 2, so 1) with 2 formats, at
							// its first format (nextIndex 1), gives 1*2+1 = 3.
							exportProgress.setProgress((msgItr.nextIndex() - 1) * getTargetFormatList().size() + formatItr.nextIndex());
							
							// A cancel is checked after each export, so the current file is always
							// finished first.
							if(hasStopped()) {
								CancelEvent cancel = new CancelEvent(this);
								cancel.setCancelled(true);
								Environment.getContainer().raiseEvent(cancel);
								break;
							}
						}

						// A cancel ends the message loop too, before this message is marked exported.
						if(hasStopped())
							break;

						// nextIndex is 1 only while the first directory is being processed, so the
						// handler sees each message once.
						if(getMessageHandler() != null && dirItr.nextIndex() == 1)
							getMessageHandler().handleMessage(message);
					}catch(Exception e){
						// The index set is the one-based position of the failing message.
						if(e instanceof ActionException)
							((ActionException) e).setIndex(msgItr.nextIndex());
						
						Environment.getContainer().raiseEvent(new ErrorEvent(this, e.getMessage(), e));
						errorCount++;
					}
				}
		
				// errorCount is not reset between directories, so once any message has failed, the
				// action throws after that directory and skips the rest; the finally block still
				// reports msgCount.
				if(errorCount > 0)
					throw new ActionException(Environment.getString("Core", "action.FilesExportAction.error.EXPORTING", errorCount + ""));

				setProgress(dirItr.nextIndex());

				if(hasStopped())
					break;
			}
		}finally{
			Environment.getContainer().raiseEvent(new InfoEvent(this, Environment.getString("MultipleExportMessageTask", "MultipleExportMessageAction.END_MESSAGE", Integer.toString(msgCount)) + " to " + StringUtils.join(getTargetFormatList(), ", ") + " formats"));
		}
	}
}
