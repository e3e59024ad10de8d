/*
 * Turns saved task-group dialog rows into TaskGroupCommand menu items and keeps the shared
 * "taskGroupMap" of label to command in step with the menu. Each dataToResource call rebuilds the
 * task-group root menu: items not keyed by a current group label are copied over, old groups are
 * dropped, and one command is built per row before the window menu is refreshed under that path.
 */
package ph.net.telredex.task.group;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import ph.net.telredex.client.gui.ApplicationWindow;
import ph.net.telredex.client.gui.GuiLoader;
import ph.net.telredex.client.gui.MenuNode;
import ph.selrabex.Environment;

public class TaskGroupDialogLoader extends GuiLoader
{
 
  public void dataToResource(final Map values)
    throws RuntimeException
  {
    List dialogs = (List)values.get("TaskGroupDialog.DIALOG");
    Map taskMap = getTaskGroupMap();
    
    String path = Environment.getString("TaskGroup","TaskGroupCommand.ROOT_MENU");
    
    if(dialogs != null)
    {
      //now we remove the previously added commands
      MenuNode newActionMenu = new MenuNode();
      // Items whose key is a label in the current group map are taken as old task groups and left
      // out; all other items are kept.
      MenuNode actionMenu = (MenuNode)((MenuNode)Environment.getContainer().getResource("menuNode")).getMenuItem(path);
      for (Iterator itr = actionMenu.listMenuItems().iterator(); itr.hasNext();)
      {
        Map.Entry menuEntry = (Map.Entry)itr.next();
        if(!taskMap.containsKey(menuEntry.getKey()))
        {
          newActionMenu.insertMenuItem((String)menuEntry.getKey(),menuEntry.getValue());
        }
      }

      //remove all the old task group items.  We'll re-add in a few steps
      taskMap.clear();
  
      for (ListIterator itr = dialogs.listIterator();itr.hasNext();)
      {
        Map entry = (Map)itr.next();
        String name = (String)entry.get("TaskGroupDialog.NAME");
        String[] tasks = (String[])entry.get("TaskGroupDialog.TASKS");
        List taskList = Arrays.asList(tasks);
        boolean[] stopOnErrorFlags = (boolean[])entry.get("TaskGroupDialog.STOP_ON_ERROR");
        
        //now we add the task group commands
        TaskGroupCommand group = new TaskGroupCommand();
        // nextIndex is read after next(), so the first row gets position 11, the second 12, and so
        // on.
        group.setPosition(itr.nextIndex()+10);
        group.setLabel(name);
        group.setTasks(taskList);
        // Only the first element of the flag array is used.
        group.setStopOnError(stopOnErrorFlags[0]);
        
        newActionMenu.insertMenuItem(group);
        taskMap.put(group.getLabel(),group);
      }
    
      //add to menu
      ((ApplicationWindow)Environment.getContainer().getResource("applicationWindow")).refreshMenu(path,newActionMenu);
    }
    
    // Stored even when there are no dialog rows, so the resource exists after the first call.
    Environment.getContainer().setResource("taskGroupMap",taskMap);
  }
  
  public Map getTaskGroupMap()
  {
    Map taskGroupMap = (Map)Environment.getContainer().getResource("taskGroupMap");
    // A new LinkedHashMap keeps groups in insertion order when none is stored yet.
    return (taskGroupMap != null)?taskGroupMap:new LinkedHashMap();
  }
}
