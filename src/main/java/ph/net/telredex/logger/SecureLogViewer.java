/*
 * Reads a log written by SecureLogger one line at a time, checking each line's digest and sequence
 * number before returning only the message text. The id counter advances once for every line read,
 * rejected lines included, so later lines are still compared with their true position.
 */
package ph.net.telredex.logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;

import ph.selrabex.Environment;

public class SecureLogViewer {
    private BufferedReader in;
    private int id = 0;

    public SecureLogViewer(Reader in) {
        this.in = new BufferedReader(in);
    }

    /**
     * Reads the next log line, verifying its digest and sequence number.
     */
    public String readLine() throws IOException {
        String line = in.readLine();

        if (line == null) {
            return null;

        } else {
            // Lines have the form digest:id:text; splitting into at most three parts keeps any
            // colons inside the text in the last part.
            String[] parts = StringUtils.splitPreserveAllTokens(line, ":", 3);

            if (parts.length != 3) {
                this.id++;

                throw new IOException(Environment.getString("Logger",
                    "SecureLogViewer.error.LINE_INVALID") + ": " + line);
            } else {
                DigestChecker dc = new DigestChecker();
                dc.getData().append(parts[1]).append(':').append(parts[2]);

                try {
                    dc.verify(parts[0]);
                } catch (Exception e) {
                    this.id++;

                    throw new IOException(Environment.getString("Logger",
                        "SecureLogViewer.error.LINE_TAMPERED") + ": " + dc);
                }

                // stringToInt returns 0 for a non-numeric id, which never matches the counter
                // because the pre-increment makes it at least 1.
                if (NumberUtils.stringToInt(parts[1]) != ++this.id) {
                    throw new IOException(Environment.getString("Logger",
                        "SecureLogViewer.error.LINE_MOVED") + ": " + dc);
                } else {
                    return parts[2];
                }
            }
        }
    }

    public void reset() throws IOException {
        synchronized (this) {
            // The counter is cleared together with the reader, so the next line is expected to be
            // number 1 again.
            this.in.reset();
            this.id = 0;
        }
    }
}
