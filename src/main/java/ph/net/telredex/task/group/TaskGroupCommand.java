/*
 * Runs a named group of tasks in sequence, each in its own progress dialog, and gathers their
 * outcomes into one summary dialog. Task keys given by setTasks or addTask are resolved against
 * the shared "taskMap" resource when run starts; unknown keys raise a warning and are skipped.
 * Whenever the dialer has not yet dialed and the next task needs an internet connection, a
 * DialerAction runs first in its own dialog. The finally block restores the status bar label,
 * disconnects the dialer and clears the running flag, and the label doubles as the command path
 * and the name in messages.
 */
package ph.net.telredex.task.group;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ph.net.telredex.client.gui.AlertButtonType;
import ph.net.telredex.client.gui.AlertType;
import ph.net.telredex.client.gui.GuiUtils;
import ph.net.telredex.client.gui.ProgressDialog;
import ph.net.telredex.client.gui.ProgressSummaryDialog;
import ph.net.telredex.client.gui.StatusBar;
import ph.net.telredex.client.gui.template.Command;
import ph.net.telredex.core.action.Action;
import ph.net.telredex.dialer.DialerAction;
import ph.net.telredex.task.TaskDescriptor;
import ph.selrabex.Environment;
import ph.selrabex.container.event.DebugTraceEvent;
import ph.selrabex.container.event.ErrorEvent;

public class TaskGroupCommand extends Command
{
  /**
   * Task keys in run order, in the slash-separated form used as keys of "taskMap"; null until
   * setTasks or addTask is called.
   */
  private transient List taskName;
  /**
   * Guards against a second run of the same command while one is in progress; that case shows an
   * information alert instead.
   */
  private transient boolean running;
  private transient String label;
  private transient boolean stopOnError;

  public void run()
  {
    // Only one progress dialog may be active, so a run that starts while another is open fails at
    // once rather than waiting.
    if(ProgressDialog.isRunning())
    {
      throw new IllegalStateException(Environment.getString("Gui","ProgressDialog.ALREADY_RUNNING"));
    }
    
    if(!running)
    {
      StatusBar stat = (StatusBar)Environment.getContainer().getResource("applicationStatus");
      // Saved so the finally block can put the side label back once the group ends.
      String lastStatus = stat.getLastSideStatus();
      DialerAction dialerAction = new DialerAction();

      try
      {
        GuiUtils.raiseInfoEvent(this,Environment.getString("TaskGroup","TaskGroupCommand.TASK_RUNNING",getLabel()),false);
        stat.setSideLabel(Environment.getString("TaskGroup","TaskGroupCommand.TASK_RUNNING",getLabel()));

        // All keys are resolved before anything runs, so missing tasks are reported up front and
        // the loop below only sees known descriptors.
        Map taskMap = (Map)Environment.getContainer().getResource("taskMap");
        List tasks = new ArrayList();
        for (Iterator itr = taskName.iterator();itr.hasNext();)
        {
          String taskKey = (String)itr.next();
          if(!taskMap.containsKey(taskKey))
          {
            // The key is shown in display form, e.g. "Reports/Daily" appears as "Reports - Daily";
            // the exception only carries the key for the warning.
            GuiUtils.raiseWarnEvent(this
              ,Environment.getString("TaskGroup","error.TASK_NOT_FOUND",taskKey.replaceAll("/"," - "))
              ,new NullPointerException(taskKey)
              ,true);
          }
          else
          {
            tasks.add(taskMap.get(taskKey));
          }
        }
        
        ProgressSummaryDialog summary = new ProgressSummaryDialog();
        // Ampersands are stripped from the label for the title, e.g. "&Nightly" gives "Task Group:
        // Nightly".
        summary.setTitle("Task Group: " + getLabel().replaceAll("\\&",""));
        
        running = true;
        ProgressDialog dialog = null;
        
        for (Iterator itr = tasks.iterator(); itr.hasNext();)
        {
          // dialog.open() can return while the dialog is still running, so before each task this
          // polls every 500 ms until the previous dialog ends; an interrupt does not end the wait.
          while(dialog != null && ProgressDialog.isRunning())
          {
            try
            {
              Thread.sleep(500);
            }
            catch(InterruptedException e){}
          }
          
          // Set by a dialer failure or a task failure and picks ERROR or INFORMATION for this
          // task's summary entry.
          boolean hasError = false;
          
          TaskDescriptor descriptor = (TaskDescriptor)itr.next();
          
          if(!dialerAction.hasDialed() && descriptor.internetConnectionRequired())
          {
            dialog = ProgressDialog.getInstance(dialerAction,
              Environment.getString("TaskGroup","TaskGroupCommand.DIALER_TITLE")
              ,new String[] {Environment.getString("TaskGroup","TaskGroupCommand.DIALER_PROGRESS_LABEL")});

            dialog.open();
            if(dialog.hasError())
            {
              hasError = true;
              //ask user if want to continue
              AlertButtonType resp = GuiUtils.createAlert(AlertType.ERROR,AlertButtonType.YES_NO
                ,Environment.getString("TaskGroup","TaskGroupCommand.CONTINUE"
                  ,Environment.getString("TaskGroup","TaskGroupCommand.error.DIALER_FAILED",dialog.getError().getMessage())));
              // NO records the dialer's summary and ends the whole group; YES still runs the task,
              // which is then summarised as an error even if it succeeds.
              if(AlertButtonType.NO == resp)
              {
                summary.addSummary(AlertType.ERROR,dialog.getSummary());
                break;
              }
            }
          }
          
          Action action = descriptor.getAction();
          String title = descriptor.toString().replaceAll("/"," - ");
          // Reassigning dialog makes the next pass wait on this task's dialog.
          dialog = ProgressDialog.getInstance(action,title,descriptor.getProgressLabel());
          dialog.open();
          if(dialog.hasError())
          {
            hasError = true;
            Environment.getContainer().raiseEvent(new ErrorEvent(action,dialog.getError().getMessage(),dialog.getError()));
            // The continue prompt appears only with stopOnError set and more tasks left; otherwise
            // the failure is only raised as an event and summarised.
            if(stopOnError && itr.hasNext())
            {
              AlertButtonType resp = GuiUtils.createAlert(AlertType.ERROR,AlertButtonType.YES_NO
                ,Environment.getString("TaskGroup","TaskGroupCommand.CONTINUE",dialog.getError().getMessage()));
              if(AlertButtonType.NO == resp)
              {
                summary.addSummary(AlertType.ERROR,dialog.getSummary());
                break;
              }
            }
          }
          
          // Cancellation prompts regardless of stopOnError, but not after the last task.
          if(dialog.isCancelled() && itr.hasNext())
          {
            AlertButtonType resp = GuiUtils.createAlert(AlertType.ERROR,AlertButtonType.YES_NO
              ,Environment.getString("TaskGroup","TaskGroupCommand.CONTINUE"
                ,Environment.getString("TaskGroup","TaskGroupCommand.CANCELLED",title)));
            if(AlertButtonType.NO == resp)
            {
              // Breaking skips the summary line below, so the entry is added here.
              summary.addSummary(dialog.hasError()?AlertType.ERROR:AlertType.INFORMATION,dialog.getSummary());
              break;
            }
          }
          
          summary.addSummary(hasError?AlertType.ERROR:AlertType.INFORMATION,dialog.getSummary());
        }
        
        // Opens with whatever entries were added, including after an early break.
        summary.open();
      }
      finally
      {
        running = false;
        stat.setSideLabel(lastStatus);
        dialerAction.disconnect();
        Environment.getContainer().raiseEvent(new DebugTraceEvent(this
          ,Environment.getString("TaskGroup","TaskGroupCommand.COMPLETED",getLabel())));
      }
    }
    else
    {
      GuiUtils.createAlert(AlertType.INFORMATION,AlertButtonType.OK
        ,Environment.getString("TaskGroup","TaskGroupCommand.ALREADY_RUNNING",getLabel()));
    }
  }

  public void setTasks(List taskName)
  {
    this.taskName = taskName;
  }

  /**
   * Creates the list lazily on first add; setTasks replaces the list outright.
   */
  public synchronized void addTask(final String task)
  {
    if(taskName == null)
    {
      taskName = new ArrayList();
    }
    taskName.add(task);
  }

  public List getTasks()
  {
    return taskName;
  }

  public boolean getStopOnError()
  {
    return stopOnError;
  }
  public void setStopOnError(final boolean stopOnError)
  {
    this.stopOnError = stopOnError;
  }

  /**
   * This returns the full path of the command, which is its label.
   * @return Full path of the command
   */
  public String getFullCommandPath()
  {
    return getLabel();
  }
  
  public String getLabel()
  {
    return label;
  }
  
  public void setLabel(String label)
  {
    this.label = label;
  }
  
  public String toString()
  {
    return getFullCommandPath();
  }
}
