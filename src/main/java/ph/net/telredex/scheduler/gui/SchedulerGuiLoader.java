/*
 * Turns the values saved from the scheduler settings dialog into live scheduler state.
 * dataToResource stores the auto-start flag, then rebuilds the scheduler's task list: entries are
 * sorted by task group, and each distinct group becomes one Scheduler.Task holding a
 * CombinedSchedule of that group's entries. getSchedule converts a single entry map into a weekly,
 * monthly-by-date or monthly-by-weekday schedule with a minute-of-day time range;
 * SchedulerGuiPanel also uses it to show each entry's next run. When the main window is visible,
 * the user is offered a start or restart through the shared start/stop command.
 */
package ph.net.telredex.scheduler.gui;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ph.net.telredex.client.gui.AlertButtonType;
import ph.net.telredex.client.gui.AlertType;
import ph.net.telredex.client.gui.ApplicationWindow;
import ph.net.telredex.client.gui.GuiLoader;
import ph.net.telredex.client.gui.GuiUtils;
import ph.net.telredex.client.gui.MenuNode;
import ph.net.telredex.client.gui.template.Command;
import ph.net.telredex.scheduler.CombinedSchedule;
import ph.net.telredex.scheduler.MonthlyByDateSchedule;
import ph.net.telredex.scheduler.MonthlyByDaySchedule;
import ph.net.telredex.scheduler.Schedule;
import ph.net.telredex.scheduler.Scheduler;
import ph.net.telredex.scheduler.TimeRangeSchedule;
import ph.net.telredex.scheduler.WeeklySchedule;
import ph.selrabex.Environment;
import ph.selrabex.util.StringTable;

/**
 * Loads the scheduler settings from the GUI into the scheduler.
 */
public class SchedulerGuiLoader extends GuiLoader {
    public void dataToResource(Map values) 
    throws RuntimeException {
        // SchedulerGuiComponent.postLoad reads this Boolean resource to decide on auto-start; only
        // element 0 of the array is used.
        boolean[] autoStart = (boolean[]) values.get("SchedulerDialog.AUTO_START");
        if (autoStart != null) {
            Environment.getContainer().setResource(
                "schedulerAutoStart", 
                new Boolean(autoStart[0]));
        }
        
        List scheduleList = (List) values.get("SchedulerDialog.SCHEDULER_ENTRY");
        if (scheduleList != null) {
            // Sorting puts entries of the same task group next to each other, which the grouping
            // loop below depends on, because a group change starts a new task. Unsorted A, B, A
            // would yield two tasks for A. The list passed in is sorted in place.
            Collections.sort(
                scheduleList, 
                new Comparator() {
                    public int compare(Object item1, Object item2) {
                        String s1 = (String) ((Map) item1).get("SchedulerGuiEntryDialog.TASK_GROUP");
                        String s2 = (String) ((Map) item2).get("SchedulerGuiEntryDialog.TASK_GROUP");
                        return s1.compareTo(s2);
                    }
                }
            );
            
            String prevTask = null;
            // All existing tasks are dropped first, so these entries replace the previous schedule
            // rather than adding to it.
            getScheduler().getScheduledTasks().clear();
            CombinedSchedule grpSched = null;
            
            for (Iterator itr = scheduleList.iterator(); itr.hasNext();) {
                try {
                    Map entry = (Map) itr.next();
                    String task = (String) entry.get("SchedulerGuiEntryDialog.TASK_GROUP");
                    // This branch runs on the first entry, while prevTask is null, and each time
                    // the group changes. For example, sorted A, A, B creates task A with two
                    // schedules and task B with one.
                    if (!task.equals(prevTask)) {
                        grpSched = new CombinedSchedule();
                        grpSched.setSchedules(new ArrayList());
                        getScheduler().addTask(new Scheduler.Task(grpSched, task));
                        prevTask = task;
                    }
                    // getSchedule runs after the group's task is created, so if every entry of a
                    // group fails to parse, that task still exists with an empty schedule list.
                    grpSched.getSchedules().add(getSchedule(entry));
                } catch (ParseException e) {
                    // entries that cannot be parsed are skipped
                }
            }
            
            ApplicationWindow win = 
                (ApplicationWindow) Environment.getContainer().getResource(
                    "applicationWindow");
            // Prompts appear only when the main window is visible; otherwise the new tasks are
            // loaded without changing whether the scheduler runs.
            if (win.isVisible()) {
                // The command is found through the menu by its localized START label text rather
                // than through commandMap.
                Command cmd = (Command) 
                    ((MenuNode) Environment.getContainer().getResource("menuNode"))
                        .getMenuItem(Environment.getString("SchedulerGui", "SchedulerGuiCommand.START_SCHEDULER")); 
                Scheduler scheduler = (Scheduler) 
                    Environment.getContainer().getResource("scheduler");
                
                if (!scheduler.isRunning()) {
                    AlertButtonType resp = 
                        GuiUtils.createAlert(
                            AlertType.QUESTION, 
                            AlertButtonType.OK_CANCEL, 
                            Environment.getString("SchedulerGui", 
                                "SchedulerGuiLoader.ASK_START_SCHEDULER"));
                    if (AlertButtonType.OK == resp) {
                        // One run of the toggling command starts a stopped scheduler.
                        cmd.run();
                    }
                } else if (scheduler.isRunning()) {
                    AlertButtonType resp = 
                        GuiUtils.createAlert(
                            AlertType.QUESTION,
                            AlertButtonType.OK_CANCEL,
                            Environment.getString("SchedulerGui",
                                "SchedulerGuiLoader.RESTART_SCHEDULER"));
                    // SchedulerGuiCommand.run flips state on each call, so two calls bring the
                    // running scheduler back up with the rebuilt tasks.
                    if (AlertButtonType.OK == resp) {
                        // stop, then start again
                        cmd.run();
                        cmd.run();
                    }
                }
            }
        }
    
    }
    
    /**
     * Reads START, END and INTERVAL from every entry, and chooses the schedule type by comparing
     * DATE case-insensitively with the day, date and week group labels. Time parse failures throw
     * ParseException. A non-numeric INTERVAL or day-of-month text throws NumberFormatException
     * from Integer.parseInt, which the ParseException catch in dataToResource does not handle.
     */
    public Schedule getSchedule(Map map) 
    throws ParseException {
        StringTable strings = Environment.getStringTable("SchedulerGui");
        
        SimpleDateFormat timeFormat = 
            new SimpleDateFormat(strings.getString("SchedulerGuiEntryDialog.time.FORMAT"));
        
        // Only the hour and minute of each parsed time are used, turned into minutes after
        // midnight: 08:30 gives 8 * 60 + 30 = 510.
        Calendar start = Calendar.getInstance();
        start.setTime(timeFormat.parse((String) 
            map.get("SchedulerGuiEntryDialog.time.START")));
        Calendar end = Calendar.getInstance();
        end.setTime(timeFormat.parse((String) 
            map.get("SchedulerGuiEntryDialog.time.END")));
        
        int interval = Integer.parseInt((String) 
            map.get("SchedulerGuiEntryDialog.time.INTERVAL"));
        
        // If DATE matches none of the three group labels, schedule stays null and the setter calls
        // below throw NullPointerException.
        Object schedule = null;
        if (strings.getString("SchedulerGuiEntryDialog.day.GROUP").
            equalsIgnoreCase(
                (String) map.get("SchedulerGuiEntryDialog.DATE"))) {
            
            schedule = new WeeklySchedule();
            boolean[] days = (boolean[]) 
                map.get("SchedulerGuiEntryDialog.day.DAYS");
            // WeeklySchedule uses indices 1 to 7 while the days array is zero-based, so days[0]
            // sets index 1 and days[6] sets index 7; the array needs at least seven elements.
            for (int i = 1; i <= 7; i++) {
                ((WeeklySchedule) schedule).getDaysOfTheWeek().set(i, days[i-1]);
            }
            
        } else if (strings.getString("SchedulerGuiEntryDialog.date.GROUP").
            equalsIgnoreCase(
                (String) map.get("SchedulerGuiEntryDialog.DATE"))) {

            schedule = new MonthlyByDateSchedule();
            // The LAST label, the dialog's 32nd choice, selects MonthlyByDateSchedule.LAST. Any
            // other choice is parsed as the day number, "1" to "31" in the dialog.
            if (strings.getString("SchedulerGuiEntryDialog.date.LAST").
                equalsIgnoreCase(
                    (String) map.get("SchedulerGuiEntryDialog.date.DAY"))) {
                
                ((MonthlyByDateSchedule) schedule).setDayOfTheMonth(MonthlyByDateSchedule.LAST);
            } else {
                ((MonthlyByDateSchedule) schedule).setDayOfTheMonth(
                    Integer.parseInt((String) map.get("SchedulerGuiEntryDialog.date.DAY")));
            }
            
        } else if (strings.getString("SchedulerGuiEntryDialog.week.GROUP").
            equalsIgnoreCase(
                (String) map.get("SchedulerGuiEntryDialog.DATE"))) {
            
            schedule = new MonthlyByDaySchedule();
            Map weekGroup = 
                (Map) map.get("SchedulerGuiEntryDialog.week.GROUP");
            String week = (String) 
                weekGroup.get("SchedulerGuiEntryDialog.week.POSITION");
            String day = (String) 
                weekGroup.get("SchedulerGuiEntryDialog.week.DAY");
            // Week position text maps FIRST to FOURTH onto 1 to 4 and LAST onto 15; text matching
            // none of them leaves the position unset.
            if (strings.getString("SchedulerGuiEntryDialog.week.LAST").
                equalsIgnoreCase(week)) {
                
                ((MonthlyByDaySchedule) schedule).setPosition(15);
            } else if (strings.getString("SchedulerGuiEntryDialog.week.FIRST").
                equalsIgnoreCase(week)) {
                
                ((MonthlyByDaySchedule) schedule).setPosition(1);
            } else if (strings.getString("SchedulerGuiEntryDialog.week.SECOND").
                equalsIgnoreCase(week)) {
                
                ((MonthlyByDaySchedule) schedule).setPosition(2);
            } else if (strings.getString("SchedulerGuiEntryDialog.week.THIRD").
                equalsIgnoreCase(week)) {
                
                ((MonthlyByDaySchedule) schedule).setPosition(3);
            } else if (strings.getString("SchedulerGuiEntryDialog.week.FOURTH").
                equalsIgnoreCase(week)) {
                
                ((MonthlyByDaySchedule) schedule).setPosition(4);
            }
            
            // Weekday labels map Sunday to Saturday onto 1 to 7, the same numbering
            // java.util.Calendar uses for DAY_OF_WEEK; text matching none of them leaves the day
            // unset.
            if (strings.getString("SchedulerGuiEntryDialog.SUNDAY").
                equalsIgnoreCase(day)) {
                ((MonthlyByDaySchedule) schedule).setDayOfTheWeek(1);
            } else if (strings.getString("SchedulerGuiEntryDialog.MONDAY").
                equalsIgnoreCase(day)) {
                ((MonthlyByDaySchedule) schedule).setDayOfTheWeek(2);
            } else if (strings.getString("SchedulerGuiEntryDialog.TUESDAY").
                equalsIgnoreCase(day)) {
                ((MonthlyByDaySchedule) schedule).setDayOfTheWeek(3);
            } else if (strings.getString("SchedulerGuiEntryDialog.WEDNESDAY").
                equalsIgnoreCase(day)) {
                ((MonthlyByDaySchedule) schedule).setDayOfTheWeek(4);
            } else if (strings.getString("SchedulerGuiEntryDialog.THURSDAY").
                equalsIgnoreCase(day)) {
                ((MonthlyByDaySchedule) schedule).setDayOfTheWeek(5);
            } else if (strings.getString("SchedulerGuiEntryDialog.FRIDAY").
                equalsIgnoreCase(day)) {
                ((MonthlyByDaySchedule) schedule).setDayOfTheWeek(6);
            } else if (strings.getString("SchedulerGuiEntryDialog.SATURDAY").
                equalsIgnoreCase(day)) {
                ((MonthlyByDaySchedule) schedule).setDayOfTheWeek(7);
            }
        }
        
        ((TimeRangeSchedule) schedule).setStartMinute(
            (start.get(Calendar.HOUR_OF_DAY) * 60) + 
            start.get(Calendar.MINUTE));
        ((TimeRangeSchedule) schedule).setEndMinute(
            (end.get(Calendar.HOUR_OF_DAY) * 60) + 
            end.get(Calendar.MINUTE));
        ((TimeRangeSchedule) schedule).setInterval(interval);
        
        return (Schedule) schedule;
    }
    
    /**
     * Returns the Scheduler object.
     * 
     * @return The Scheduler object.
     */
    protected Scheduler getScheduler() {
        // The scheduler is looked up from the container on each call rather than held in a field.
        return (Scheduler) 
        Environment.getContainer().getResource("scheduler");
    }
}
