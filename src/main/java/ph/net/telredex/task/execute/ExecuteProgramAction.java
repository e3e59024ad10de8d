package ph.net.telredex.task.execute;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.lang.ProcessBuilder.Redirect;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

import ph.net.telredex.core.action.Action;
import ph.selrabex.Environment;
import ph.selrabex.container.event.DebugTraceEvent;
import ph.selrabex.container.event.ErrorEvent;
import ph.selrabex.container.event.InfoEvent;

public class ExecuteProgramAction extends Action {
	private File program;
	private String parameters;
	private boolean makeLogs;
	
	public ExecuteProgramAction(File program) {
		this.program = program;
	}
	
	public File getProgram() {
		return program;
	}

	public String  getParameters() {
		return parameters;
	}

	public void setParameters(String syntax) {
		this.parameters = syntax;
	}

	public boolean isMakeLogs() {
		return makeLogs;
	}

	public void setMakeLogs(boolean makeLogs) {
		this.makeLogs = makeLogs;
	}

	/**
	 * Progress has one step, set as soon as the process starts. Without logging the method returns
	 * without waiting for the program to end.
	 */
	protected void execute() throws Exception {
		setMax(1);
		
		// If the program file is missing, a FileNotFoundException with its absolute path is thrown
		// and nothing is started.
		if(program.exists()) {
			// stripToEmpty turns null parameters into "", so the command shown is the path plus a
			// trailing space. The path is run as one argument, spaces and all, and the parameters
			// are split on whitespace.
			String command = program.getAbsolutePath() + " " + StringUtils.stripToEmpty(getParameters());
			ProcessBuilder builder = new ProcessBuilder((String[]) ArrayUtils.add(
				StringUtils.split(StringUtils.stripToEmpty(getParameters())), 0, program.getAbsolutePath()));
			// Without logging nothing reads the program's output, so it is discarded rather than
			// left to fill a pipe.
			if(!isMakeLogs())
				builder.redirectOutput(Redirect.DISCARD).redirectError(Redirect.DISCARD);
			final Process proc = builder.start();
			setProgress(1);
			Environment.getContainer().raiseEvent(new InfoEvent(this,Environment.getString("ExecuteTask","ExecuteProgramAction.EXECUTING_PROGRAM",command)));

			if(isMakeLogs()) {
				// stderr is read to its end in the background while stdout is read, so a program
				// that fills its stderr pipe first does not block; its lines are raised afterwards.
				final ByteArrayOutputStream errOut = new ByteArrayOutputStream();
				Thread errReader = new Thread() {
					public void run() {
						try {
							IOUtils.copy(proc.getErrorStream(), errOut);
						} catch (IOException e) {
						} finally {
							IOUtils.closeQuietly(proc.getErrorStream());
						}
					}
				};
				errReader.start();
				BufferedReader in = new BufferedReader(new InputStreamReader(proc.getInputStream()));
				try {
					String s;
					while((s=in.readLine())!=null)
						Environment.getContainer().raiseEvent(new DebugTraceEvent(this,s));
				} finally {
					in.close();
				}
				errReader.join();
				BufferedReader err = new BufferedReader(new StringReader(errOut.toString()));
				try {
					// The first stderr line decides whether one summary error is raised before the
					// individual lines. Empty stderr raises no error events.
					String s = err.readLine();
					if(s != null) {
						Environment.getContainer().raiseEvent(new ErrorEvent(this,Environment.getString("ExecuteTask","ExecuteProgramAction.ERROR_IN_EXECUTING"),new RuntimeException(command.toString())));
						do {
							Environment.getContainer().raiseEvent(new ErrorEvent(this,s,null));
							s = err.readLine();
						} while(s != null);
					}
				} finally {
					err.close();
				}
			}
		} else
			throw new FileNotFoundException(program.getAbsolutePath());
	}
}
