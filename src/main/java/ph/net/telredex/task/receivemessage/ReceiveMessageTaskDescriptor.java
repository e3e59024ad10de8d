/*
 * Receives messages and files each one in the message store. getAction builds a ReceiveAction
 * whose handler passes every incoming message to storeMessage. storeMessage takes a document ID
 * through the matching XML importer, overwrites a record already stored under the same message ID,
 * checks for another message with the same document ID, type and recipient, and then files the
 * record by type. After the receive, executeConnect reports what advisoryList and updateList
 * collected and refreshes the message table.
 */
package ph.net.telredex.task.receivemessage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.hibernate.Query;
import net.sf.hibernate.Session;
import net.sf.hibernate.SessionFactory;
import net.sf.hibernate.cfg.Configuration;

import org.apache.commons.lang.StringUtils;

import ph.net.telredex.Identity;
import ph.net.telredex.Message;
import ph.net.telredex.Type;
import ph.net.telredex.client.gui.AlertButtonType;
import ph.net.telredex.client.gui.AlertType;
import ph.net.telredex.client.gui.GuiUtils;
import ph.net.telredex.contact.Contact;
import ph.net.telredex.core.MessageHandler;
import ph.net.telredex.core.SecureServer;
import ph.net.telredex.core.action.Action;
import ph.net.telredex.core.action.ActionException;
import ph.net.telredex.core.action.ReceiveAction;
import ph.net.telredex.core.processor.ChainedFileImporter;
import ph.net.telredex.core.processor.FileImporter;
import ph.net.telredex.core.processor.ProcessorInfo;
import ph.net.telredex.core.util.TemplateEngine;
import ph.net.telredex.processor.Converter;
import ph.net.telredex.store.DuplicateMessageException;
import ph.net.telredex.store.MessageRecord;
import ph.net.telredex.store.MessageStatus;
import ph.net.telredex.store.MessageStore;
import ph.net.telredex.store.Search;
import ph.net.telredex.store.StoreException;
import ph.net.telredex.store.gui.MessageTablePanelManager;
import ph.net.telredex.task.AbstractTaskDescriptor;
import ph.net.telredex.task.patcher.ApplyPatchTaskDescriptor;
import ph.selrabex.Environment;
import ph.selrabex.container.event.DebugTraceEvent;
import ph.selrabex.container.event.ErrorEvent;
import ph.selrabex.container.event.InfoEvent;
import ph.selrabex.container.event.WarningEvent;
import ph.selrabex.patcher.Patch;
import ph.selrabex.patcher.Patcher;
import ph.selrabex.util.manager.ByteArrayManager;
import ph.selrabex.util.manager.XmlManager;

public class ReceiveMessageTaskDescriptor extends AbstractTaskDescriptor {
  /**
   * Used by checkDuplicate to match other stored messages with the same document ID, type and
   * recipient, skipping records in folder 6 and any record with the checked message's own ID, so a
   * message never counts as its own duplicate.
   */
  private static final String searchQuery = "FROM MessageTO m "
    + "WHERE m.documentId = :documentId "
    + "AND m.type = :type "
    + "AND m.recipient = :recipient "
    + "AND m.folder != :folder "
    + "AND m.messageId != :messageId";

  /**
   * Built once in the constructor from the configuration that Hibernate's
   * Configuration.configure() loads; checkDuplicate opens a new session from it on each call.
   */
  protected final SessionFactory sessionFactory;
  /**
   * Resolved when the class is initialized, so the "ReceiveMessageTask" string table must already
   * be installed by then.
   */
  private static final String[] progressLabel = {
      Environment.getString(
          "ReceiveMessageTask", 
          "ReceiveMessageTaskDescriptor.PROGRESS_LABEL")
  };

  private MessageStore messageStore;
  private Map processorMap;

  /**
   * Holds advisory payloads collected by storeMessage during a receive; synchronized because the
   * action may run several handler threads.
   */
  private List advisoryList = Collections.synchronizedList(new ArrayList(0));
  /**
   * Holds the patch records queued during the current receive; it is package-visible so
   * UpdatesFoundThread can read its size.
   */
  List updateList = Collections.synchronizedList(new ArrayList(0));

  /**
   * When true, a message whose document ID, type and recipient match another stored message is
   * dropped after the warning instead of saved.
   */
  private boolean ignoreDuplicate;

  /**
   * confReceivingMessage catches its own exceptions, so the failures wrapped here come from
   * building the session factory.
   */
  public ReceiveMessageTaskDescriptor() throws StoreException {
    try{
      confReceivingMessage();
      sessionFactory = new Configuration().configure().buildSessionFactory();
    }
    catch (Exception ex) {
      throw new StoreException(ex.getMessage(), ex);
    }
  }

  public Map asMap() {
    Map map = new HashMap();
    map.put("DefaultReceiveMessageTaskPanel.IGNORE_DUPLICATE",new boolean[] {isIgnoreDuplicate()});
    return map;
  }
  
  public void setTaskDescriptor(Map map) {
    // A map without the key leaves the current setting unchanged.
    if (map.get("DefaultReceiveMessageTaskPanel.IGNORE_DUPLICATE")!= null) {
      setIgnoreDuplicate(((boolean[])map.get("DefaultReceiveMessageTaskPanel.IGNORE_DUPLICATE"))[0]);
    }
  }
  
  public Action getAction() {
    // The name is captured here because a toString call inside the anonymous action would resolve
    // to the action's own method, not to this descriptor's.
    final String actionName = toString();

    ReceiveAction receiveAction = new ReceiveAction() {
      protected void executeConnect() throws Exception {
        // If the thread-count string is not an integer, a NumberFormatException is thrown before
        // anything is received.
        int threadCount = Integer.parseInt(
            Environment.getString(
                "ReceiveMessageTask",
                "ReceiveMessageTaskDescriptor.THREAD_COUNT"));
            
        setThreadCount(threadCount);
        // Both lists are cleared at the start of every run, so the alerts and update counts cover
        // only this receive.
        advisoryList.clear();
        updateList.clear();

        Environment.checkMandatoryProperty(
            getIdentity(),
            "privateKey");

        // Runs the actual receive; each message reaches storeMessage through the handler set
        // below, and storeMessage fills advisoryList and updateList.
        super.executeConnect();

        if (advisoryList.size() > 0) {
        	
          Iterator itr = advisoryList.iterator();
          while (itr.hasNext()) {
            final String msg = new String((byte[])itr.next());
          	// Each advisory alert is raised on its own thread, so the loop hands it off and moves
          	// on.
          	new Thread() {
            	
              public void run() {
                GuiUtils.createAlert(
                    AlertType.ADVISORY,
                    AlertButtonType.OK,
                    msg);
                Environment.getContainer().raiseEvent(
                    new DebugTraceEvent(this, msg));
              }
            }.start();
          }
        }
        // All patches from this receive are reported in one alert with their count; three queued
        // patches, for example, give a single message carrying "3".
        if (updateList.size() > 0) {
          String msg = Environment.getString(
              "ReceiveMessageTask",
              "ReceiveMessageTaskDescriptor.UPDATES_FOUND",
              Integer.toString(updateList.size()));
          
          GuiUtils.createAlert(
              AlertType.ADVISORY,
              AlertButtonType.OK,
              msg);
          Environment.getContainer().raiseEvent(
              new InfoEvent(
                  this,
                  msg));
        }
        MessageTablePanelManager mgr = (MessageTablePanelManager)Environment.getContainer().getResource("messageTable");
        // The table is refreshed so that records saved by storeMessage appear in it.
        mgr.invalidate();
        mgr.refresh();
      }
      
      public String toString() { return actionName; }
    };
    receiveAction.setMessageHandler(new MessageHandler() {
      public void handleMessage(Message message) throws ActionException {
        // Any storing failure, including the IOException for a bad patch file name, is wrapped as
        // an ActionException.
        try { storeMessage(message); } 
        catch (Exception ex) {
          throw new ActionException(ex);
        }
      }
    });
    return receiveAction;
  }
  
  public void confReceivingMessage(){
    
    try {
      Map receiveMessageMap = new HashMap(0);
      // The save file is looked up in a "ReceiveMessageTask.component" folder under the
      // container's component root.
      File file = new File(
          Environment.getContainer().getComponentRoot() + "/ReceiveMessageTask.component",Environment.getString("ReceiveMessageTask","SAVE_FILE"));
      if (file.exists()) {
        receiveMessageMap.putAll((Map)XmlManager.getInstance().load(file));
      }
      else {
        // Without a save file, the entry holds an empty map, so the flag lookup below finds no
        // array and falls back to false.
        receiveMessageMap.put("Receive Message",new HashMap(0));
      }
      Environment.getContainer().setResource("receiveMessageMap", receiveMessageMap);
      Map loadedMap = (Map)Environment.getContainer().getResource("receiveMessageMap");
      boolean ignores[] = (boolean[])((Map)loadedMap.get("Receive Message")).get("DefaultReceiveMessageTaskPanel.IGNORE_DUPLICATE");
      if (ignores == null) {
        ignores = new boolean[] {false};
      }
      setIgnoreDuplicate(ignores[0]);
    }
    catch (Exception ex) {
      // Any failure, such as a missing "Receive Message" entry or a value of the wrong type,
      // leaves ignoreDuplicate false, so duplicates are still stored.
      setIgnoreDuplicate(false);
    }
  }
  
  protected void checkDuplicate(MessageRecord message) throws StoreException {
    try {
      Session s = sessionFactory.openSession();
      try {
        // Records without a document ID are never checked, so they never count as duplicates.
        if (message.getDocumentId() != null) {
          Query q = s.createQuery(searchQuery);
          q.setString("documentId", message.getDocumentId());
          q.setString("type", message.getType().toString());
          q.setString("recipient", message.getRecipient());
          q.setInteger("folder", 6);
          q.setString("messageId", message.getMessageId());

          List l = q.list();
          // For example, if M1 with document ID D1, type T and recipient R is stored and M2
          // arrives with those same values, the query returns M1 and M2 is reported.
          if (l.size() > 0) {
              throw new DuplicateMessageException(
                  message.getDocumentId(),
                  message.getType().toString());
          }
        }
      }
      finally { s.close(); }
    }
    catch (Exception ex) {
      // A StoreException is rethrown as it is; anything else, including Hibernate errors, is
      // wrapped together with its message.
      if (ex instanceof StoreException) { throw (StoreException)ex; }
      throw new StoreException(ex.getMessage(), ex);
    }
  }

  public String[] getProgressLabel() { return progressLabel; }

  public boolean isIgnoreDuplicate() { return ignoreDuplicate; }

  public void setIgnoreDuplicate(boolean ignoreDuplicate) {
    this.ignoreDuplicate = ignoreDuplicate;
  }

  public boolean internetConnectionRequired() { return true; }

  public String toString() {
    return Environment.getString(
        "ReceiveMessageTask", 
        "ROOT_NODE");
  }

  protected void storeMessage(Message message) throws Exception {
    // Finds the importer for this message type that reads the XML_FILE form of the same name and
    // version; the map lookup rests on ProcessorInfo's equals and hashCode.
    ProcessorInfo info = new ProcessorInfo();
    
    info.setProcessorType("Importer");
    info.setTargetType(message.getType());
    info.setSourceType(new Type(message.getType().getName(), "XML_FILE", message.getType().getVersion()));

    FileImporter importer = (FileImporter)getProcessorMap().get(info);
    MessageRecord record = new MessageRecord(message);

    if (importer != null) {
      try {
        Converter converter = ((ChainedFileImporter)importer).getConverter();

        // Each XML converter reads through one shared mapper, and ORDERS 4.0 and 4.1 share one
        // converter, so the handler threads convert one message at a time.
        synchronized (ReceiveMessageTaskDescriptor.class) {
          Message converted = converter.convertMessage(record);
          record.setDocumentId(converted.getDocumentId());
        }
      }
      catch (Exception ex) {
        // If conversion fails, an error event is raised and storing continues with the record's
        // document ID left as it was.
        Environment.getContainer().raiseEvent(new ErrorEvent(
            this,
            Environment.getString(
                "ReceiveMessageTask",
                "ReceiveMessageTaskDescriptor.ERROR_READING_XML_MESSAGE",
                record.getMessageId()) + (StringUtils.isBlank(ex.getMessage()) ? "" : ": " + ex.getMessage()),
              ex));
      }
    }

    // A record already stored under this message ID is overwritten with the new content but keeps
    // its record ID, folder, status and read flag. The method then returns before the duplicate
    // check and type handling, so a resent message is never refiled.
    Search search = getMessageStore().search();
    search.addFilter(Search.MESSAGE_ID, 1, record.getMessageId());
    List results = search.getResults();

    if (results.size() > 0) {
      MessageRecord oldRecord = (MessageRecord)results.get(0);
      record.setRecordId(oldRecord.getRecordId());
      record.setFolder(oldRecord.getFolder());
      record.setStatus(oldRecord.getStatus());
      record.setRead(oldRecord.isRead());

      getMessageStore().save(record);
      Environment.getContainer().raiseEvent(
          new WarningEvent(
              this,
              Environment.getString(
                  "ReceiveMessageTask",
                  "ReceiveMessageTaskDescriptor.DUPLICATE_MESSAGE",
                  oldRecord.getMessageId()),
              null));

      return;
    }
    // A matching document ID only raises a warning, unless ignoreDuplicate is set, in which case
    // the record is dropped unsaved.
    try { checkDuplicate(record); }
    catch (DuplicateMessageException duplicate) {
      Environment.getContainer().raiseEvent(new WarningEvent(
        this,
        Environment.getString(
            "ReceiveMessageTask", 
            "ReceiveMessageTaskDescriptor.SAME_MESSAGE",
            record.getDocumentId())
        + ", Recipient " + record.getRecipient()
        + " and Message Type " + record.getType()
        + " but different Message ID already exists in your system.", null));
      
      if (isIgnoreDuplicate()) { return; }
    }

    // From here on the record is new: it takes the message's TIMESTAMP header and starts as
    // RECEIVED before the type-specific handling may change it.
    record.setHeaderElement("TIMESTAMP", message.getHeaderElement("TIMESTAMP"));
    record.setStatus(MessageStatus.RECEIVED);
    // Acknowledgments and errors take the else branch, which updates the message they refer to;
    // every other type is filed as incoming.
    if (
        !SecureServer.ACKNOWLEDGMENT.equals(message.getType()) && 
        !SecureServer.ERROR.equals(message.getType())) {
        if (SecureServer.ADVISORY.equals(message.getType())) {
            // Advisories go to folder 5 under a name built from the template and the TIMESTAMP,
            // and their payload waits in advisoryList for the alert.
            record.setFolder(5);
            record.setFilename(TemplateEngine.getInstance().process(
                Environment.getString(
                    "ReceiveMessageTask", 
                    "ReceiveMessageTaskDescriptor.ADVISORY_FILENAME_TEMPLATE"),
                    Collections.singletonMap("timestamp", message.getHeaderElement("TIMESTAMP"))));
          advisoryList.add(record.getPayload());
        }
        else if (ApplyPatchTaskDescriptor.DEFAULT_TYPE.equals(message.getType())) {
            Patcher patcher = Patcher.getInstance();
            // The patch file takes the record's file name, before the message's file name replaces
            // it further down.
            File patchDir = new File(patcher.getLocalPatchDir(), ".");
            File patchFile = new File(patcher.getLocalPatchDir(), record.getFilename());
            // Names that resolve outside the patch folder, such as "../x.jar", are rejected, and
            // the thrown IOException ends storeMessage without saving the record.
            if (!isInsideDirectory(patchDir, patchFile)) {
              throw new IOException("Invalid patch file name: " + record.getFilename());
            }
            // The patch folder exists only once patches were downloaded, as DownloadPatchAction makes it.
            patchDir.mkdirs();
            ByteArrayManager.getInstance().save(patchFile, record.getPayload());

            // The patch is queued as "FOR INSTALL"; the record is then filed as EXPORTED in folder
            // 2 and counted in updateList.
            Patch patch = new Patch(patchFile);
            patch.setStatus("FOR INSTALL");

            patcher.updateLocalPatchList(Collections.singletonList(patch));
            record.setStatus(MessageStatus.EXPORTED);
            record.setFolder(2);
            record.setFilename(message.getFilename());

            String msg = "System update " + record.getFilename() + " queued for installation";
            
            Environment.getContainer().raiseEvent(
                new InfoEvent(
                    this,
                    msg));

            updateList.add(record);
        }
        else {
            record.setFolder(2);
            record.setFilename(message.getFilename());
        }

        Map contactMap = (Map)Environment.getContainer().getResource("contactMap");
        Contact contact = (Contact)contactMap.get(record.getSender());
        Identity identity = (Identity)Environment.getContainer().getResource(
            "identity");

        // The sender shown in the event is the contact's name if the sender ID is in contactMap,
        // otherwise the identity's name if the ID matches it ignoring case, otherwise the raw ID.
        String sender = record.getSender();
        if (contact != null) {
            sender = contact.getName();
        }
        else if (sender.equalsIgnoreCase(identity.toString())) {
          sender = identity.getName();
        }

        getMessageStore().save(record);
        Environment.getContainer().raiseEvent(
            new InfoEvent(
                this,
                record.getType().getName() 
                + " with message ID " + record.getMessageId()
                + (record.getDocumentId() != null ?
                    " and document ID " + record.getDocumentId() : "")
                + " received from " + sender));
    }
    else {
        boolean success = SecureServer.ACKNOWLEDGMENT.equals(message.getType());

        search = getMessageStore().search();
        // Finds the message this one answers through its REF_TO_MESSAGE_ID header.
        search.addFilter(Search.MESSAGE_ID, 1, message.getHeaderElement("REF_TO_MESSAGE_ID"));
        results = search.getResults();

        if (results.size() > 0) {
            MessageRecord referenced = (MessageRecord)results.get(0);
            // An acknowledgment marks that message DELIVERED and leaves its folder; an error marks
            // it UNSENT and moves it to folder 1.
            referenced.setStatus(success ? MessageStatus.DELIVERED : MessageStatus.UNSENT);
            referenced.setFolder(success ? referenced.getFolder() : 1);
            getMessageStore().save(referenced);

            Environment.getContainer().raiseEvent(
                success 
                ? new InfoEvent(
                      this, 
                      "Delivery of " + referenced.getMessageId() + " has been confirmed") 
                  : new ErrorEvent(
                      this, 
                      referenced.getMessageId() + " has been rejected by the server",
                        null));
        }
        else {
            String msg = record.getType().getName() + " with message ID "
                + record.getMessageId() + " received";

            Environment.getContainer().raiseEvent(
                success ? new InfoEvent(this, msg) : new ErrorEvent(this, msg, null));
        }

        // In both cases the acknowledgment or error itself is stored in folder 4 and keeps its
        // reference to the answered message ID.
        record.setFolder(4);
        record.setHeaderElement("REF_TO_MESSAGE_ID", message.getHeaderElement("REF_TO_MESSAGE_ID"));
        getMessageStore().save(record);
    }
  }

  private static boolean isInsideDirectory(File dir, File file) throws IOException {
    // Canonical paths resolve "." and "..", so "/p/../a.jar" compares as "/a.jar".
    String base = dir.getCanonicalPath();
    // The trailing separator stops a sibling folder from matching: the base "/p" becomes "/p/", so
    // "/p/a.jar" passes while "/p2/a.jar" fails.
    if (!base.endsWith(File.separator)) {
      base = base + File.separator;
    }
    return file.getCanonicalPath().startsWith(base);
  }

  protected Map getProcessorMap() {
    // The map is fetched from the container on first use and then cached, so a later replacement
    // of that resource is not seen here; getMessageStore works the same way.
    if (processorMap == null) {
      processorMap = (Map)Environment.getContainer().getResource("processorMap");
    }

    return processorMap;
  }

  private MessageStore getMessageStore() {
    if (messageStore == null) {
      messageStore = (MessageStore)Environment.getContainer().getResource("messageStore");
    }

    return messageStore;
  }
}
