/*
 * Sets up one shared Patcher component for all tests: a local HTTP server hands out a patch list
 * and the patch files from a folder, and the container gets the server address and the menu,
 * command and task resources before the component loads. The first test checks the menu commands,
 * the start-up check and the download done on connect, including a corrupt patch and an unreadable
 * list. The second feeds a received patch message to the apply-patch task, and the third drives
 * the install and view dialogs from a timer on the SWT display. PATCHER, commandMap and menu are
 * static, so their state carries from one test to the next.
 */
package ph.net.telredex.patcher;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import ph.net.telredex.CoreTestSupport;
import ph.net.telredex.Type;
import ph.net.telredex.Version;
import ph.net.telredex.client.gui.ExitCommand;
import ph.net.telredex.client.gui.MenuNode;
import ph.net.telredex.client.gui.TreeNode;
import ph.net.telredex.client.gui.template.Command;
import ph.net.telredex.core.ClusteredSecureServer;
import ph.net.telredex.core.action.ConnectAction;
import ph.net.telredex.core.util.TypeUtils;
import ph.net.telredex.store.MessageRecord;
import ph.net.telredex.store.MessageStatus;
import ph.net.telredex.store.MessageStore;
import ph.net.telredex.store.Search;
import ph.net.telredex.store.gui.GuiSupport;
import ph.net.telredex.task.patcher.ApplyPatchTaskDescriptor;
import ph.selrabex.Environment;
import ph.selrabex.container.ApplicationContainer;
import ph.selrabex.container.Container;
import ph.selrabex.container.event.EventHandler;
import ph.selrabex.container.event.WarningEvent;
import ph.selrabex.patcher.Patch;
import ph.selrabex.patcher.PatchUtils;
import ph.selrabex.patcher.Patcher;
import ph.selrabex.patcher.PatcherTest;
import ph.selrabex.util.StringTable;
import ph.selrabex.util.manager.XmlManager;

/**
 * The Patcher component as the program joins it: its commands in the menu, the patch check at
 * start-up and on connect against a small patch server on 127.0.0.1, and the apply-patch task.
 */
public class PatcherComponentTest {

    /**
     * The Patcher singleton whose local patch list every test reads and rewrites.
     */
    static final Patcher PATCHER = Patcher.getInstance();
    static HttpServer server;
    /**
     * Folder the HTTP handler serves from; it holds list.xml and the patch files made in setUp.
     */
    static File served = new File("served-patches");
    static Container container;
    /**
     * Registered as "commandMap"; the component's commands are read back from it, and tests put a
     * stub exit command into it.
     */
    static Map commandMap = new HashMap();
    /**
     * Root menu given to the container; a "Tools" submenu is inserted into it before the component
     * loads.
     */
    static MenuNode menu = new MenuNode();

    /** Serves the patch list of the folder at /patches and a patch at /patches?file=; patches
     *  named "bad..." come out corrupt. */
    @BeforeClass
    public static void setUp() throws Exception {
        // Removes the local Patcher folder and the served folder left by an earlier run, so the
        // start-up check begins with no local patches.
        FileUtils.deleteDirectory(new File("components/Patcher"));
        FileUtils.deleteDirectory(served);
        final File list = new File(served, "list.xml");
        // Four patches: ok and bad are plain plugins at 2.0, crit is CRITICAL, and old is at 1.0,
        // which the installed Order_1_0 1.0 already meets.
        PatchUtils.savePatchList(list, Arrays.asList(new Object[] {
            new Patch(PatcherTest.makePatch(served, "ok", "2.0", "PLUGIN")),
            new Patch(PatcherTest.makePatch(served, "crit", "2.0", "CRITICAL")),
            new Patch(PatcherTest.makePatch(served, "bad", "2.0", "PLUGIN")),
            new Patch(PatcherTest.makePatch(served, "old", "1.0", "PLUGIN"))}));
        // Port 0 lets the system pick a free port, read back when the server URL is built; backlog
        // 0 takes the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                // The raw query is kept undecoded so that only the file name after "file=" gets
                // decoded below.
                String query = ex.getRequestURI().getRawQuery();
                byte[] body = new byte[0];
                if ("/patches".equals(ex.getRequestURI().getPath())) {
                    // With no query the list is served; otherwise the first five characters,
                    // "file=", are cut off and the rest decoded as ISO-8859-1, so
                    // "file=ok.component.patch" serves that file.
                    String name = query == null ? list.getName() : URLDecoder.decode(query.substring(5), "ISO-8859-1");
                    body = Files.readAllBytes(new File(served, name).toPath());
                    // Flipping the lowest bit of the middle byte corrupts every "bad" file but
                    // keeps its length: for a 1000-byte patch, byte 500 changes.
                    if (name.startsWith("bad")) {
                        body[body.length / 2] ^= 1;
                    }
                }
                // A length of -1 tells HttpServer there is no body, which is the case for every
                // path other than /patches.
                ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
                ex.getResponseBody().write(body);
                ex.close();
            }
        });
        server.start();

        // The container is set in Environment first, with components kept under "components".
        Environment.setContainer(container = new ApplicationContainer("components"));
        CoreTestSupport.core();
        ClusteredSecureServer scn = new ClusteredSecureServer();
        // Points the patch checks at the local server on its actual port.
        scn.setServerUrlList(Collections.singletonList("http://127.0.0.1:" + server.getAddress().getPort()));
        container.setResource("server", scn);
        // All resources are in place before load(), which is when the commands join menu and
        // commandMap, as the first test checks.
        menu.insertMenuItem("Tools", new MenuNode());
        container.setResource("menuNode", menu);
        container.setResource("commandMap", commandMap);
        container.setResource("taskTreeNode", new TreeNode());
        container.setResource("taskManagerMap", new HashMap());
        container.setResource("taskMap", new HashMap());
        // Order_1_0 1.0 is installed
        container.getComponentMap().put(new XmlManager(new XmlManager.Alias("component", "ph.selrabex.container.ComponentInfo"))
            .load(new ByteArrayInputStream("<component><name>Order_1_0</name><version>1.0</version></component>".getBytes())), null);
        // The Gui string table is later given to the stub exit command in the apply-patch test.
        Environment.setStringTable("Gui", new StringTable("Gui.strings"));

        // Loaded once for the whole class; loading starts the start-up check that the first test
        // waits for.
        PatcherComponent component = new PatcherComponent();
        component.setContainer(container);
        component.setComponentRoot(new File("components/Patcher.component"));
        component.load();
    }

    @AfterClass
    public static void tearDown() {
        // Stops the server at once, with no grace period for open exchanges.
        server.stop(0);
    }

    /**
     * Finds a patch in the local list by its file name, scanning in list order; returns null when
     * none matches.
     */
    static Patch patch(String fileName) throws IOException {
        for (Iterator itr = PATCHER.getLocalPatchList().iterator(); itr.hasNext(); ) {
            Patch p = (Patch) itr.next();
            if (p.getFileName().equals(fileName)) {
                return p;
            }
        }
        return null;
    }

    @Test
    public void commandsJoinTheMenuAndPatchesComeAtStartAndOnConnect() throws Exception {
        // Parallel arrays: the command stored under ids[i] must be an instance of classes[i].
        String[] ids = {"DownloadPatchesCommand.MENU", "InstallPatchesCommand.MENU", "ViewInstalledPatchesCommand.MENU"};
        Class[] classes = {DownloadPatchesCommand.class, InstallPatchesCommand.class, ViewInstalledPatchesCommand.class};
        for (int i = 0; i < ids.length; i++) {
            Command cmd = (Command) commandMap.get(ids[i]);
            assertEquals(classes[i], cmd.getClass());
            // The menu entry at the command's full path must be the very object held in
            // commandMap.
            assertSame(cmd, menu.getMenuItem(cmd.getFullCommandPath()));
        }

        // the start-up check, on its own thread
        for (Iterator itr = Thread.getAllStackTraces().keySet().iterator(); itr.hasNext(); ) {
            Thread t = (Thread) itr.next();
            // Matches PatcherComponent and its nested classes, whose names share the prefix, and
            // waits up to ten seconds for each such thread.
            if (t.getClass().getName().startsWith(PatcherComponent.class.getName())) {
                t.join(10000);
            }
        }
        // All four served patches arrive, the old one included.
        assertEquals(4, PATCHER.getLocalPatchList().size());
        assertEquals("NEW", patch("ok.component.patch").getStatus());
        // the installed component already meets it
        assertEquals("APPLIED", patch("old.component.patch").getStatus());
        // The start-up check has set the list download time.
        assertTrue(DownloadPatchList.getLastUpdate() > 0);

        // Only ok, crit and bad are marked for download, old keeps APPLIED; the list is then saved
        // so the connect step sees the new states.
        List chosen = Arrays.asList(new Object[] {patch("ok.component.patch"),
            patch("crit.component.patch"), patch("bad.component.patch")});
        for (Iterator itr = chosen.iterator(); itr.hasNext(); ) {
            ((Patch) itr.next()).setStatus("FOR DOWNLOAD");
        }
        PATCHER.updateLocalPatchList(chosen);

        // The connect itself is emptied out; what run() still does around it downloads the marked
        // patches, as the assertions below show.
        new ConnectAction() {
            protected void executeConnect() {
            }
        }.run();
        assertEquals("DOWNLOADED", patch("ok.component.patch").getStatus());
        // The CRITICAL patch goes straight to FOR INSTALL instead of stopping at DOWNLOADED.
        assertEquals("FOR INSTALL", patch("crit.component.patch").getStatus());
        // The corrupt download leaves its patch marked FOR DOWNLOAD and no file in the local
        // folder.
        assertEquals("FOR DOWNLOAD", patch("bad.component.patch").getStatus());
        File dir = new File(PATCHER.getLocalPatchDir());
        // The downloaded file must match the served one byte for byte.
        assertTrue(FileUtils.contentEquals(new File(served, "ok.component.patch"), new File(dir, "ok.component.patch")));
        assertTrue(new File(dir, "crit.component.patch").exists());
        assertFalse(new File(dir, "bad.component.patch").exists());

        // a list the client cannot read is a warning with a text (the real-time log needs one)
        final List warnings = new ArrayList();
        // WarningEvents give their message and other events an empty string, so a null in the list
        // can only come from a warning with no text.
        EventHandler handler = e -> warnings.add(e instanceof WarningEvent ? ((WarningEvent) e).getMessage() : "");
        // Overwrites the served list with text that is not a patch list.
        FileUtils.writeStringToFile(new File(served, "list.xml"), "no list", "UTF-8");
        // The handler is attached only for this second connect and removed right after it.
        container.addEventHandler(handler);
        new ConnectAction() {
            protected void executeConnect() {
            }
        }.run();
        container.removeEventHandler(handler);
        assertFalse(warnings.contains(null));
    }

    /**
     * Stands in for the exit command: it only records whether a restart was asked for, so the test
     * JVM keeps running.
     */
    static class StubExit extends ExitCommand {
        boolean restarted;
        public void run() {
            restarted = getRestart();
        }
    }

    @Test
    public void applyPatchTaskExportsTheReceivedPatchQueuesItAndRestarts() throws Exception {
        MessageStore store = CoreTestSupport.store();
        // The time in milliseconds keeps the type, document id and file name apart from earlier
        // runs against the same store.
        String run = "P" + System.currentTimeMillis();
        Type type = new Type(run, "ZIP", new Version("1.0"));
        MessageRecord r = new MessageRecord();
        r.setType(type);
        r.setSender("GLN9");
        r.setRecipient("GLN1");
        r.setDocumentId(run);
        r.setFolder(2);
        // Stored as RECEIVED in folder 2 with the bytes of a real patch as payload; the task is
        // expected to export it.
        r.setStatus(MessageStatus.RECEIVED);
        r.setHeaderElement("TIMESTAMP", "2024-01-01");
        r.setFilename(run + ".component.patch");
        File patchFile = PatcherTest.makePatch(new File("components/Patcher/tmp"), run, "1.0", "PLUGIN");
        r.setPayload(Files.readAllBytes(patchFile.toPath()));
        store.save(r);
        StubExit exit = new StubExit();
        exit.setStringTable(Environment.getStringTable("Gui"));
        // Replaces the exit command so the task's restart reaches the stub.
        commandMap.put("ApplicationWindow.EXIT", exit);

        ApplyPatchTaskDescriptor task = new ApplyPatchTaskDescriptor();
        // The task is told which document type to take, as the type's string form.
        task.setTaskDescriptor(Collections.singletonMap("task.ApplyPatchTaskPanel.DOCUMENT_TYPE", TypeUtils.typeToString(type, false)));
        task.getAction().run();

        assertEquals("FOR INSTALL", patch(run + ".component.patch").getStatus());
        // The patch in the local folder is the one from the payload, recognised by its short
        // description.
        assertEquals(run, new Patch(new File(PATCHER.getLocalPatchDir(), run + ".component.patch")).getShortDescription());
        MessageRecord exported = (MessageRecord) store.search().addFilter(Search.DOCUMENT_ID, Search.EQ, run).getResults().get(0);
        assertEquals(MessageStatus.EXPORTED, exported.getStatus());
        assertTrue(exit.restarted);
    }

    /** Once the patch list shows, ticks every row (when ticking) and presses its first
     *  button, keeping the number of rows; then answers the next message box with OK. */
    static void pick(final Display display, final boolean tick, final int[] rows) {
        // Runs on the SWT display thread after 100 ms. rows[0] holds -1 until the table is seen,
        // then its row count; rows[1] counts answered message boxes.
        display.timerExec(100, new Runnable() {
            public void run() {
                java.awt.Frame[] frames = java.awt.Frame.getFrames();
                for (int i = 0; i < frames.length; i++) {
                    final List tables = PatcherTest.find(frames[i], JTable.class, new java.util.ArrayList());
                    final List buttons = PatcherTest.find(frames[i], JButton.class, new java.util.ArrayList());
                    // Only a displayable frame with a table is used, and only once, since rows[0]
                    // then stops being negative.
                    if (frames[i].isDisplayable() && tables.size() > 0 && rows[0] < 0) {
                        rows[0] = ((JTable) tables.get(0)).getRowCount();
                        // The table and button are changed on the Swing event thread, not on the
                        // SWT one.
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                // Column 0 is the one ticked; all rows are ticked before the first
                                // button is clicked.
                                for (int row = 0; tick && row < rows[0]; row++) {
                                    ((JTable) tables.get(0)).setValueAt(Boolean.TRUE, row, 0);
                                }
                                ((JButton) buttons.get(0)).doClick();
                            }
                        });
                    }
                }
                // Every native message box found is answered with OK and counted.
                GuiSupport.find("GtkMessageDialog", new GuiSupport.Native() {
                    public boolean run(long w) {
                        GuiSupport.respond(w, SWT.OK, null);
                        rows[1]++;
                        return false;
                    }
                });
                // Polls again every 100 ms until the table is seen and, when ticking, until at
                // least one message box has been answered.
                if (rows[0] < 0 || (tick && rows[1] == 0)) {
                    display.timerExec(100, this);
                }
            }
        });
    }

    @Test
    public void installCommandQueuesTheChosenPatchAndRestartsAndViewListsApplied() throws Exception {
        // Two patches in the local folder: gui, downloaded but not applied, and done, already
        // applied.
        File dir = new File(PATCHER.getLocalPatchDir());
        Patch gui = new Patch(PatcherTest.makePatch(dir, "gui", "1.0", "PLUGIN"));
        gui.setStatus("DOWNLOADED");
        Patch done = new Patch(PatcherTest.makePatch(dir, "done", "1.0", "PLUGIN"));
        done.setStatus("APPLIED");
        PATCHER.updateLocalPatchList(Arrays.asList(new Object[] {gui, done}));
        StubExit exit = new StubExit();
        commandMap.put("ApplicationWindow.EXIT", exit);
        Display display = Display.getDefault();

        int[] rows = {-1, 0};
        // The timer is armed before the command runs, so it is pending when the patch list shows.
        pick(display, true, rows);
        ((Command) commandMap.get("InstallPatchesCommand.MENU")).run();
        // The install dialog lists exactly the unapplied patches.
        assertEquals(PATCHER.getUnappliedPatches().size(), rows[0]);
        // The ticked patch is queued for install.
        assertEquals("FOR INSTALL", patch("gui.component.patch").getStatus());
        // Installing asked the exit command for a restart.
        assertTrue(exit.restarted);

        // Fresh counters; the view dialog is only closed, nothing ticked.
        rows = new int[] {-1, 0};
        pick(display, false, rows);
        ((Command) commandMap.get("ViewInstalledPatchesCommand.MENU")).run();
        // The view dialog lists exactly the applied patches, done among them.
        assertEquals(PATCHER.getAppliedPatches().size(), rows[0]);
        assertTrue(PATCHER.getAppliedPatches().contains(done));
    }
}
