/*
 * Exercises the patcher with patch zips built in the test and by the program's own generators.
 * Patcher is a singleton, so its local patch list and directory are shared across tests. clean
 * resets the folders each test touches and restores the shipped common-patch.xml plus a minimal
 * Order_1_0 descriptor at version 1.0, which the patches check against. The tests cover reading
 * patches into Patch objects, verifying bytes, saving and merging lists, running Patcher.main as
 * the install step, and driving the patch list dialog through its table and buttons.
 */
package ph.selrabex.patcher;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JTable;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;

import ph.fenvetec.xml.ui.service.impl.PatchGeneratorUIServiceImpl;
import ph.fenvetec.xml.ui.service.impl.StylesheetGeneratorUIServiceImpl;
import ph.selrabex.Environment;
import ph.selrabex.patcher.gui.PatchListSwingDialog;
import ph.selrabex.util.StringTable;

/**
 * The patch list (load, save, merge, views, verify) and the install step, with patches made as
 * the program's own generators in 010 make them. Runs in the build folder (the working
 * directory), whose components/Patcher gets the shipped common-patch.xml.
 */
public class PatcherTest {

    /**
     * One shared instance: list state survives between tests, which is why clean deletes
     * components/Patcher.
     */
    private final Patcher patcher = Patcher.getInstance();

    @Before
    public void clean() throws Exception {
        FileUtils.deleteDirectory(new File("components/Patcher"));
        FileUtils.deleteDirectory(new File("components/Order_1_0.component"));
        FileUtils.deleteDirectory(new File("backup"));
        FileUtils.copyFileToDirectory(
                new File("../src/main/component/Patcher/common-patch.xml"),
                new File("components/Patcher"));
        // Installed version 1.0 makes the "eq" version check pass for patches built for 1.0 and
        // fail for 2.0.
        FileUtils.writeStringToFile(new File("components/Order_1_0.component/Order_1_0.component.xml"),
                "<component>\n  <name>Order_1_0</name>\n  <version>1.0</version>\n</component>\n", "UTF-8");
    }

    /** A patch laid out as 010's PatchGeneratorUIServiceImpl writes it: patch.xml first (as
     *  StylesheetGenerator writes it), the component's files, the descriptor as zip comment. */
    public static File makePatch(File dir, String name, String version, String priority) throws Exception {
        // An Ant project that loads ../patcher.properties and reads the Order_1_0 descriptor with
        // prefix "order", so ${order.version} is the installed version. It imports
        // common-patch.xml for check-version and make-backup. deploy compares the installed
        // version with the given one, backs up only when the restore class file exists, and then
        // copies everything but patch.xml into components.
        String patchXml = "<?xml version=\"1.0\"?>\n<project name=\"ACME ORDER stylesheet\" default=\"deploy\">\n"
            + "  <loadproperties srcFile=\"../patcher.properties\"/>\n"
            + "  <xmlproperty file=\"${base.dir}/components/Order_1_0.component/Order_1_0.component.xml\""
            + " keeproot=\"false\" prefix=\"order\"/>\n"
            + "  <import file=\"${base.dir}/components/Patcher/common-patch.xml\"/>\n"
            + "  <target name=\"deploy\">\n    <antcall target=\"check-version\">\n"
            + "      <param name=\"target.version\" value=\"" + version + "\"/>\n"
            + "      <param name=\"component.version\" value=\"${order.version}\"/>\n"
            + "      <param name=\"component.name\" value=\"${order.name}\"/>\n"
            + "      <param name=\"operation\" value=\"eq\"/>\n    </antcall>\n"
            + "    <available property=\"restore.exist\" file=\"${base.dir}/components/Patcher/ph/selrabex/restore/gui/BackupProgress.class\"/>\n"
            + "    <antcall target=\"do-make-backup\"/>\n"
            + "    <copy todir=\"${base.dir}/components\" failonerror=\"yes\"><fileset dir=\".\" excludes=\"patch.xml\"/></copy>\n"
            + "  </target>\n  <target name=\"do-make-backup\" if=\"restore.exist\">\n"
            + "    <antcall target=\"make-backup\"><param name=\"notes\" value=\"New patches installed\"/>"
            + "<param name=\"files\" value=\"components lib\"/></antcall>\n  </target>\n</project>\n";
        // The name becomes the file name, e.g. "bad" gives bad.component.patch; the parent folder
        // is created because the target directory may not exist yet.
        File file = new File(dir, name + ".component.patch");
        file.getParentFile().mkdirs();
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(file));
        zos.putNextEntry(new ZipEntry("patch.xml"));
        zos.write(patchXml.getBytes(StandardCharsets.UTF_8));
        // Header line followed by key=value lines. short feeds getShortDescription, and
        // "Order_1_0::1.0" becomes the map Order_1_0 to 1.0, as the first test asserts.
        zos.setComment("# PATCH_INFO #\nlong=ACME stylesheet for ORDER version " + version + " xml document.\n"
            + "short=" + name + "\npriority=" + priority + "\ncomponent.versions=Order_1_0::" + version + "\n");
        // The only payload, which installs to components/Order_1_0.component/ORDER.xsl. Its text
        // includes the name, so patches with different names differ in bytes.
        zos.putNextEntry(new ZipEntry("Order_1_0.component/ORDER.xsl"));
        zos.write(("<xsl " + name + "/>").getBytes(StandardCharsets.UTF_8));
        zos.close();
        return file;
    }

    @Test
    public void patchListIsReadMergedFilteredAndVerified() throws Exception {
        // Written straight into the local patch directory; a patch read from a file starts as NEW.
        File file = makePatch(new File(patcher.getLocalPatchDir()), "ACME ORDER v1.0", "1.0", "CRITICAL");
        Patch patch = new Patch(file);
        assertEquals("ACME ORDER v1.0.component.patch", patch.getFileName());
        assertEquals("ACME ORDER v1.0", patch.getShortDescription());
        assertEquals("CRITICAL", patch.getPriority());
        assertEquals(Collections.singletonMap("Order_1_0", "1.0"), patch.getComponentsMap());
        assertEquals("NEW", patch.getStatus());

        byte[] data = Files.readAllBytes(file.toPath());
        assertTrue(PatchUtils.verifyPatch(patch, new ByteArrayInputStream(data)));
        // verifyPatch accepts the unchanged bytes and must reject them once one bit halfway
        // through is flipped.
        data[data.length / 2] ^= 1;
        assertFalse(PatchUtils.verifyPatch(patch, new ByteArrayInputStream(data)));

        // A server list: entries carry no status, so they come back NEW.
        File serverList = new File("components/Patcher/server.xml");
        PatchUtils.savePatchList(serverList, Arrays.asList(new Object[] {patch}));
        // Dropping the status tags stands for a list fetched from a server, which must load back
        // as NEW.
        String xml = FileUtils.readFileToString(serverList, "UTF-8").replace("<status>NEW</status>", "");
        List loaded = PatchUtils.loadPatchList(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        assertEquals(Collections.singletonList(patch), loaded);
        assertEquals("NEW", ((Patch) loaded.get(0)).getStatus());
        // The reloaded entry still verifies the original file, so whatever verifyPatch compares
        // survives a save and load.
        assertTrue(PatchUtils.verifyPatch((Patch) loaded.get(0), new ByteArrayInputStream(Files.readAllBytes(file.toPath()))));

        // Built outside the local patch directory and marked APPLIED before merging.
        Patch other = new Patch(makePatch(new File("components/Patcher/tmp"), "ACME ORDER v2.0", "2.0", "PLUGIN"));
        other.setStatus("APPLIED");
        patcher.updateLocalPatchList(Arrays.asList(new Object[] {patch, other}));
        // Only the NEW patch counts as undownloaded; the APPLIED one does not.
        assertEquals(Collections.singletonList(patch), patcher.getUndownloadedPatches());
        patch.setStatus("DOWNLOADED");
        // Updating with one patch keeps the other entry: the list is merged by patch, not
        // replaced, so the size stays 2.
        patcher.updateLocalPatchList(Collections.singletonList(patch));
        assertEquals(2, patcher.getLocalPatchList().size());
        assertEquals(Collections.singletonList(patch), patcher.getUnappliedPatches());
        assertEquals(Collections.singletonList(other), patcher.getAppliedPatches());
        assertEquals(0, patcher.getUndownloadedPatches().size());
        // filterList keeps entries whose status is any of the given ones, in list order.
        assertEquals(Arrays.asList(new Object[] {patch, other}), PatchUtils.filterList(
                patcher.getLocalPatchList(), new String[] {"APPLIED", "DOWNLOADED"}));
    }

    @Test
    public void installStepAppliesPatchesForInstallAndMarksFailures() throws Exception {
        // a stylesheet patch for the installed PO 1.0 component, made by the program's own generators
        FileUtils.copyFileToDirectory(new File("../src/main/component/Po_1_0.component/Po_1_0.component.xml"),
                new File("components/Po_1_0.component"));
        // The generated component is removed first, so the later existence check can only pass
        // through the install.
        FileUtils.deleteDirectory(new File("components/BetaSupplyPo_1_0.component"));
        assertEquals("SUCCESS", new StylesheetGeneratorUIServiceImpl().generateStylesheet(
                "../src/main/component/Po_1_0.component/PO_1_0.xsl", "1.0", "1.0", "PO", "Beta Supply", "BETA", "4800000000024"));
        File style = new File("stylesheet/BetaSupplyPo_1_0.component");
        File dir = new File(patcher.getLocalPatchDir());
        assertEquals("SUCCESS", new PatchGeneratorUIServiceImpl().generatePatch(new File(style, "patch").getPath(),
                new File(style, "patch.xml").getPath(), new File(style, "BetaSupplyPo_1_0.component.desc").getPath(), dir.getPath()));
        // The generator names the file after the patch's short description, which is why this
        // exact name is opened.
        Patch good = new Patch(new File(dir, "BETA PO v1.0 stylesheet.component.patch"));
        // needs Order_1_0 2.0, and 1.0 is installed
        Patch bad = new Patch(makePatch(dir, "bad", "2.0", "PLUGIN"));
        Patch later = new Patch(makePatch(dir, "later", "1.0", "PLUGIN"));
        // Two patches are queued for install, while later stays DOWNLOADED and must come through
        // untouched.
        good.setStatus("FOR INSTALL");
        bad.setStatus("FOR INSTALL");
        later.setStatus("DOWNLOADED");
        // List order bad, good, later is what the index checks after main rely on.
        patcher.updateLocalPatchList(Arrays.asList(new Object[] {bad, good, later}));
        // the backup is made when the restore tool is there
        FileUtils.touch(new File("components/Patcher/ph/selrabex/restore/gui/BackupProgress.class"));

        // main receives an array holding one null element and runs the install step for FOR
        // INSTALL entries.
        Patcher.main(new String[1]);

        List list = patcher.getLocalPatchList();
        // bad needs Order_1_0 at 2.0, so its version check fails, it is marked FAILED, and its
        // ORDER.xsl is never copied.
        assertEquals("FAILED", ((Patch) list.get(0)).getStatus());
        assertEquals("APPLIED", ((Patch) list.get(1)).getStatus());
        assertNotNull(((Patch) list.get(1)).getTimestamp());
        assertEquals("DOWNLOADED", ((Patch) list.get(2)).getStatus());
        assertTrue(new File("components/BetaSupplyPo_1_0.component/PO_1_0.xsl").exists());
        assertFalse(new File("components/Order_1_0.component/ORDER.xsl").exists());
        // The install writes base.dir as the absolute working directory into the patcher
        // properties, and the patch.xml paths resolve against it.
        assertEquals(new File("").getAbsolutePath(), ((java.util.Properties) ph.selrabex.util.manager
                .PropertiesManager.getInstance().load(patcher.getPropertyFileName())).getProperty("base.dir"));
        // Exactly one backup exists, from the applied patch, because the version check runs before
        // the backup in deploy.
        assertEquals(1, new File("backup").list().length);
        // The install workspace is gone after the run.
        assertFalse(new File("components/Patcher/install").exists());
    }

    /**
     * Depth-first walk that collects every descendant of the given class. BasicArrowButton is
     * skipped because it is a JButton subclass inside combo boxes and scroll bars and would
     * inflate the button count. found is returned so a call can be chained with get.
     */
    public static List find(java.awt.Container c, Class type, List found) {
        for (int i = 0; i < c.getComponentCount(); i++) {
            if (type.isInstance(c.getComponent(i)) && !(c.getComponent(i) instanceof javax.swing.plaf.basic.BasicArrowButton)) {
                found.add(c.getComponent(i));
            }
            if (c.getComponent(i) instanceof java.awt.Container) {
                find((java.awt.Container) c.getComponent(i), type, found);
            }
        }
        return found;
    }

    @Test
    public void patchListDialogKeepsTheTickedPatchesOnOk() throws Exception {
        java.util.Properties strings = new java.util.Properties();
        strings.load(new java.io.FileInputStream("../src/main/resources/Patcher.component.strings"));
        // The dialog reads its texts from the Patcher string table, so the real strings are
        // installed before it is built.
        Environment.setStringTable("Patcher", new StringTable(strings));
        File dir = new File("components/Patcher/tmp");
        List patches = Arrays.asList(new Object[] {new Patch(makePatch(dir, "a", "1.0", "PLUGIN")),
                new Patch(makePatch(dir, "b", "1.0", "PLUGIN"))});
        final java.awt.Frame frame = new java.awt.Frame();
        try {
            // The anonymous subclass's initializer calls draw(frame), so the dialog builds into
            // the test's frame; mode 1 is expected to show the download title.
            PatchListSwingDialog choose = new PatchListSwingDialog(patches, 1) {
                { draw(frame); }
            };
            assertEquals(strings.getProperty("PatchListSwingDialog.TITLE_DOWNLOAD"), choose.getTitle());
            JTable table = (JTable) find(frame, JTable.class, new java.util.ArrayList()).get(0);
            // Ticks the first column of the second row, i.e. patch b.
            table.setValueAt(Boolean.TRUE, 1, 0);
            table.setRowSelectionInterval(1, 1);
            List buttons = find(frame, javax.swing.JButton.class, new java.util.ArrayList());
            assertEquals(2, buttons.size());
            ((AbstractButton) buttons.get(0)).doClick();
            assertTrue(choose.isDisposed());
            assertEquals(Collections.singletonList(patches.get(1)), choose.getSelectedPatches());

            frame.removeAll();
            // Mode 3 is a view-only list: four columns, a tick column that cannot be edited, and a
            // close button that leaves nothing selected.
            PatchListSwingDialog view = new PatchListSwingDialog(patches, 3) {
                { draw(frame); }
            };
            table = (JTable) find(frame, JTable.class, new java.util.ArrayList()).get(0);
            assertEquals(4, table.getColumnCount());
            assertFalse(table.isCellEditable(0, 0));
            ((AbstractButton) find(frame, javax.swing.JButton.class, new java.util.ArrayList()).get(0)).doClick();
            assertTrue(view.isDisposed());
            assertEquals(0, view.getSelectedPatches().size());
        } finally {
            // Disposed even when an assertion fails, so no window outlives the test.
            frame.dispose();
        }
    }
}
