/*
 * Exercises the LoggerGui windows on a real SWT display. Each test starts from a fresh temporary
 * install holding the Logger and LoggerGui components, with an Application container set in
 * Environment and a new ApplicationWindow, and tearDown disposes every shell and deletes the
 * folder. GuiSupport's whenShell and choose queue answers for the dialogs and file choosers that a
 * menu action will open, and pump runs pending UI work so raised events reach the widgets before
 * they are checked. The last test starts LogViewerDialog in its own JVM and checks only that it
 * creates its log folder and keeps running.
 */
package ph.net.telredex.logger.gui;

import static org.junit.Assert.*;
import static ph.net.telredex.store.gui.GuiSupport.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import ph.net.telredex.client.Application;
import ph.net.telredex.client.gui.ApplicationWindow;
import ph.net.telredex.client.gui.GuiUtils;
import ph.selrabex.Environment;
import ph.selrabex.container.event.AdvisoryEvent;
import ph.selrabex.container.event.DebugTraceEvent;
import ph.selrabex.container.event.ErrorEvent;
import ph.selrabex.container.event.InfoEvent;
import ph.selrabex.container.event.WarningEvent;

/**
 * The logger's windows under Xvfb: the real-time panel in the south tab, its
 * settings, and the log viewer, in the client and as its own program. Dialogs
 * are answered from timers on the UI thread (this thread).
 */
public class LoggerGuiTest {

    /**
     * Project root from the "basedir" property, falling back to the parent of the working
     * directory.
     */
    static final String BASE = System.getProperty("basedir", "..");

    File root, components, log;
    Application app;
    ApplicationWindow window;
    Shell main;

    /** A fresh install holding the Logger and LoggerGui components, loaded behind a new main window. */
    @Before
    public void setUp() throws Exception {
        root = Files.createTempDirectory("logger").toFile();
        components = new File(root, "components");
        for (String name : new String[] { "Logger", "LoggerGui" })
            FileUtils.copyDirectory(new File(BASE, "src/main/component/" + name + ".component"), new File(components, name + ".component"));
        FileUtils.copyFileToDirectory(new File(BASE, "src/main/component/components.xml"), components);
        File properties = new File(components, "Logger.component/logger.properties");
        Properties p = new Properties();
        p.load(new FileInputStream(properties));
        // Only the log folder is changed; the file prefix stays as shipped, and the log path below
        // expects clientLog_.
        p.setProperty("filesLocation", new File(root, "logs").getPath());
        p.store(new FileOutputStream(properties), null);
        Date now = new Date();
        // Path of today's first log file: a month folder, then clientLog_ with MMdd and part1.
        log = new File(root, "logs/" + new SimpleDateFormat("yyyy-MM").format(now)
            + "/clientLog_" + new SimpleDateFormat("MMdd").format(now) + "_part1.log");

        new File(root, "lib").mkdirs();
        app = new Application(new File(root, "lib").getPath(), components.getPath());
        Environment.setContainer(app);
        window = new ApplicationWindow();
        window.init();
        // The newest shell on the display is taken as the main window, the one init just created.
        main = display.getShells()[display.getShells().length - 1];
        // Components load after the window exists, so LoggerGui can add its panel and menus to it.
        app.loadComponents();
        // Runs queued UI work so the panel is in place before a test starts.
        pump();
    }

    @After
    public void tearDown() throws Exception {
        stop();
        // The window is disposed only when its shell is still open.
        if (!main.isDisposed())
            window.dispose();
        // Disposes any dialog a test left open.
        for (Shell s : display.getShells())
            s.dispose();
        FileUtils.deleteDirectory(root);
    }

    static void select(MenuItem item) {
        // Sends the selection event straight to the item, as a click would, without opening the
        // menu.
        item.notifyListeners(SWT.Selection, new Event());
    }

    static MenuItem item(Shell s, String menu, String label) {
        // Finds the menu by its label in the bar, then the item by its label in that menu.
        return GuiUtils.findMenuItem(GuiUtils.findMenuItem(s.getMenuBar(), menu).getMenu(), label);
    }

    void raise(String... messages) {
        for (String m : messages)
            app.raiseEvent(new InfoEvent(this, m));
        pump();
    }

    StyledText logArea() {
        List<StyledText> areas = find(main, StyledText.class);
        // The last StyledText found in the main shell is taken as the log area.
        return areas.get(areas.size() - 1);
    }

    void closeLogTab() {
        // The third tab folder in the main shell is the south one, and its first tab must be the
        // real-time log.
        CTabFolder south = find(main, CTabFolder.class).get(2);
        assertEquals("Real-time Log", south.getItem(0).getText());
        south.getItem(0).dispose();
    }

    @Test
    public void realtimePanelShowsEventsColouredByLevel() throws Exception {
        // An error with an empty message is shown by its exception's class name.
        app.raiseEvent(new ErrorEvent(this, "", new IllegalStateException("boom")));
        app.raiseEvent(new WarningEvent(this, "careful", null));
        app.raiseEvent(new AdvisoryEvent(this, "advice"));
        app.raiseEvent(new InfoEvent(this, "hello\nsecond line"));
        app.raiseEvent(new DebugTraceEvent(this, "trace"));
        pump();

        StyledText text = logArea();
        // Expected text colours, one for each level in the order raised; no colour is checked for
        // the debug line.
        int[] colours = {SWT.COLOR_RED, SWT.COLOR_DARK_CYAN, SWT.COLOR_DARK_RED, SWT.COLOR_BLUE};
        String[] lines = {"ERROR  java.lang.IllegalStateException", "WARN  careful", "ADVISORY  advice", "INFO  hello"};
        // The second line of the info message takes a line of its own.
        assertEquals(5, text.getLineCount());
        for (int i = 0; i < lines.length; i++) {
            assertTrue(text.getLine(i), text.getLine(i).endsWith(lines[i]));
            Color c = text.getStyleRangeAtOffset(text.getOffsetAtLine(i)).foreground;
            assertEquals(display.getSystemColor(colours[i]), c);
        }
        // The caret is at the end of the text, so the panel follows new lines.
        assertEquals(text.getCharCount(), text.getCaretOffset());
        // the Logger, loaded first, saw the other component load
        assertTrue(FileUtils.readFileToString(log, "ISO-8859-1").contains(" (INFO) Loading Logger GUI 1.0.0"));
    }

    @Test
    public void settingsFromTheMenuApplyNowAndAtTheNextStart() throws Throwable {
        inWindow(window, new ShellStep() {
            public void run(Shell s) throws Exception {
                // The tab is closed first so the menu item reopens the panel with the new
                // settings.
                closeLogTab();
                whenShell("Real-time Log Settings", new ShellStep() {
                    public void run(Shell d) {
                        // Keeps at most three lines and turns on scroll locking.
                        find(d, Text.class).get(0).setText("3");
                        press(d, "Lock Scrolling");
                        press(d, "OK");
                    }
                });
                select(GuiUtils.findMenuItem(s.getMenuBar(), "View/Real-time Log"));
                raise("e1", "e2", "e3", "e4", "e5");
                StyledText text = logArea();
                // With a limit of three only the newest messages remain, and e5 is on the second
                // line.
                assertEquals(3, text.getLineCount());
                assertTrue(text.getLine(1).endsWith("e5"));
                // Locked scrolling leaves the caret at the start.
                assertEquals(0, text.getCaretOffset());
                // The settings are saved in the components folder, ready for the next start.
                assertTrue(new File(components, "realtimeLogger.xml").exists());

                closeLogTab();
                // A new component instance stands for the next start, and it picks up the saved
                // limit and scroll locking.
                LoggerGuiComponent next = new LoggerGuiComponent();
                next.setContainer(app);
                next.load();
                raise("e1", "e2", "e3", "e4", "e5");
                text = logArea();
                assertEquals(3, text.getLineCount());
                assertEquals(0, text.getCaretOffset());
            }
        });
    }

    @Test
    public void logViewerListsOpensMarksFindsRefreshesAndSaves() throws Throwable {
        raise("alpha", "beta", "gamma");
        // The untouched log, kept to restore the file and to compare the saved copy with.
        final String clean = FileUtils.readFileToString(log, "ISO-8859-1");
        // Editing the text after it was written makes that line fail verification.
        FileUtils.writeStringToFile(log, clean.replace(" beta", " BETA"), "ISO-8859-1");
        final File saved = new File(root, "saved.log");

        inWindow(window, new ShellStep() {
            public void run(Shell s) throws Exception {
                whenShell("Log Viewer", new ShellStep() {
                    public void run(Shell v) throws Exception {
                        // Save As before a file is open saves nothing (S27): no chooser comes
                        choose(saved);
                        select(item(v, "&File", "&Save As\t Ctrl+S"));
                        stop();
                        // No file was written because no log was open yet.
                        assertFalse(saved.exists());

                        org.eclipse.swt.widgets.List[] lists = find(v, org.eclipse.swt.widgets.List.class)
                            .toArray(new org.eclipse.swt.widgets.List[0]);
                        // The first list shows month folders, the second the files in the chosen
                        // one, and each selection event is sent by hand.
                        assertEquals(log.getParentFile().getName(), lists[0].getItem(0));
                        lists[0].select(0);
                        lists[0].notifyListeners(SWT.Selection, new Event());
                        assertEquals(log.getName(), lists[1].getItem(0));
                        lists[1].select(0);
                        lists[1].notifyListeners(SWT.Selection, new Event());

                        StyledText view = find(v, StyledText.class).get(0);
                        Label status = find(v, Label.class).get(0);
                        // The status line marks the open file as tampered.
                        assertTrue(status.getText().endsWith("(tampered)"));
                        // Only lines containing BETA get a background colour; the last two lines
                        // are left out of the check.
                        for (int i = 0; i < view.getLineCount() - 2; i++)
                            assertEquals(view.getLine(i), view.getLine(i).contains("BETA"),
                                view.getLineBackground(i) != null);

                        // The clean text is written back, and Refresh reloads it, after which the
                        // status shows just the file name.
                        FileUtils.writeStringToFile(log, clean, "ISO-8859-1");
                        select(item(v, "&Option", "&Refresh\t F5"));
                        assertTrue(status.getText().endsWith(log.getName()));

                        whenShell("Find", new ShellStep() {
                            public void run(Shell f) {
                                find(f, Text.class).get(0).setText("GAMMA");
                                press(f, "&Find");
                                press(f, "&Close");
                            }
                        });
                        select(item(v, "&Option", "&Find\t F3"));
                        // The search ignores case: GAMMA selects gamma.
                        assertEquals("gamma", view.getSelectionText());

                        choose(saved);
                        select(item(v, "&File", "&Save As\t Ctrl+S"));
                        // Save As writes the open log unchanged.
                        assertEquals(clean, FileUtils.readFileToString(saved, "ISO-8859-1"));
                        select(item(v, "&File", "&Exit"));
                    }
                });
                // Opens the viewer inside the client, where the step queued above answers it.
                select(GuiUtils.findMenuItem(s.getMenuBar(), "Tools/Log Viewer"));
                assertTrue(find(s, StyledText.class).size() > 0);
            }
        });
    }

    @Test
    public void logViewerStartsAsItsOwnProgram() throws Exception {
        Properties p = new Properties();
        p.setProperty("filesLocation", "viewer-logs");
        // The separate viewer runs in root, so this logger.properties sends its logs to
        // root/viewer-logs.
        p.store(new FileOutputStream(new File(root, "logger.properties")), null);
        String java = new File(System.getProperty("java.home"), "bin/java").getPath();
        // Reuses the test class path from the surefire.test.class.path property and writes the
        // viewer's output to viewer.out.
        Process viewer = new ProcessBuilder(java, "-cp", System.getProperty("surefire.test.class.path"),
            LogViewerDialog.class.getName()).directory(root).redirectErrorStream(true)
            .redirectOutput(new File(root, "viewer.out")).start();
        try {
            File dir = new File(root, "viewer-logs");
            // Polls up to 100 times, 200 ms apart (about 20 seconds), and stops early if the
            // process ends.
            for (int i = 0; i < 100 && !dir.isDirectory() && viewer.isAlive(); i++)
                Thread.sleep(200);
            // One more second, then the viewer must still be running.
            Thread.sleep(1000);
            // On failure, the viewer's output becomes the assertion message.
            assertTrue(FileUtils.readFileToString(new File(root, "viewer.out"), "UTF-8"), dir.isDirectory() && viewer.isAlive());
        } finally {
            // The process is ended whether or not the check passed.
            viewer.destroy();
        }
    }
}
