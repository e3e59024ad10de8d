package ph.fenvetec.xml.ui.service;

/**
 * Interface of services in patch generation.
 */
public interface PatchGeneratorUIService {

	/**
	 * Generates patch file provided the component directory,
	 * the patch file and the descriptor file, along with
	 * the output directory.
	 * 
	 * @param componentDirectoryName
	 * @param patchFilename
	 * @param descFilename
	 * @param outputDirectoryname
	 * @return "SUCCESS" if successful; null otherwise
	 */
	public String generatePatch(String componentDirectoryName, String patchFilename, 
			String descFilename, String outputDirectoryname);
	
}
