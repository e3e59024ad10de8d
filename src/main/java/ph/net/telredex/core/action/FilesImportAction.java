package ph.net.telredex.core.action;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.commons.lang.StringUtils;

import ph.net.telredex.Message;
import ph.net.telredex.Type;
import ph.net.telredex.core.TransactionalMessageHandler;
import ph.net.telredex.core.processor.FileImporter;
import ph.net.telredex.core.processor.FileToAttachmentImporter;
import ph.net.telredex.core.processor.ProcessorInfo;
import ph.net.telredex.core.util.PatternFileFilter;
import ph.net.telredex.processor.ProcessorException;
import ph.net.telredex.store.DuplicateMessageException;
import ph.selrabex.Environment;
import ph.selrabex.container.event.CancelEvent;
import ph.selrabex.container.event.ErrorEvent;
import ph.selrabex.container.event.InfoEvent;
import ph.selrabex.container.event.WarningEvent;
import ph.selrabex.util.validator.DirectoryAccessValidator;

/**
 * <p>Transfers an external files to an internal <code>Message</code> object. The
 * message file must conform to <code>FilenameFilter.accept</code></p>
 *
 * <p><code>
 * Filename Pattern: ^&lt;prefix&gt;(,&lt;to1&gt;(,&lt;to2&gt;(...,&lt;toN&gt;)))?,&lt;sequenceNumber&gt;&lt;delimiter&gt;&lt;fileName&gt;$
 * </code></p>
 * <ul>
 * <li>prefix is a string that can contain any letters or digits (a-zA-Z0-9). The prefix string is mandatory.</li>
 * <li>sequenceNumber is a string that can contain any letters or digits (a-zA-Z0-9) but is always terminated
 *     by a comma. The sequenceNumber string is mandatory. The sequence number is used to determine if the file is
 *     already opened based on prefix. If a file with the same prefix is already opened, then the file will be treated
 *     as a new file.<br/>
 *     If the prefix is <code>X</code>, then a file with the following naming convention shall be treated as new file:<br/>
 *     <code>X.,1,ORDFIL.dat</code>
 * </li>
 * <li>toN is a string that contains the branch code of the branch. The to recipients are optional.</li>
 * <li>fileName is a non-empty string.</li>
 * <li>delimiter is a single comma (,); The delimiter is mandatory.</li>
 * </ul>
 *
 * <p>For example:</p>
 * <ul>
 * <li><code>AA,001,ITMASP.dat</code></li>
 * <li><code>BB.,1,ITMASP.dat</code></li>
 * <li><code>CC,BRANCH001,001,ITMASP.dat</code></li>
 * <li><code>DD,B002,B003,B004,B005,B006,001,ITMASP.dat</code></li>
 * </ul>
 *
 * <p>The importer turns the file into <code>Message</code> objects, one copy per
 * recipient, which are submitted to the message handler.</p>
 *
 * <p>If there are errors encountered during the queuing of the messages, then the
 * messages of that file will be rolled back.</p>
 *
 * <p>Once the queuing is successful, the file that generated the messages is then passed
 * to <code>dispose</code>.</p>
 *
 * <p>In the case that the input file is a CSV file, no Delimiter must be specified, i.e.
 * </p>
 * <ul>
 * <li><code>AA,001,cif.csv</code></li>
 * <li><code>BB.,1,file.csv</code></li>
 * <li><code>CC,BRANCH001,001,somecsvfile.csv</code></li>
 * <li><code>DD,B002,B003,B004,B005,B006,001,thecsv.csv</code></li>
 * </ul>
 */
public class FilesImportAction extends SynchronizedAction {

    private static final String PREFIX = "action.FilesImportAction.";

    private transient int errorCount = 0;
    private transient List duplicateMessages = new ArrayList();

    private TransactionalMessageHandler messageHandler;
    private String directory;
    private String pattern;
    private Type targetType;
    private Map processorMap;
    private List defaultRecipients;
    private boolean ignoreDuplicate = true;
    private boolean ignoreEmptyFile = false;

    public TransactionalMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public void setMessageHandler(TransactionalMessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public Type getTargetType() {
        return targetType;
    }

    public void setTargetType(Type targetType) {
        this.targetType = targetType;
    }

    public List getDefaultRecipients() {
        return defaultRecipients;
    }

    public void setDefaultRecipients(List defaultRecipients) {
        this.defaultRecipients = defaultRecipients;
    }

    public List getDuplicateMessages() {
        return duplicateMessages;
    }

    public void setIgnoreDuplicate(boolean ignoreDuplicate) {
        this.ignoreDuplicate = ignoreDuplicate;
    }

    public boolean isIgnoreDuplicate() {
        return ignoreDuplicate;
    }

    public void setIgnoreEmptyFile(boolean ignoreEmptyFile) {
        this.ignoreEmptyFile = ignoreEmptyFile;
    }

    public boolean isIgnoreEmptyFile() {
        return ignoreEmptyFile;
    }

    /**
     * The directory must be readable. The handler is mandatory because each file is committed or
     * rolled back through it.
     */
    protected void validate() throws IllegalStateException {
        Environment.checkMandatoryProperty(this, "targetType");
        Environment.checkMandatoryProperty(this, "messageHandler");

        DirectoryAccessValidator val = new DirectoryAccessValidator();
        val.setAction("READ");
        val.validate(getDirectory());
    }

    protected void executeSynchronized() throws Exception {
        int totalMessageCount = 0;
        errorCount = 0;
        try {
            File dir = new File(StringUtils.defaultString(getDirectory())).getAbsoluteFile();

            // Target types that are keys of xmlTypeMap switch the second filter pattern to the XML
            // one.
            boolean xmlDoc = ((Map) Environment.getContainer().getResource("xmlTypeMap")).keySet().contains(getTargetType());
            // default pattern for this action
            FileFilter filter = null;
            try {
                // A configured pattern replaces only the first argument. Without one, both
                // arguments use the default pattern unless the target type is XML.
                filter = new PatternFileFilter(StringUtils.defaultString(getPattern(), Environment.getString("Core", PREFIX + "DEFAULT_PATTERN")), 
                    (xmlDoc) ? Environment.getString("Core", PREFIX + "XML_DOC_PATTERN") : Environment.getString("Core", PREFIX + "DEFAULT_PATTERN"));
            } catch (PatternSyntaxException e) {
                // A bad configured pattern aborts the whole run before any file is read. The
                // finally block still reports 0 imported.
                throw new RuntimeException(Environment.getString("Core", PREFIX + "error.INVALID_PATTERN") + ": " + getPattern(), e);
            }

            Pattern p = ((PatternFileFilter) filter).getPrefixPattern();
            File[] files = dir.listFiles(filter);
            // listFiles returns null when the directory cannot be listed. The run then ends at
            // full progress without raising an error.
            if (files == null) {
                setProgress(Integer.MAX_VALUE);
                return;
            }
            // Progress is nested: this action counts files, saveProgress counts saved messages per
            // file, and importerProgress is handed to each importer.
            ActionProgressEvent saveProgress = new ActionProgressEvent();
            saveProgress.setDescription("saveProgress");
            saveProgress.setMin(0);
            addSubActionList(saveProgress);
            ActionProgressEvent importerProgress = new ActionProgressEvent();
            importerProgress.setDescription("importer");
            importerProgress.setMin(0);
            saveProgress.addSubActionList(importerProgress);
            setMax(files.length);
            setProgress(0);

            for (int i = 0; i < files.length; i++) {
                try {
                    //create helper utility `File` object to get the
                    //file's recipient(s)
                    File file = new File(dir, files[i].getName());
                    // Unreadable or unwritable files only raise a warning. They are not disposed,
                    // not counted as errors and do not advance the progress.
                    if (!file.canRead()) {
                        Environment.getContainer().raiseEvent(new WarningEvent(this, Environment.getString("Core", PREFIX + "warning.NO_READ") + ": " + file.getAbsolutePath(), null));
                    } else if (!file.canWrite()) {
                        Environment.getContainer().raiseEvent(new WarningEvent(this, Environment.getString("Core", PREFIX + "warning.NO_WRITE") + ": " + file.getAbsolutePath(), null));
                    } else if (isIgnoreEmptyFile() && file.length() <= 0) {
                        Environment.getContainer().raiseEvent(new WarningEvent(this, Environment.getString("Core", PREFIX + "warning.EMPTY_FILE") + ": " + file.getAbsolutePath(), null));
                        dispose(file, true);
                    } else {
                        FileImporter importer = getFileImporter(file);
                        importer.setProgress(importerProgress);

                        List messages = null;
                        Environment.getContainer().raiseEvent(new InfoEvent(this, "Importing " + file.getAbsolutePath() + " as " + getTargetType().getName()));
                        // Each file gets one handler transaction. It ends in commitHandler below
                        // or in rollbackHandler in the catch, so all of a file's messages are kept
                        // or none are.
                        getMessageHandler().initializeHandler();
                        try {
                            messages = importer.importMessages();
                        } catch (ProcessorException e) {
                            throw new ActionException(Environment.getString("Core", PREFIX + "error.CANNOT_IMPORT_FILE") + ": " + file.getAbsolutePath() + " (" + e.getMessage() + ")", e);
                        }

                        Matcher matcher = p.matcher(file.getName());
                        // Upper bound on this file's save progress: messages × (default recipients
                        // + 1) × filename groups, each factor at least 1. With 10 messages, 2
                        // default recipients and 3 groups the max is 10 × 3 × 3 = 90. The
                        // recipient set can make the real count lower.
                        saveProgress.setMax(messages.size() * ((getDefaultRecipients() == null) ? 1 : getDefaultRecipients().size() + 1) * ((matcher.groupCount() > 0) ? matcher.groupCount() : 1));
                        saveProgress.setProgress(Integer.MIN_VALUE);
                        saveProgress.setProgress(0);

                        int messageCounter = 0;
                        int duplicateCount = duplicateMessages.size();
                        ListIterator itr = messages.listIterator();
                        while (itr.hasNext()) {
                            // A set, so a recipient named by the message, the file name and the
                            // default list gets only one copy.
                            HashSet recipientList = new HashSet();
                            Message message = (Message) itr.next();

                            if (!StringUtils.isEmpty(message.getRecipient())){ 
                            	recipientList.add(message.getRecipient());
                            }

                            // File-name recipients are added only when the whole name matches the
                            // prefix pattern.
                            if (matcher.matches()) {
                                for (int j = 1; j <= matcher.groupCount(); j++) {
                                    String recipient = matcher.group(j);
                                    if (recipient != null) recipientList.add(recipient);
                                }
                            }

                            if (getDefaultRecipients() != null) {
                                Iterator itr2 = getDefaultRecipients().iterator();
                                while (itr2.hasNext()) {
                                    String recipient = (String) itr2.next();
                                    // Only the text after the last "/" is used: "region/B002"
                                    // yields "B002". A value without "/" is used whole.
                                    String code = recipient.substring(recipient.lastIndexOf("/") + 1);
                                    recipientList.add(code);
                                }
                            }

                            //add each recipient to a `Message` object
                            //insert each `Message` object to the queue
                            if (recipientList.size() == 0) {
                                // A message with no recipient from any source fails the whole
                                // file, which is then rolled back.
                                throw new ActionException(Environment.getString("Core", PREFIX + "error.CANNOT_IMPORT_FILE") + ": " + file.getAbsolutePath() + " (" + Environment.getString("Core", PREFIX + "error.NO_RECIPIENT") + ")");
                            }

                            Iterator itr3 = recipientList.iterator();
                            while (itr3.hasNext()) {
                                String recipient = (String) itr3.next();
                                // Each recipient gets its own clone, so setting the recipient
                                // leaves the imported message unchanged.
                                Message m = (Message) message.clone();
                                m.setRecipient(recipient);
                                try {
                                    getMessageHandler().handleMessage(m);
                                    messageCounter++;
                                } catch (DuplicateMessageException e) {
                                    // Ignored duplicates are not counted and not passed on. Their
                                    // type is reset to the importer's source type. This class
                                    // never clears the list, so it collects duplicates from every
                                    // file in the run. A file that added to it is disposed as
                                    // well.
                                    if (ignoreDuplicate) {
                                        Environment.getContainer().raiseEvent(new WarningEvent(this,
                                            Environment.getString("Core", PREFIX + "warning.DUPLICATE_MESSAGE", m.getDocumentId() + "(" + m.getType().toString() + ") found in " + file.getAbsolutePath()), e));
                                        m.setType(importer.getSourceType());
                                        duplicateMessages.add(m); // put aside for processing later
                                        continue;
                                    } else {
                                        // With ignoreDuplicate false, one duplicate fails the
                                        // whole file and its messages are rolled back.
                                        throw e;
                                    }
                                }
                                saveProgress.setProgress(messageCounter);
                            }
                        }

                        // dispose runs before commitHandler, so if dispose throws, the catch below
                        // rolls back this file's messages. A file that yields no messages and no
                        // duplicates is neither disposed nor counted, but the handler still
                        // commits.
                        if (messageCounter > 0 || duplicateMessages.size() > duplicateCount) {
                            Environment.getContainer().raiseEvent(new InfoEvent(this, file.getAbsolutePath() + " has generated " + messageCounter + " messages as " + getTargetType().getName()));
                            //hand the imported file over for cleanup
                            dispose(file, false);
                            // saveProgress equals this file's messageCounter here, since it was
                            // reset to 0 and is only ever set from the counter.
                            totalMessageCount += saveProgress.getProgress();
                        }

                        //cleanup progress bar
                        saveProgress.setProgress(Integer.MAX_VALUE);
                        // This is the only place file progress advances, so it counts files that
                        // reached the importer.
                        setProgress(i + 1);

                        getMessageHandler().commitHandler();
                    }
                } catch (Exception e) {
                    // 1-based file position, e.g. index 2 for the second file.
                    if (e instanceof ActionException) {
                        ((ActionException) e).setIndex(i + 1);
                    }

                    Environment.getContainer().raiseEvent(new ErrorEvent(this, e.getMessage(), e));
                    errorCount++;
                    getMessageHandler().rollbackHandler();
                }

                // Stop is checked between files, after the current file has been committed or
                // rolled back.
                if (hasStopped()) {
                    CancelEvent cancel = new CancelEvent(this);
                    cancel.setCancelled(true);
                    Environment.getContainer().raiseEvent(cancel);
                    break;
                }
            }

            // Failures do not stop the loop. One exception with the error count is thrown after
            // all files.
            if (errorCount > 0) {
                throw new ActionException(Environment.getString("Core", PREFIX + "error.IMPORTING", "" + errorCount));
            }
        } finally {
            Environment.getContainer().raiseEvent(new InfoEvent(this, Environment.getString("Core", PREFIX + "TOTAL_IMPORTED", "" + totalMessageCount)));
        }
    }

    /**
     * Override this method to do some cleanup after the file has been imported.
     *
     * @param file the input file
     * @param withError if <code>true</code>, the file was not imported (e.g. it is empty)
     * @throws ActionException if an error occured that should halt the action
     * from continuing with the process
     */
    protected void dispose(File file, boolean withError) throws ActionException {

    }

    /**
     * Chooses the importer by target type and file extension, case-insensitively: ".csv" gives
     * CSV_FILE, ".xml" gives XML_FILE, anything else a type with the name only. The file name is
     * set on every importer, including instances taken from the processor map.
     */
    protected FileImporter getFileImporter(File file) throws IOException {
        ProcessorInfo info = new ProcessorInfo();
        info.setProcessorType("Importer");
        info.setTargetType(getTargetType());
        Type source = new Type(getTargetType().getName());
        String filename = file.getName().toLowerCase();
        if (filename.endsWith(".csv")) {
            source = new Type(getTargetType().getName(), "CSV_FILE", getTargetType().getVersion());
        } else if (filename.endsWith(".xml")) {
            source = new Type(getTargetType().getName(), "XML_FILE", getTargetType().getVersion());
        }
        info.setSourceType(source);
        FileImporter importer = (FileImporter) getProcessorMap().get(info);

        // With no registered importer, the whole file is imported as an attachment of the target
        // type.
        if (importer == null) {
            importer = new FileToAttachmentImporter();
            importer.setTargetType(getTargetType());
        }

        importer.setFileName(file.getCanonicalPath());
        return importer;
    }

    protected Map getProcessorMap() {
        // Looked up from the container on first use and cached for this instance.
        if (processorMap == null) {
            processorMap = (Map) Environment.getContainer().getResource("processorMap");
        }

        return processorMap;
    }
}
