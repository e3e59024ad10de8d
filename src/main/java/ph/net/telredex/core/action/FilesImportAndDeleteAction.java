package ph.net.telredex.core.action;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

import ph.selrabex.Environment;

/**
 * <p>A <code>FilesImportAction</code> that deletes each input file once it has
 * been imported. The message file must conform to
 * <code>FilenameFilter.accept</code>.</p>
 *
 * <p><code>
 * Filename Pattern: ^&lt;prefix&gt;(,&lt;to1&gt;(,&lt;to2&gt;(...,&lt;toN&gt;)))?,&lt;sequenceNumber&gt;&lt;delimiter&gt;&lt;fileName&gt;$
 * </code></p>
 *
 */
public class FilesImportAndDeleteAction extends FilesImportAction {

    /**
     * Deletes the input file.
     *
     * @param file the input file
     * @param withError ignored
     * @throws ActionException if the file cannot be deleted
     */
    protected void dispose(File file, boolean withError) throws ActionException {
        // withError is ignored, so empty files skipped by the parent are deleted too. The exists
        // check catches a delete that returned without error but left the file. Either failure
        // reaches the parent's catch, which rolls back the file's messages.
        try {
            FileUtils.forceDelete(file);
            if (file.exists()) {
                throw new ActionException(Environment.getString("Core", "action.FilesImportAndDeleteAction.error.CANNOT_DELETE_FILE") + ": " + file.getAbsolutePath());
            }
        } catch (IOException e) {
            throw new ActionException(Environment.getString("Core", "action.FilesImportAndDeleteAction.error.CANNOT_DELETE_FILE") + ": " + file.getAbsolutePath(), e);
        }
    }
}
