/*
 * Limits a time-range schedule to chosen weekdays. It takes the next slot from TimeRangeSchedule
 * and keeps it if its weekday is set. Otherwise it steps forward from that day's midnight, up to
 * seven days, and returns startMinute on the first set weekday.
 */
package ph.net.telredex.scheduler;

import java.util.BitSet;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.time.DateUtils;

public class WeeklySchedule extends TimeRangeSchedule {
    /**
     * Indexed by Calendar.DAY_OF_WEEK values 1 (SUNDAY) to 7 (SATURDAY), with index 0 unused; the
     * getter returns this set itself, so callers choose days by setting its bits.
     */
    private BitSet daysOfTheWeek = new BitSet(8);
    
    public Date nextScheduledTime(Date lastScheduledTime) {
        Calendar time = Calendar.getInstance();
        time.setTime(super.nextScheduledTime(lastScheduledTime));
        
        if (!getDaysOfTheWeek().get(time.get(Calendar.DAY_OF_WEEK))) {
           time = DateUtils.truncate(time, Calendar.DAY_OF_MONTH);
           // Seven steps cover every weekday once; e.g. a Saturday slot with only Monday set moves
           // two days to Monday.
           for (int i = 1; i <= 7; i++) {
              time.add(Calendar.DAY_OF_WEEK, 1);
              if (getDaysOfTheWeek().get(time.get(Calendar.DAY_OF_WEEK))) {
                 time.set(Calendar.HOUR_OF_DAY, getStartMinute() / 60);
                 time.set(Calendar.MINUTE, getStartMinute() % 60);
                 return time.getTime();
              }
           }
        } else {
           return time.getTime();
        }
        
        // Reached only when no weekday bit is set, giving midnight seven days after the slot's
        // day.
        return time.getTime();
    }

    /**
     * @return
     * Returns the daysOfTheWeek.
     */
    public BitSet getDaysOfTheWeek() {
       return daysOfTheWeek;
    }
    
    public String toString() {
        String s = "WeeklySchedule (on ";
        
        if (getDaysOfTheWeek().get(Calendar.SUNDAY)) {
            s += "SUN ";
        }
        
        if (getDaysOfTheWeek().get(Calendar.MONDAY)) {
            s += "MON ";
        }
        
        if (getDaysOfTheWeek().get(Calendar.TUESDAY)) {
            s += "TUE ";
        }
        
        if (getDaysOfTheWeek().get(Calendar.WEDNESDAY)) {
            s += "WED ";
        }
        
        if (getDaysOfTheWeek().get(Calendar.THURSDAY)) {
            s += "THU ";
        }
        
        if (getDaysOfTheWeek().get(Calendar.FRIDAY)) {
            s += "FRI ";
        }
        
        if (getDaysOfTheWeek().get(Calendar.SATURDAY)) {
            s += "SAT ";
        }
        
        s += "startTime: " + getStartMinute();
        s += " endTime: " + getEndMinute();
        s += " interval: " + getInterval();
        s += ")";
        
        return s;
    }
}
