/*
 * Lets a Swing file chooser list folders plus any file whose name ends in .desc, in any letter
 * case, so the user can still browse folders.
 */
package ph.fenvetec.xml.ui.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter showing directories and *.desc files.
 */
public class DescFilter extends FileFilter {

	@Override
	public boolean accept(File f) {
		return f.isDirectory() || f.getName().toLowerCase().endsWith(".desc");
	}

	@Override
	public String getDescription() {
		return "Component descriptions (*.desc)";
	}

}
