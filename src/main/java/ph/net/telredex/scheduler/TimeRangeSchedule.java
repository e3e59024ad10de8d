/*
 * Produces run times every interval minutes inside a daily window from startMinute to endMinute,
 * both counted in minutes after midnight. From the given time it finds the next slot aligned to
 * startMinute on the same day, or else startMinute on the following day. Seconds are dropped from
 * the result.
 */
package ph.net.telredex.scheduler;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.time.DateUtils;

public class TimeRangeSchedule implements Schedule {
    private int startMinute;
    private int endMinute;
    private int interval;
    
    public Date nextScheduledTime(Date lastScheduledTime) {
        Calendar time = Calendar.getInstance();
        time.setTime(lastScheduledTime);
        
        // Minutes after midnight; e.g. 14:37 gives 877.
        int minute = time.get(Calendar.HOUR_OF_DAY) * 60 + time.get(Calendar.MINUTE);
        
        time = DateUtils.truncate(time, Calendar.MINUTE);
        
        if (minute < getEndMinute()){
           if (minute < getStartMinute()) {
               minute = getStartMinute();
           } else if (minute == getStartMinute()) {
               // A time exactly on startMinute yields the following slot, not the same one.
               minute = getStartMinute() + interval;
           } else {
              // Rounds up to the next slot after the current minute; e.g. start 480, interval 30,
              // minute 497: elapsed 17, intervalsPassed 0, offset 30, delta 13, giving 510
              // (08:30). A minute already on a slot moves a full interval on, and a zero interval
              // makes this division throw ArithmeticException.
              int elapsed = minute - getStartMinute();
              int intervalsPassed = elapsed / interval;
              int nextIntervalOffset = interval * (intervalsPassed + 1);
              int delta = nextIntervalOffset - elapsed;
              minute += delta;
           }

          // A slot after endMinute falls outside the range.
          if (minute <= getEndMinute()) {
             time.set(Calendar.HOUR_OF_DAY, minute / 60);
             time.set(Calendar.MINUTE, minute % 60);
             return time.getTime();
          }
       }
       // Reached when the minute is at or past endMinute, or the computed slot overshoots it; e.g.
       // end 1020 with a slot of 1030 moves to startMinute the next day.
       time.add(Calendar.DAY_OF_MONTH, 1);
       time.set(Calendar.HOUR_OF_DAY, getStartMinute() / 60);
       time.set(Calendar.MINUTE, getStartMinute() % 60);
       
       return time.getTime();
    }

    /**
     * @return
     * Returns the startMinute.
     */
    public int getStartMinute() {
       return startMinute;
    }
    /**
     * @param startMinute
     * The startMinute to set.
     */
    public void setStartMinute(int startMinute) {
       this.startMinute = startMinute;
    }
    /**
     * @return
     * Returns the endMinute.
     */
    public int getEndMinute() {
       return endMinute;
    }
    /**
     * @param endMinute
     * The endMinute to set.
     */
    public void setEndMinute(int endMinute) {
       this.endMinute = endMinute;
    }
    /**
     * @return
     * Returns the interval.
     */
    public int getInterval() {
       return interval;
    }
    /**
     * @param interval
     * The interval to set.
     */
    public void setInterval(int interval) {
       this.interval = interval;
    }
    
    public String toString() {
        return "TimeRangeSchedule (startMinute: " + startMinute + " endMinute: " + endMinute + " interval: " + interval + ")";
    }
}
