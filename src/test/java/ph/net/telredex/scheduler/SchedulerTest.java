/*
 * Checks how each schedule rule finds its next time from a given moment, and how a Scheduler
 * loaded by its component runs task groups. setUp installs a fresh container with a task map of
 * recording tasks and a map of task groups, and tearDown stops the scheduler and puts the previous
 * container back. Recorded tasks append their names to a shared list on whatever thread runs them,
 * and the tests poll that list.
 */
package ph.net.telredex.scheduler;

import static org.junit.Assert.*;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.time.DateUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import ph.net.telredex.core.action.Action;
import ph.net.telredex.core.action.ChainedAction;
import ph.net.telredex.dialer.DialerAction;
import ph.net.telredex.task.AbstractTaskDescriptor;
import ph.net.telredex.task.group.TaskGroupCommand;
import ph.selrabex.Environment;
import ph.selrabex.container.Container;
import ph.selrabex.container.EmptyContainer;
import ph.selrabex.util.ClassPath;

/**
 * The schedule rules' next times, and the Scheduler firing task groups from taskGroupMap/taskMap.
 */
public class SchedulerTest {

	/**
	 * Minute precision: expected times are compared as strings in this format.
	 */
	static final SimpleDateFormat F = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	Container previous;
	Scheduler scheduler;
	/**
	 * Synchronized because the scheduler's thread appends while the test thread reads; it is
	 * copied before subList is taken.
	 */
	final List<String> ran = Collections.synchronizedList(new ArrayList<String>());

	static Date at(String s) throws Exception {
		return F.parse(s);
	}

	/**
	 * Turns "HH:mm" into minutes since midnight, so "08:30" becomes 8 * 60 + 30 = 510, and returns
	 * the object typed as passed so subclass setters stay reachable.
	 */
	static <T extends TimeRangeSchedule> T range(T s, String start, String end, int interval) {
		s.setStartMinute(Integer.parseInt(start.substring(0, 2)) * 60 + Integer.parseInt(start.substring(3)));
		s.setEndMinute(Integer.parseInt(end.substring(0, 2)) * 60 + Integer.parseInt(end.substring(3)));
		s.setInterval(interval);
		return s;
	}

	static String next(Schedule s, String from) throws Exception {
		return F.format(s.nextScheduledTime(at(from)));
	}

	@Test
	public void timeRangeRunsEveryIntervalInsideTheRangeOnly() throws Exception {
		// From 07:10 the range start comes next; from 08:00 the next slot is strictly later; 08:40
		// rounds up to 09:00; 10:00, the end, is still a slot, but from it the next day starts.
		TimeRangeSchedule s = range(new TimeRangeSchedule(), "08:00", "10:00", 30);
		assertEquals("2024-05-15 08:00", next(s, "2024-05-15 07:10"));
		assertEquals("2024-05-15 08:30", next(s, "2024-05-15 08:00"));
		assertEquals("2024-05-15 09:00", next(s, "2024-05-15 08:40"));
		assertEquals("2024-05-15 10:00", next(s, "2024-05-15 09:59"));
		assertEquals("2024-05-16 08:00", next(s, "2024-05-15 10:00"));
		// S1: the next slot after the end of the range waits for the next day
		assertEquals("2024-05-16 08:00", next(range(new TimeRangeSchedule(), "08:00", "10:00", 90), "2024-05-15 09:31"));
		// A 60-minute step from 23:00 would land on 24:00, past 23:50 and the day, so the run
		// moves to 23:00 next day.
		assertEquals("2024-05-16 23:00", next(range(new TimeRangeSchedule(), "23:00", "23:50", 60), "2024-05-15 23:10"));
	}

	@Test
	public void weeklyRunsOnTheChosenDays() throws Exception {
		WeeklySchedule s = range(new WeeklySchedule(), "08:00", "17:00", 60);
		// Only Mondays and Wednesdays; the start day is a Wednesday.
		s.getDaysOfTheWeek().set(Calendar.MONDAY);
		s.getDaysOfTheWeek().set(Calendar.WEDNESDAY);
		// At 16:10 the 17:00 end still counts; after 17:30, and on the Thursday, the next run is
		// the following Monday's range start.
		assertEquals("2024-05-15 17:00", next(s, "2024-05-15 16:10"));
		assertEquals("2024-05-20 08:00", next(s, "2024-05-15 17:30"));
		assertEquals("2024-05-20 08:00", next(s, "2024-05-16 07:00"));
	}

	@Test
	public void monthlyByDateRunsOnTheDayOrTheLastDay() throws Exception {
		MonthlyByDateSchedule s = range(new MonthlyByDateSchedule(), "08:00", "17:00", 60);
		s.setDayOfTheMonth(20);
		// On day 20 inside the range, the next hourly slot follows.
		assertEquals("2024-05-20 09:00", next(s, "2024-05-20 08:30"));
		// S3: the target day starts at the start of the range
		assertEquals("2024-05-20 08:00", next(s, "2024-05-15 14:10"));
		// From the end of the range on day 20, the next run is day 20 of the following month.
		assertEquals("2024-06-20 08:00", next(s, "2024-05-20 17:00"));
		// S2: day 15 is the 15th, not the last day
		s.setDayOfTheMonth(15);
		assertEquals("2024-05-15 08:00", next(s, "2024-05-01 10:00"));
		s.setDayOfTheMonth(MonthlyByDateSchedule.LAST);
		// LAST gives the month's last day, the 29th in a leap February.
		assertEquals("2024-02-29 08:00", next(s, "2024-02-10 10:00"));
	}

	@Test
	public void monthlyByDayRunsOnThePositionedWeekdayAndCombinedTakesTheEarliest() throws Exception {
		// The rule counts from the current month, so the expected days are found from today.
		Calendar today = DateUtils.truncate(Calendar.getInstance(), Calendar.DAY_OF_MONTH);
		// Calendar numbers Sunday 1 to Saturday 7, so this is tomorrow's weekday: Saturday 7
		// becomes 7 % 7 + 1 = 1, Sunday. Today is then never that weekday, so the time now cannot
		// change which day is expected.
		int weekday = today.get(Calendar.DAY_OF_WEEK) % 7 + 1;
		MonthlyByDaySchedule last = range(new MonthlyByDaySchedule(), "06:00", "07:00", 60);
		last.setDayOfTheWeek(weekday);
		last.setPosition(MonthlyByDaySchedule.LAST);
		MonthlyByDaySchedule second = range(new MonthlyByDaySchedule(), "06:00", "07:00", 60);
		second.setDayOfTheWeek(weekday);
		second.setPosition(MonthlyByDaySchedule.SECOND);
		String lastDay = null, secondDay = null;
		// Steps from tomorrow one day at a time until both expected days are found.
		for (Calendar c = (Calendar) today.clone(); secondDay == null || lastDay == null; ) {
			c.add(Calendar.DAY_OF_MONTH, 1);
			if (c.get(Calendar.DAY_OF_WEEK) != weekday)
				continue;
			Calendar week = (Calendar) c.clone();
			week.add(Calendar.DAY_OF_MONTH, 7);
			// The last such weekday of a month is the one whose date a week later falls in another
			// month.
			if (lastDay == null && week.get(Calendar.MONTH) != c.get(Calendar.MONTH))
				lastDay = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + " 06:00";
			// Days 8 to 14 hold the second such weekday: day 10 gives (10 - 1) / 7 = 1.
			if (secondDay == null && (c.get(Calendar.DAY_OF_MONTH) - 1) / 7 == 1)
				secondDay = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + " 06:00";
		}
		Date now = new Date();
		assertEquals(lastDay, F.format(last.nextScheduledTime(now)));
		assertEquals(secondDay, F.format(second.nextScheduledTime(now)));

		CombinedSchedule both = new CombinedSchedule();
		both.setSchedules(new ArrayList(Arrays.asList(last, second)));
		// The strings sort as the times do, so the smaller is the earlier, which the combined rule
		// must give.
		assertEquals(lastDay.compareTo(secondDay) < 0 ? lastDay : secondDay, F.format(both.nextScheduledTime(now)));
		both.setSchedules(new ArrayList());
		// With no rules inside, the combined rule has no next time.
		assertNull(both.nextScheduledTime(now));
	}

	/** A task that records its runs, failing when told to. */
	class Recorded extends AbstractTaskDescriptor {
		final String name;
		final boolean fails, internet;

		Recorded(String name, boolean fails, boolean internet) {
			this.name = name;
			this.fails = fails;
			this.internet = internet;
		}

		public Map asMap() { return new HashMap(); }
		public void setTaskDescriptor(Map map) {}
		public String toString() { return name; }
		public String[] getProgressLabel() { return new String[] { name }; }
		public boolean internetConnectionRequired() { return internet; }

		/**
		 * Each call gives a new action; the class is inner, so the action appends to the test's
		 * ran list.
		 */
		public Action getAction() {
			return new Action() {
				// The name is recorded before the failure is thrown, so failing runs show in ran
				// too.
				protected void execute() throws Exception {
					ran.add(name);
					if (fails)
						throw new Exception(name + " failed");
				}
			};
		}
	}

	/** A schedule that fires every 200 ms. */
	static final Schedule SOON = last -> new Date(last.getTime() + 200);

	@Before
	public void setUp() throws Exception {
		previous = Environment.getContainer();
		Container c = new EmptyContainer();
		Environment.setContainer(c);
		// Adds the component's folder from the source tree to the class path before the component
		// loads.
		ClassPath.addFile(new File(System.getProperty("basedir", ".."), "src/main/component/Scheduler.component"));
		SchedulerComponent component = new SchedulerComponent();
		component.setContainer(c);
		component.load();
		// The loaded component publishes its scheduler as the "scheduler" resource.
		scheduler = (Scheduler) c.getResource("scheduler");
		Map taskMap = new HashMap();
		// Keys are the ones the groups below list; the online task is the only one asking for an
		// internet connection.
		taskMap.put("T/a", new Recorded("a", false, false));
		taskMap.put("T/b", new Recorded("b", false, false));
		taskMap.put("T/fails", new Recorded("fails", true, false));
		taskMap.put("T/online", new Recorded("online", false, true));
		c.setResource("taskMap", taskMap);
		Map groups = new HashMap();
		// &Both and Online stop on error; Goes on does not.
		groups.put("&Both", group("&Both", true, "T/a", "T/b"));
		groups.put("Stops", group("Stops", true, "T/fails", "T/b"));
		groups.put("Goes on", group("Goes on", false, "T/fails", "T/a"));
		groups.put("Online", group("Online", true, "T/a", "T/online"));
		c.setResource("taskGroupMap", groups);
	}

	static TaskGroupCommand group(String label, boolean stopOnError, String... tasks) {
		TaskGroupCommand g = new TaskGroupCommand();
		g.setLabel(label);
		g.setTasks(Arrays.asList(tasks));
		g.setStopOnError(stopOnError);
		return g;
	}

	@After
	public void tearDown() {
		scheduler.stop();
		Environment.setContainer(previous);
	}

	/**
	 * Waits up to 50 × 100 ms, five seconds, for at least this many recorded runs; it never fails
	 * by itself.
	 */
	void waitFor(int runs) throws InterruptedException {
		for (int i = 0; i < 50 && ran.size() < runs; i++)
			Thread.sleep(100);
	}

	@Test
	public void startedSchedulerFiresEachGroupsTasksInOrderUntilStopped() throws Exception {
		CombinedSchedule empty = new CombinedSchedule();
		empty.setSchedules(new ArrayList());
		// S11: a task with no next time does not stop start() from timing the others
		scheduler.addTask(new Scheduler.Task(empty, "Stops"));
		scheduler.addTask(new Scheduler.Task(SOON, "&Both"));
		assertTrue(ran.isEmpty());
		scheduler.start();
		assertTrue(scheduler.isRunning());
		// Four runs are two firings of &Both, a then b.
		waitFor(4);
		scheduler.stop();
		assertFalse(scheduler.isRunning());
		// Lets a firing still under way finish before the count is taken.
		Thread.sleep(300);
		int runs = ran.size();
		assertTrue(ran.toString(), runs >= 4);
		assertEquals(Arrays.asList("a", "b", "a", "b"), new ArrayList<String>(ran).subList(0, 4));
		// More than two 200 ms periods pass with no new runs once stopped.
		Thread.sleep(500);
		assertEquals(runs, ran.size());
	}

	@Test
	public void stopOnErrorEndsTheChainAndOnlineTasksDialFirst() throws Exception {
		scheduler.addTask(new Scheduler.Task(SOON, "Stops"));
		scheduler.start();
		waitFor(2);
		scheduler.stop();
		// fails runs again and again, but b never follows it.
		assertFalse(ran.toString(), ran.contains("b"));

		scheduler.getScheduledTasks().clear();
		ran.clear();
		scheduler.addTask(new Scheduler.Task(SOON, "Goes on"));
		scheduler.start();
		waitFor(2);
		scheduler.stop();
		// Without stop on error, a still runs after fails.
		assertEquals(Arrays.asList("fails", "a"), new ArrayList<String>(ran).subList(0, 2));

		// &Both, with no task needing the internet, starts without a dialer; Online gets one
		// first, three actions for its two tasks.
		assertFalse(((ChainedAction) scheduler.getAction("&Both")).getActions().get(0) instanceof DialerAction);
		List online = ((ChainedAction) scheduler.getAction("Online")).getActions();
		assertEquals(3, online.size());
		assertTrue(online.get(0) instanceof DialerAction);
	}

	@Test
	public void replacedTasksStopFiringWithoutARestart() throws Exception {
		// Tasks added after start() still fire.
		scheduler.start();
		scheduler.addTask(new Scheduler.Task(SOON, "&Both"));
		waitFor(2);
		// as SchedulerGuiLoader does when the schedule is saved: the list is rebuilt
		scheduler.getScheduledTasks().clear();
		scheduler.addTask(new Scheduler.Task(SOON, "Goes on"));
		// Waits up to five seconds for the new group to run, then 400 ms more.
		for (int i = 0; i < 50 && !ran.contains("fails"); i++)
			Thread.sleep(100);
		Thread.sleep(400);
		scheduler.stop();
		// Every fails run must come after the last b, so the old group fired no more after the
		// edit.
		int last = ran.lastIndexOf("b");
		// S12: after the edit only the new group runs
		assertTrue(ran.toString(), ran.indexOf("fails") > last);
	}
}
