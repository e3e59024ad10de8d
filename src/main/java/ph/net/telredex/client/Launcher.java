/*
 * Process entry point that allows only one client to run, using an OS file lock on a file named
 * LOCK in the working directory. With --checklock it only tests the lock, exiting with 100 if the
 * lock is held and 0 if it is free. With --restart it waits up to 30 s for the lock to be free,
 * then runs the arguments that follow the flag as a command. Otherwise it takes the lock, sends
 * stderr to a file named out, and invokes main on each class listed in the launcher.list resource.
 * restart starts a new launcher in --restart mode, so the relaunch waits for this process to
 * release the lock.
 */
package ph.net.telredex.client;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JOptionPane;

public class Launcher {

	public static final String RESTART = "--restart";
	public static final String DEBUG = "--debug";
	public static final String CHECK_LOCK = "--checklock";
	/**
	 * Exit codes: 100 when the lock is held by another process, 101 after an exception, 0 on a
	 * normal finish.
	 */
	private static final int ERRORLEVEL_LOCK = 100;
	private static final int ERRORLEVEL_EXCEPTION = 101;
	private static final int ERRORLEVEL_CLEAN = 0;
	private static final long TIMEOUT = 30000; //30s
	private static FileLock lock;
	private static String[] args;

	public static void main(String[] args) throws Exception {
		Launcher.args = args;

		try {
			if(Arrays.asList(args).contains(RESTART)){
				delayRestart();
			} else if(Arrays.asList(args).contains(CHECK_LOCK)) {
				// tryLock does not block; it returns null when another process already holds the
				// lock.
				lock = new RandomAccessFile(new File("LOCK"), "rw").getChannel().tryLock();
				if(lock == null){
					System.exit(ERRORLEVEL_LOCK);
				}
				lock.release();
				System.exit(ERRORLEVEL_CLEAN);
			} else {
				lock = new RandomAccessFile(new File("LOCK"), "rw").getChannel().tryLock();
				if(lock == null){
					JOptionPane.showMessageDialog(null, "iConnect is already running.", "iConnect Client", JOptionPane.INFORMATION_MESSAGE);
					System.exit(ERRORLEVEL_LOCK);
				}
				// Autoflush is on, so each line printed to stderr reaches the file right away.
				PrintStream ps = new PrintStream(new BufferedOutputStream(new FileOutputStream("out")), true);
				System.setErr(ps);

				try {
					InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream("launcher.list");
					BufferedReader reader = new BufferedReader(new InputStreamReader(in));

					try {
						String mainClass;
						Class cls;
						String[] params;
						Method method;

						while ((mainClass = reader.readLine()) != null) {
							// Lines starting with # are skipped; every other line is read as a
							// fully qualified class name. Each main runs to completion before the
							// next line is read, and a class that fails is logged while the rest
							// still run.
							if (!mainClass.startsWith("#")) {
								try {
									cls = Class.forName(mainClass);
									// The one-element array supplies the String[] parameter type
									// used to look up main.
									params = new String[1];
									method = cls.getDeclaredMethod("main", params.getClass());

									method.invoke(cls, params);
								}
								catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

					}
					finally {
						reader.close();
					}
				}
				finally {
					ps.close();
				}
				// Reached only after every listed main has returned.
				lock.release();
				System.exit(ERRORLEVEL_CLEAN);
			}


		} catch (Exception e) {
			e.printStackTrace();
		}

		lock.release();
		System.exit(ERRORLEVEL_EXCEPTION);
	}

	public static void restart()
	throws Exception
	{
		// The Java runtime is expected under java/bin relative to the working directory.
		File javaFile = new File("java/bin/java");
		String currentDir;
		String cmd = javaFile.getAbsolutePath() + " -jar launcher.jar --restart ";
		if(Application.isWindows()) {
			// On Windows the whole command is one string, and the debug script is chosen when this
			// process was started with --debug; other systems get an argument array ending in the
			// shell script's absolute path.
			if(Arrays.asList(args).contains(DEBUG))
				cmd += "\"iconnect-debug.bat --debug\"";
			else
				cmd += "iconnect.exe";
			Runtime.getRuntime().exec(cmd);
		} else {
			currentDir = System.getProperty("user.dir");
			String[] processCommand = {
					javaFile.getAbsolutePath(),
					"-jar", "launcher.jar",
					RESTART, currentDir + "/iconnect.sh"
			};
			Runtime.getRuntime().exec(processCommand);
		}
	}

	protected static void delayRestart()
	throws Exception
	{
		long starting = System.currentTimeMillis();
		// Polls every 100 ms and stops as soon as the lock is acquired and released, or after
		// 30000 ms even if the lock never became free.
		while(System.currentTimeMillis() - starting < TIMEOUT){
			lock =  new RandomAccessFile(new File("LOCK"), "rw").getChannel().tryLock();
			if(lock != null) {
				lock.release();
				break;
			}
			Thread.sleep(100);
		}

		ArrayList argList = new ArrayList(Arrays.asList(args));
		while(!RESTART.equals(argList.remove(0)));

		String cmd = argList.toString();
		// toString gives "[x, y]"; the commas become spaces and the brackets are cut off, leaving
		// "x  y" with two spaces, which exec splits back into x and y.
		cmd = cmd.replace(',', ' ').substring(1, cmd.length() - 1);
		
		Runtime.getRuntime().exec(cmd);
		System.exit(ERRORLEVEL_CLEAN);
	}
}
