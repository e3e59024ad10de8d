/*
 * Holds one export task's settings: document type, target formats, destination directories and the
 * overwrite flag. asMap and setTaskDescriptor convert these to and from the panel's value map,
 * keyed by field name. The target formats travel as a boolean array in fixed order: CSV, XML,
 * HTML, FILE. getAction builds an action over the received messages of this type found in the
 * store. It attaches a handler that marks each exported message read and, if it was received,
 * EXPORTED. The action's subclass sets a status label while it runs, then restores it and
 * refreshes the message table.
 */
package ph.net.telredex.task.multiexportmessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import ph.net.telredex.Message;
import ph.net.telredex.Type;
import ph.net.telredex.client.gui.StatusBar;
import ph.net.telredex.core.MessageHandler;
import ph.net.telredex.core.action.Action;
import ph.net.telredex.core.action.ActionException;
import ph.net.telredex.core.util.TemplateEngine;
import ph.net.telredex.core.util.TypeUtils;
import ph.net.telredex.store.MessageRecord;
import ph.net.telredex.store.MessageStatus;
import ph.net.telredex.store.MessageStore;
import ph.net.telredex.store.Search;
import ph.net.telredex.store.gui.MessageTablePanelManager;
import ph.net.telredex.task.AbstractTaskDescriptor;
import ph.selrabex.Environment;

public class MultipleExportMessageTaskDescriptor extends AbstractTaskDescriptor{
	public static final String CSV_FILE = Environment.getString("MultipleExportMessageTask", "MultipleExportMessageTaskDescriptor.CSV_FILE");
	public static final String XML_FILE = Environment.getString("MultipleExportMessageTask", "MultipleExportMessageTaskDescriptor.XML_FILE");
	public static final String FILE = Environment.getString("MultipleExportMessageTask", "MultipleExportMessageTaskDescriptor.FILE");
	public static final String HTML_FILE = Environment.getString("MultipleExportMessageTask", "MultipleExportMessageTaskDescriptor.HTML_FILE");
	
	// marks each exported message in the message store
	protected final transient MessageHandler HANDLER = new MessageHandler(){
		public void handleMessage(Message message) throws ActionException{
			try{
				storeMessage(message);
			}catch(Exception ex){
				throw new ActionException(ex.getMessage(), ex);
			}
		}
	};
	
	protected static final TemplateEngine TEMPLATE = TemplateEngine.getInstance();
	private Type type;
	//the target formats each message is exported to
	private List targetTypeList;
	private List directoryList;
	private boolean overwrite;
	private transient MessageStore messageStore;

	public List getDirectoryList(){
		return directoryList;
	}

	public void setDirectoryList(List directory){
		this.directoryList = directory;
	}
	
	public Type getType(){
		return type;
	}

	public void setType(Type type){
		this.type = type;
	}
	
	public List getTargetTypeList(){
		return targetTypeList;
	}
	
	public void setTargetTypeList(List targetTypeList){
		this.targetTypeList = targetTypeList;
	}

	public boolean isOverwrite(){
		return overwrite;
	}

	public void setOverwrite(boolean overwrite){
		this.overwrite = overwrite;
	}

	public Map asMap(){
		Map map = new HashMap();
		map.put("MultipleExportMessageTaskPanel.DOCUMENT_TYPE", TypeUtils.typeToString(getType(), false));

		// The indexes must match the order that setTaskDescriptor decodes: 0 CSV, 1 XML, 2 HTML, 3
		// FILE.
		boolean targets[] = new boolean[4];
		
		List targetTypeList = getTargetTypeList();
		if(targetTypeList != null){
			targets[0] = targetTypeList.contains(CSV_FILE);
			targets[1] = targetTypeList.contains(XML_FILE);
			targets[2] = targetTypeList.contains(HTML_FILE);
			targets[3] = targetTypeList.contains(FILE);
		}
		
		map.put("MultipleExportMessageTaskPanel.TARGET_TYPE", targets);
		map.put("MultipleExportMessageTaskPanel.DESTINATION_DIRECTORY", getDirectoryList().toArray(new String[0]));
		map.put("MultipleExportMessageTaskPanel.OVERWRITE", new boolean[] {isOverwrite()});
		return map;
	}

	public void setTaskDescriptor(Map map){
		// With no document type in the map, an empty type is used.
		Type type = new Type("","", null);
		if(map.get("MultipleExportMessageTaskPanel.DOCUMENT_TYPE") != null)
			type = TypeUtils.labelWithoutFormatToType((String) map.get("MultipleExportMessageTaskPanel.DOCUMENT_TYPE"), "XML");
		
		// The target list is replaced only when the key is present; shorter arrays are accepted,
		// e.g. {true,false,true} yields CSV and HTML.
		if(map.get("MultipleExportMessageTaskPanel.TARGET_TYPE") != null){
			boolean targets[] = (boolean[]) map.get("MultipleExportMessageTaskPanel.TARGET_TYPE");
			
			List targetTypeList = new ArrayList();
			
			if(targets.length > 0 && targets[0]) {
				targetTypeList.add(CSV_FILE);
			}
			
			if(targets.length > 1 && targets[1]) {
				targetTypeList.add(XML_FILE);
			}
			
			if(targets.length > 2 && targets[2]) {
				targetTypeList.add(HTML_FILE);
			}
	
			if(targets.length > 3 && targets[3]) {
				targetTypeList.add(FILE);
			}
			
			setTargetTypeList(targetTypeList);
		}
		
		setType(type);
		
		if(map.get("MultipleExportMessageTaskPanel.DESTINATION_DIRECTORY") != null)
			setDirectoryList(Arrays.asList((String[]) map.get("MultipleExportMessageTaskPanel.DESTINATION_DIRECTORY")));

		if(map.get("MultipleExportMessageTaskPanel.OVERWRITE") != null)
			setOverwrite(((boolean[]) map.get("MultipleExportMessageTaskPanel.OVERWRITE"))[0]);
	}

	public Action getAction(){
		MultipleExportMessageAction action = new MultipleExportMessageAction(){
			protected void executeSynchronized() throws Exception{
				StatusBar stat = (StatusBar) Environment.getContainer().getResource("applicationStatus");
				String lastStatus = stat.getLastSideStatus();
				stat.setSideLabel(Environment.getString("MultipleExportMessageTask", "MultipleExportMessageTaskDescriptor.STATUS", StringUtils.join(getTargetFormatList(), ", ")));

				// The finally block refreshes the table and restores the previous side status even
				// when the export throws or is cancelled.
				try{
					super.executeSynchronized();
				}finally{
					//refresh table after processing is done since status has changed
					MessageTablePanelManager mgr = (MessageTablePanelManager) Environment.getContainer().getResource("messageTable");						
					mgr.invalidate();
					mgr.refresh();
					stat.setSideLabel(lastStatus);
				}
			}

			public String toString(){
				// The action reports the descriptor's name, the root label plus type.
				return MultipleExportMessageTaskDescriptor.this.toString();
			}
		};

		// The message list is fixed when the action is built; messages that arrive later are not
		// included.
		action.setMessages(getMessageList());
		action.setTargetFormatList(getTargetTypeList());
		action.setDirectoryList(getDirectoryList());
		action.setMessageHandler(HANDLER);
		action.setOverwrite(isOverwrite());
		return action;
	}

	private static final String[] progressLabel = {Environment.getString("MultipleExportMessageTask", "MultipleExportMessageTaskDescriptor.PROGRESS_LABEL"), Environment.getString("MultipleExportMessageTask", "MultipleExportMessageTaskDescriptor.PROGRESS_LABEL2")};

	public String[] getProgressLabel(){
		return progressLabel;
	}

	public String toString(){
		// This string is the task's id: the manager uses it to find duplicates and as the tree
		// path, and it matches the id built when saved tasks are reloaded.
		return Environment.getString("MultipleExportMessageTask", "ROOT_NODE") + (getType() == null ? "" : "/" + TypeUtils.typeToString(getType(), false));
	}
	
	protected List getMessageList(){
		// Selects messages of this type with status RECEIVED in folder 2.
		List l = getMessageStore().search()
			.addFilter(Search.TYPE, 1, getType().toString())
			.addFilter(Search.STATUS, 1, new Integer(MessageStatus.RECEIVED.getValue()))
			.addFilter(Search.FOLDER, 1, new Integer(2))
			.getResults();
		// The result is wrapped so that concurrent access goes through a synchronized view.
		return Collections.synchronizedList(l);
	}
	
	/** Marks the message as read and, if it was received, as EXPORTED.
	 */
	protected void storeMessage(Message message) throws Exception{
		MessageRecord record = new MessageRecord(message);
		record.setRead(true);
		if(record.getStatus() == MessageStatus.RECEIVED)
			record.setStatus(MessageStatus.EXPORTED);
		// Only the header is rewritten, carrying the read flag and the status.
		getMessageStore().updateHeader(record);
	}
	
	protected MessageStore getMessageStore(){
		// The field is transient, so after deserialization it is null and the store is looked up
		// again on first use.
		if(messageStore == null)
			messageStore = (MessageStore) Environment.getContainer().getResource("messageStore");
		
		return messageStore;
	}
}
