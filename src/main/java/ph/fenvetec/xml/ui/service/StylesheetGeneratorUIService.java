package ph.fenvetec.xml.ui.service;

/**
 * Interface of services in stylesheet
 * generation.
 */
public interface StylesheetGeneratorUIService {

	/**
	 * Generates the stylesheet implementation files from the details
	 * given
	 * 
	 * @param filename the filename
	 * @param version the version
	 * @param docVersion the document version
	 * @param type the type
	 * @param companyLong the company long
	 * @param companyShort the company short
	 * @param gln the gln of the company
	 * @return "SUCCESS" if successful; null otherwise
	 */
	public String generateStylesheet(String filename, String version,
			String docVersion, String type, String companyLong,
			String companyShort, String gln);
	
}
