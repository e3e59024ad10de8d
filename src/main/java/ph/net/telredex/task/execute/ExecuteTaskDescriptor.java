/*
 * Holds the settings for one task that runs a program, and converts them to and from the value map
 * the task panel uses. In that map the program path is a one-element String array and the log flag
 * is a one-element boolean array. getAction turns the settings into an ExecuteProgramAction
 * labelled with the same text as the task's tree item.
 */
package ph.net.telredex.task.execute;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import ph.net.telredex.core.action.Action;
import ph.net.telredex.task.AbstractTaskDescriptor;
import ph.selrabex.Environment;

public class ExecuteTaskDescriptor extends AbstractTaskDescriptor {
	private String name;
	private File program;
	private String parameters;
	private boolean makeLogs;
	
	/**
	 * Built once when the class loads, so the "ExecuteTask" string table must already be
	 * registered by then.
	 */
	private static final String[] progressLabel = new String[] {
		Environment.getString("ExecuteTask","ExecuteTaskDescriptor.PROGRESS_LABEL")
	};
	
	public Map asMap() {
		Map<String,Object> m = new HashMap<String,Object>();

		m.put("ExecuteTaskPanel.NAME",getName());
		// The program must be set before asMap is called, or getAbsolutePath fails.
		m.put("ExecuteTaskPanel.PROGRAM",new String[] {getProgram().getAbsolutePath()});
		m.put("ExecuteTaskPanel.PARAMETERS",getParameters());
		m.put("ExecuteTaskPanel.MAKE_LOGS",new boolean[] {isMakeLogs()});

		return m;
	}

	public void setTaskDescriptor(Map map) {
		setName((String)map.get("ExecuteTaskPanel.NAME"));
		String[] s = (String[])map.get("ExecuteTaskPanel.PROGRAM");
		// Only the first path is used; a missing or empty PROGRAM array throws.
		setProgram(new File(s[0]));
		setParameters((String)map.get("ExecuteTaskPanel.PARAMETERS"));
		boolean[] b = (boolean[])map.get("ExecuteTaskPanel.MAKE_LOGS");
		// A missing MAKE_LOGS array throws here as well.
		setMakeLogs(b[0]);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public File getProgram() {
		return program;
	}
	
	public void setProgram(File program) {
		this.program = program;
	}
	
	public String getParameters() {
		return parameters;
	}
	
	public void setParameters(String args) {
		this.parameters = args;
	}
	
	public boolean isMakeLogs() {
		return makeLogs;
	}
	
	public void setMakeLogs(boolean makeLog) {
		this.makeLogs = makeLog;
	}

	public String toString() {
		// With name "Backup" this yields ROOT_NODE + "/Backup"; a blank name yields just the root
		// node text. The result doubles as the tree id.
		return Environment.getString("ExecuteTask","ROOT_NODE")+(StringUtils.isBlank(getName())?"":"/"+getName());
	}
	
	public String[] getProgressLabel() {
		return progressLabel;
	}
	
	public Action getAction() {
		final String an = this.toString();
		// The anonymous subclass overrides toString so the action reports the descriptor's tree
		// label.
		ExecuteProgramAction a = new ExecuteProgramAction(getProgram()) {
			public String toString() { return an; }
		};
		a.setMakeLogs(isMakeLogs());
		a.setParameters(getParameters());

		return a;
	}
}
