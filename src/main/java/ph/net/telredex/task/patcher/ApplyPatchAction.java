/*
 * Runs the inherited executeSynchronized first, then turns each message's filename into a file
 * under the Patcher's local patch directory and queues a Patch marked "FOR INSTALL" for every file
 * that resolves inside that directory. The queued list goes to the Patcher in one
 * updateLocalPatchList call. When at least one patch was queued, the exit command from the
 * container's command map is flagged for restart and the application is forced to exit with a
 * localized message.
 */
package ph.net.telredex.task.patcher;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ph.net.telredex.Message;
import ph.net.telredex.client.gui.ExitCommand;
import ph.net.telredex.core.action.FilesExportAction;
import ph.selrabex.Environment;
import ph.selrabex.patcher.Patch;
import ph.selrabex.patcher.Patcher;

public class ApplyPatchAction extends FilesExportAction
{
    private static final Patcher PATCHER = Patcher.getInstance();
    /**
     * Fixed once at class load. ApplyPatchTaskDescriptor points the action at the same directory
     * through setDirectory.
     */
    private static final File PATCH_DIR = new File(PATCHER.getLocalPatchDir());

    protected void executeSynchronized() throws Exception
    {
        // Runs before any lookup, because the loop below expects the message files to already sit
        // in PATCH_DIR.
        super.executeSynchronized();

        // Sized to the message count, but it can end up shorter because files outside the
        // directory are skipped.
        List patchList = new ArrayList(getMessages().size());

        for (Iterator itr = getMessages().iterator(); itr.hasNext();)
        {
            Message message = (Message) itr.next();
            File patchFile = new File(PATCH_DIR, message.getFilename());

            // A filename that resolves elsewhere, for example through "..", is dropped silently
            // and no error is raised.
            if (!isInPatchDir(patchFile))
            {
                continue;
            }

            Patch patch = new Patch(patchFile);

            patch.setStatus("FOR INSTALL");
            patchList.add(patch);
        }

        // With nothing queued, the patch list is left untouched and no restart happens.
        if (patchList.size() > 0)
        {
            PATCHER.updateLocalPatchList(patchList);

            // Enable restart.
            ExitCommand cmd = (ExitCommand) ((Map) Environment.getContainer().getResource("commandMap"))
                .get("ApplicationWindow.EXIT");

            // The restart flag is set before forceExit, which then exits with status 0.
            cmd.setRestart(true);
            cmd.forceExit(Environment.getString("Patcher", "task.ApplyPatchAction.EXIT_MESSAGE"), 0);
        }
    }

    /**
     * Both paths are made canonical before comparing. With base "/p", the name "../x" resolves to
     * "/x" and fails, while "a.zip" resolves to "/p/a.zip" and passes. IOException from
     * canonicalisation propagates to the caller.
     */
    private static boolean isInPatchDir(File file) throws IOException
    {
        String base = PATCH_DIR.getCanonicalPath();
        // Appending the separator stops a sibling such as "/p2/x" from matching base "/p".
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;

        return file.getCanonicalPath().startsWith(prefix);
    }
}
