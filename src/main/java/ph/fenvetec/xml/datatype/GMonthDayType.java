package ph.fenvetec.xml.datatype;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GMonthDayType extends DateTimeType {
    /**
     * Accepts '--MM-dd' or 'MM-dd', such as '--05-17' or '05-17', with an optional Z or ±hh:mm
     * offset; parsed with pattern 'MM-dd' after any leading '--' is removed.
     */
    protected boolean isValid(String stringData) {
        Pattern patternDate = Pattern.compile("^(--)?[0-1][0-9]-[0-3][0-9](Z|([+-][0-2][0-9]:[0-5][0-9]))?$");
        Matcher matcherDate = patternDate.matcher(stringData);
        return matcherDate.find();
    }

    public void setValueString(String stringData) {
        if (isValid(stringData)) {
            setValueString(stringData.startsWith("--") ? stringData.substring(2) : stringData, "MM-dd");
        } else {
            throw new IllegalArgumentException(stringData);
        }
    }
}
