/*
 * Merges several schedules into one. nextScheduledTime asks each schedule in the schedules list
 * for its next time after the given one and returns the earliest. It returns null when every
 * schedule returns null or the list is empty. The list must be set through setSchedules before the
 * first call.
 */
package ph.net.telredex.scheduler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import ph.selrabex.Environment;

public class CombinedSchedule implements Schedule {
   private List schedules;
   public Date nextScheduledTime(Date lastScheduledTime) {
       Environment.checkMandatoryProperty(this, "schedules");
       List times = new ArrayList();
       // Locks the list itself, so code that changes it under the same lock cannot do so
       // mid-iteration.
       synchronized (schedules) {
          Iterator itr = schedules.iterator();
          while (itr.hasNext()) {
              Date time = ((Schedule) itr.next()).nextScheduledTime(lastScheduledTime);
              if (time != null)
                 times.add(time);
          }
       }
       if (times.isEmpty()) return null;
       // Dates compare chronologically; e.g. 09:30 from one schedule and 08:15 from another gives
       // 08:15.
       return (Date) Collections.min(times);
    }
    /**
     * @return
     * Returns the schedules.
     */
    public List getSchedules() {
       return schedules;
    }
    /**
     * @param schedules
     * The schedules to set.
     */
    public void setSchedules(List schedules) {
       this.schedules = schedules;
    }
 }
