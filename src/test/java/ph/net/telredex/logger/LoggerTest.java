/*
 * Tests the Logger component and SecureLogViewer on real files. loadLogger copies the shipped
 * component into a temporary components folder and rewrites its logger.properties to log under the
 * temporary folder. It then loads the component into a new ApplicationContainer set in
 * Environment, so raised events reach the log. read turns a log back into lines through the
 * viewer, giving each failed line as "!" and its error, and the last test edits a log by hand to
 * check that changed, invalid, removed and moved lines are flagged.
 */
package ph.net.telredex.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ph.selrabex.Environment;
import ph.selrabex.container.ApplicationContainer;
import ph.selrabex.container.Container;
import ph.selrabex.container.event.DebugTraceEvent;
import ph.selrabex.container.event.ErrorEvent;
import ph.selrabex.container.event.InfoEvent;
import ph.selrabex.container.event.ProgressEvent;
import ph.selrabex.container.event.WarningEvent;
import ph.selrabex.util.StringTable;

/**
 * The tamper-evident log: written from container events by the Logger
 * component, and verified line by line by <code>SecureLogViewer</code>.
 */
public class LoggerTest {
    /**
     * Project root from the "basedir" property, falling back to the parent of the working
     * directory.
     */
    static final File BASE = new File(System.getProperty("basedir", ".."));

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Lays out the shipped Logger component in a components folder, with its
     * logger.properties pointing the log into the temporary folder, and loads
     * it through the container. Returns the log folder of this month.
     */
    File loadLogger(String sizeLimit) throws Exception {
        File components = tmp.newFolder("components");
        FileUtils.copyDirectory(new File(BASE, "src/main/component/Logger.component"), new File(components, "Logger.component"));
        FileUtils.copyFileToDirectory(new File(BASE, "src/main/component/components.xml"), components);
        File properties = new File(components, "Logger.component/logger.properties");
        Properties p = new Properties();
        p.load(new FileInputStream(properties));
        // The log goes under audit in the temporary folder, in one subfolder per month, as the
        // returned path shows.
        p.setProperty("filesLocation", new File(tmp.getRoot(), "audit").getPath());
        p.setProperty("filePrefix", "test_");
        // The second test sets a small limit to force new files.
        p.setProperty("fileSizeLimit", sizeLimit);
        // The edited properties are written back before the container loads, so the component
        // reads these settings.
        p.store(new FileOutputStream(properties), null);

        ApplicationContainer container = new ApplicationContainer(components.getPath());
        Environment.setContainer(container);
        container.load();
        // The month folder is named with the yyyy-MM pattern of the current date.
        return new File(tmp.getRoot(), "audit/" + new SimpleDateFormat("yyyy-MM").format(new Date()));
    }

    /** Reads a log; a line that fails verification is given as "!" and its error. */
    static List read(File log) throws IOException {
        SecureLogViewer viewer = new SecureLogViewer(new FileReader(log));
        List lines = new ArrayList();
        while (true) {
            try {
                String line = viewer.readLine();
                // A null line ends the log; an IOException marks one bad line, and reading goes on
                // with the next.
                if (line == null) return lines;
                lines.add(line);
            } catch (IOException e) {
                lines.add("!" + e.getMessage());
            }
        }
    }

    static String error(String key) {
        // Error texts come from the Logger string table, so the expected text matches the shipped
        // wording.
        return "!" + Environment.getString("Logger", "SecureLogViewer.error." + key);
    }

    @Test
    public void everyEventIsWrittenAsAVerifiedLine() throws Exception {
        File dir = loadLogger("1000000");
        Container c = Environment.getContainer();
        c.raiseEvent(new ErrorEvent(this, "send failed", new IllegalStateException("boom")));
        c.raiseEvent(new WarningEvent(this, "careful", new IOException("slow")));
        c.raiseEvent(new InfoEvent(this, "hello"));
        c.raiseEvent(new ProgressEvent(this, 0, 10, 5));
        c.raiseEvent(new DebugTraceEvent(this, "trace"));
        // lines with empty text or text starting with ':' (S4)
        c.raiseEvent(new InfoEvent(this, "two\r\n:lines"));

        // Files are named with the prefix, today's MMdd and a part number that starts at 1.
        File log = new File(dir, "test_" + new SimpleDateFormat("MMdd").format(new Date()) + "_part1.log");
        List lines = read(log);
        String all = lines.toString();
        // No line failed verification.
        assertFalse(all, all.contains("!"));
        assertTrue(((String) lines.get(0)).endsWith(" (ERROR) send failed"));
        // An error event's exception follows on its own line, then its stack trace.
        assertEquals("java.lang.IllegalStateException: boom", lines.get(1));
        assertTrue(((String) lines.get(2)).startsWith("\tat "));
        // A warning keeps its exception on the same line, after a comma.
        assertTrue(all.contains(" (WARNING) careful, java.io.IOException: slow"));
        assertTrue(all.contains(" (INFO) hello, "));
        assertTrue(all.contains(" (DEBUG) trace, "));
        // Progress events are not written.
        assertFalse(all.contains("PROGRESS"));
        // The \r and the \n each end a line, so the message comes back as "two", an empty line and
        // ":lines", joined by List.toString.
        assertTrue(all.endsWith(" (INFO) two, , :lines]"));
    }

    @Test
    public void aNewFileBeginsAtTheSizeLimit() throws Exception {
        // A limit of 150 lets two of these lines fit in a file, so five messages fill three files.
        File dir = loadLogger("150");
        for (int i = 0; i < 5; i++) {
            Environment.getContainer().raiseEvent(new InfoEvent(this, "message " + i));
        }
        File[] logs = dir.listFiles();
        // Sorting by name puts part1 to part3 in order.
        Arrays.sort(logs);
        assertEquals(3, logs.length);
        for (int i = 0; i < logs.length; i++) {
            List lines = read(logs[i]);
            assertEquals(i < 2 ? 2 : 1, lines.size());
            // File i starts with message 2*i: messages 0, 2 and 4.
            assertTrue(((String) lines.get(0)).endsWith("message " + 2 * i));
        }
    }

    @Test
    public void changedRemovedAndMovedLinesAreFlagged() throws Exception {
        // SecureLogger is used without the container here, so the string table for the viewer's
        // errors is set by hand.
        Environment.setStringTable("Logger", new StringTable("Logger.component.strings"));
        Properties p = new Properties();
        p.setProperty("filesLocation", tmp.getRoot().getPath());
        SecureLogger logger = new SecureLogger(p);
        for (int i = 1; i <= 4; i++) {
            logger.writeLine("line " + i);
        }
        // The only month folder and the only file in it.
        File log = tmp.getRoot().listFiles()[0].listFiles()[0];
        // The raw lines with their verification data, read in ISO-8859-1 like the other reads of
        // the log.
        List lines = FileUtils.readLines(log, "ISO-8859-1");
        assertEquals(Arrays.asList(new String[] {"line 1", "line 2", "line 3", "line 4"}), read(log));

        List changed = new ArrayList(lines);
        // Changing the text of a line that otherwise stays as written makes it fail as tampered.
        changed.set(1, ((String) changed.get(1)).replace("line 2", "line 9"));
        changed.set(2, "no digest here");
        FileUtils.writeLines(log, changed);
        List read = read(log);
        assertTrue(((String) read.get(1)).startsWith(error("LINE_TAMPERED")));
        assertTrue(((String) read.get(2)).startsWith(error("LINE_INVALID")));
        assertEquals("line 4", read.get(3));

        List removed = new ArrayList(lines);
        removed.remove(1);
        FileUtils.writeLines(log, removed);
        read = read(log);
        assertTrue(((String) read.get(1)).startsWith(error("LINE_MOVED")));

        List moved = new ArrayList(lines);
        // Moving the last line to the front is flagged on the first line read.
        moved.add(0, moved.remove(3));
        FileUtils.writeLines(log, moved);
        read = read(log);
        assertTrue(((String) read.get(0)).startsWith(error("LINE_MOVED")));
    }
}
