package ph.net.telredex.client.gui;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.WordUtils;

import ph.net.telredex.client.gui.template.GeneralType;

/**
 * Stereotype of case type converters. Allows converting a String 
 * to it's specific <code>case</code>.
 */
public final class CaseType extends GeneralType {

    /**
     * Convert string to it's sentence case derivative.
     */
    public static final CaseType SENTENCE_CASE = new CaseType("SENTENCE_CASE");

    /**
     * Convert string to it's upper-camel case derivative.
     */
    public static final CaseType UPPER_CAMEL_CASE = new CaseType("UPPER_CAMEL_CASE");

    /**
     * Convert string to it's lower-camel case derivative.
     */
    public static final CaseType LOWER_CAMMEL_CASE = new CaseType("LOWER_CAMMEL_CASE");

    /**
     * Convert string to it's all-caps derivative.
     */
    public static final CaseType ALL_CAPS = new CaseType("ALL_CAPS");

    /**
     * Protected Constructor.
     *
     * @param name type.
     */
    protected CaseType(String name) {
        super(name);
    }

    /**
     * Convert the specified string.
     *
     * @param string to convert.
     * @return converted string.
     */
    public String convert(String string) {
        // Compared against the four constants. Any other instance returns the input unchanged.
        if(this.equals(SENTENCE_CASE)) {
            return StringUtils.capitalize(string);
        }
        else if(this.equals(UPPER_CAMEL_CASE)) {
            return WordUtils.capitalize(string);
        }
        else if(this.equals(LOWER_CAMMEL_CASE)) {
            // For "hello big world" the steps give "Hello Big World", then "HelloBigWorld", then
            // "helloBigWorld".
            String s = WordUtils.capitalize(string);
            s = StringUtils.deleteWhitespace(s);
            return StringUtils.uncapitalize(s);
        }
        else if(this.equals(ALL_CAPS)) {
            // Unlike the commons-lang branches, which return null for null, this throws
            // NullPointerException on null input. Case mapping uses the default locale.
            return string.toUpperCase();
        }
        return string;
    }
}
