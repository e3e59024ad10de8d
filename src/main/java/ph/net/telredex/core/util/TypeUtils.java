/*
 * Converts between Type objects and their labels. typeToString builds a label;
 * labelWithFormatToType strips the bracketed format and hands the rest to
 * labelWithoutFormatToType, which splits name from version. The round trip loses detail: slashes
 * become spaces, and only the part of the format before its first "_" survives, which the caller
 * restores with a suffix.
 */
package ph.net.telredex.core.util;

import org.apache.commons.lang.StringUtils;

import ph.net.telredex.Type;
import ph.net.telredex.Version;

/**
 * Turns a <code>Type</code> into the label shown to the user and back. A label
 * holds no "/", since labels are joined with "/" into tree node ids:
 * <ul>
 * <li>without format: <code>name v1.0.x</code> (just the name without version)</li>
 * <li>with format: <code>name v1.0.x (CSV)</code>, the format shown up to its
 * first "_", so "CSV_FILE" shows as "CSV".</li>
 * </ul>
 */
public class TypeUtils {

	private static final String VERSION_MARK = " v";

	/**
	 * Returns the label of a type; "" for <code>null</code>.
	 */
	public static String typeToString(Type type, boolean withFormat) {
		if (type == null) {
			return "";
		}
		// A null name becomes "", so a type with only version 1.0 gives " v1.0".
		StringBuffer sb = new StringBuffer(StringUtils.defaultString(type.getName()));
		if (type.getVersion() != null) {
			sb.append(VERSION_MARK).append(type.getVersion());
		}
		if (withFormat && type.getFormat() != null) {
			String format = type.getFormat();
			// The test is > 0, not >= 0, so a format that starts with "_" is shown whole.
			sb.append(" (").append(format.indexOf('_') > 0 ?
				format.substring(0, format.indexOf('_')) : format).append(')');
		}
		// Every "/" in the name, version or format becomes a space, so name "a/b" with version 1
		// shows as "a b v1" and reads back with the name "a b".
		return sb.toString().replace('/', ' ');
	}

	/**
	 * Reads a label made by <code>typeToString(type, false)</code>; the type
	 * gets the given format.
	 */
	public static Type labelWithoutFormatToType(String label, String format) {
		if (label == null) {
			return null;
		}
		Type type = new Type();
		// The last " v" is taken, so "Tool v2 v1.0" gives name "Tool v2" and version "1.0".
		int i = label.lastIndexOf(VERSION_MARK);
		// A trailing " v" with nothing after it, or text after it that is no version, keeps the
		// whole label as the name: "My vendor" yields "endor", which fails isVersion.
		if (i >= 0 && label.length() > i + 2 && isVersion(label.substring(i + 2))) {
			type.setName(label.substring(0, i));
			type.setVersion(new Version(label.substring(i + 2)));
		} else {
			type.setName(label);
		}
		type.setFormat(format);
		return type;
	}

	/**
	 * Reads a label made by <code>typeToString(type, true)</code>; the format
	 * shown gets <code>suffix</code> appended (e.g. "CSV" + "_FILE").
	 */
	public static Type labelWithFormatToType(String label, String suffix) {
		if (label == null) {
			return null;
		}
		String format = null;
		int i = label.lastIndexOf(" (");
		// Only a label ending in ")" is split: "name v1 (CSV)" with suffix "_FILE" gives format
		// "CSV_FILE" and label "name v1". A null suffix appends nothing.
		if (i >= 0 && label.endsWith(")")) {
			format = label.substring(i + 2, label.length() - 1) + StringUtils.defaultString(suffix);
			label = label.substring(0, i);
		}
		return labelWithoutFormatToType(label, format);
	}

	private static boolean isVersion(String s) {
		// Accepts digits and "x" in dot-separated groups: "1.0.x" matches, while "1..0" and
		// "1.0-beta" do not.
		return s.matches("[0-9x]+(\\.[0-9x]+)*");
	}
}
