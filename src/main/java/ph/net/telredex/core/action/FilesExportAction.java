/*
 * Writes each Message in a given list out as a file, using an exporter chosen by the message's
 * type, then passes the message to the optional message handler and advances progress.
 * getFileExporter looks for an exporter in the container's processorMap and falls back to an
 * AttachmentToFileExporter when none is registered. A failing message is raised as an ErrorEvent
 * and counted, and the loop moves on to the next one. Once the loop ends, any counted failure
 * becomes a single ActionException, and the finally block reports the export total in every case.
 */
package ph.net.telredex.core.action;

import java.io.File;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import ph.net.telredex.Message;
import ph.net.telredex.Type;
import ph.net.telredex.core.MessageHandler;
import ph.net.telredex.core.processor.AttachmentToFileExporter;
import ph.net.telredex.core.processor.FileExporter;
import ph.net.telredex.core.processor.ProcessorInfo;
import ph.net.telredex.processor.ProcessorException;
import ph.selrabex.Environment;
import ph.selrabex.container.event.CancelEvent;
import ph.selrabex.container.event.ErrorEvent;
import ph.selrabex.container.event.InfoEvent;
import ph.selrabex.util.validator.DirectoryAccessValidator;

/**
 * Transfers existing <code>Message</code> objects to another system with different formatting
 */
public class FilesExportAction extends SynchronizedAction {

    private static final String PREFIX = "action.FilesExportAction.";

    /**
     * Reset to zero at the start of each run, so the count covers only the current list.
     */
    protected transient int errorCount = 0;
    private MessageHandler messageHandler;
    private String directory;
    private String targetFormat;
    /**
     * Declared mandatory by validate; executeSynchronized reads its size and walks it in order.
     */
    private transient List messages;
    private Map processorMap;
    private boolean overwrite;

    public MessageHandler getMessageHandler() {
        return messageHandler;
    }

    public void setMessageHandler(MessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    public String getTargetFormat() {
        return targetFormat;
    }

    public void setTargetFormat(String targetFormat) {
        this.targetFormat = targetFormat;
    }

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public List getMessages() {
        return messages;
    }

    public void setMessages(List messages) {
        this.messages = messages;
    }

    public boolean isOverwrite() {
        return overwrite;
    }

    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }

    protected void validate() throws IllegalStateException {
        Environment.checkMandatoryProperty(this, "targetFormat");
        Environment.checkMandatoryProperty(this, "messages");

        if (!StringUtils.isBlank(getDirectory())) {
            DirectoryAccessValidator val = new DirectoryAccessValidator();
            val.setAction("READ_WRITE");
            val.validate(getDirectory());
        }
    }

    protected void executeSynchronized() throws Exception {
        int msgCount = 0;
        errorCount = 0;
        // The maximum is the list size and progress uses itr.nextIndex(), which after next() is
        // the 1-based position, so after the third message progress is 3 of N.
        setMax(getMessages().size());
        try {
            ListIterator itr = getMessages().listIterator();
            while (itr.hasNext()) {
                try {
                    Message message = (Message) itr.next();

                    FileExporter exporter = getFileExporter(message.getType());
                    exporter.setDirectory(new File(StringUtils.defaultString(getDirectory())).getAbsolutePath());
                    exporter.setOverwrite(isOverwrite());
                    exporter.exportMessage(message);

                    if (getMessageHandler() != null) {
                        getMessageHandler().handleMessage(message);
                    }

                    setProgress(itr.nextIndex());
                    // Holds the position of the last exported message rather than a tally: if
                    // messages 1 and 3 succeed and 2 fails, the total reported is 3.
                    msgCount = itr.nextIndex();
                } catch (Exception e) {
                    // The index attached is the 1-based position of the message that failed.
                    if (e instanceof ActionException) {
                        ((ActionException) e).setIndex(itr.nextIndex());
                    }
                    Environment.getContainer().raiseEvent(new ErrorEvent(this, e.getMessage(), e));
                    errorCount++;
                }

                // Checked after every message, failed or not; the break still reaches the
                // errorCount check, so a cancelled run with failures also throws.
                if (hasStopped()) {
                    CancelEvent cancel = new CancelEvent(this);
                    cancel.setCancelled(true);
                    Environment.getContainer().raiseEvent(cancel);
                    break;
                }
            }

            if (errorCount > 0) {
                throw new ActionException(Environment.getString("Core", "action.FilesExportAction.error.EXPORTING", "" + errorCount));
            }
        } finally {
            // Runs even when the ActionException above is thrown, so the total is always
            // announced.
            Environment.getContainer().raiseEvent(new InfoEvent(this, Environment.getString("Core", "action.FilesExportAction.TOTAL_EXPORTED", "" + msgCount)));
        }
    }


    protected FileExporter getFileExporter(Type sourceType) throws ProcessorException {
        ProcessorInfo info = new ProcessorInfo();
        info.setProcessorType("Exporter");
        info.setSourceType(sourceType);
        // The key keeps the source name and version and swaps only the format for targetFormat; a
        // registered exporter is used only if the map holds an equal key.
        info.setTargetType(new Type(sourceType.getName(), getTargetFormat(), sourceType.getVersion()));
        FileExporter exporter = (FileExporter) getProcessorMap().get(info);

        if (exporter == null) {
            exporter = new AttachmentToFileExporter();
            // The fallback's target type keeps the name, uses format "FILE" and has no version.
            exporter.setTargetType(new Type(sourceType.getName(), "FILE", null));
        }

        return exporter;
    }


    /**
     * Looked up from the container once and cached in the field for later calls.
     */
    protected Map getProcessorMap() {
        if (processorMap == null) {
            processorMap = (Map) Environment.getContainer().getResource("processorMap");
        }

        return processorMap;
    }
}
