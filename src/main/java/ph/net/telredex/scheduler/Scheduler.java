/*
 * Runs named task groups on their schedules with a java.util.Timer. addTask stores a Task and,
 * while running, books one TimerTask at its next time. start creates the timer and books every
 * stored task, and each ScheduledTask books the task's next occurrence when it finishes, so every
 * task recurs one run at a time. getAction turns a group name into a ChainedAction of the group's
 * task actions, preceded by a DialerAction when any task needs an internet connection. stop
 * cancels running actions and the timer, dropping all pending bookings until start is called
 * again.
 */
package ph.net.telredex.scheduler;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import ph.net.telredex.core.ExceptionList;
import ph.net.telredex.core.action.Action;
import ph.net.telredex.core.action.ChainedAction;
import ph.net.telredex.core.action.SynchronizedAction;
import ph.net.telredex.dialer.DialerAction;
import ph.net.telredex.task.TaskDescriptor;
import ph.net.telredex.task.group.TaskGroupCommand;
import ph.selrabex.Environment;
import ph.selrabex.container.event.ErrorEvent;
import ph.selrabex.container.event.InfoEvent;
import ph.selrabex.container.event.WarningEvent;

public class Scheduler implements Serializable {
    /**
     * Pairs a schedule with the name of the task group it runs; the name is resolved through
     * getAction each time the task fires.
     */
    public static class Task implements Serializable {
        private Schedule schedule;
        private String action;
        
        public Task(Schedule schedule, String action) {
            this.schedule = schedule;
            this.action = action;
        }

        public Schedule getSchedule() {
            return schedule;
        }

        public String getAction() {
            return action;
        }
        
        public String toString() {
            // Drops ampersands for display; e.g. "&Backup" shows as "Backup".
            return action.replaceAll("\\&", "");
        }
    }

    /**
     * The pattern is read from the Scheduler string table when the class initialises, so that
     * table must already be registered, as SchedulerComponent.load does before creating a
     * Scheduler.
     */
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat(Environment.getString("Scheduler","Scheduler.NEXT_SCHEDULE_FORMAT"));
    
    private class ScheduledTask extends TimerTask {
        private Task task;
        
        public ScheduledTask(Task task) {
            this.task = task;
        }
        
        public void run() {
            // A task taken off the list (the schedule was edited) no longer runs or recurs.
            if (!getScheduledTasks().contains(task)) {
                return;
            }
            Action action = null;
            Action firstAction = null;
            
            try {
                action = getAction(task.getAction());
                
                // getAction returns a ChainedAction, and its first step is the DialerAction
                // whenever one was added; any failure here lands in the catch block like other
                // errors.
                firstAction = (Action) ((ChainedAction) action).getActions().get(0);
                
                // Polls every 200 ms until no synchronized action is running; since a Timer runs
                // its tasks on one thread, other due tasks wait as well.
                if (action instanceof SynchronizedAction) {
                    while (SynchronizedAction.isRunning()) {
                        Thread.sleep(200);
                    }
                }
                
                // Registered before running so stop can cancel it mid-run.
                runningActions.add(action);
                
                Environment.getContainer().raiseEvent(new InfoEvent(Scheduler.this, Environment.getString("Scheduler", "Scheduler.ACTION_START", task.toString())));
                
                action.run();
            } catch (Exception e) {
                Exception e1 = e;
                
                // When the action has recorded an error, that error is reported instead of the
                // thrown exception.
                if (action != null && action.getError() != null) {
                    e1 = (Exception) action.getError();
                }
                
                // An ExceptionList is unpacked so each contained error raises its own ErrorEvent.
                if (e1 instanceof ExceptionList) {
                    ExceptionList list = (ExceptionList) e1;
                    
                    Iterator i = list.getExceptionList().iterator();
                    
                    while (i.hasNext()) {
                        Throwable throwable = (Throwable) i.next();
                        
                        Environment.getContainer().raiseEvent(new ErrorEvent(Scheduler.this, throwable.getMessage(), throwable));
                    }
                } else {
                    Environment.getContainer().raiseEvent(new ErrorEvent(Scheduler.this, e1.getMessage(), e1));
                }
            } finally {
                // The dialer that starts the chain is disconnected even when the run failed.
                if (firstAction instanceof DialerAction) {
                    ((DialerAction) firstAction).disconnect();
                }
                
                // If getAction threw, action is still null and this removes nothing.
                runningActions.remove(action);
                
                // Rebooking here is what makes the task recur; after stop it does nothing, because
                // scheduleTask checks running.
                scheduleTask(task);
                
                // A null next time leaves the end message without a time.
                Date next = task.getSchedule().nextScheduledTime(new Date());
                Environment.getContainer().raiseEvent(new InfoEvent(Scheduler.this, Environment.getString("Scheduler", "Scheduler.ACTION_END", task.toString()) + (next == null ? "" : FORMAT.format(next))));
            }
        }
    }
    
    /**
     * Registered tasks, kept while stopped so that start can book them again.
     */
    private List scheduledTasks = new ArrayList();
    // Timer threads add and remove while stop() iterates.
    private transient List runningActions = new CopyOnWriteArrayList();
    /**
     * Read and written under this object's lock; scheduleTask checks it so nothing is booked while
     * stopped.
     */
    private transient boolean running = false;
    /**
     * Created by start and discarded by stop; a cancelled Timer rejects new tasks, so each start
     * needs a fresh one.
     */
    private transient Timer timer = null;
    
    /**
     * Books at once only while running; otherwise start books it later.
     */
    public synchronized void addTask(Task task) {
        scheduledTasks.add(task);
        
        scheduleTask(task);
    }
    
    public void start() {
        synchronized (this) {
            if (!running) {
                Environment.getContainer().raiseEvent(new InfoEvent(this, Environment.getString("Scheduler", "Scheduler.STARTED")));
                
                timer = new Timer();
                running = true;

                // Every stored task is booked afresh, since stop discarded earlier bookings along
                // with the old timer.
                Iterator itr = getScheduledTasks().iterator();
                
                while (itr.hasNext()) {
                    Task t = (Task) itr.next();
                    
                    scheduleTask(t);
                    
                    // A task with no next time is not announced.
                    Date next = t.getSchedule().nextScheduledTime(new Date());
                    if (next != null) {
                        Environment.getContainer().raiseEvent(new InfoEvent(this, Environment.getString("Scheduler", "Scheduler.NEXT_SCHEDULE", t.toString()) + FORMAT.format(next)));
                    }
                }
            }
        }
    }

    public void stop() {
        synchronized (this) {
            if (running) {
                // Each running action is asked to cancel; the timer is cancelled in finally so the
                // scheduler ends up stopped even if a cancel throws.
                try {
                    Iterator itr = runningActions.iterator();
                    
                    while (itr.hasNext()) {
                        ((Action) itr.next()).cancel();
                    }
                } finally {
                    timer.cancel();
                    timer = null;
                    running = false;
                }
            }
        }
        
        // Raised outside the lock, and even when the scheduler was already stopped.
        Environment.getContainer().raiseEvent(new InfoEvent(this, Environment.getString("Scheduler", "Scheduler.STOPPED")));
    }
    
    /**
     * Both maps are fetched from the container on every call, so changes to them take effect on
     * the next run.
     */
    public Action getAction(String action) {
        Map taskMap = (Map) Environment.getContainer().getResource("taskMap");
        Map taskGroupMap = (Map) Environment.getContainer().getResource("taskGroupMap");
        
        if (taskGroupMap.containsKey(action)) {
            TaskGroupCommand group = (TaskGroupCommand) taskGroupMap.get(action);
            List actionList = new ArrayList(group.getTasks().size());
            
            boolean internetConnectionRequired = false;
            
            Iterator itr = group.getTasks().iterator();
            
            while (itr.hasNext()) {
                String id = (String) itr.next();
                
                // An unknown task id only raises a warning and is left out; e.g. a group of three
                // ids with one unknown yields a chain of two actions.
                if (taskMap.containsKey(id)) {
                    TaskDescriptor task = (TaskDescriptor) taskMap.get(id);
                    
                    if (task.internetConnectionRequired()) {
                        internetConnectionRequired = true;
                    }
                    
                    actionList.add(task.getAction());
                } else {
                    // Slashes in the id appear as " - " in the message.
                    Exception e = new NullPointerException(Environment.getString("Scheduler", "Scheduler.error.TASK_NOT_FOUND", id.replaceAll("/", " - ")));
                    Environment.getContainer().raiseEvent(new WarningEvent(this, e.getMessage(), e));
                }
            }
            
            DialerAction dialer = null;
            
            if (internetConnectionRequired) {
                dialer = new DialerAction();
                // Index 0 makes the connection come before any task; ScheduledTask's finally block
                // relies on the dialer being first.
                actionList.add(0, dialer);
            }
            
            return new ChainedAction(actionList, group.getStopOnError());
        } else {
            // An unknown group name is signalled with a NullPointerException carrying a message,
            // which ScheduledTask reports as an ErrorEvent.
            throw new NullPointerException(Environment.getString("Scheduler", "Scheduler.error.TASK_GROUP_NOT_FOUND", action.replaceAll("\\&", "")));
        }
    }
    
    /**
     * Returns the live list; ScheduledTask checks membership in it, so removing a Task here stops
     * its future runs.
     */
    public List getScheduledTasks() {
        return scheduledTasks;
    }
    
    public boolean isRunning() {
        return running;
    }

    /**
     * Skips booking while stopped or when the schedule has no further time; the time is measured
     * from now, not from the previous run.
     */
    private void scheduleTask(Task task) {
        synchronized (this) {
            if (running) {
                Date scheduledTime = task.getSchedule().nextScheduledTime(new Date());
                
                if (scheduledTime != null) {
                    timer.schedule(new ScheduledTask(task), scheduledTime);
                }
            }
        }
    }
}
