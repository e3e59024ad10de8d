package ph.fenvetec.xml.ui.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter showing directories and *.xsl files.
 */
public class XslFilter extends FileFilter {

	@Override
	public boolean accept(File f) {
		return f.isDirectory() || f.getName().toLowerCase().endsWith(".xsl");
	}

	@Override
	public String getDescription() {
		return "XSL stylesheets (*.xsl)";
	}

}
