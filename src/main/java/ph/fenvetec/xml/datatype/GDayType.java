package ph.fenvetec.xml.datatype;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GDayType extends DateTimeType {
    /**
     * Accepts an optional '---' prefix and two digits, the first 0-3, with an optional Z or ±hh:mm
     * offset; the digits are parsed with pattern 'dd'.
     */
    protected boolean isValid(String stringData) {
        Pattern patternDate = Pattern.compile("^(---)?[0-3][0-9](Z|([+-][0-2][0-9]:[0-5][0-9]))?$");
        Matcher matcherDate = patternDate.matcher(stringData);
        return matcherDate.find();
    }

    public void setValueString(String stringData) {
        if (isValid(stringData)) {
            setValueString(stringData.startsWith("---") ? stringData.substring(3) : stringData, "dd");
        } else {
            throw new IllegalArgumentException(stringData);
        }
    }
}
