/*
 * Builds a stylesheet component under ./stylesheet in the working directory. It generates sources,
 * compiles them and assembles a patch folder holding the plain files of src and a copy of the
 * input stylesheet. Whether companyShort, companyLong and gln are all non-empty decides three
 * things at once: a company prefix on the component name, a jar build, and the stylesheet keeping
 * its own file name. Otherwise the stylesheet is renamed after the type and document version.
 * Returns "SUCCESS", or null after logging any exception.
 */
package ph.fenvetec.xml.ui.service.impl;

import java.io.File;
import java.util.logging.Level;

import ph.fenvetec.xml.ui.generator.StylesheetGenerator;
import ph.fenvetec.xml.ui.service.StylesheetGeneratorUIService;

/**
 * Implementation of {@link StylesheetGeneratorUIService}.
 */
public class StylesheetGeneratorUIServiceImpl extends BaseControllerServiceImpl
		implements StylesheetGeneratorUIService {

	/* (non-Javadoc)
	 * @see ph.fenvetec.xml.ui.service.StylesheetGeneratorUIService#generateStylesheet(String, String, String, String, String, String, String)
	 */
	public String generateStylesheet(String filename, String version,
			String docVersion, String type, String companyLong,
			String companyShort, String gln) {		
		String sourceMethod = "\nMETHOD: generateStylesheet";
		try {
			logger.logp(Level.INFO, sourceClass, sourceMethod, "Parameters:" +
					"\n\t" +
					"filename - " + filename +
					"\n\t" +
					"version - " + version +
					"\n\t" +
					"docVersion - " + docVersion +
					"\n\t" +
					"type - " + type +
					"\n\t" +
					"companyLong - " + companyLong +
					"\n\t" +
					"companyShort - " + companyShort +
					"\n\t" +
					"gln - " + gln);

			// For type "INVOICE" the title form is "Invoice". An empty type makes substring throw.
			String str = type.toLowerCase();
			String TitleCaseStr = str.replaceFirst(str.substring(0, 1), str
					.substring(0, 1).toUpperCase());		
			String rootName = null;
			// Any single empty company field selects the plain name, so type "invoice" with
			// version "1.0" gives "Invoice_1_0". Otherwise non-word characters are stripped from
			// companyLong, so "A-B C" gives "ABCInvoice_1_0".
			if("".equals(companyShort) 
					|| "".equals(companyLong) 
					|| "".equals(gln)) {
				rootName = TitleCaseStr + "_" + version.replace('.', '_');
			} else {
				rootName = companyLong.replaceAll("\\W", "") + TitleCaseStr + "_" + version.replace('.', '_');
			}
			File file = new File(".");
			// The tree is rooted at the current working directory rather than a caller-given
			// directory, so the output location depends on where the program is started.
			File styleDir = new File(file.getCanonicalPath() + 
					"/stylesheet/" + rootName + ".component");
			styleDir.mkdirs();
			File destDir = new File(styleDir, "bin");
			File srcDir = new File(styleDir, "src");
			File patchDir = new File(styleDir, "patch");
			File componentDir = new File(patchDir, rootName + ".component");
			componentDir.mkdirs();
			StylesheetGenerator styleGen = 
				new StylesheetGenerator(filename, version, docVersion, 
						TitleCaseStr, companyLong, companyShort, gln);		
			styleGen.generate(srcDir);
			// The parent of src is styleDir, which holds both src and bin.
			compile(srcDir.getParentFile());
			
			if(!"".equals(companyShort) 
					&& !"".equals(companyLong) 
					&& !"".equals(gln)) {
				// The jar is placed in src so that copyToPatchDir moves it into the patch folder
				// along with the other files.
				makeJar(new File(srcDir, rootName + ".component.jar"), destDir);
			}
			copyToPatchDir(srcDir, componentDir);		

			File file1 =  new File(filename);
			if(!"".equals(companyShort) 
					&& !"".equals(companyLong) 
					&& !"".equals(gln)) {
				copy(new File(filename), 
						new File(componentDir, file1.getName()));
			} else {
				// For type "invoice" and docVersion "1.2" the copy is named "Invoice_1_2.xsl".
				copy(new File(filename), 
						new File(componentDir, TitleCaseStr + "_" + docVersion.replace('.', '_') + ".xsl"));
			}
			logger.logp(Level.INFO, sourceClass, sourceMethod, "SUCCESS: generated files for stylesheet implementation");
			return "SUCCESS";
		} catch(Exception e) {
			logger.logp(Level.WARNING, sourceClass, sourceMethod, "Caught Exception", e);
			return null;
		}
	}

}
