/*
 * Edits one task group, converting task keys between stored form "a/b" and display form "a - b".
 * draw fills the task lookup with the sorted display names of all keys in "taskMap"; refresh
 * converts the stored value to display form before the fields show it, and getValue converts it
 * back so callers get keys.
 */
package ph.net.telredex.task.group;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Control;

import ph.net.telredex.client.gui.template.DialogPanel;
import ph.net.telredex.client.gui.template.ListLookupField;
import ph.selrabex.Environment;

public class TaskGroupEntryDialog extends DialogPanel
{
  public void draw(final Control control)
  {
    ListLookupField task = (ListLookupField)(Object)getField("TaskGroupDialog.TASKS");
    Map taskMap = (Map)Environment.getContainer().getResource("taskMap");

    List taskNames = new ArrayList();
    for (Iterator itr = taskMap.keySet().iterator(); itr.hasNext();)
    {
      taskNames.add(((String)itr.next()).replaceAll("/"," - "));
    }
    // Sorting happens on display names, so the list order follows the " - " form.
    Collections.sort(taskNames);
    task.setItems((String[])taskNames.toArray(new String[0]));

    super.draw(control);
  }

  public void refresh()
  {
    if(getValue() != null)
    {
      Map values = (Map)getValue();
      if(values.containsKey("TaskGroupDialog.TASKS"))
      {
        String[] tasks = (String[])values.get("TaskGroupDialog.TASKS");
        for(int i=0;i < tasks.length;i++)
        {
          // The array inside the value map is changed in place, so the value itself now holds
          // display names.
          tasks[i] = tasks[i].replaceAll("/"," - ");
        }
        values.put("TaskGroupDialog.TASKS",tasks);
      }
    }
    super.refresh();
  }

  public Object getValue()
  {
    Map map = (Map)super.getValue();
    if(map != null && map.containsKey("TaskGroupDialog.TASKS"))
    {
      String[] tasks = (String[])map.get("TaskGroupDialog.TASKS");
      for(int i=0;i<tasks.length;i++)
      {
        // Reverses the display form, e.g. "Reports - Daily" back to "Reports/Daily", writing into
        // the same array.
        tasks[i] = tasks[i].replaceAll(" - ","/");
      }
      map.put("TaskGroupDialog.TASKS",tasks);
    }
    return map;
  }
}
