/*
 * Packs a component directory into a zip archive named after the component with the suffix
 * ".component.patch". The patch file is stored as the entry "patch.xml", and the descriptor text
 * becomes the archive comment. The component name comes from the descriptor's first "short" line.
 * If there is none, it comes from the name tag of the first *.component.xml found under the
 * component directory. patch.xml is written first, then every file of the component tree with
 * paths relative to that directory. generatePatch returns "SUCCESS", or null after logging any
 * exception.
 */
package ph.fenvetec.xml.ui.service.impl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.logging.Level;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.lang.StringUtils;

import ph.fenvetec.xml.ui.service.PatchGeneratorUIService;

/**
 * Implementation of {@link PatchGeneratorUIService}.
 */
public class PatchGeneratorUIServiceImpl extends BaseControllerServiceImpl implements PatchGeneratorUIService {

	/* (non-Javadoc)
	 * @see ph.fenvetec.xml.ui.service.PatchGeneratorUIService#generatePatch(String, String, String, String)
	 */
	public String generatePatch(String componentDirectoryName,
			String patchFilename, String descFilename, String outputDirectoryname) {
		String sourceMethod = "\nMETHOD: generatePatch";
		try {
			logger.logp(Level.INFO, sourceClass, sourceMethod, "Parameters:" + 
					"\n\t" +
					"componentDirectoryName - " + componentDirectoryName +
					"\n\t" +
					"patchFilename - " + patchFilename +
					"\n\t" +
					"descFilename - " + descFilename +
					"\n\t" +
					"outputDirectoryName - " + outputDirectoryname);
			
			File componentDirectory = new File(componentDirectoryName);
			
			// getShortName returns "" when no line begins with "short", and that empty result
			// sends the lookup on to findComponentName.
			String componentName = getShortName(descFilename);
			if(StringUtils.isEmpty(componentName)) {
				componentName = findComponentName(componentDirectoryName);
			}
			File outputDirectory = new File(outputDirectoryname);
			if (!outputDirectory.exists()) {
				outputDirectory.mkdirs();
			}
			
			// Creating the archive truncates any earlier patch of the same name in the output
			// directory.
			ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(new File(outputDirectory, 
				componentName + ".component.patch")));
			File file = new File(patchFilename);
			FileInputStream in = new FileInputStream(file);
			//set the name for input source
			ZipEntry entry = new ZipEntry("patch.xml");
			//write the zip entry
			zos.putNextEntry(entry);
			int read = 0;
			byte[] buffer = new byte[8192];
			while(-1 != (read = in.read(buffer))) {
				zos.write(buffer, 0, read);
			}
			in.close();
			
			// setComment only stores the text. ZipOutputStream writes it into the end record when
			// zos.close runs, so the comment must be set before close.
			addZipComment(descFilename, zos);
			
			//zip directory
			zipDirectory(componentDirectory, componentDirectory, zos);
			
			// close finishes the last entry and writes the central directory. Without it the
			// archive cannot be read.
			zos.close();
			logger.logp(Level.INFO, sourceClass, sourceMethod, "SUCCESS: generated patch");
			return "SUCCESS";
		} catch(Exception e) {
			logger.logp(Level.SEVERE, sourceClass, sourceMethod, "Caught Exception", e);
			return null;
		}
	}
	
	/*
	 * Adds the files of the directory, recursively, to the zip stream
	 * with entry names relative to the base directory.
	 */
	private void zipDirectory(File directory, File base,
			ZipOutputStream zos) throws IOException {
		// For base "/out/comp" and file "/out/comp/lib/a.jar", the entry name is "lib/a.jar",
		// because the base path and one separator are cut off. Directories get no entries of their
		// own; only the files inside them are added.
		File[] files = directory.listFiles();
		byte[] buffer = new byte[1024];
		int read = 0;
		for(int i=0,n=files.length;i<n;i++) {
			if(files[i].isDirectory()) {
				zipDirectory(files[i], base, zos);
			} else {
				FileInputStream in = new FileInputStream(files[i]);
				ZipEntry entry = new ZipEntry(files[i].getPath().substring(
						base.getPath().length() + 1));
				zos.putNextEntry(entry);
				while(-1 != (read = in.read(buffer))) {
					zos.write(buffer, 0, read);
				}
				in.close();
			}
		}
	}

	/*
	 * Sets the content of the descriptor file as the zip comment.
	 */
	private void addZipComment(String descFilename,
			ZipOutputStream zos) throws IOException {
		// Every line is re-joined with "\n", so the comment ends with a newline and any \r\n line
		// endings become \n.
		File descFile = new File(descFilename);
		BufferedReader reader = new BufferedReader(new FileReader(descFile));
		String readLine = null;
		String comment = "";
		while((readLine = reader.readLine()) != null) {
			comment = comment + readLine + "\n";
		}
		zos.setComment(comment);
	}
	
	/*
	 * Returns the value of the first line starting with "short" in the
	 * descriptor file; empty if there is none.
	 */
	private String getShortName(String descFilename) throws IOException {
		File descFile = new File(descFilename);
		BufferedReader reader = new BufferedReader(new FileReader(descFile));
		String readLine = null;
		while((readLine = reader.readLine()) != null) {
			// Only the first matching line counts. Its first six characters are dropped, so
			// "short=ABC" yields "ABC". A matching line shorter than six characters makes
			// substring throw.
			if(readLine.startsWith("short")) {
				return readLine.substring(6);
			}
		}
		return "";
	}
	
	/*
	 * Searches the directory recursively for a *.component.xml file and
	 * returns the content of its name tag.
	 */
	private String findComponentName(String directoryName) throws IOException {
		String name = null;
		File dir = new File(directoryName);
		File[] list = dir.listFiles();
		// Subdirectories are searched depth-first in listFiles order, and the first name found
		// ends the search.
		for(File f : list) {
			if(f.isDirectory()) {
				String string = findComponentName(f.getAbsolutePath());
				if(string != null) {
					return string;
				}
			} else {
				if(f.getAbsolutePath().endsWith(".component.xml")) {
					BufferedReader reader = new BufferedReader(new FileReader(f));
					
					String readLine = reader.readLine();
					// The loop stops at the first line that starts with "<name>" or ends with
					// "</name>". The slice then takes what lies between the two tags, so
					// "<name>Orders</name>" returns "Orders".
					while(readLine != null && 
							!readLine.startsWith("<name>") && 
							!readLine.endsWith("</name>")) {
						readLine = reader.readLine();
					}
					return readLine.substring(readLine.indexOf("<name>") + "<name>".length(),
							readLine.length()-"</name>".length());
				}
			}
		}
		return name;
	}

}
