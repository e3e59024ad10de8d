/*
 * Extends the table's own validation with a check that every task named in every task-group row
 * exists in "taskMap".
 */
package ph.net.telredex.task.group;

import java.util.Iterator;
import java.util.Map;

import ph.net.telredex.client.gui.template.FieldException;
import ph.net.telredex.client.gui.template.TableGroupPanel;
import ph.selrabex.Environment;

public class TaskGroupPanel extends TableGroupPanel
{
  public void validate()
  {
    super.validate();
    
    Map taskMap = (Map)Environment.getContainer().getResource("taskMap");
    for (Iterator itr = items.iterator();itr.hasNext();)
    {
      Map taskEntry = (Map)itr.next();
      String[] tasks = (String[])taskEntry.get("TaskGroupDialog.TASKS");
      for(int i=0;i<tasks.length;i++)
      {
        // Names are turned back into keys in place, so rows hold key form after validation; the
        // first unknown task stops it with a FieldException showing the display form.
        tasks[i] = tasks[i].replaceAll(" - ","/");
        if(!taskMap.containsKey(tasks[i]))
        {
          throw new FieldException(Environment.getString("TaskGroup","error.TASK_NOT_FOUND",tasks[i].replaceAll("/"," - ")));
        }
      }
    }
  }
}
