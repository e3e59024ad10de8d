/*
 * Writes a block of text to a new timestamped file in a given directory, and sets up
 * java.util.logging once, when the class is first loaded. The static block runs before any
 * instance exists, so the configuration it loads is in place before the logger inherited from
 * BaseControllerServiceImpl writes anything through this class. createLog reports its outcome by
 * return value: "SUCCESS" after the file is written, or null after any exception, which it logs at
 * SEVERE instead of rethrowing.
 */
package ph.fenvetec.xml.ui.service.impl;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.LogManager;

import ph.fenvetec.xml.ui.service.LogUIService;

/**
 * Implementation of {@link LogUIService}.
 */
public class LogUIServiceImpl extends BaseControllerServiceImpl implements LogUIService {

	static {
		//initialize logging configuration, falling back to defaults if no logging.properties is found
		InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream("logging.properties");
		// Holds whichever stream readConfiguration consumes: either the built-in defaults or the
		// class path resource.
		InputStream isNew = null;
		try {
			// With no logging.properties on the context class path, an inline configuration is
			// built instead. It sends records at INFO and above to both the text-area handler and
			// the console.
			if(is == null) {
				StringBuffer buf = new StringBuffer();
				buf.append("handlers = ph.fenvetec.xml.ui.util.TextAreaHandler, java.util.logging.ConsoleHandler");
				buf.append("\n");
				buf.append(".level = INFO");
				buf.append("\n");
				buf.append("ph.fenvetec.xml.ui.util.TextAreaHandler.level = INFO");
				buf.append("\n");
				buf.append("java.util.logging.ConsoleHandler.level = INFO");
				buf.append("\n");
				isNew = new ByteArrayInputStream(buf.toString().getBytes());
			} else {
				isNew = new BufferedInputStream(is);
			}
			// readConfiguration resets LogManager and applies the properties. A failure here is
			// only printed, and the configuration already in place is kept.
			LogManager.getLogManager().readConfiguration(isNew);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/* (non-Javadoc)
	 * @see ph.fenvetec.xml.ui.service.LogUIService#createLog(String, String)
	 */
	public String createLog(String path, String log) {
		// The leading newline in sourceMethod, like the one in sourceClass, puts each part of the
		// log record on its own line.
		String sourceMethod = "\nMETHOD: createLog";
		try {
			logger.logp(Level.INFO, sourceClass, sourceMethod, "Parameter:" + "\n" + "\t" + "path - " + path);
			
			// One Calendar supplies both the file name and the header line, so both show the same
			// instant.
			Calendar calendar = Calendar.getInstance();
			// The file is named after the current millis. For example, path "C:\logs" at
			// 123456789 gives "C:\logs\log123456789.txt".
			String fileName = new File(path, "log"+new Long(calendar.getTimeInMillis()).toString()+".txt").getPath();
			File file = new File(fileName);
			FileWriter writer = new FileWriter(file);
			// The file starts with the date and a blank line, followed by the log text unchanged.
			writer.write(calendar.getTime().toString()+"\n\n");
			
			writer.write(log);
			
			writer.close();
			
			logger.logp(Level.INFO, sourceClass, sourceMethod, "SUCCESS: saved logs to " + fileName);
			
			return "SUCCESS";
		} catch(Exception e) {
			logger.logp(Level.SEVERE, sourceClass, sourceMethod, "Caught Exception", e);
			return null;
		}
	}
	
}
