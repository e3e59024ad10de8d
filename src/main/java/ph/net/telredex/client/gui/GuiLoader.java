package ph.net.telredex.client.gui;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import ph.net.telredex.client.gui.template.Command;
import ph.selrabex.Environment;
import ph.selrabex.util.StringTable;
import ph.selrabex.util.manager.ManagerException;
import ph.selrabex.util.manager.XmlManager;

/**
 * Subclasses supply dataToResource. setComponentName must be set before init, and setSaveFile
 * before load.
 */
public abstract class GuiLoader {

  private String componentName;

  private transient File file;

  /**
   * Updates application resources from the save file.
   * @param data the save file as a Map.
   */
  public abstract void dataToResource(Map data) throws RuntimeException;

  /**
   * The string table is registered under the sentence-cased component name. The same table is
   * given to the command, which is then added to the menu and to commandMap by id. A repeated id
   * replaces the earlier map entry.
   */
  public void init() throws ManagerException {
    StringTable st = new StringTable(getStringTableFile());
    Environment.setStringTable(GuiUtils.changeCase(getComponentName(), CaseType.SENTENCE_CASE), st);

    Command cmd = GuiUtils.loadCommand(getCommandFile());
    cmd.setStringTable(st);

    //add to menu
    MenuNode m = (MenuNode) Environment.getContainer().getResource("menuNode");
    m.insertMenuItem(cmd);

    //add to command map
    ((Map)Environment.getContainer().getResource("commandMap")).put(cmd.getId(), cmd);
  }

  public void load() throws ManagerException {
    Map map = new HashMap();

    // A missing save file hands dataToResource an empty map, never null.
    if(getSaveFile().exists())
      map = (Map) XmlManager.getInstance().load(getSaveFile());

    dataToResource(map);
  }

  public String getComponentName() {
    return componentName;
  }

  public void setComponentName(String name) {
    componentName = name;
  }

  public String getCommandFile() {
    return getComponentName() + Environment.getString("Gui", "GuiLoader.COMMAND_FILE_SUFIX");
  }

  public String getStringTableFile() {
    return GuiUtils.changeCase(getComponentName(), CaseType.SENTENCE_CASE) + Environment.getString("Gui", "GuiLoader.STRINGS_FILE_SUFIX");
  }

  public void setSaveFile(File dir) {
    // The file name comes from key SAVE_FILE in the table named by the sentence-cased component,
    // the name init registers.
    file = new File(dir, Environment.getString(GuiUtils.changeCase(getComponentName(), CaseType.SENTENCE_CASE), "SAVE_FILE"));
  }

  public File getSaveFile() {
    return file;
  }

  /**
   * Gets an empty string when passed a null or whitespace string.
   *
   * @param obj the object to change.
   * @return the stripped string, or an empty string.
   */
  protected String toEmptyString(Object obj) {
    // A null obj gives "". A non-String obj throws ClassCastException.
    return StringUtils.stripToEmpty((String) obj);
  }
}
