package ph.fenvetec.xml.ui.service;

import java.util.List;

/**
 * Interface of services in schema 
 * generation.
 */
public interface SchemaGeneratorUIService {

		
	/**
	 * Generates the classes from the supplied schema
	 * 
	 * @param fileName the file name
	 * @param packageName the package name
	 * @param rootPath the root path
	 * @param directory the directory name
	 * @return String "SUCCESS" if successful; null otherwise
	 */
	public String generateFromSchema(String fileName, String packageName, String rootPath, 
			String directory);

	/**
	 * Reads the schema file and returns its rootpath
	 * 
	 * @param filename the filename
	 * @return List rootpath; null otherwise
	 */
	public List<String> readSchemaFile(String filename);


	/**
	 * Gets the schema version
	 * 
	 * @param fileName the file name
	 * @return String schema version; null otherwise
	 */
	public String getSchemaVersion(String fileName);

}
