/*
 * Accepts a four-digit year, such as "-0044" or "2020Z", with an optional leading minus and an
 * optional Z or ±hh:mm offset, and parses it with the pattern "yyyy".
 */
package ph.fenvetec.xml.datatype;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GYearType extends DateTimeType {
    protected boolean isValid(String stringData) {
        Pattern patternDate = Pattern.compile("^[-]?[0-9]{4}(Z|([+-][0-2][0-9]:[0-5][0-9]))?$");
        Matcher matcherDate = patternDate.matcher(stringData);
        return matcherDate.find();
    }

    public void setValueString(String stringData) {
        if (isValid(stringData)) {
            setValueString(stringData, "yyyy");
        } else {
            throw new IllegalArgumentException(stringData);
        }
    }
}
