/*
 * Fires on one weekday occurrence per month, such as the second Tuesday or the last Friday. It
 * takes the next slot from WeeklySchedule, whose day set holds only the chosen weekday, and
 * compares its date with the occurrence getNextDate finds in the current month. A slot on that
 * date is returned unchanged. Otherwise the occurrence in the following month is used when the
 * slot lies after this month's one, starting at startMinute.
 */
package ph.net.telredex.scheduler;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.time.DateUtils;

public class MonthlyByDaySchedule extends WeeklySchedule {
    public static final int FIRST = 1;
    public static final int SECOND = 2;
    public static final int THIRD = 3;
    public static final int FOURTH = 4;
    /**
     * getNextDate handles LAST as its own case, searching backwards from month end rather than
     * counting occurrences.
     */
    public static final int LAST = 15;

    private int dayOfTheWeek;
    private int position;
    
    public Date nextScheduledTime(Date lastScheduledTime) {
        Calendar time = Calendar.getInstance();
        time.setTime(super.nextScheduledTime(lastScheduledTime));
        
        // Starts from the current clock time, not from lastScheduledTime; getNextDate only uses
        // its month.
        Calendar date = Calendar.getInstance();
        
        date = getNextDate(date);
        
        if (DateUtils.truncate(time, Calendar.DAY_OF_MONTH).equals(DateUtils.truncate(date, Calendar.DAY_OF_MONTH))) {
            return time.getTime();
        } else {
            if (time.after(date)) {
                date.add(Calendar.MONTH, 1);
            }
            
            date = getNextDate(date);
            
            date.set(Calendar.HOUR_OF_DAY, getStartMinute() / 60);
            date.set(Calendar.MINUTE, getStartMinute() % 60);
            
            return date.getTime();
        }
    }

    public int getDayOfTheWeek() {
        return dayOfTheWeek;
    }
   
    public void setDayOfTheWeek(int setDayOfTheWeek) {
        dayOfTheWeek = setDayOfTheWeek;
        
        // Replaces the whole weekday set, so the inherited weekly logic only lands on this
        // weekday; the value is a Calendar DAY_OF_WEEK number such as Calendar.TUESDAY.
        getDaysOfTheWeek().clear();
        getDaysOfTheWeek().set(setDayOfTheWeek, true);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int setPosition) {
        position = setPosition;
    }
    
    public String toString() {
        return "MonthlyByDaySchedule( dayOfTheWeek: " + getDayOfTheWeek()+ " position: " + getPosition() + " startTime: " + getStartMinute() + " endTime: " + getEndMinute() + " interval: " + getInterval() + ")";
    }
    
    private Calendar getNextDate(Calendar c) {
        // Truncating to the month gives day 1 at midnight, where the search begins.
        c = DateUtils.truncate(c, Calendar.MONTH);
        
        if (getPosition() == LAST) {
            // step back from the first day of next month to the last day of this month
            c.add(Calendar.MONTH, 1);
            c.add(Calendar.DAY_OF_WEEK, -1);
            
            while (getDayOfTheWeek() != c.get(Calendar.DAY_OF_WEEK)) {
                c.add(Calendar.DAY_OF_WEEK, -1);
            }
        } else {
            // Each pass after the first moves one day past the previous match before scanning;
            // e.g. position 2, Tuesday, in a month starting on a Thursday finds the 6th, then the
            // 13th.
            for (int i = 0; i < getPosition(); i++) {
                if (i != 0) c.add(Calendar.DAY_OF_WEEK, 1);
                
                while (getDayOfTheWeek() != c.get(Calendar.DAY_OF_WEEK)) {
                    c.add(Calendar.DAY_OF_WEEK, 1);
                }
            }
        }
        
        return c;
    }
}
