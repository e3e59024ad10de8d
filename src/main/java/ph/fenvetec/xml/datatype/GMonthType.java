package ph.fenvetec.xml.datatype;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GMonthType extends DateTimeType {
    /**
     * Accepts two digits, such as '05' or '--05', with an optional Z or ±hh:mm offset; parsed
     * with pattern 'MM'.
     */
    protected boolean isValid(String stringData) {
        Pattern patternDate = Pattern.compile("^(--)?[0-1][0-9](Z|([+-][0-2][0-9]:[0-5][0-9]))?$");
        Matcher matcherDate = patternDate.matcher(stringData);
        return matcherDate.find();
    }

    public void setValueString(String stringData) {
        if (isValid(stringData)) {
            setValueString(stringData.startsWith("--") ? stringData.substring(2) : stringData, "MM");
        } else {
            throw new IllegalArgumentException(stringData);
        }
    }
}
