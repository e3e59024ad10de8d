/*
 * Loads a properties-format resource bundle and adds numbered placeholder substitution and a
 * static case-changing helper. getInstance reads the bundle from the system class path,
 * getString(key, args) replaces ${1}, ${2} and so on with the given arguments, and changeCase
 * applies one of the four case constants to any string.
 */
package ph.selrabex.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.PropertyResourceBundle;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.WordUtils;

import ph.selrabex.util.manager.ManagerException;

/**
 * A string resource bundle.
 */
public class StringResource extends PropertyResourceBundle {

	// Constants
	//! Placeholder for substition.
	public final static String TARGET = "${" + '?' + "}";
	//! First letter of the string is in capitals.
	public final static int FIRST_LETTER = 1;
	//! First letter of each word is in capitals.
	public final static int WORD_CAPS = FIRST_LETTER + 1;
	//! First letter of each word except the first is in capitals; spaces are removed.
	public final static int LOWER_CAMMEL = WORD_CAPS + 1;
	//! All of the letters are in upper case.
	public final static int ALL_CAPS = LOWER_CAMMEL + 1;

	/**
	 * Class constructor.
	 * @param	in
	 * 			an <code>InputStream</code> with which the resource buundle
	 * 			is to be loaded.
	 * @throws	IOException
	 * 			when an error ocurred at loading the resource.
	 */
	public StringResource(InputStream in) throws IOException {
		super(in);
	}
	
	/**
	 * Gets an instance of <code>StringResource</code> using the default
	 * manager.
	 * @param	pathname
	 * 			a <code>String</code> specifying the pathname or name of the
	 * 			resource.
	 * @return	a reference to the resource bundle.
	 * @throws	ManagerException
	 * 			when an error occurred at loading the resource.
	 */
	public static StringResource getInstance(String pathname) throws ManagerException {
		try {
			return new StringResource(
				ClassLoader.getSystemResourceAsStream(pathname)
			);
		} catch(IOException x) {
			// Only an IOException from reading the bundle becomes a ManagerException, with the
			// original kept as its cause.
			throw new ManagerException(x.getMessage(), x);
		}
	}

	/**
	 * Gets a string from this properties resource with replacements applied
	 * to it.
	 * @param	key
	 * 			a <code>String</code> specifying the key of the string.
	 * @param	args
	 * 			an array of <code>String</code> containing the arguments for
	 * 			the replacements.
	 * @return	the string with the replacements applied.
	 */
	public String getString(String key, String[] args) {
		// ResourceBundle.getString throws MissingResourceException for an absent key, before any
		// substitution happens.
		String string = getString(key);
		// Placeholders are 1-based: StringUtils.replace turns TARGET into ${1}, ${2} and so on,
		// and args[0] replaces every ${1}. For example "Copy ${1} to ${2}" with {"a", "b"} gives
		// "Copy a to b". The passes run in order, so a first argument containing ${2} is itself
		// replaced in the second pass. A placeholder with no argument, or with a null one, is left
		// as it is.
		for (int i = 1; i <= args.length; i++)
			string = StringUtils.replace(string,
				StringUtils.replace(TARGET, "?", "" + i),
				args[i - 1]);

		return string;
	}
	
	/**
	 * Gets a string from this properties resource with the replacement applied
	 * to it.
	 * @param	key
	 * 			a <code>String</code> specifying the key of string.
	 * @param	arg
	 * 			a <code>String</code> containing the argument for the
	 * 			replacement.
	 * @return	the string with the replacement applied.
	 */
	public String getString(String key, String arg) {
		// The single argument is wrapped in an array, so it fills ${1} only.
		return getString(
			key,
			new String[] { arg }
		);
	}

	/**
	 * Gets a string with a changed case.
	 * @param	string
	 * 			a <code>String</code> specifying the string whose case is to be
	 * 			changed.
	 * @param	change
	 * 			a <code>int</code> specifying the case change to be performed
	 * 			on the string.
	 * @return	the string whose case is changed.
	 */
	public static String changeCase(String string, int change) {
		// Any change value other than the four constants, including 0, returns the string
		// untouched.
		switch (change) {
			case FIRST_LETTER:
				// Only the first character changes: "hello world" becomes "Hello world".
				return StringUtils.capitalize(string);

			case WORD_CAPS:
				// The first letter of each whitespace-separated word is raised and the rest is
				// kept: "hello world" becomes "Hello World".
				return WordUtils.capitalize(string);

			// Example: "hello big world" becomes "Hello Big World", then "HelloBigWorld" once
			// whitespace is deleted, then "helloBigWorld".
			case LOWER_CAMMEL:
				return StringUtils.uncapitalize(
					StringUtils.deleteWhitespace(WordUtils.capitalize(string))
				);
				
			case ALL_CAPS:
				// toUpperCase uses the default locale; a null string throws here, while the
				// StringUtils branches return null for it.
				return string.toUpperCase();
		}

		return string;
	}
}
