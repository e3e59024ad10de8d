package ph.net.telredex.core.action;

import java.io.File;
import java.util.List;
import java.util.ListIterator;

import ph.net.telredex.Message;
import ph.net.telredex.core.processor.FileExporter;
import ph.net.telredex.core.util.PatternedDirectoryUtils;
import ph.selrabex.Environment;
import ph.selrabex.container.event.CancelEvent;
import ph.selrabex.container.event.ErrorEvent;
import ph.selrabex.container.event.InfoEvent;

/**
 * Class that handles the export of a list of messages to file. This class extends 
 * {@link ph.net.telredex.core.action.FilesExportAction FilesExportAction} such that 
 * this can export the SAME messages to a list of directories. Each entry of the 
 * <tt>directoryList</tt> property is parsed by 
 * {@link ph.net.telredex.core.util.PatternedDirectoryUtils PatternedDirectoryUtils}.
 * 
 * @see ph.net.telredex.core.action.FilesExportAction
 */
public class FilesMultipleExportAction extends FilesExportAction {

    /** The directory list */
    private List directoryList = null;

    /**
     * Returns the directory list
     * @return the directory list
     */
    public List getDirectoryList() {
        return directoryList;
    }

    /**
     * Sets the directory list
     * @param directoryList the directory list
     */
    public void setDirectoryList(List directoryList) {
        this.directoryList = directoryList;
    }

    /**
     * Validates the inherited properties and that the directory list is set.
     * @throws IllegalStateException if validation fails.
     */
    protected void validate() throws IllegalStateException {
        super.validate();
        // Mandatory because executeSynchronized sizes the progress from this list.
        Environment.checkMandatoryProperty(this, "directoryList");
    }

    /**
     * Does the real work of exporting messages to a given list of directory list.
     * @throws Exception if any thrown by called methods
     */
    protected void executeSynchronized() throws Exception {
        // Counts successful exports over all directories; four messages exported to three
        // directories gives 12.
        int msgCount = 0;
        errorCount = 0;
        ActionProgressEvent exportProgress = new ActionProgressEvent();
        exportProgress.setDescription("");
        addSubActionList(exportProgress);

        // Overall progress counts directories, not messages; with three directory entries the max
        // is 3.
        setMax(getDirectoryList().size());

        try {            
            // Each entry of the directory list is parsed into a base directory plus a pattern
            // before any export starts.
            ListIterator dirItr = 
                PatternedDirectoryUtils.parsePatternedDirectoryList(getDirectoryList()).listIterator();

            while (dirItr.hasNext()) {
                PatternedDirectoryUtils.PatternedDirectory dir = 
                    (PatternedDirectoryUtils.PatternedDirectory)dirItr.next();

                // The per-directory progress is reset for every pass, since the same message list
                // is exported again to each directory.
                exportProgress.setMax(getMessages().size());
                exportProgress.setProgress(Integer.MIN_VALUE); // set indeterminate flag
                exportProgress.setProgress(0);

                ListIterator msgItr = getMessages().listIterator();
                while (msgItr.hasNext()) {
                    try {
                        Message message = (Message)msgItr.next();
                        FileExporter exporter = getFileExporter(message.getType());
                        // The target directory is rebuilt for every message from the base
                        // directory, the generated file name and the pattern, so the exporter for
                        // a type is reconfigured each time.
                        exporter.setDirectory(
                            PatternedDirectoryUtils.createDirectory(
                                new File(dir.getDirectory()), 
                                exporter.getFileNamer().generateName(message), 
                                dir.getPattern()).getAbsolutePath()
                            );
                        exporter.setOverwrite(isOverwrite());
                        exporter.exportMessage(message);

                        // call custom message handler if specified, dirItr.nextIndex() == 1 means
                        // this is the first directory on the list.
                        if (getMessageHandler() != null && dirItr.nextIndex() == 1)
                            getMessageHandler().handleMessage(message);

                        // Only reached on success; a failed message leaves the progress at the
                        // last successful index.
                        exportProgress.setProgress(msgItr.nextIndex());
                        msgCount++;
                    }
                    catch (Exception e) {
                        // exceptions are non-fatal, just increment count and raise error event
                        if (e instanceof ActionException)
                            ((ActionException)e).setIndex(msgItr.nextIndex());
                        // A failing message does not end the pass; the remaining messages are
                        // still tried.
                        Environment.getContainer().raiseEvent(new ErrorEvent(this, e.getMessage(), e));
                        errorCount++;
                    }

                    // Checked after each message, so the message in progress always completes
                    // first.
                    if (hasStopped()) {
                        CancelEvent cancel = new CancelEvent(this);
                        cancel.setCancelled(true);
                        Environment.getContainer().raiseEvent(cancel);
                        break;
                    }
                } // export

                if (hasStopped())
                    break;

                // Any error during this directory's pass stops the export before the next
                // directory is started.
                if (errorCount > 0)
                    throw new ActionException(Environment.getString(
                        "Core", "action.FilesExportAction.error.EXPORTING", 
                        "" + errorCount));

                // After the first directory nextIndex is 1, so the overall progress reaches its
                // max only when every directory has been done.
                setProgress(dirItr.nextIndex()); 
            } // while
        } // try
        finally {           
            // report total exported
            Environment.getContainer().raiseEvent(
                new InfoEvent(this, Environment.getString(
                "Core", "action.FilesExportAction.TOTAL_EXPORTED", 
                Integer.toString(msgCount))));
        }
    }

}
