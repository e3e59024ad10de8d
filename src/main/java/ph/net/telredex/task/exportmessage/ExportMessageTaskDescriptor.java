/*
 * Describes one export task: a source document type, a target format, destination directories and
 * an overwrite flag. setTaskDescriptor and asMap convert these between the map form used by panels
 * and stored files and the fields. getAction wraps them in a FilesMultipleExportAction. That
 * action picks its messages from getMessageList only when it validates, shows a status while
 * running, and passes each handled message to HANDLER. HANDLER in turn calls storeMessage to mark
 * the record read and, if it was received, exported.
 */
package ph.net.telredex.task.exportmessage;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ph.net.telredex.Message;
import ph.net.telredex.Type;
import ph.net.telredex.client.gui.StatusBar;
import ph.net.telredex.core.MessageHandler;
import ph.net.telredex.core.action.Action;
import ph.net.telredex.core.action.ActionException;
import ph.net.telredex.core.action.FilesMultipleExportAction;
import ph.net.telredex.core.util.TemplateEngine;
import ph.net.telredex.core.util.TypeUtils;
import ph.net.telredex.store.MessageRecord;
import ph.net.telredex.store.MessageStatus;
import ph.net.telredex.store.MessageStore;
import ph.net.telredex.store.Search;
import ph.net.telredex.store.gui.MessageTablePanelManager;
import ph.net.telredex.task.AbstractTaskDescriptor;
import ph.selrabex.Environment;
import ph.selrabex.container.event.InfoEvent;

public class ExportMessageTaskDescriptor extends AbstractTaskDescriptor {

  /**
   * These constants are read from the string table when the class is first initialised, so that
   * table must already be registered.
   */
  public static final String CSV_FILE = Environment.getString("ExportMessageTask", 
      "ExportMessageTaskDescriptor.CSV_FILE");

  public static final String XML_FILE = Environment.getString("ExportMessageTask", 
      "ExportMessageTaskDescriptor.XML_FILE");

  public static final String FILE = Environment.getString("ExportMessageTask", 
      "ExportMessageTaskDescriptor.FILE");
  
  public static final String HTML_FILE = Environment.getString("ExportMessageTask", 
      "ExportMessageTaskDescriptor.HTML_FILE");
  
  /**
   * Given to every action built by getAction as its message handler; any failure in storeMessage
   * is rethrown as an ActionException with the same message.
   */
  protected final transient MessageHandler HANDLER = new MessageHandler() {

    public void handleMessage(Message message) throws ActionException {

      try {
        storeMessage(message);
      } catch (Exception ex) {
        throw new ActionException(ex.getMessage(), ex);
      }
    }
  };

  protected static final TemplateEngine TEMPLATE = TemplateEngine.getInstance();

  private Type type;

  private Type targetType;

  private List directoryList;

  private boolean overwrite;

  private transient MessageStore messageStore;

  /**
   * getProgressLabel returns this one shared array, so changes to its elements affect every
   * descriptor.
   */
  private static final String[] progressLabel = { Environment.getString("ExportMessageTask", 
      "ExportMessageManualCommand.PROGRESS_LABEL"),
      Environment.getString("ExportMessageTask", "ExportMessageManualCommand.PROGRESS_LABEL2") };

  public List getDirectoryList() {

    return directoryList;
  }

  public void setDirectoryList(List directory) {

    this.directoryList = directory;
  }

  public Type getType() {

    return type;
  }

  public void setType(Type type) {

    this.type = type;
  }

  public Type getTargetType() {

    return targetType;
  }

  public void setTargetType(Type type) {

    this.targetType = type;
  }

  public boolean isOverwrite() {

    return overwrite;
  }

  public void setOverwrite(boolean overwrite) {

    this.overwrite = overwrite;
  }

  /**
   * Inverse of setTaskDescriptor: directories become a String array and overwrite a one-element
   * boolean array, matching the value types the panel returns. getTargetType must be set before
   * this is called.
   */
  public Map asMap() {

    Map map = new HashMap();
    map.put("ExportMessageTaskPanel.DOCUMENT_TYPE", TypeUtils.typeToString(getType(), false));
    // shown with spaces, as the panel lists and returns it
    map.put("ExportMessageTaskPanel.TARGET_TYPE", getTargetType().getFormat().replaceAll("_", " "));
    map.put("ExportMessageTaskPanel.DESTINATION_DIRECTORY", getDirectoryList().toArray(new String[0]));
    map.put("ExportMessageTaskPanel.OVERWRITE", new boolean[] { isOverwrite() });

    return map;
  }

  /**
   * Keys that are missing leave the matching field unchanged, except the type, which falls back to
   * an empty type.
   */
  public void setTaskDescriptor(Map map) {

    Type type = new Type("", "", null);

    if (map.get("ExportMessageTaskPanel.DOCUMENT_TYPE") != null) {
      // The label is parsed by TypeUtils with "XML" passed as its second argument.
      type = TypeUtils.labelWithoutFormatToType((String) map.get(
          "ExportMessageTaskPanel.DOCUMENT_TYPE"), "XML");
    }

    if (map.get("ExportMessageTaskPanel.TARGET_TYPE") != null) {
      // The target shares the document type's name and version and takes the chosen format, with
      // spaces turned into underscores; for example, a label "A B" becomes format "A_B".
      setTargetType(new Type(type.getName(), ((String) map.get(
          "ExportMessageTaskPanel.TARGET_TYPE")).replaceAll(" ", "_"), type.getVersion()));
    }

    setType(type);

    if (map.get("ExportMessageTaskPanel.DESTINATION_DIRECTORY") != null) {
      // Arrays.asList gives a fixed-size list backed by the array, so the directory list cannot
      // grow or shrink.
      setDirectoryList(Arrays.asList((String[]) map.get(
          "ExportMessageTaskPanel.DESTINATION_DIRECTORY")));
    }

    if (map.get("ExportMessageTaskPanel.OVERWRITE") != null) {
      // The panel's value for this key is a boolean array; only its first element is used.
      setOverwrite(((boolean[]) map.get("ExportMessageTaskPanel.OVERWRITE"))[0]);
    }
  }

  public Action getAction() {

    // The name is captured now, so later changes to the type do not rename an action that has
    // already been built.
    final String actionName = toString();

    FilesMultipleExportAction action = new FilesMultipleExportAction() {

      protected void validate() throws IllegalStateException {

        // Messages are fetched at validation time, so a subclass's getMessageList, for example the
        // manual selection, is what gets exported.
        setMessages(ExportMessageTaskDescriptor.this.getMessageList());
        super.validate();
      }

      protected void executeSynchronized() throws Exception {

        StatusBar stat = (StatusBar) Environment.getContainer().getResource("applicationStatus");
        String lastStatus = stat.getLastSideStatus();

        // The same text goes to the status bar side label and to an InfoEvent: the target type's
        // string, then " to " and the format with underscores shown as spaces.
        stat.setSideLabel(Environment.getString("ExportMessageTask",
            "ExportMessageTaskDescriptor.STATUS_MESSAGE",
            TypeUtils.typeToString(ExportMessageTaskDescriptor.this.getTargetType(), false))
            + " to " + ExportMessageTaskDescriptor.this.getTargetType().getFormat().replaceAll("_", " "));
        Environment.getContainer().raiseEvent(
            new InfoEvent(this, Environment.getString("ExportMessageTask",
            "ExportMessageTaskDescriptor.STATUS_MESSAGE",
            TypeUtils.typeToString(ExportMessageTaskDescriptor.this.getTargetType(), false))
            + " to " + ExportMessageTaskDescriptor.this.getTargetType().getFormat().replaceAll("_", " ")));

        try {
          super.executeSynchronized();

          MessageTablePanelManager mgr = (MessageTablePanelManager) Environment.getContainer().getResource(
              "messageTable");
          // The table is refreshed only after a successful export, so the new exported and read
          // flags become visible.
          mgr.invalidate();
          mgr.refresh();
        } finally {
          // The previous side status is restored even when the export throws.
          stat.setSideLabel(lastStatus);
        }
      }

      public String toString() {

        return actionName;
      }
    };

    action.setDirectoryList(getDirectoryList());
    action.setTargetFormat(getTargetType().getFormat());
    action.setMessageHandler(HANDLER);
    action.setOverwrite(isOverwrite());

    return action;
  }

  /**
   * @see ph.net.telredex.task.TaskDescriptor#getProgressLabel()
   */
  public String[] getProgressLabel() {

    return progressLabel;
  }

  public String toString() {

    // For example, root "R" and type string "T" give "R/T"; with no type, just "R". This string is
    // also the task's tree item name.
    return Environment.getString("ExportMessageTask", 
        "ROOT_NODE")
        + (getType() == null ? "" : "/" + TypeUtils.typeToString(getType(), false));
  }

  /**
   * Received messages of this descriptor's type in folder 2.
   */
  protected List getMessageList() {

    List l = getMessageStore().search().addFilter(Search.TYPE,
        1, getType().toString()).addFilter(Search.STATUS,
            1, new Integer(MessageStatus.RECEIVED.getValue())).addFilter(
                Search.FOLDER, 1, new Integer(2)).getResults();

    // The search result is wrapped so that each call on the returned list synchronises on one
    // lock.
    return Collections.synchronizedList(l);
  }

  protected void storeMessage(Message message) throws Exception {

    MessageRecord record = new MessageRecord(message);
    record.setRead(true);

    // Only RECEIVED becomes EXPORTED; any other status is kept, though the read flag is always
    // set.
    if (record.getStatus() == MessageStatus.RECEIVED) {
      record.setStatus(MessageStatus.EXPORTED);
    }

    // Only the header is written back to the store.
    getMessageStore().updateHeader(record);
  }
  
  protected MessageStore getMessageStore() {

    if (messageStore == null) {
      messageStore = (MessageStore) Environment.getContainer().getResource("messageStore");
    }

    return messageStore;
  }
}
