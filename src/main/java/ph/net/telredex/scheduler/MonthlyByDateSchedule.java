/*
 * Restricts a time-range schedule to one day of each month. It takes the next slot from
 * TimeRangeSchedule and, if that slot falls on another day, moves forward day by day to the target
 * day at startMinute. dayOfTheMonth is a day number from 1, or LAST for the month's final day.
 */
package ph.net.telredex.scheduler;

import java.util.Calendar;
import java.util.Date;

public class MonthlyByDateSchedule extends TimeRangeSchedule {
    public static final int LAST = -1;
    
    private int dayOfTheMonth;

    public Date nextScheduledTime(Date lastScheduledTime) {
        Calendar c = Calendar.getInstance();
        c.setTime(super.nextScheduledTime(lastScheduledTime));
        
        // LAST is resolved against the month of the candidate slot; e.g. a candidate in February
        // of a leap year gives 29.
        int targetDate = getDayOfTheMonth() == LAST ? c.getActualMaximum(Calendar.DAY_OF_MONTH) : getDayOfTheMonth();
        
        // Steps forward a day at a time from the time-range candidate until the day of month
        // matches; a later day starts at startMinute.
        while (targetDate != c.get(Calendar.DAY_OF_MONTH)) {
            c.add(Calendar.DAY_OF_MONTH, 1);
            c.set(Calendar.HOUR_OF_DAY, getStartMinute() / 60);
            c.set(Calendar.MINUTE, getStartMinute() % 60);
        }
        
        return c.getTime();
    }

    public int getDayOfTheMonth() {
        return dayOfTheMonth;
    }

    public void setDayOfTheMonth(int dayOfTheMonth) {
        this.dayOfTheMonth = dayOfTheMonth;
    }
    
    public String toString() {
        return "MonthlyByDateSchedule( dayOfTheMonth: " + dayOfTheMonth + " startTime: " + getStartMinute() + " endTime: " + getEndMinute() + " interval: " + getInterval() + ")";
    }
}
