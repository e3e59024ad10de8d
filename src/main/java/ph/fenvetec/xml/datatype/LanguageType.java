/*
 * Accepts a primary tag of 1 to 8 letters plus any number of hyphen-joined subtags of 1 to 8
 * alphanumerics, so en_US fails.
 */
package ph.fenvetec.xml.datatype;

/**
 * xs:language: a language tag such as "en" or "en-US".
 */
public class LanguageType extends TokenType {

	@Override
	protected boolean isValid(String value) {
		return value.matches("[a-zA-Z]{1,8}(-[a-zA-Z0-9]{1,8})*");
	}

}
