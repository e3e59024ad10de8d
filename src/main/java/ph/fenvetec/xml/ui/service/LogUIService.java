package ph.fenvetec.xml.ui.service;

/**
 * Interface of services in creating log file.
 */
public interface LogUIService {
	
	/**
	 * Creates the log.
	 * 
	 * @param path the path
	 * @param log the log
	 * @return the string
	 */
	public String createLog(String path, String log);
}
