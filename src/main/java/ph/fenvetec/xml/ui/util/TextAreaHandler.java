/*
 * Sends formatted log records to a Swing text area. Each record is formatted on the logging thread
 * and appended later on the event dispatch thread. The area is static, so all instances share it,
 * and records published before setTextArea are dropped.
 */
package ph.fenvetec.xml.ui.util;

import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Logging handler that appends each record to the log panel's text area. The LogManager creates
 * it from the logging configuration; the text area is handed over with setTextArea.
 */
public class TextAreaHandler extends Handler {

	private static JTextArea textArea;

	public TextAreaHandler() {
		setFormatter(new SimpleFormatter());
	}

	public static void setTextArea(JTextArea area) {
		textArea = area;
	}

	@Override
	public void publish(LogRecord record) {
		// Read once into a local, so the null check and the later append use the same area even if
		// setTextArea runs in between.
		final JTextArea area = textArea;
		if (area == null || !isLoggable(record)) {
			return;
		}
		final String text = getFormatter().format(record);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				area.append(text);
			}
		});
	}

	@Override
	public void flush() {
	}

	@Override
	public void close() {
	}

}
