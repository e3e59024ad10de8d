/*
 * Keeps the on-disk patch list and applies pending patches at start-up. Every list operation
 * reloads patches.xml through getLocalPatchList, filters it by status, and writes changes back
 * through updateLocalPatchList, which merges by file name. installPatches ties these together: it
 * selects FOR INSTALL entries, records base.dir, unpacks each zip into a scratch folder, runs its
 * Ant script, then merges the new statuses back. The methods that read and write the list share
 * the instance lock, so within one JVM an install and a list update cannot interleave.
 */
package ph.selrabex.patcher;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.apache.tools.ant.taskdefs.Expand;
import org.apache.tools.ant.taskdefs.condition.Condition;
import org.apache.tools.ant.util.DeweyDecimal;

import ph.selrabex.util.manager.PropertiesManager;

/**
 * The <code>Patcher</code> keeps the local patch list and installs the patches marked
 * "FOR INSTALL". Its files live in the folder <code>components/Patcher</code> of the install
 * folder (the working directory): <code>patcher.properties</code> (<code>last.update</code>,
 * <code>base.dir</code>), <code>common-patch.xml</code> and the folder <code>patches</code>,
 * which holds the patch files and the list <code>patches.xml</code>.
 */
public class Patcher {

    // Local data
    private static final Patcher INSTANCE = new Patcher();
    /**
     * Relative to the working directory, so every path here assumes the process starts in the
     * install folder.
     */
    private static final String PATCHER_DIR = "components/Patcher";

    /**
     * Gets the instance of the <code>Patcher</code>.
     */
    public static Patcher getInstance() {
        return INSTANCE;
    }

    /**
     * The install step, run by the launcher before the application starts: see
     * {@link #installPatches()}.
     */
    public static void main(String[] args) throws IOException {
        getInstance().installPatches();
    }

    public String getPropertyFileName() {
        return PATCHER_DIR + "/patcher.properties";
    }

    public String getLocalPatchDir() {
        return PATCHER_DIR + "/patches";
    }

    /**
     * Gets the name of the local patch list file inside the local patch folder.
     */
    public String getLocalPatchListFile() {
        return "patches.xml";
    }

    /**
     * Loads the local patch list; empty when none was saved yet.
     */
    public synchronized List getLocalPatchList() throws IOException {
        // A missing list file means nothing was saved yet, not an error; the fresh ArrayList lets
        // callers add to it.
        File file = new File(getLocalPatchDir(), getLocalPatchListFile());
        if (!file.exists()) {
            return new ArrayList();
        }
        InputStream in = new BufferedInputStream(FileUtils.openInputStream(file));
        try {
            return PatchUtils.loadPatchList(in);
        } finally {
            in.close();
        }
    }

    /**
     * Gets the listed patches that are not downloaded yet.
     */
    public List getUndownloadedPatches() throws IOException {
        return PatchUtils.filterList(getLocalPatchList(), new String[] {"NEW"});
    }

    /**
     * Gets the downloaded patches that are not applied yet.
     */
    public List getUnappliedPatches() throws IOException {
        // FAILED counts as unapplied, so a patch whose install failed is offered again with those
        // not yet tried.
        return PatchUtils.filterList(getLocalPatchList(), new String[] {
            "DOWNLOADED", "FOR INSTALL", "FAILED",
        });
    }

    public List getAppliedPatches() throws IOException {
        return PatchUtils.filterList(getLocalPatchList(), new String[] {"APPLIED"});
    }

    /**
     * Merges patches into the local list (a patch replaces the entry equal to it, else it is
     * added) and saves the list.
     */
    public synchronized void updateLocalPatchList(List patches) throws IOException {
        // Reloads from disk instead of using a cached list, so entries written since are kept.
        // Matching uses Patch.equals, that is the file name: an incoming entry for a zip already
        // listed replaces it in place, keeping its position, and any other is appended.
        List list = getLocalPatchList();
        for (Iterator itr = patches.iterator(); itr.hasNext(); ) {
            Object patch = itr.next();
            int index = list.indexOf(patch);
            if (index < 0) {
                list.add(patch);
            } else {
                list.set(index, patch);
            }
        }
        PatchUtils.savePatchList(new File(getLocalPatchDir(), getLocalPatchListFile()), list);
    }

    /**
     * Installs the patches marked "FOR INSTALL": each one is unzipped into
     * <code>components/Patcher/install</code> and the default target of its <code>patch.xml</code>
     * is run with Ant (<code>base.dir</code>, the install folder, is written to the property file
     * that <code>patch.xml</code> loads as <code>../patcher.properties</code>). The patch is then
     * marked "APPLIED", or "FAILED" when anything went wrong.
     */
    synchronized void installPatches() throws IOException {
        // Returns at once when nothing is marked, so the property file is only touched when there
        // is work.
        List patches = PatchUtils.filterList(getLocalPatchList(), new String[] {"FOR INSTALL"});
        if (patches.size() == 0) {
            return;
        }
        PropertiesManager manager = PropertiesManager.getInstance();
        File propFile = new File(getPropertyFileName());
        Properties props = propFile.exists() ? (Properties) manager.load(propFile) : new Properties();
        // new File("").getAbsolutePath() is the working directory, the install folder. It is
        // written before any patch runs because each patch.xml, based in
        // components/Patcher/install, loads ../patcher.properties, which resolves to this same
        // components/Patcher/patcher.properties.
        props.setProperty("base.dir", new File("").getAbsolutePath());
        manager.save(propFile, props);

        File work = new File(PATCHER_DIR, "install");
        for (Iterator itr = patches.iterator(); itr.hasNext(); ) {
            Patch patch = (Patch) itr.next();
            try {
                // Cleared before every patch so files unpacked for the previous one cannot reach
                // this one's script.
                FileUtils.deleteDirectory(work);
                unzip(new File(getLocalPatchDir(), patch.getFileName()), work);
                runAnt(new File(work, "patch.xml"));
                patch.setStatus("APPLIED");
            } catch (Exception x) {
                x.printStackTrace();
                patch.setStatus("FAILED");
            }
            // Set on success and on failure alike, so the timestamp records the last attempt.
            patch.setTimestamp(new Date());
        }
        FileUtils.deleteDirectory(work);
        // Only the processed entries are passed; the update reloads the list and replaces them by
        // file name, leaving all other entries as they are on disk.
        updateLocalPatchList(patches);
    }

    private static void unzip(File file, File dir) {
        Expand expand = new Expand();
        expand.setProject(new Project());
        expand.setSrc(file);
        expand.setDest(dir);
        expand.execute();
    }

    private static void runAnt(File buildFile) {
        Project project = new Project();
        DefaultLogger logger = new DefaultLogger();
        logger.setOutputPrintStream(System.err);
        logger.setErrorPrintStream(System.err);
        logger.setMessageOutputLevel(Project.MSG_INFO);
        project.addBuildListener(logger);
        // Set before configureProject so the script sees its own path as ant.file.
        project.setUserProperty("ant.file", buildFile.getAbsolutePath());
        project.init();
        // The base folder is the build file's folder, so relative paths in patch.xml resolve
        // inside the unpacked patch.
        project.setBasedir(buildFile.getParent());
        ProjectHelper.configureProject(project, buildFile);
        // Only the default target runs; a failing task throws a BuildException, which
        // installPatches turns into FAILED.
        project.executeTarget(project.getDefaultTarget());
    }

    /**
     * The Ant condition behind the <code>check-version</code> target of
     * <code>common-patch.xml</code>: true when <code>version</code> is greater than or equal to
     * (<code>operation</code> "ge") or equal to ("eq") <code>target</code>. A version that is not
     * dotted numbers (e.g. an unset property) never matches.
     */
    public static class VersionCondition implements Condition {

        private String version;
        private String target;
        private String operation;

        public void setVersion(String version) {
            this.version = version;
        }

        public void setTarget(String target) {
            this.target = target;
        }

        public void setOperation(String operation) {
            this.operation = operation;
        }

        public boolean eval() {
            try {
                // DeweyDecimal compares part by part as numbers: version 1.10 against target 1.9
                // gives c > 0, so ge is true and eq false. Any other operation value gives false.
                int c = new DeweyDecimal(version).compareTo(new DeweyDecimal(target));
                return "eq".equals(operation) ? c == 0 : "ge".equals(operation) && c >= 0;
            } catch (NumberFormatException x) {
                return false;
            }
        }
    }
}
