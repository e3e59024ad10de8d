/*
 * Accepts a four-digit year and a month, with an optional leading minus and an optional Z or
 * ±hh:mm offset, such as "2020-05+08:00", and parses it with the pattern "yyyy-MM".
 */
package ph.fenvetec.xml.datatype;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GYearMonthType extends DateTimeType {
    protected boolean isValid(String stringData) {
        Pattern patternDate = Pattern.compile("^[-]?[0-9]{4}-[0-1][0-9](Z|([+-][0-2][0-9]:[0-5][0-9]))?$");
        Matcher matcherDate = patternDate.matcher(stringData);
        return matcherDate.find();
    }

    public void setValueString(String stringData) {
        if (isValid(stringData)) {
            setValueString(stringData, "yyyy-MM");
        } else {
            throw new IllegalArgumentException(stringData);
        }
    }
}
