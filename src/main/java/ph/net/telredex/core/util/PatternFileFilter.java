/*
 * Compiles both expressions once, in the constructor, so a bad expression fails when the filter is
 * built rather than while a folder is listed. accept never uses the prefix pattern; callers get it
 * back through getPrefixPattern.
 */
package ph.net.telredex.core.util;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * Accepts the files whose whole name matches a regular expression, and
 * carries a second expression (the prefix pattern) whose capturing groups
 * name the recipients in a file name.
 */
public class PatternFileFilter implements FileFilter {

	private final Pattern pattern;
	private final Pattern prefixPattern;

	/**
	 * @throws java.util.regex.PatternSyntaxException if either expression is invalid
	 */
	public PatternFileFilter(String pattern, String prefixPattern) {
		this.pattern = Pattern.compile(pattern);
		this.prefixPattern = Pattern.compile(prefixPattern);
	}

	public boolean accept(File file) {
		// matches needs the whole name: with [A-Z]+\.dat the file AB.dat passes but xAB.dat does
		// not. Folders always fail.
		return file.isFile() && pattern.matcher(file.getName()).matches();
	}

	public Pattern getPrefixPattern() {
		return prefixPattern;
	}
}
