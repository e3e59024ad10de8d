/*
 * Writes container events to rotating log files and prefixes every physical line with its sequence
 * number and a salted SHA-1 digest of that number and text, in the format SecureLogViewer checks.
 * handle() picks the first enabled event kind. writeLine splits text and Throwable traces into
 * single lines, and writeLine(String) counts the characters written and calls nextFile() once the
 * limit is reached. nextFile() closes the current writer and restarts both id and size, so
 * numbering begins at 1 in every file. All writes share id, size and out.
 */
package ph.net.telredex.logger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import org.apache.commons.lang.math.NumberUtils;

import ph.selrabex.Environment;
import ph.selrabex.container.event.DebugTraceEvent;
import ph.selrabex.container.event.ErrorEvent;
import ph.selrabex.container.event.Event;
import ph.selrabex.container.event.EventHandler;
import ph.selrabex.container.event.InfoEvent;
import ph.selrabex.container.event.ProgressEvent;
import ph.selrabex.container.event.WarningEvent;

public final class SecureLogger implements EventHandler {
    private PrintWriter out;
    /**
     * Sequence number of the last line written to the current file; reset to 0 on each rotation.
     */
    private int id = 0;
    /**
     * Characters written to the current file so far, compared with limit after every line.
     */
    private int size = 0;

    private int limit = 0;
    private boolean logDebugTrace = true;
    /**
     * No property sets this flag and nothing in this class reassigns it, so it stays true.
     */
    private boolean logWarning = true;
    private boolean logProgress = false;
    private boolean logInfo = true;
    private boolean logError = true;
    private boolean logErrorTrace = true;

    private String location;
    private DateFormat locationFormat;
    private String prefix;
    private String suffix;
    private DateFormat dateFormat;
    private DateFormat timestampFormat;

    public SecureLogger(Properties properties) {
        if (properties == null) {
            properties = new Properties();
        }

        // An absent or non-numeric fileSizeLimit falls back to 1000000 characters.
        this.limit = NumberUtils.stringToInt(properties.getProperty(
            "fileSizeLimit", "1000000"), 1000000);
        // Only a case-insensitive "true" parses as true, so any other value turns the option off.
        this.logDebugTrace = new Boolean(properties.getProperty("logDebugTrace",
            "true")).booleanValue();
        this.logProgress = new Boolean(properties.getProperty("logProgress",
            "false")).booleanValue();
        this.logInfo = new Boolean(properties.getProperty("logInfo", "true"))
                          .booleanValue();
        this.logError = new Boolean(properties.getProperty("logError", "true"))
                           .booleanValue();
        this.logErrorTrace = new Boolean(properties.getProperty(
            "logErrorTrace", "true")).booleanValue();

        this.location = properties.getProperty("filesLocation", "logs");
        // Log files go into a subdirectory of filesLocation, named by formatting the current time
        // with this pattern.
        this.locationFormat = new SimpleDateFormat(properties.getProperty(
            "filesLocationFormat", "yyyy-MM"));
        this.prefix = properties.getProperty("filePrefix", "clientLog_");
        this.suffix = properties.getProperty("fileSuffix", ".log");
        // A file name is the prefix, this formatted date, a counter starting at 1, then the
        // suffix, so the defaults give clientLog_, the month and day, _part1 and .log.
        this.dateFormat = new SimpleDateFormat(properties.getProperty(
            "fileDateFormat", "MMdd'_part'"));
        this.timestampFormat = new SimpleDateFormat(properties.getProperty(
            "timestampFormat", "MM-dd HH:mm:ss"));

        try {
            // The first file is opened right away, so a logger that cannot create its directory or
            // file fails at construction.
            nextFile();
        } catch (IOException e) {
            throw new RuntimeException(Environment.getString("Logger",
                    "SecureLogger.error.CANNOT_INITIALIZE"), e);
        }
    }

    public void handle(Event event) {
        try {
            // Only the first matching branch runs; events whose kind is disabled or unmatched are
            // dropped silently.
            if (this.logError && (event instanceof ErrorEvent)) {
                writeLine(timestamp() + " (ERROR) " + event.toString());

                if (this.logErrorTrace) {
                    // writeLine(Throwable) ignores a null error, so in that case only the header
                    // line appears.
                    writeLine(((ErrorEvent)event).getError());
                }
            } else if (this.logWarning && (event instanceof WarningEvent)) {
                writeLine(timestamp() + " (WARNING) " + event.toString());

                if (((WarningEvent)event).getWarning() != null) {
                    writeLine(((WarningEvent)event).getWarning());
                }
            } else if (this.logInfo && (event instanceof InfoEvent)) {
                writeLine(timestamp() + " (INFO) " + event.toString());
            } else if (this.logProgress && (event instanceof ProgressEvent)) {
                writeLine(timestamp() + " (PROGRESS) " + event.toString());
            } else if (this.logDebugTrace &&
                    (event instanceof DebugTraceEvent)) {
                writeLine(timestamp() + " (DEBUG) " + event.toString());
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes a Line to the log file, verifies if size limit is reached.
     */
    public synchronized void writeLine(String line)
        throws IOException {
        // Each CR, LF or form feed starts a new line, so every physical line gets its own number
        // and digest; "a\r\nb" yields "a", "" and "b", which makes three log lines.
        String[] lines = line.split("\\n|\\r|\\f");

        for (int i = 0; i < lines.length; i++) {
            DigestChecker dc = new DigestChecker();
            // The pre-increment makes the first line of each file number 1, which is what
            // SecureLogViewer expects.
            dc.getData().append(++this.id).append(':').append(lines[i]);

            this.out.println(dc.digest() + ':' + dc);
            this.out.flush();
            // 40 digest characters plus separator and line break
            this.size += 42 + dc.toString().length();

            // Rotation happens after the write, so a file can pass the limit by one line, and the
            // remaining split lines continue in the new file starting again at id 1.
            if (this.size >= this.limit) {
                nextFile();
            }
        }
    }

    /**
     * Writes Exception trace to the log file,
     * verifies if size limit is reached.
     */
    public void writeLine(Throwable error) throws IOException {
        if (error != null) {
            // The throwable's own toString line is written only when it has no cause; otherwise
            // its frames are followed by a Caused by line, and the cause is traced recursively in
            // the same way.
            if (error.getCause() == null) {
                writeLine(error.toString());
            }

            StackTraceElement[] traces = error.getStackTrace();

            for (int i = 0; i < traces.length; i++) {
                writeLine("\tat " + traces[i].toString());
            }

            if (error.getCause() != null) {
                writeLine("Caused by: " + error.getCause());
                writeLine(error.getCause());
            }
        }
    }

    private void nextFile() throws IOException {
        if (this.out != null) {
            this.out.close();
        }

        this.id = 0;
        this.size = 0;

        int i = 0;
        File file;

        do {
            // The time is read again on each attempt, and the counter i keeps rising until it
            // finds a name that does not exist yet.
            Date now = new Date(System.currentTimeMillis());
            file = new File(this.location + File.separatorChar +
                    this.locationFormat.format(now),
                    this.prefix + this.dateFormat.format(now) + ++i +
                    this.suffix);
            // Creates filesLocation and the formatted subdirectory when they are missing.
            file.getParentFile().mkdirs();
        } while (file.exists());

        try {
            // Autoflush is on, and writeLine(String) also flushes after every line.
            this.out = new PrintWriter(new BufferedWriter(new FileWriter(file)),
                    true);
        } catch (IOException e) {
            // The new exception names the file but does not keep the original IOException as its
            // cause.
            throw new IOException(Environment.getString("Logger",
                    "SecureLogger.error.CANNOT_CREATE_LOG") + ": " +
                file.getName());
        }
    }

    private final String timestamp() {
        return this.timestampFormat.format(new Date(System.currentTimeMillis()));
    }
}
