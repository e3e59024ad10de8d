/*
 * Drives the client's SWT main window and its dialogs end to end. One Application is built per
 * class over a temporary install holding the Dialer and Scheduler component folders. Before each
 * test, setUp deletes the saved preferences.xml and opens a new ApplicationWindow, so settings
 * never carry over. Steps run through the GuiSupport helpers: whenShell and answer queue replies
 * before the action that opens a dialog or message box, and messages gathers the texts of the
 * boxes answered. The two boot tests dispose the prepared window and run a full Application.load,
 * which returns only after a polled Runnable forces an exit.
 */
package ph.net.telredex.client.gui;

import static org.junit.Assert.*;
import static ph.net.telredex.store.gui.GuiSupport.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TrayItem;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import ph.net.telredex.CoreTestSupport;
import ph.net.telredex.Type;
import ph.net.telredex.client.Application;
import ph.net.telredex.client.gui.template.Command;
import ph.net.telredex.client.gui.template.DialogPanel;
import ph.net.telredex.core.action.Action;
import ph.net.telredex.core.util.SecurityUtils;
import ph.net.telredex.store.MessageRecord;
import ph.net.telredex.store.MessageStatus;
import ph.net.telredex.store.MessageStore;
import ph.net.telredex.store.gui.MessageTablePanelManager;
import ph.selrabex.Environment;
import ph.selrabex.container.ComponentInfo;
import ph.selrabex.container.event.Event;
import ph.selrabex.container.event.EventHandler;
import ph.selrabex.container.event.InfoEvent;
import ph.selrabex.util.manager.XmlManager;

/**
 * The client's window jobs under Xvfb. Each test drives SWT from timers on the UI thread (this
 * thread), answering every dialog it opens, so no test waits for a person.
 */
public class ClientTest {

    /**
     * Shared by all tests. setUp sets it as the container again before each test, so every test
     * starts from this instance whatever container an earlier test left.
     */
    static Application app;
    /**
     * Kept so tests can delete or read preferences.xml and write PACKAGE.VERSION there, and so the
     * boot tests can find lib as its sibling.
     */
    static File components;

    ApplicationWindow window;
    Shell main;
    /**
     * Texts of the message boxes answered through answer, in the order they appeared.
     * exitAsksToConfirm expects two entries for two closes.
     */
    List<String> messages = new ArrayList<String>();

    /** A fresh install: lib/ and components/ holding the Dialer and Scheduler component folders. */
    static Application install(File root) throws Exception {
        // The component sources are read under the basedir system property, or under the parent
        // folder when that property is unset.
        File lib = new File(root, "lib");
        lib.mkdirs();
        components = new File(root, "components");
        String base = System.getProperty("basedir", "..");
        for (String name : new String[] { "Dialer", "Scheduler" })
            FileUtils.copyDirectory(new File(base, "src/main/component/" + name + ".component"), new File(components, name + ".component"));
        return new Application(lib.getPath(), components.getPath());
    }

    @BeforeClass
    public static void setUpClass() throws Exception {
        app = install(Files.createTempDirectory("client").toFile());
        Environment.setContainer(app);
        // Components are loaded once and stay loaded for every test in the class.
        app.loadComponents();
    }

    @Before
    public void setUp() throws Exception {
        Environment.setContainer(app);
        // Without a saved preferences file each new window starts unlocked and with default flags.
        new File(components, "preferences.xml").delete();
        start();
    }

    @After
    public void tearDown() {
        stop();
        if (!main.isDisposed())
            window.dispose();
        for (Shell s : display.getShells())
            s.dispose();
    }

    /** Inits a new main window, as Application.load does. */
    void start() throws Exception {
        window = new ApplicationWindow();
        window.init();
        // The newest shell is taken as the one init just created. The readAndDispatch loop then
        // drains pending events until none are left, so the window is settled before a test
        // touches it.
        main = display.getShells()[display.getShells().length - 1];
        while (display.readAndDispatch());
    }

    /** Types the password into the dialog's first enabled text field and presses OK. */
    static ShellStep password(final String password) {
        return new ShellStep() {
            public void run(Shell s) {
                // Each enabled Text field gets the password. Disabled ones are left as they are.
                for (Text t : find(s, Text.class))
                    if (t.isEnabled())
                        t.setText(password);
                press(s, "OK");
            }
        };
    }

    static String gui(String key) {
        return Environment.getString("Gui", key);
    }

    static Command command(String id) {
        // The commandMap resource maps command ids to the Command objects that the window and
        // components registered. Tests call run on them directly instead of clicking menus.
        return (Command) ((Map) Environment.getContainer().getResource("commandMap")).get(id);
    }

    static MenuItem menu(Shell s, String path) {
        return GuiUtils.findMenuItem(s.getMenuBar(), path);
    }

    static List<String> texts(Menu m) {
        List<String> l = new ArrayList<String>();
        for (MenuItem i : m.getItems())
            l.add(i.getText());
        return l;
    }

    static Map preferences() {
        // Tests read and write the "preference" sub-map in place, so changes take effect without
        // the preferences dialog.
        return (Map) ((Map) Environment.getContainer().getResource("preferenceMap")).get("preference");
    }

    /** Locks the settings with the password "secret", as the preference dialog leaves them. */
    static void lock() throws Exception {
        // The first flag is the lock flag, which unlockTakesTheRightPasswordOnly reads back as
        // false after unlocking.
        preferences().put("PreferenceDialog.DIALOG", new boolean[] { true, false, false });
        // The password is stored encrypted with the Gui string KEY.
        // preferencesAreSavedAndAppliedAtTheNextStart decrypts it with the same key.
        preferences().put("lockPassword", SecurityUtils.encrypt(gui("KEY"), "secret".getBytes()));
    }

    @Test
    public void bootLoadsComponentsOpensTheMainWindowAndUnloadsOnExit() throws Throwable {
        final List<String> log = new ArrayList<String>();
        final List<String> menus = new ArrayList<String>();
        // With the prepared window gone, the booted Application's shell is the only one, so
        // getShells()[0] finds it.
        window.dispose();
        Application boot = new Application(new File(components.getParentFile(), "lib").getPath(), components.getPath()) {
            // Overridden to record the unload order, which the last two asserts check.
            protected void componentUnloaded(ComponentInfo info) {
                log.add("unload " + info.getName());
            }
        };
        boot.addEventHandler(new EventHandler() {
            public void handle(Event event) {
                if (event instanceof InfoEvent)
                    log.add(event.toString());
            }
        });
        // The Runnable is queued before boot.load, which does not return until the forced exit, so
        // this is the only way to act inside the booted window.
        poll(new Runnable() {
            Shell seen;

            public void run() {
                // one more poll once it shows: Shell.open() runs timers before open() reaches forceActive
                Shell s = display.getShells().length == 0 ? null : display.getShells()[0];
                // The first poll that sees a visible shell with a menu bar only records it in seen
                // and polls again. It goes on only when the next poll finds the same shell. A
                // missing or hidden shell resets seen to null.
                if (s == null || s.getMenuBar() == null || !s.isVisible() || s != seen) {
                    seen = s == null || s.getMenuBar() == null || !s.isVisible() ? null : s;
                    poll(this);
                    return;
                }
                for (MenuItem m : s.getMenuBar().getItems())
                    menus.add(m.getText() + texts(m.getMenu()));
                ((ExitCommand) command("ApplicationWindow.EXIT")).forceExit(null, 0);
            }
        });
        boot.load();
        boot.unload();

        assertEquals(Arrays.asList("Action[Unlock Settings, Exit\tCtrl + Q]", "Tools[]", "Settings[Preferences]",
            "View[]", "Help[About]"), menus);
        // The loading messages are the toString of InfoEvents. The load order of the two
        // components is not fixed, so the expected unload order is derived from it: if Dialer
        // loaded first, Scheduler unloads second to last and Dialer last.
        int dialer = log.indexOf("Loading Dialer 1.0.0"), scheduler = log.indexOf("Loading Scheduler 1.0.0");
        assertTrue(log.toString(), dialer >= 0 && scheduler >= 0);
        assertEquals(log.toString(), dialer < scheduler ? "unload Scheduler" : "unload Dialer", log.get(log.size() - 2));
        assertEquals(dialer < scheduler ? "unload Dialer" : "unload Scheduler", log.get(log.size() - 1));
    }

    @Test
    public void restartWithAStoredMessageShowsItsRowInTheOutbox() throws Throwable {
        // The record is saved before the boot so the booted message table has to show it. The
        // time-based document id keeps it distinct from rows left by earlier runs.
        MessageStore store = CoreTestSupport.store();
        MessageRecord r = new MessageRecord();
        r.setType(new Type("ORDERS/XML/4.1"));
        r.setSender("urn:gln/4800000000001");
        r.setRecipient("urn:gln/4800000000002");
        r.setDocumentId("restart" + System.currentTimeMillis());
        r.setMessageId("M" + r.getDocumentId());
        r.setFolder(1);
        r.setStatus(MessageStatus.PREPARED);
        r.setHeaderElement("TIMESTAMP", "2024-01-01T00:00:00Z");
        r.setPayload("<x/>".getBytes());
        store.save(r);
        File installed = new File(Files.createTempDirectory("restart").toFile(), "components");
        String base = System.getProperty("basedir", "..");
        // A second install, holding the components the message table needs, is made for this boot
        // alone.
        for (String name : new String[] { "Core", "MessageStore", "MessageStoreGui", "Identity", "Contact" })
            FileUtils.copyDirectory(new File(base, "src/main/component/" + name + ".component"), new File(installed, name + ".component"));
        window.dispose();
        final List<String> rows = new ArrayList<String>();
        poll(new Runnable() {
            Table outbox;

            public void run() {
                // A visible AWT window ends the check. The "fatal" entry makes the final contains
                // assertion fail with the collected rows as its message.
                for (java.awt.Window w : java.awt.Window.getWindows())
                    if (w.isVisible()) { // the fatal-error dialog of a failed load
                        rows.add("fatal");
                        w.dispose();
                        return;
                    }
                Shell s = display.getShells().length == 0 ? null : display.getShells()[0];
                if (s == null || s.getMenuBar() == null || !s.isVisible()) {
                    poll(this);
                } else if (outbox == null) { // a click on the Outbox tab
                    // The Outbox table is found through the messageTable resource, and its tab
                    // folder sits two levels above it. Setting the selection and firing Selection
                    // with e.item set gives the listeners what a real click would.
                    MessageTablePanelManager m = (MessageTablePanelManager) Environment.getContainer().getResource("messageTable");
                    outbox = (Table) getWidget(m.getMessageTablePanel("Outbox"));
                    CTabFolder tabs = (CTabFolder) outbox.getParent().getParent();
                    org.eclipse.swt.widgets.Event e = new org.eclipse.swt.widgets.Event();
                    for (CTabItem i : tabs.getItems())
                        if (i.getControl() == outbox.getParent())
                            tabs.setSelection((CTabItem) (e.item = i));
                    tabs.notifyListeners(SWT.Selection, e);
                    poll(this);
                } else {
                    for (int i = 0; i < outbox.getItemCount(); i++) // a row is drawn where its cells have a width
                        rows.add(outbox.getItem(i).getText(2) + (outbox.getItem(i).getBounds(2).width > 0 ? "" : " undrawn"));
                    ((ExitCommand) command("ApplicationWindow.EXIT")).forceExit(null, 0);
                }
            }
        });
        Application boot = new Application(new File(components.getParentFile(), "lib").getPath(), installed.getPath());
        boot.load();
        boot.unload();
        // The row list is the failure message, so an undrawn row or "fatal" shows up in the
        // report.
        assertTrue(rows.toString(), rows.contains(r.getDocumentId()));
    }

    @Test
    public void exitAsksToConfirm() throws Throwable {
        inWindow(window, new ShellStep() {
            public void run(Shell s) {
                // The queued CANCEL answers the box that close opens, so the shell survives. The
                // OK queued next lets the second close dispose it. Both prompts end up in
                // messages.
                answer(SWT.CANCEL, messages);
                s.close();
                assertFalse(s.isDisposed());
                answer(SWT.OK, messages);
                s.close();
                assertTrue(s.isDisposed());
                assertEquals(Arrays.asList(gui("ExitCommand.CONFIRM_EXIT"), gui("ExitCommand.CONFIRM_EXIT")), messages);
            }
        });
    }

    @Test
    public void exitWhenLockedAsksForThePasswordAndRefusesAWrongOne() throws Throwable {
        lock();
        inWindow(window, new ShellStep() {
            public void run(Shell s) {
                // Only the refusal reaches messages on the wrong try, so no confirmation box was
                // answered before the shell stayed open.
                whenShell("Password", password("wrong"));
                answer(SWT.OK, messages);
                s.close();
                assertFalse(s.isDisposed());
                assertEquals(Arrays.asList(gui("ExitCommand.UNAUTHORIZED_EXIT")), messages);
                whenShell("Password", password("secret"));
                answer(SWT.OK, messages);
                s.close();
                assertTrue(s.isDisposed());
            }
        });
    }

    @Test
    public void unlockTakesTheRightPasswordOnly() throws Throwable {
        lock();
        inWindow(window, new ShellStep() {
            public void run(Shell s) throws Exception {
                // While locked, the Settings menu is disabled and Unlock Settings is enabled.
                assertFalse(menu(s, "Settings").isEnabled());
                assertTrue(menu(s, "Action/Unlock Settings").isEnabled());
                whenShell("Password", password("wrong"));
                answer(SWT.OK, messages);
                // The queued Password step and the OK answer serve this run. The second run needs
                // no answer because the right password shows no error.
                command("UnlockCommand.MENU").run();
                assertEquals(Arrays.asList(gui("error.PASSWORD_NOT_MATCH")), messages);
                assertFalse(menu(s, "Settings").isEnabled());

                whenShell("Password", password("secret"));
                command("UnlockCommand.MENU").run();
                assertTrue(menu(s, "Settings").isEnabled());
                assertFalse(menu(s, "Action/Unlock Settings").isEnabled());
                // Unlocking also writes preferences.xml. Reading the file back from disk shows the
                // lock flag cleared there, not only in memory.
                Map saved = (Map) XmlManager.getInstance().load(new File(components, "preferences.xml"));
                assertFalse(((boolean[]) ((Map) saved.get("preference")).get("PreferenceDialog.DIALOG"))[0]);
            }
        });
    }

    @Test
    public void aboutListsTheInstallerJavaEveryComponentAndClient() throws Throwable {
        final List<String> rows = new ArrayList<String>();
        // the installer version, as mvn package writes it; the window reads it at start
        FileUtils.writeStringToFile(new File(components, "PACKAGE.VERSION"), "1.0-SNAPSHOT", "UTF-8");
        // The window opened in setUp started before the version file existed, so a second window
        // is started. tearDown disposes every shell, including the first.
        start();
        inWindow(window, new ShellStep() {
            public void run(Shell s) {
                whenShell("About iConnect", new ShellStep() {
                    public void run(Shell about) {
                        Table t = find(about, Table.class).get(0);
                        for (int i = 0; i < t.getItemCount(); i++)
                            rows.add(t.getItem(i).getText(0) + " " + t.getItem(i).getText(1));
                        press(about, "OK");
                    }
                });
                command("AboutDialogCommand.MENU").run();
            }
        });
        // The expected rows are the installer version, this JVM's java.version, then Client and
        // the two installed components, each at 1.0.0.
        assertEquals(Arrays.asList("Installer Version 1.0-SNAPSHOT", "Java Version " + System.getProperty("java.version"),
            "Client 1.0.0", "Dialer 1.0.0", "Scheduler 1.0.0"), rows);
    }

    @Test
    public void preferencesAreSavedAndAppliedAtTheNextStart() throws Throwable {
        inWindow(window, new ShellStep() {
            public void run(Shell s) throws Exception {
                whenShell("Preferences", new ShellStep() {
                    public void run(Shell d) {
                        // Each press toggles one checkbox. OK with Lock Settings checked asks for
                        // a password, which the Password step queued just before it answers.
                        press(d, "Lock Settings");
                        press(d, "Start Minimized");
                        press(d, "Hide When Minimized");
                        whenShell("Password", password("secret"));
                        press(d, "OK");
                    }
                });
                command("PreferenceDialog.MENU").run();
                assertFalse(menu(s, "Settings").isEnabled());
            }
        });
        // The file on disk must hold all three flags set and a password that decrypts back to
        // "secret".
        Map saved = (Map) ((Map) XmlManager.getInstance().load(new File(components, "preferences.xml"))).get("preference");
        assertTrue(Arrays.equals(new boolean[] { true, true, true }, (boolean[]) saved.get("PreferenceDialog.DIALOG")));
        assertEquals("secret", new String(SecurityUtils.decrypt(gui("KEY"), (byte[]) saved.get("lockPassword"))));

        // A new window started over the saved file must come up locked. Because Hide When
        // Minimized is set, an Iconify event hides the shell.
        start();
        inWindow(window, new ShellStep() {
            public void run(Shell s) {
                assertEquals(Boolean.TRUE, s.getData("locked"));
                assertFalse(menu(s, "Settings").isEnabled());
                s.notifyListeners(SWT.Iconify, new org.eclipse.swt.widgets.Event());
                assertFalse(s.isVisible());
            }
        });
    }

    @Test
    public void trayMenuCopiesTheActionMenuAndItsFocusCommandRestoresTheWindow() throws Throwable {
        inWindow(window, new ShellStep() {
            public void run(Shell s) throws Exception {
                ApplicationTray tray = (ApplicationTray) Environment.getContainer().getResource("applicationTray");
                // The tray menu is a private field, so it is read by reflection.
                java.lang.reflect.Field f = ApplicationTray.class.getDeclaredField("menu");
                f.setAccessible(true);
                assertEquals(Arrays.asList("Open Main Window", "Unlock Settings", "Exit\tCtrl + Q"), texts((Menu) f.get(tray)));

                // The newest tray item is taken as this window's. Its tooltip must be the window
                // title.
                TrayItem item = display.getSystemTray().getItem(display.getSystemTray().getItemCount() - 1);
                assertEquals(gui("ApplicationWindow.TITLE"), item.getToolTipText());
                s.setMinimized(true);
                s.setVisible(false);
                // DefaultSelection on the tray item must both show the hidden shell and clear its
                // minimized state.
                item.notifyListeners(SWT.DefaultSelection, new org.eclipse.swt.widgets.Event());
                assertTrue(s.isVisible());
                assertFalse(s.getMinimized());
            }
        });
    }

    @Test
    public void statusBarShowsItsThreeLabels() throws Throwable {
        inWindow(window, new ShellStep() {
            public void run(Shell s) {
                StatusBar status = (StatusBar) Environment.getContainer().getResource("applicationStatus");
                status.setMainLabel("main text");
                status.setSideLabel("side text");
                status.setMiddleLabel("middle text");
                List<String> labels = new ArrayList<String>();
                for (Label l : find(s, Label.class))
                    labels.add(l.getText());
                // containsAll is used because the shell holds other labels beside the status bar's
                // three.
                assertTrue(labels.toString(), labels.containsAll(Arrays.asList("main text", "side text", "middle text")));
                assertEquals("side text", status.getLastSideStatus());
            }
        });
    }

    /** Counts to three, or until it is cancelled when told to wait. */
    static class Counting extends Action {
        /**
         * When true, the loop runs past three steps until the action is stopped.
         */
        boolean waitForCancel;

        protected void execute() throws Exception {
            setMax(3);
            // With waitForCancel false the loop makes three steps of 100 ms, about 300 ms. With it
            // true the loop runs until hasStopped. setProgress is called only for steps up to 3,
            // so progress never passes the max of 3.
            for (int i = 1; i <= 3 || waitForCancel; i++) {
                if (hasStopped())
                    return;
                if (i <= 3)
                    setProgress(i);
                Thread.sleep(100);
            }
        }
    }

    @Test
    public void progressDialogRunsAnActionToItsEndOrUntilCancelled() throws Throwable {
        ProgressDialog p = ProgressDialog.getInstance(new Counting(), "Counting", new String[] { "Counted" });
        // open returns only after the action ends. By then no progress dialog is running, and the
        // summary reads the title, the padded count 3 and the label.
        p.open();
        assertFalse(ProgressDialog.isRunning());
        assertFalse(p.isCancelled() || p.hasError());
        assertEquals("Counting\n      3 Counted completed. \n", p.getSummary());

        Counting waiting = new Counting();
        waiting.waitForCancel = true;
        p = ProgressDialog.getInstance(waiting, "Waiting", new String[] { "Counted" });
        // Queued before open. Pressing Cancel must change the title to show the cancel is under
        // way while the action keeps looping.
        whenShell("Waiting", new ShellStep() {
            public void run(Shell s) {
                press(s, "Cancel");
                assertEquals("Waiting (cancelling...)", s.getText());
            }
        });
        p.open();
        check();
        assertTrue(p.isCancelled() && waiting.hasStopped());
    }

    @Test
    public void progressSummaryListsEachSummaryWithItsIcon() throws Throwable {
        final List<String> labels = new ArrayList<String>();
        inWindow(window, new ShellStep() {
            public void run(Shell s) {
                // Each summary is drawn as an icon label followed by a text label, so two
                // summaries give the alternating list of four.
                ProgressSummaryDialog d = new ProgressSummaryDialog();
                d.setTitle("Summary");
                d.addSummary(AlertType.ERROR, "it failed");
                d.addSummary(AlertType.INFORMATION, "it worked");
                whenShell("Summary", new ShellStep() {
                    public void run(Shell summary) {
                        for (Label l : find(summary, Label.class))
                            labels.add(l.getImage() != null ? "icon" : l.getText());
                        press(summary, "OK");
                    }
                });
                d.open();
            }
        });
        assertEquals(Arrays.asList("icon", "it failed", "icon", "it worked"), labels);
    }

    @Test
    public void templateFieldsDrawTheirItemsReadOnlyChoiceAndLabelRow() throws Throwable {
        // The XML describes an OK dialog with one group holding a label row, a two-item list and a
        // read-only two-item choice. XmlManager turns it into template objects.
        String xml = "<ph.net.telredex.client.gui.template.DialogPanel><id>DirectoryField.DIALOG</id><type>OK</type><children>"
            + "<ph.net.telredex.client.gui.template.GroupPanel><id>DirectoryField.GROUP</id><children>"
            + "<ph.net.telredex.client.gui.template.LabelField><id>DirectoryField.ENTRY_GROUP</id></ph.net.telredex.client.gui.template.LabelField>"
            + "<ph.net.telredex.client.gui.template.ListField><id>DirectoryField.TABLE</id><items><string>a</string><string>b</string></items></ph.net.telredex.client.gui.template.ListField>"
            + "<ph.net.telredex.client.gui.template.ChoiceField><id>DirectoryField.PATTERN</id><readOnly>true</readOnly><items><string>x</string><string>y</string></items></ph.net.telredex.client.gui.template.ChoiceField>"
            + "</children></ph.net.telredex.client.gui.template.GroupPanel></children></ph.net.telredex.client.gui.template.DialogPanel>";
        DialogPanel d = (DialogPanel) XmlManager.getInstance().load(new ByteArrayInputStream(xml.getBytes()));
        d.setStringTable(Environment.getStringTable("Gui"));
        // The panel gets an empty value map before draw, so the fields start with no stored
        // values.
        d.setValue(new HashMap());
        d.draw();
        Shell s = display.getShells()[display.getShells().length - 1];
        assertEquals(2, find(s, Table.class).get(0).getItemCount());

        // The read-only choice ignores a value that is not among its items and keeps showing its
        // first item "x".
        d.getField("DirectoryField.PATTERN").setValue("z");
        assertEquals("x", find(s, Combo.class).get(0).getText());

        // The label row's container must span all 3 columns of the group.
        for (Label l : find(s, Label.class))
            if (l.getText().equals(gui("DirectoryField.ENTRY_GROUP")))
                assertEquals(3, ((GridData) l.getParent().getLayoutData()).horizontalSpan);
        s.dispose();
    }
}
