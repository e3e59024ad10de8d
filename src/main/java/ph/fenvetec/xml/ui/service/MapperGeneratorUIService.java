package ph.fenvetec.xml.ui.service;

import java.util.Map;

/**
 * Interface of services in mapper generation.
 */
public interface MapperGeneratorUIService {

	/**
	 * Generates mappers based on descriptor file
	 * 
	 * @param xmlDescriptor
	 * @param packageName
	 * @param senderPath
	 * @param receiverPath
	 * @param documentIDPath
	 * @param directory
	 * @return "SUCCESS" if successful; null otherwise 
	 */
	public String generateMap(String xmlDescriptor, String packageName,
			String senderPath, String receiverPath, String documentIDPath,
			String directory);


	/**
	 * Reads the descriptor file and returns its details 
	 * 
	 * @param fileName
	 * @return map of descriptor details; null if fails
	 */
	public Map<String, Object> readDescriptorFile(String fileName);
}
