/*
 * Passes the five values to PatchXmlDescGenerator, which writes patch.xml and the descriptor file
 * for the given directory. Any exception from construction or generation is logged at SEVERE and
 * turned into a null result; otherwise "SUCCESS" is returned. Unlike the mapper and schema
 * services, this one compiles and copies nothing.
 */
package ph.fenvetec.xml.ui.service.impl;

import java.io.File;
import java.util.logging.Level;

import ph.fenvetec.xml.ui.generator.PatchXmlDescGenerator;
import ph.fenvetec.xml.ui.service.PatchXmlDescGeneratorUIService;

/**
 * Implementation of {@link PatchXmlDescGeneratorUIService}.
 */
public class PatchXmlDescGeneratorUIServiceImpl extends BaseControllerServiceImpl implements
		PatchXmlDescGeneratorUIService {

	/* (non-Javadoc)
	 * @see ph.fenvetec.xml.ui.service.PatchXmlDescGeneratorUIService#generate(String, String, String, String, String)
	 */
	public String generate(String typeLong, String typeShort,
			String typeVersion, String xmlToolsVersion, String directory) {
		String sourceMethod = "\nMETHOD: generate";
		try {
			logger.logp(Level.INFO, sourceClass, sourceMethod, "Parameters:" + 
					"\n\t" +
					"typeLong - " + typeLong +
					"\n\t" +
					"typeShort - " + typeShort +
					"\n\t" +
					"typeVersion - " + typeVersion +
					"\n\t" +
					"xmlToolsVersion - " + xmlToolsVersion +
					"\n\t" +
					"outputDirectory - " + directory);
			
			PatchXmlDescGenerator gen = new PatchXmlDescGenerator(typeLong, typeShort, 
					typeVersion, xmlToolsVersion);
			// The output directory comes straight from the caller, and this method neither checks
			// nor creates it.
			gen.generate(new File(directory));
			logger.logp(Level.INFO, sourceClass, sourceMethod, "SUCCESS: generated patch.xml and *.desc");
			return "SUCCESS";
		} catch(Exception e) {
			logger.logp(Level.SEVERE, sourceClass, sourceMethod, "Caught Exception", e);
			return null;
		}
	}
	
}
