/*
 * Checks Launcher's single-instance lock from outside, by starting a fresh JVM for each run with
 * this JVM's java binary and class path, inside a scratch folder made for each test. The test
 * itself takes or frees an exclusive lock on the LOCK file in that folder. holdLock must come
 * before start so the child finds the lock already taken, and tearDown frees it if a test left it
 * held. Probe wraps Launcher.main with a daemon thread that prints and closes the Swing message
 * box, so each test can assert the child's exit code and its printed message.
 */
package ph.net.telredex.client;

import static org.junit.Assert.*;

import java.awt.Window;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The single-instance lock of Launcher, run as separate processes in a scratch working directory
 * while this test holds or frees the lock file.
 */
public class LauncherTest {

    /**
     * Runs Launcher.main and closes the message box it shows, printing the box's message first,
     * so that no test waits for a person.
     */
    public static class Probe {
        public static void main(String[] args) throws Exception {
            // Every 100 ms the thread scans all AWT windows and takes the first showing JDialog,
            // whose content pane is expected to hold a JOptionPane as its first child. It prints
            // that message to stdout, which start merges with stderr, so the test reads it from
            // the process's input stream.
            Thread closer = new Thread() {
                public void run() {
                    while (true) {
                        for (Window w : Window.getWindows()) {
                            if (w instanceof JDialog && w.isShowing()) {
                                JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                                System.out.println(pane.getMessage());
                                w.dispose();
                                return;
                            }
                        }
                        try { Thread.sleep(100); } catch (InterruptedException e) { return; }
                    }
                }
            };
            // A daemon thread cannot keep the child JVM alive after Launcher.main returns, even
            // when no dialog ever shows.
            closer.setDaemon(true);
            closer.start();
            Launcher.main(args);
        }
    }

    File dir;
    FileLock lock;

    @Before
    public void setUp() throws Exception {
        dir = Files.createTempDirectory("launcher").toFile();
    }

    @After
    public void tearDown() throws Exception {
        if (lock != null && lock.isValid())
            lock.release();
    }

    void holdLock() throws Exception {
        // tryLock returns null when another process already holds the lock, so the assertion
        // proves the test really holds it before any child starts.
        lock = new RandomAccessFile(new File(dir, "LOCK"), "rw").getChannel().tryLock();
        assertNotNull(lock);
    }

    Process start(Class main, String... args) throws Exception {
        String[] cmd = new String[4 + args.length];
        // With no args the command has four parts, for example java -cp <class path> <class name>.
        // start(Launcher.class, "--checklock") gives five.
        cmd[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
        cmd[1] = "-cp";
        cmd[2] = System.getProperty("java.class.path");
        cmd[3] = main.getName();
        System.arraycopy(args, 0, cmd, 4, args.length);
        // The child works in the same folder whose LOCK file this test holds or frees.
        return new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
    }

    int exit(Process p) throws Exception {
        // The 30-second cap turns a child that hangs into a test failure rather than a stalled
        // build.
        assertTrue("process did not end", p.waitFor(30, TimeUnit.SECONDS));
        return p.exitValue();
    }

    @Test
    public void secondStartShowsItsMessageAndExits100() throws Exception {
        holdLock();
        Process p = start(Probe.class);
        assertEquals(100, exit(p));
        assertTrue(new String(p.getInputStream().readAllBytes()).contains("iConnect is already running."));
    }

    @Test
    public void checkLockTellsWhetherAnInstanceRuns() throws Exception {
        holdLock();
        assertEquals(100, exit(start(Launcher.class, "--checklock")));
        lock.release();
        assertEquals(0, exit(start(Launcher.class, "--checklock")));
    }

    @Test
    public void restartWaitsForTheLockThenRunsTheCommand() throws Exception {
        holdLock();
        Process p = start(Launcher.class, "--restart", "touch", "restarted");
        // The pause gives the child time to start and reach its wait. The proof that it waits is
        // that it is still alive and has not yet created the file.
        Thread.sleep(1500);
        assertTrue("--restart must wait while the lock is held", p.isAlive());
        assertFalse(new File(dir, "restarted").exists());
        lock.release();
        assertEquals(0, exit(p));
        // The file can appear after Launcher has exited, so the loop polls for it up to 50 times
        // at 100 ms, about 5 seconds.
        for (int i = 0; i < 50 && !new File(dir, "restarted").exists(); i++)
            Thread.sleep(100);
        assertTrue(new File(dir, "restarted").exists());
    }
}
