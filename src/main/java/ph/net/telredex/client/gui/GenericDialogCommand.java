/*
 * Runs an edit cycle for one named component. It reads the component's saved XML map and opens a
 * dialog, built from an XML description and pre-filled with that map. It then writes back whatever
 * map the dialog returns and asks the component's loader to reload from the save file. The loader
 * is looked up once from the container under the component name plus "Loader" and then cached.
 * load must run before save, because save reads the dialog field that load sets.
 */
package ph.net.telredex.client.gui;

import java.util.HashMap;
import java.util.Map;

import ph.net.telredex.client.Application;
import ph.net.telredex.client.gui.template.Command;
import ph.net.telredex.client.gui.template.DialogPanel;
import ph.selrabex.Environment;
import ph.selrabex.util.manager.ManagerException;
import ph.selrabex.util.manager.XmlManager;

public class GenericDialogCommand extends Command {

  private String componentName;

  private transient GuiLoader loader;

  /**
   * Dialog panel shown by this command.
   */
  protected transient DialogPanel dialog;

  /**
   * If loading fails, the command reports it and stops, so save is skipped. Both error messages
   * use the dialog title looked up as the upper-camel-case component name plus "Dialog.DIALOG".
   */
  public void run() {
    try {
      load();
    } catch(Exception ex) {
      GuiUtils.raiseErrorEvent(this, Environment.getString("Gui", "error.LOADING", getStringTable().getString(GuiUtils.changeCase(getComponentName(), CaseType.UPPER_CAMEL_CASE) + "Dialog.DIALOG")), ex);
      return;
    }

    try {
      save();
    } catch (Exception ex) {
      GuiUtils.raiseErrorEvent(this, Environment.getString("Gui", "error.SAVING", getStringTable().getString(GuiUtils.changeCase(getComponentName(), CaseType.UPPER_CAMEL_CASE) + "Dialog.DIALOG")), ex);
    }
  }

  public String getComponentName() {
    return componentName;
  }

  public void setComponentName(String name) {
    componentName = name;
  }

  protected GuiLoader getLoader() throws ManagerException {
    if(loader == null)
      loader = (GuiLoader) Environment.getContainer().getResource(getComponentName() + "Loader");

    return loader;
  }

  protected void load() throws Exception {
    Map map = new HashMap();

    // With no save file yet, the dialog starts from an empty map.
    if(getLoader().getSaveFile().exists())
      map = (Map) XmlManager.getInstance().load(getLoader().getSaveFile());

    // Other systems first try an "-ubuntu" variant of the dialog description and fall back to the
    // shared one when that resource cannot be loaded.
    if (Application.isWindows())
      this.dialog = GuiUtils.loadDialog(getComponentName()+"Dialog.xml");
    else {
      try {
        this.dialog = GuiUtils.loadDialog(getComponentName()+"Dialog-ubuntu.xml");
      }catch (ManagerException ex) {
        this.dialog = GuiUtils.loadDialog(getComponentName()+"Dialog.xml");
      }
    }

    dialog.setStringTable(getStringTable());
    dialog.setValue(map);
    dialog.draw();
    dialog.open();
  }

  protected void save() throws Exception {
    Map values = (Map) dialog.getValue();
    // A null value from the dialog leaves the save file untouched and skips the reload.
    if(values != null) {
      XmlManager.getInstance().save(getLoader().getSaveFile(), values);
      getLoader().load();
    }
  }

  /**
   * Text that is null or not an integer yields def: "12" gives 12, while "x" with def 5 gives 5.
   */
  protected int getIntValue(String text, int def) {
    int i = def;
    try { i = Integer.parseInt(text); } catch (NumberFormatException ex) { }
    return i;
  }
}
