/*
 * Turns date-time text into a millisecond count, stored as a BigInteger, by building a
 * SimpleDateFormat pattern that fits each input. The two-argument setValueString, shared by the
 * date subclasses, splits the input into date, time-with-fraction and offset pieces, then adds
 * pattern letters to match each piece and parses the result. The built pattern and any offset stay
 * in fields, so toString can format the value back in the same shape.
 */
package ph.fenvetec.xml.datatype;

import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateTimeType extends DataTypeModel<BigInteger> {
    /**
     * Holds the pattern last built by setValueString; toString needs it, so a value must be set
     * first.
     */
    private String newDateFormat;
    /**
     * Holds the zone of the last parsed offset; it is set only when an offset is present and is
     * not cleared otherwise.
     */
    private TimeZone timeZone;

    protected boolean isValidDate(String stringData) {
        Pattern patternDate = Pattern.compile("^[-]?[0-9]{4}-[0-1][0-9]-[0-3][0-9](Z|([+-][0-2][0-9]:[0-5][0-9]))?$");
        Matcher matcherDate = patternDate.matcher(stringData);
        return matcherDate.find();
    }

    protected boolean isValid(String stringData) {
        Pattern patternDateTime = Pattern.compile("^[-]?[0-9]{4}-[0-1][0-9]-[0-3][0-9]T[0-2][0-9](:[0-5][0-9]){2}(.\\d+)?(Z|([+-][0-2][0-9]:[0-5][0-9]))?$");
        Matcher matcherDateTime = patternDateTime.matcher(stringData);
        return matcherDateTime.find();
    }

    public void setValueString(String stringData) {
        if (isValid(stringData)) {
            setValueString(stringData, "yyyy-MM-dd'T'HH:mm:ss");
        } else if (isValidDate(stringData)) {
            // A bare date such as "2020-05-17" becomes "2020-05-17T00:00:00", midnight, before
            // parsing.
            setValueString(stringData + "T00:00:00", "yyyy-MM-dd'T'HH:mm:ss");
        } else {
            throw new IllegalArgumentException(stringData);
        }
    }

    // Builds a format pattern covering the value's date, fraction and zone parts, then parses it
    protected void setValueString(String stringData, String stringDateFormat) {
        String TempStringDateFormat = stringDateFormat;
        // Removing every Z leaves a UTC-marked value with no offset, so that value is parsed in
        // the formatter's default zone.
        String TempStringData = Pattern.compile("Z").matcher(stringData).replaceAll("");
        String DTStringDateFormat = "";
        String TZStringDateFormat = "";
        String MSStringDateFormat = "";
        String DTStringData = "";
        String TZStringData = "";
        String MSStringData = "";
        // A leading minus is kept as a literal in the pattern, and it later negates the parsed
        // milliseconds.
        if (stringData.startsWith("-"))
            DTStringDateFormat = "-";
        // Splitting on T leaves only the time part to receive the fraction and offset changes
        // below; the date prefix is joined back on at the end.
        if (Pattern.compile("T").matcher(TempStringData).find()) {
            String[] TempDTStringData = TempStringData.split("T");
            String[] TempDTStringDateFormat = TempStringDateFormat.split("'T'");
            TempStringData = TempDTStringData[1];
            TempStringDateFormat = TempDTStringDateFormat[1];
            DTStringDateFormat += TempDTStringDateFormat[0] + "'T'";
            DTStringData = TempDTStringData[0] + "T";
        }
        Pattern patternTimeZone = Pattern.compile("([+-][0-2][0-9]:[0-5][0-9])$");
        Matcher matcherTimeZone = patternTimeZone.matcher(TempStringData);
        if (matcherTimeZone.find()) {
            TZStringDateFormat = "Z";
            // The offset is always six characters, e.g. "+08:00", so it is cut off the end and
            // added back as "+0800" to match the Z letter.
            TempStringData = TempStringData.substring(0, TempStringData.toCharArray().length - 6);
            TZStringData = Pattern.compile(":").matcher(matcherTimeZone.group()).replaceAll("");
            timeZone = TimeZone.getTimeZone("GMT" + matcherTimeZone.group());
        }
        MSStringDateFormat = TempStringDateFormat;
        MSStringData = TempStringData;
        if (Pattern.compile("\\.").matcher(TempStringData).find()) {
            String[] TempMSStringData = TempStringData.split("\\.");
            MSStringDateFormat += ".";
            // Adds one S per fraction digit, so the value "10:30:15.25" turns "HH:mm:ss" into
            // "HH:mm:ss.SS".
            for (int i = 0; i < TempMSStringData[1].toCharArray().length; i++) {
                MSStringDateFormat += "S";
            }
        }
        // For example, "2020-05-17T10:30:15.25+08:00" yields the pattern
        // "yyyy-MM-dd'T'HH:mm:ss.SSZ" and the text "2020-05-17T10:30:15.25+0800".
        newDateFormat = DTStringDateFormat + MSStringDateFormat + TZStringDateFormat;
        String newStringData = DTStringData + MSStringData + TZStringData;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(newDateFormat);
        Date myDate = new java.util.Date();
        try {
            myDate = simpleDateFormat.parse(newStringData);
            myDate.getTime();
            long longSign = 1L;
            if (stringData.startsWith("-"))
                longSign = -1L;
            this.setValue(BigInteger.valueOf(myDate.getTime() * longSign));
        } catch (ParseException exp) {
            exp.printStackTrace();
        }
    }

    public String toString() {
        // Z becomes z so the zone prints as "GMT+08:00", and removing GMT then leaves "+08:00";
        // the BigInteger is formatted as a Number of milliseconds.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(Pattern.compile("Z").matcher(newDateFormat).replaceAll("z"));
        if (timeZone != null)
            simpleDateFormat.setTimeZone(timeZone);
        return Pattern.compile("GMT").matcher(simpleDateFormat.format(this.getValue())).replaceAll("");
    }
}
