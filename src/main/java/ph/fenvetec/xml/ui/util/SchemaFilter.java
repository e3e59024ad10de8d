/*
 * Lets a Swing file chooser list folders plus any file whose name ends in .xsd, in any letter
 * case, so the user can still browse folders.
 */
package ph.fenvetec.xml.ui.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter showing directories and *.xsd files.
 */
public class SchemaFilter extends FileFilter {

	@Override
	public boolean accept(File f) {
		return f.isDirectory() || f.getName().toLowerCase().endsWith(".xsd");
	}

	@Override
	public String getDescription() {
		return "XML schemas (*.xsd)";
	}

}
