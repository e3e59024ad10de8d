/*
 * Sets up the task-group module in two phases: load installs the "TaskGroup" string table that the
 * other classes read their messages from, and postLoad builds the dialog loader from XML, points
 * its save file at the component root, loads its data and publishes it as the "taskGroupLoader"
 * resource. A ManagerException in either phase becomes a FatalLoadException, failing the component
 * load.
 */
package ph.net.telredex.task.group;

import ph.selrabex.Environment;
import ph.selrabex.container.FatalLoadException;
import ph.selrabex.container.PostLoadComponent;
import ph.selrabex.util.StringTable;
import ph.selrabex.util.manager.ManagerException;
import ph.selrabex.util.manager.XmlManager;

public class TaskGroupComponent extends PostLoadComponent
{
  public void load()
    throws RuntimeException, FatalLoadException
  {
    //load string table
    try
    {
      StringTable st = new StringTable("TaskGroup.component.strings");
      Environment.setStringTable("TaskGroup",st);
    }
    catch (ManagerException e)
    {
      throw new FatalLoadException(e);
    }
  }
  
  public void postLoad()
    throws RuntimeException, FatalLoadException
  {
    try
    {
      //load dialog loader
      TaskGroupDialogLoader loader = (TaskGroupDialogLoader)XmlManager.getInstance().load("taskGroupDialogLoader.xml");
      loader.init();
      loader.setSaveFile(getComponentRoot());
      loader.load();
      getContainer().setResource("taskGroupLoader",loader);
    }
    catch (ManagerException e)
    {
      throw new FatalLoadException(e);
    }
  }
}
