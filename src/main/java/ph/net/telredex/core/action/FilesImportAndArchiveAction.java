/*
 * Archives each imported file by copying it into every directory named in archiveDirectoryList,
 * then deletes the source file. The list entries are parsed by PatternedDirectoryUtils into
 * directory and pattern pairs, and createDirectory derives the actual target folder from each pair
 * and the file's name. Files disposed because of an error go into a subfolder whose name comes
 * from a resource string. If backing up, copying or deleting fails, rollbackArchivedFiles deletes
 * the copies made in this call and an ActionException is thrown.
 */
package ph.net.telredex.core.action;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import ph.net.telredex.core.util.Backup;
import ph.net.telredex.core.util.PatternedDirectoryUtils;
import ph.selrabex.Environment;
import ph.selrabex.container.event.InfoEvent;

/**
 * <p>An enhanced version of <code>FilesImportAction</code> where instead of removing
 * the input file from the source directory, the file is moved to an archive directory. If
 * an error occurrs then the archived copies are removed and the file stays in the source
 * directory.</p>
 *
 */
public class FilesImportAndArchiveAction extends FilesImportAction {

    private static final String PREFIX = "action.FilesImportAndArchiveAction.";
    private List archiveDirectoryList;
    /**
     * When false, an existing archive file is first passed to Backup before its contents are
     * replaced.
     */
    private boolean overwrite = false;

    public List getArchiveDirectoryList() {
        return archiveDirectoryList;
    }

    public void setArchiveDirectoryList(List archiveDirectoryList) {
        this.archiveDirectoryList = archiveDirectoryList;
    }

    public boolean isOverwrite() {
        return overwrite;
    }

    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }

    @Override
    protected void validate() throws IllegalStateException {
        super.validate();
        // The base checks run first, and then the archive list is also made mandatory.
        Environment.checkMandatoryProperty(this, "archiveDirectoryList");
    }

    /**
     * Moves the source file to each archive directory after it has
     * been imported
     *
     * @param file the input file
     * @param withError flag if this file is migrated due  to error
     * @throws ActionException
     */
    protected void dispose(File file, boolean withError) throws ActionException {
        // Collects only the archive copies completed in this call, so a rollback removes those and
        // nothing archived for earlier files.
        List fileList = new ArrayList();
        try {
            // Calls that share the same list instance run their directory creation and copying one
            // at a time.
            synchronized (getArchiveDirectoryList()) {
                Iterator itr = PatternedDirectoryUtils.parsePatternedDirectoryList(getArchiveDirectoryList()).iterator();
                while (itr.hasNext()) {
                    PatternedDirectoryUtils.PatternedDirectory patternedDir = (PatternedDirectoryUtils.PatternedDirectory) itr.next();
                    File dir = PatternedDirectoryUtils.createDirectory(new File(patternedDir.getDirectory()), file.getName(), patternedDir.getPattern());
                    // withError is true when the base action disposes an empty file that it
                    // skipped under ignoreEmptyFile.
                    if (withError) {
                        dir = new File(dir, Environment.getString("Core", PREFIX + "WITH_ERROR_FOLDER"));
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                    }
                    File archiveFile = new File(dir, file.getName());
                    if (!isOverwrite()) {
                        try {
                            // A failed backup undoes the copies already made for this file before
                            // the exception is raised.
                            Backup.getInstance().backupFile(archiveFile);
                        } catch (IOException e) {
                            rollbackArchivedFiles(fileList);
                            throw new ActionException(e.getMessage(), e);
                        }
                    }
                    // The byte copy replaces any existing content of the archive file.
                    InputStream reader = new FileInputStream(file);
                    OutputStream writer = new FileOutputStream(archiveFile);
                    try {
                        IOUtils.copy(reader, writer);
                        // The copy is recorded only after IOUtils.copy returns.
                        fileList.add(archiveFile);
                    } catch (IOException e) {
                        rollbackArchivedFiles(fileList);
                        throw new ActionException(Environment.getString("Core", PREFIX + "error.CANNOT_ARCHIVE_FILE") + ": " + file.getAbsolutePath(), e);
                    } finally {
                        writer.close();
                        reader.close();
                    }
                    Environment.getContainer().raiseEvent(new InfoEvent(this, file.getAbsolutePath() + " moved to " + archiveFile.getParentFile().getAbsolutePath()));
                }
            }
        } catch (IOException e) {
            // Catches IOExceptions from building directories and from opening or closing the
            // streams, undoing this call's copies first.
            rollbackArchivedFiles(fileList);
            throw new ActionException(e.getMessage(), e);
        }
        try {
            // Runs only after every archive copy exists. A file that still exists afterwards
            // counts as a failure, and its copies are removed.
            FileUtils.forceDelete(file);
            if (file.exists()) {
                rollbackArchivedFiles(fileList);
                throw new ActionException(Environment.getString("Core", PREFIX + "error.CANNOT_REMOVE_FILE") + ": " + file.getAbsolutePath());
            }
        } catch (IOException e) {
            rollbackArchivedFiles(fileList);
            throw new ActionException(Environment.getString("Core", PREFIX + "error.CANNOT_REMOVE_FILE") + ": " + file.getAbsolutePath(), e);
        }
    }

    /**
     * Tries to delete every file in the list even after one fails, and collects the files that
     * remain. Because it then throws, its own ActionException replaces the one dispose was about
     * to raise.
     */
    protected void rollbackArchivedFiles(List fileList) throws ActionException {
        List errorFiles = new ArrayList();
        for (int i = 0; i < fileList.size(); i++) {
            File file = (File) fileList.get(i);
            try {
                FileUtils.forceDelete(file);
                if (file.exists()) {
                    errorFiles.add(file);
                }
            } catch (IOException e) {
                errorFiles.add(file);
            }
        }
        if (errorFiles.size() > 0) {
            StringBuffer sb = new StringBuffer("Unable to delete files: ");
            for (int i = 0; i < errorFiles.size(); i++) {
                File file = (File) errorFiles.get(i);
                sb.append(file.getAbsolutePath());
                // The separator goes only between entries, giving for example "Unable to delete
                // files: /a/x, /b/x".
                if (i < errorFiles.size() - 1) {
                    sb.append(", ");
                }
            }
            throw new ActionException(sb.toString());
        }
    }
}
