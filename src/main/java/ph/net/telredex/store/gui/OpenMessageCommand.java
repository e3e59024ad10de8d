/*
 * Opens each message selected in the message table in a way chosen by its type. Types with an
 * export mapping go to an HTML browser panel on Windows, or to the system open command otherwise.
 * Advisories are shown in an alert dialog. Any other payload is written to a temporary file and
 * launched with a desktop program. Each open path ends in storeMessage, which marks the message
 * read and sets the updated flag that makes run refresh the table after its loop. The table,
 * export mappings, processor map and store are fetched lazily from the Environment container and
 * cached in transient fields.
 */
package ph.net.telredex.store.gui;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.program.Program;

import ph.net.telredex.Message;
import ph.net.telredex.Type;
import ph.net.telredex.client.Application;
import ph.net.telredex.client.gui.AlertButtonType;
import ph.net.telredex.client.gui.AlertType;
import ph.net.telredex.client.gui.GuiUtils;
import ph.net.telredex.client.gui.template.BrowserPanel;
import ph.net.telredex.client.gui.template.Command;
import ph.net.telredex.contact.Contact;
import ph.net.telredex.core.SecureServer;
import ph.net.telredex.core.processor.ChainedFileExporter;
import ph.net.telredex.core.processor.ProcessorInfo;
import ph.net.telredex.core.util.TemplateEngine;
import ph.net.telredex.core.util.TemporaryFileUtil;
import ph.net.telredex.processor.Converter;
import ph.net.telredex.processor.ProcessorException;
import ph.net.telredex.store.MessageRecord;
import ph.net.telredex.store.MessageStore;
import ph.selrabex.Environment;
import ph.selrabex.util.manager.ByteArrayManager;

public class OpenMessageCommand extends Command {

    private static final TemplateEngine TEMPLATE = TemplateEngine
            .getInstance();

    /**
     * Parses the advisory TIMESTAMP header with the pattern held in the container resource
     * "timestampFormat".
     */
    private static final SimpleDateFormat TIMESTAMP_FORMAT = new SimpleDateFormat(
            (String) Environment.getContainer().getResource("timestampFormat"));

    private static final SimpleDateFormat TIMESTAMP_DISPLAY_FORMAT = new SimpleDateFormat(
            Environment.getString("MessageStoreGui",
                    "MessageTablePanel.TIMESTAMP_DISPLAY_FORMAT"));

    /**
     * Entries are compared against the lower-cased filename suffix including its dot, so they must
     * be written as lower-case dotted suffixes with no surrounding spaces to trigger the warning.
     */
    private static final List EXECUTABLE_EXE_LIST = Arrays
            .asList(Environment.getString("MessageStoreGui",
                    "OpenMessageCommand.EXECUTABLE_EXT").split(","));

    private transient MessageTablePanelManager table;

    private transient Map exportMappingsMap;

    private transient Map processorMap;

    private transient MessageStore messageStore;

    /**
     * Cleared at the start of run and set by storeMessage, so it records whether anything in this
     * run was marked read.
     */
    private transient boolean updated;

    
    public void run() {
        updated = false;
        // A type that has an entry in this map is sent to the browser route. All other types go to
        // the advisory or external-program branches.
        Set types = getExportMappingsMap().keySet();

        MessageRecord m;
        Iterator itr = getTable().getSelectedMessages().iterator();
        while (itr.hasNext()) {
            m = (MessageRecord) itr.next();
            
            // A message without a payload gets a warning naming its id and is skipped, so it is
            // never marked read.
            if (m.hasPayload()) {
            	if (types.contains(m.getType())) {
            	    if (Application.isWindows()) {
            	        // The browser is built on a separate thread that hands its work to the
            	        // display thread, so this loop goes on without waiting for it.
            	        new OpenBrowser(m).start();
            	    } else {
            	        openWithExternalProgramUbuntu(m);
            	    }
            	} else if (SecureServer.ADVISORY.equals(m.getType())) {
                    openAdvisory(m);
            	} else {
                    if (Application.isWindows()) {
                       openWithExternalProgram(m);                    	
                    }else{
                    	// for ubuntu
                        openWithExternalProgramUbuntu(m);
                    }
            	}
            }
            else {
                GuiUtils
                        .raiseWarnEvent(
                                this,
                                getStringTable().getString(
                                        "OpenMessageCommand.error.NO_PAYLOAD",
                                        StringUtils.stripToEmpty(m
                                                .getMessageId())), null, true);
            }
        }

        // The table is invalidated and refreshed once, after all selected messages are handled,
        // rather than once per message.
        if (updated) {
            MessageTablePanelManager mgr = (MessageTablePanelManager) Environment
                    .getContainer().getResource("messageTable");
            mgr.invalidate();
            mgr.refresh();
        }
    }

    /**
     * The command is enabled as soon as at least one message is selected.
     */
    public boolean checkEnabled() {
        return getTable().getSelectedMessages().size() > 0;
    }

    /**
     * Builds the alert text from a heading that carries the timestamp, followed by the payload.
     */
    private void openAdvisory(Message m) {
        StringBuffer buf = new StringBuffer();
        String timestamp = (String) m.getHeaderElement("TIMESTAMP");
        Date d = null;
        try {
            // A missing or unparsable header leaves d null, and the heading then shows the raw
            // header string unformatted.
            d = TIMESTAMP_FORMAT.parse(timestamp);
        } catch (Exception e) {
        }
        if (d != null) {
            Calendar c = Calendar.getInstance();
            c.setTime(d);
            // Adds the local zone offset in effect at the message's time. With an offset of +8h, a
            // parsed 10:00 is displayed as 18:00.
            c.add(Calendar.MILLISECOND, c.getTimeZone().getOffset(d.getTime()));
            d = c.getTime();
        }
        buf.append(getStringTable().getString(
                "OpenMessageCommand.ADVISORY_HEADING",
                (d == null ? timestamp : TIMESTAMP_DISPLAY_FORMAT.format(d))));
        // The payload is assumed to be a byte array and is decoded with the platform default
        // charset.
        buf.append(new String((byte[]) m.getPayload()));
        GuiUtils.createAlert(AlertType.ADVISORY, AlertButtonType.OK, buf
                .toString());

        storeMessage(m);
    }

    /**
     * Unlike the Windows path, this path has no default name for a blank filename and no
     * executable warning. The open command comes from the string table and gets the temporary path
     * as its single argument.
     */
    private void openWithExternalProgramUbuntu(Message m) {
        Process proc;
        try {
            String filename = m.getFilename();
            File tmpFile = TemporaryFileUtil.generateTemporaryFile(filename);
            ByteArrayManager.getInstance().save(tmpFile, m.getPayload());
            String filePath = tmpFile.getAbsolutePath();

            String processCommand[] = { getStringTable().getString(
                    "OpenMessageCommand.open"), filePath };

            proc = Runtime.getRuntime().exec(processCommand);
            // Its output is read in the background, so the client goes on while the program runs.
            GuiUtils.raiseErrorOutput(this, proc, Arrays.toString(processCommand));

            // The message is marked read once the program has been started.
            storeMessage(m);
        } catch (IOException e) {
            // A failure to start the process is reported as an open failure, while any other
            // failure, such as writing the file, is reported as a saving error.
            GuiUtils.raiseErrorEvent(this, getStringTable().getString(
                    "OpenMessageCommand.error.OPEN_FAILED",
                    StringUtils.stripToEmpty(m.getMessageId())), e);
        } catch (Exception e) {
            GuiUtils.raiseErrorEvent(this, getGuiStrings().getString(
                    "error.SAVING", "message: "
                            + StringUtils.stripToEmpty(m.getMessageId())), e);
        }
    }

    /**
     * The file name decides both the temporary file name and which associated program is used.
     */
    private void openWithExternalProgram(Message m) {
        try {
            String filename = m.getFilename();
            // A blank filename is replaced by the default attachment name rendered from the
            // message by the template engine.
            if (StringUtils.isBlank(filename)) {
                filename = TEMPLATE.process(Environment.getString("Core",
                        "processor.namer.AttachmentBasedNamer.DEFAULT_FILENAME"),
                        m);
            } else if (filename.lastIndexOf('.') >= 0
                    && EXECUTABLE_EXE_LIST.contains(filename.toLowerCase()
                    .substring(filename.lastIndexOf('.')))) {
                // check executables
                AlertButtonType resp = GuiUtils
                        .createAlert(
                                AlertType.WARNING,
                                AlertButtonType.YES_NO,
                                getStringTable()
                                        .getString(
                                                "OpenMessageCommand.error.WARNING_EXECUTABLE",
                                                StringUtils.stripToEmpty(m
                                                        .getMessageId())));
                // Answering NO returns before anything is written or marked read. For example,
                // "Report.EXE" gives the suffix ".exe", which is checked against the list.
                if (resp == AlertButtonType.NO) {
                    return;
                }
            }

            File tmpFile = TemporaryFileUtil.generateTemporaryFile(filename);
            ByteArrayManager.getInstance().save(tmpFile, m.getPayload());
            String filePath = tmpFile.getAbsolutePath();

            // The suffix after the last dot is used when a dot appears after the first character:
            // "data.tar.gz" looks up ".gz". A name such as ".profile" or one with no dot passes
            // the full path instead.
            Program program = Program.findProgram(filename.indexOf(".") > 0 ? filename
                    .substring(filename.lastIndexOf(".")) : filePath);
            if (program == null) {
                // With no associated program, the OS is asked to launch the path directly. If that
                // fails too, the exception raised here falls to the generic catch and is reported
                // as a saving error.
                if (!Program.launch(filePath)) {
                    throw new NullPointerException(getStringTable().getString(
                            "OpenMessageCommand.error.NO_PROGRAM", filePath));
                }
            } else {
                if (!program.execute(filePath)) {
                    // Failing to execute the found program is reported through the open-failure
                    // message.
                    throw new IOException(filePath);
                }
            }
            storeMessage(m);
        } catch (IOException e) {
            GuiUtils.raiseErrorEvent(this, getStringTable().getString(
                    "OpenMessageCommand.error.OPEN_FAILED",
                    StringUtils.stripToEmpty(m.getMessageId())), e);
        } catch (Exception e) {
            GuiUtils.raiseErrorEvent(this, getGuiStrings().getString(
                    "error.SAVING", "message: "
                            + StringUtils.stripToEmpty(m.getMessageId())), e);
        }
    }

    private MessageTablePanelManager getTable() {
        if (table == null) {
            table = (MessageTablePanelManager) Environment.getContainer()
                    .getResource("messageTable");
        }
        return table;
    }

    private Map getExportMappingsMap() {
        if (exportMappingsMap == null) {
            exportMappingsMap = (Map) Environment.getContainer().getResource(
                    "exportMappingsMap");
        }
        return exportMappingsMap;
    }

    /**
     * Looks up an Exporter whose target type has the same name and version as the source but the
     * kind "HTML_FILE". A result is found only if the map holds a ProcessorInfo key equal to this
     * one. It returns null when there is no such exporter.
     */
    private Converter getConverter(Type type) {
        if (processorMap == null) {
            processorMap = (Map) Environment.getContainer().getResource(
                    "processorMap");
        }
        ProcessorInfo info = new ProcessorInfo();
        info.setProcessorType("Exporter");
        info.setSourceType(type);
        Type t = new Type(type.getName(), "HTML_FILE", type.getVersion());
        info.setTargetType(t);
        ChainedFileExporter c = (ChainedFileExporter) ((Map) Environment
                .getContainer().getResource("processorMap")).get(info);
        return c == null ? null : c.getConverter();
    }

    /**
     * A new MessageRecord wraps the message with its read flag set, and only the header is updated
     * in the store.
     */
    private void storeMessage(Message message) {
        MessageRecord record = new MessageRecord(message);
        record.setRead(true);
        getMessageStore().updateHeader(record);
        updated = true;
    }

    private MessageStore getMessageStore() {
        if (messageStore == null) {
            messageStore = (MessageStore) Environment.getContainer()
                    .getResource("messageStore");
        }
        return messageStore;
    }

    /**
     * Works on a clone so that converting it to HTML leaves the selected message untouched. The
     * original is the one marked read.
     */
    class OpenBrowser extends Thread {
        private Message cloneMsg;

        private Message originalMsg;

        public OpenBrowser(Message message) {
            originalMsg = message;
            cloneMsg = (Message) originalMsg.clone();
        }

        public void run() {
            GuiUtils.getDisplay().asyncExec(new Runnable() {
                public void run() {
                    try {
                        String title = null;
                        Map param = new HashMap(2);
                        // The sender's contact name is used when the contact map has the party id,
                        // otherwise the raw party id.
                        param.put("senderName", getName(cloneMsg.getSender()));
                        param.put("message", cloneMsg);
                        try {
                            title = TEMPLATE.process(getStringTable().getString(
                                    "OpenMessageCommand.HTML_TITLE"), param);
                        } catch (Exception ex) {
                            title = StringUtils.stripToEmpty(cloneMsg
                                    .getMessageId());
                        }
                        Converter c = getConverter(cloneMsg.getType());
                        if (c == null) {
                            // Without an HTML converter, this falls back to the desktop-program
                            // path, including its executable check.
                            openWithExternalProgram(cloneMsg);
                        } else {
                            BrowserPanel b = new BrowserPanel();
                            b.setTitle(title);
                            b.draw();

                            try {
                                // The converted clone replaces the old one, and its payload is
                                // shown as the HTML content.
                                cloneMsg = c.convertMessage(cloneMsg);
                                b.setContent(new String((byte[]) cloneMsg
                                        .getPayload()));
                            } catch (ProcessorException ex) {
                                GuiUtils.raiseWarnEvent(this, getGuiStrings()
                                        .getString("error.PROCESSING_ACTION",
                                                "loading message")
                                        + " " + ex.getMessage(), ex, false);
                                // When conversion fails, the unconverted payload is saved to a
                                // temporary ".xml" file and the browser is pointed at its URL.
                                // File.createTempFile rejects a prefix shorter than three
                                // characters, and that error reaches the outer catch.
                                String filename = TEMPLATE
                                        .process(Environment
                                                        .getString(
                                                                "Core",
                                                                "processor.namer.AttachmentBasedNamer.DEFAULT_FILENAME"),
                                                cloneMsg);
                                File temp = File.createTempFile(filename,
                                        ".xml");
                                ByteArrayManager.getInstance().save(temp,
                                        cloneMsg.getPayload());
                                b.setUrl(temp.toURL().toString());
                            }
                            b.open();

                            // The message is marked read only after the panel opens, and not on
                            // the fallback path, which marks it read itself.
                            storeMessage(originalMsg);
                        }
                    } catch (Exception ex) {
                        // Any failure while building or opening the panel is reported as a
                        // processing error, and the message is not marked read.
                        GuiUtils.raiseErrorEvent(this, getGuiStrings()
                                .getString("error.PROCESSING_ACTION",
                                        "loading message")
                                + " " + ex.getMessage(), ex);
                    }
                }
            });
        }

        private String getName(String partyId) {
            Map contactMap = (Map) Environment.getContainer().getResource(
                    "contactMap");
            Contact c = (Contact) contactMap.get(partyId);
            return c == null ? partyId : c.getName();
        }
    }

}
