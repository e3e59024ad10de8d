/*
 * Computes the next run time after a given time, or null when none remains.
 */
package ph.net.telredex.scheduler;

import java.util.Date;

public interface Schedule {
    Date nextScheduledTime(Date lastScheduledTime);
}
