package ph.fenvetec.xml.ui.service;

/**
 * Interface of services in generating
 * patch.xml and the patch descriptor file
 */
public interface PatchXmlDescGeneratorUIService {

	/**
	 * Generates patch.xml and the patch descriptor file
	 * 
	 * @param typeLong
	 * @param typeShort
	 * @param typeVersion
	 * @param xmlToolsVersion
	 * @param directory
	 * @return "SUCCESS" if successful; null otherwise
	 */
	public String generate(String typeLong, String typeShort, String typeVersion, 
			String xmlToolsVersion, String directory);
	
}
