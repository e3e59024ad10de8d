/*
 * Converts a duration such as "P1Y2M3DT4H5M6.5S" into a length in milliseconds, using a calendar
 * set to year 0, January 1, midnight, as the base. setValueString checks the whole text, pulls out
 * each component with its own pattern, sets the matching calendar field to that number, and stores
 * the difference from the base as the value, negated when the text starts with a minus. The digit
 * strings it pulls out, and the sign flag, are the state toString reads to rebuild the text; each
 * call assigns only the fields for the components it finds.
 */
package ph.fenvetec.xml.datatype;

import java.math.BigInteger;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps each component's digits as written for toString, and stores the milliseconds from the
 * base calendar to the adjusted one, the length, as the value.
 */
public class DurationType extends DataTypeModel<BigInteger> {
    private String stringYear;
    private String stringMonth;
    private String stringDay;
    private String stringHour;
    private String stringMinute;
    private String stringSecond;
    private String stringMilliSecond;
    private boolean booleanSign;
    private boolean booleanTimeZone;

    protected boolean isValid(String stringData) {
        // The (?!$) after P and after T demands at least one component, so "P" and "P1YT" fail
        // while "PT0S" passes.
        Pattern patternDuration = Pattern.compile("^[-]?P(?!$)(?:\\d+Y)?(?:\\d+M)?(?:\\d+D)?(?:T(?!$)(?:\\d+H)?(?:\\d+M)?(?:\\d+(?:\\.\\d+)?S)?)?$");
        Matcher matcherDuration = patternDuration.matcher(stringData);
        return matcherDuration.find();
    }

    public void setValueString(String stringData) {
        if (isValid(stringData)) {
            // Month 0 and day 1 make the base January 1; the fields below are set, not added, so
            // each amount counts from this start.
            Calendar calendar = new GregorianCalendar(0, 0, 1, 0, 0, 0);
            long baseMillis = calendar.getTimeInMillis();
            Pattern patternYear = Pattern.compile("P\\d+Y");
            Matcher matcherYear = patternYear.matcher(stringData);
            if (matcherYear.find()) {
                // The leading designator and the trailing Y are dropped, so "P12Y" gives "12".
                stringYear = matcherYear.group().substring(1, matcherYear.group().length() - 1);
                // A zero amount leaves the calendar field alone, but its digits are still kept for
                // toString.
                if (Integer.valueOf(stringYear) > 0)
                    calendar.set(calendar.YEAR, Integer.valueOf(stringYear));
            }

            // Requiring P or Y before the digits keeps a minute count such as "T5M" from being
            // read as months.
            Pattern patternMonth = Pattern.compile("[PY]\\d+M");
            Matcher matcherMonth = patternMonth.matcher(stringData);
            if (matcherMonth.find()) {
                stringMonth = matcherMonth.group().substring(1, matcherMonth.group().length() - 1);
                // MONTH is zero-based from the January base, so 'P3M' sets April.
                if (Integer.valueOf(stringMonth) > 0)
                    calendar.set(calendar.MONTH, Integer.valueOf(stringMonth));
            }

            Pattern patternDay = Pattern.compile("[PYM]\\d+D");
            Matcher matcherDay = patternDay.matcher(stringData);
            if (matcherDay.find()) {
                stringDay = matcherDay.group().substring(1, matcherDay.group().length() - 1);
                // The base day is 1, so n days sets day n+1; "P1DT2H" gives 26 hours, which is
                // 93600000 ms.
                if (Integer.valueOf(stringDay) > 0)
                    calendar.set(calendar.DAY_OF_MONTH, Integer.valueOf(stringDay) + 1);
            }

            Pattern patternHour = Pattern.compile("T\\d+H");
            Matcher matcherHour = patternHour.matcher(stringData);
            if (matcherHour.find()) {
                stringHour = matcherHour.group().substring(1, matcherHour.group().length() - 1);
                if (Integer.valueOf(stringHour) > 0)
                    calendar.set(calendar.HOUR_OF_DAY, Integer.valueOf(stringHour));
            }

            Pattern patternMinute = Pattern.compile("[TH]\\d+M");
            Matcher matcherMinute = patternMinute.matcher(stringData);
            if (matcherMinute.find()) {
                stringMinute = matcherMinute.group().substring(1, matcherMinute.group().length() - 1);
                if (Integer.valueOf(stringMinute) > 0)
                    calendar.set(calendar.MINUTE, Integer.valueOf(stringMinute));
            }

            // The seconds digits end at either the S or the decimal point, so "T6.5S" yields "6".
            Pattern patternSecond = Pattern.compile("[THM]\\d+[\\.S]");
            Matcher matcherSecond = patternSecond.matcher(stringData);
            if (matcherSecond.find()) {
                stringSecond = matcherSecond.group().substring(1, matcherSecond.group().length() - 1);
                if (Integer.valueOf(stringSecond) > 0)
                    calendar.set(calendar.SECOND, Integer.valueOf(stringSecond));
            }

            // The fraction digits are kept as text and set as MILLISECOND scaled to three digits.
            Pattern patternMilliSecond = Pattern.compile("[\\.]\\d+S");
            Matcher matcherMilliSecond = patternMilliSecond.matcher(stringData);
            if (matcherMilliSecond.find()) {
                stringMilliSecond = matcherMilliSecond.group().substring(1, matcherMilliSecond.group().length() - 1);
                // ".5S" sets 500 ms and ".1234S" sets 123 ms; an all-zero fraction such as ".0S"
                // leaves the field at 0.
                if (Integer.valueOf(stringMilliSecond) > 0)
                    calendar.set(calendar.MILLISECOND, Integer.valueOf((stringMilliSecond + "00").substring(0, 3)));
            }

            Pattern patternTimeZone = Pattern.compile("Z$");
            Matcher matcherTimeZone = patternTimeZone.matcher(stringData);
            if (matcherTimeZone.find()) {
                booleanTimeZone = true;
            }

            long longSign = 1L;
            if (stringData.startsWith("-")) {
                longSign = -1L;
                // The sign flag lets toString put the minus back; the value itself is negated
                // below.
                booleanSign = true;
            }
            this.setValue(BigInteger.valueOf((calendar.getTimeInMillis() - baseMillis) * longSign));
        } else {
            throw new IllegalArgumentException(stringData);
        }
    }

    /**
     * Returns null when no component has been recorded; otherwise rebuilds the text from the
     * stored digit strings, e.g. "P1YT6.5S".
     */
    public String toString() {
        String string = null;
        if (stringYear != null | stringMonth != null | stringDay != null | stringHour != null | stringMinute != null | stringSecond != null | stringMilliSecond != null | booleanTimeZone) {
            StringBuffer stringBuffer = new StringBuffer();

            if (booleanSign)
                stringBuffer.append("-");
            stringBuffer.append("P");
            if (stringYear != null)
                stringBuffer.append(stringYear + "Y");
            if (stringMonth != null)
                stringBuffer.append(stringMonth + "M");
            if (stringDay != null)
                stringBuffer.append(stringDay + "D");
            // T is written only when a time component or the Z flag is present, which matches the
            // check that T cannot stand alone.
            if (stringHour != null | stringMinute != null | stringSecond != null | stringMilliSecond != null | booleanTimeZone) {
                stringBuffer.append("T");
                if (stringHour != null)
                    stringBuffer.append(stringHour + "H");
                if (stringMinute != null)
                    stringBuffer.append(stringMinute + "M");
                if (stringSecond != null | stringMilliSecond != null) {
                    if (stringSecond != null)
                        stringBuffer.append(stringSecond);
                    if (stringMilliSecond != null) {
                        // A fraction with no recorded seconds is written as "0.5S", so the output
                        // keeps a digit before the point.
                        if (stringSecond == null)
                            stringBuffer.append("0");
                        stringBuffer.append("." + stringMilliSecond);
                    }
                    stringBuffer.append("S");
                }
                if (booleanTimeZone)
                    stringBuffer.append("Z");
            }

            string = stringBuffer.toString();
        }
        return string;
    }
}
