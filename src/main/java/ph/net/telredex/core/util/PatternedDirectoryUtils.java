/*
 * Parses directory entries into a folder and an optional regular expression, and turns a file name
 * plus that expression into nested folders under a base. The two parse methods only handle text;
 * createDirectory is the one that works on the file system and creates the folders.
 */
package ph.net.telredex.core.util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * A patterned directory is a directory entry of the form
 * <code>directory + separator + MARKER + pattern</code> (or just the
 * directory). The pattern is a regular expression looked for in a file name:
 * each capturing group found becomes one level of sub-folder (the whole match
 * when it has no groups), so with <code>^([A-Za-z0-9]+),</code> the file
 * <code>AA,001,X.dat</code> goes to <code>directory/AA</code>. A file name in
 * which the pattern is not found stays in the directory itself.
 */
public class PatternedDirectoryUtils {

	/**
	 * Regex-safe, as the directory field splits entries with it.
	 */
	private static final String PATTERN_MARKER = "pattern:";

	public static String getPatternMarker() {
		return PATTERN_MARKER;
	}

	public static PatternedDirectory parsePatternedDirectory(String entry) {
		// indexOf finds the first marker, so everything after it becomes the pattern.
		int i = entry.indexOf(PATTERN_MARKER);
		if (i < 0) {
			return new PatternedDirectory(entry, null);
		}
		String directory = entry.substring(0, i);
		// drop the separator written before the marker, but keep a root "/"
		if (directory.length() > 1 && (directory.endsWith("/") || directory.endsWith(File.separator))) {
			directory = directory.substring(0, directory.length() - 1);
		}
		return new PatternedDirectory(directory, entry.substring(i + PATTERN_MARKER.length()));
	}

	/**
	 * Parses every entry of a list of strings into a list of <code>PatternedDirectory</code>.
	 */
	public static List parsePatternedDirectoryList(List entries) {
		List list = new ArrayList(entries.size());
		Iterator itr = entries.iterator();
		while (itr.hasNext()) {
			list.add(parsePatternedDirectory((String) itr.next()));
		}
		return list;
	}

	/**
	 * Returns (and makes) the folder under <code>base</code> that the pattern
	 * gives for the file name; <code>base</code> for a blank pattern.
	 *
	 * @throws IOException if the folder cannot be made.
	 */
	public static File createDirectory(File base, String fileName, String pattern) throws IOException {
		File dir = base;
		if (!StringUtils.isBlank(pattern)) {
			// The pattern is compiled on every call, and an invalid one throws
			// PatternSyntaxException out of this method.
			Matcher m = Pattern.compile(pattern).matcher(fileName);
			// find rather than matches: the pattern may hit anywhere in the name, and only the
			// first hit is used.
			if (m.find()) {
				if (m.groupCount() == 0) {
					dir = new File(dir, m.group());
				}
				// Groups that did not take part, or that matched only blanks, are skipped. So with
				// ^(A)?(B) the name B.x goes to base/B.
				for (int i = 1; i <= m.groupCount(); i++) {
					if (!StringUtils.isBlank(m.group(i))) {
						dir = new File(dir, m.group(i));
					}
				}
			}
		}
		// This also runs for the base itself, so a missing base is created. mkdirs fails, for
		// example, when a plain file already has that name.
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("Cannot create directory " + dir.getAbsolutePath());
		}
		return dir;
	}

	/**
	 * A directory and its pattern (<code>null</code> when none).
	 */
	public static class PatternedDirectory {

		private final String directory;
		private final String pattern;

		public PatternedDirectory(String directory, String pattern) {
			this.directory = directory;
			this.pattern = pattern;
		}

		public String getDirectory() {
			return directory;
		}

		public String getPattern() {
			return pattern;
		}
	}
}
