/*
 * Downloads every patch whose local status is FOR DOWNLOAD, checks each with
 * PatchUtils.verifyPatch, writes the good ones into the patcher's local patch directory and saves
 * their new status to the local patch list. execute drives the loop: getPatchList picks the work,
 * getServerUrl and getServerUrlPath build each request URL, download fetches the bytes into
 * memory, and resolvePatchFile chooses the target file. A static running flag makes a second
 * execute return at once while one is in progress. The progress bar counts patches, and a stop
 * request ends the loop once the current patch is done.
 */
package ph.net.telredex.patcher;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;

import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.lang.StringUtils;

import ph.net.telredex.Identity;
import ph.net.telredex.ServerException;
import ph.net.telredex.core.ClusteredSecureServer;
import ph.net.telredex.core.action.Action;
import ph.net.telredex.core.util.ConnectionUtils;
import ph.selrabex.Environment;
import ph.selrabex.container.event.CancelEvent;
import ph.selrabex.container.event.InfoEvent;
import ph.selrabex.container.event.WarningEvent;
import ph.selrabex.patcher.Patch;
import ph.selrabex.patcher.PatchUtils;
import ph.selrabex.patcher.Patcher;

public class DownloadPatchAction extends Action {
    
    private static final Patcher PATCHER = Patcher.getInstance();
    /**
     * Static, so the guard in execute covers every instance, including the anonymous subclasses
     * built by the commands; DownloadPatchList declares its own separate flag.
     */
    private static boolean running = false;
    private Identity identity;
    /**
     * Cached after the first lookup; an empty value means it has not been read yet.
     */
    private String serverUrlPath;
    
    public static boolean isRunning() {
        return running;
    }
    
    public String getServerUrlPath() {
        // Reads the path from the Patcher string table on first use and keeps it, so later calls
        // skip the lookup.
        if (StringUtils.isEmpty(serverUrlPath)) {
            serverUrlPath = Environment.getString(
                    "Patcher", "DownloadPatchAction.SERVER_URL_PATH");
        }
        return serverUrlPath;
    }
    
    protected void validate() throws IllegalStateException {
        super.validate();
        identity = (Identity) Environment.getContainer()
                .getResource("identity");
        // Requires the container's identity resource to carry an id before execute runs.
        Environment.checkMandatoryProperty(identity, "id");
    }
    
    protected void execute() throws Exception {
        List patchList = getPatchList();
        // Nothing to fetch, or a download is already in progress: return without touching the
        // flag.
        if (patchList.size() == 0 | running) {
            return;
        }
        
        try {
            // The flag is cleared in the finally block, so an exception from any patch still
            // releases the guard.
            running = true;
            // Progress runs from 0 to the number of patches; setProgress below passes nextIndex,
            // e.g. 1 after the first of 3 patches and 3 after the last.
            setMax(patchList.size());

            for (ListIterator itr = patchList.listIterator(); itr.hasNext(); ) {
                Patch p = (Patch) itr.next();
                // The file name is URL-encoded as ISO-8859-1 and sent as the file query parameter,
                // e.g. patch 1.zip becomes file=patch+1.zip.
                String url = getServerUrl() + getServerUrlPath() + "?file=" +
                        URLEncoder.encode(p.getFileName(), "ISO-8859-1");
                InputStream in = download(url);
                // download has already buffered the whole body in memory, so available() reports
                // its full size and this buffer is sized to fit.
                ByteArrayOutputStream out = new ByteArrayOutputStream(in.available());
                try {
                    for (int b = in.read(); b != -1; b = in.read()) {out.write(b);}

                    // A failed check only raises a warning; the patch keeps its FOR DOWNLOAD
                    // status, so the next run tries it again.
                    if (!PatchUtils.verifyPatch(p,
                            new ByteArrayInputStream(out.toByteArray()))) {
                        Environment.getContainer().raiseEvent(new WarningEvent(
                                this, 
                                Environment.getString("Patcher", 
                                    "DownloadPatchAction.ERROR_PATCH_CORRUPT", 
                                    p.getShortDescription()), 
                                null));
                    } else {
                        File dir = new File(Patcher.getInstance()
                                .getLocalPatchDir());
                        // Creates the local patch directory if it is missing.
                        dir.mkdirs();
                        // resolvePatchFile rejects a name that would land outside the directory
                        // before any file is opened.
                        File patchFile = resolvePatchFile(dir, p.getFileName());
                        OutputStream fileOut = new BufferedOutputStream(
                                new FileOutputStream(patchFile));
                        try {
                            fileOut.write(out.toByteArray());
                            fileOut.flush();
                        } finally {
                            fileOut.close();
                        }
                        p.setTimestamp(new Date());

                        // Critical patches skip the DOWNLOADED state and go straight to FOR
                        // INSTALL; other patches wait for the user to pick them for installation.
                        if ("CRITICAL".equals(p.getPriority())) {
                            p.setStatus("FOR INSTALL");
                        } else {
                            p.setStatus("DOWNLOADED");
                        }
                        // Saves just this patch at once, so patches finished before a failure or a
                        // stop keep their new status.
                        PATCHER.updateLocalPatchList(Arrays.asList(new Object[] {p}));                        
                        
                        Environment.getContainer().raiseEvent(new InfoEvent(
                                this, Environment.getString("Patcher", 
                                    "DownloadPatchAction.PATCH_DOWNLOADED",
                                    p.getFileName())));
                    }
                    
                    setProgress(itr.nextIndex());
                } finally {
                    in.close();
                    out.close();
                }
                
                // Stop is checked only between patches, so the patch in hand is finished before
                // the CancelEvent is raised.
                if (hasStopped()) {
                    CancelEvent cancel = new CancelEvent(this);
                    cancel.setCancelled(true);
                    Environment.getContainer().raiseEvent(cancel);
                    break;
                }
            }
        } finally {
            running = false;
        }
    }
    
    /**
     * Builds dir/fileName and throws IOException unless its canonical path lies under dir's
     * canonical path. The trailing separator keeps a sibling such as /patches2 from matching the
     * base /patches, and a name like ../x resolves outside the directory and is refused.
     */
    private static File resolvePatchFile(File dir, String fileName) throws IOException {
        File file = new File(dir, fileName);
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        if (!file.getCanonicalPath().startsWith(base)) {
            throw new IOException("Invalid patch file name: " + fileName);
        }
        return file;
    }
    
    /**
     * Local patches whose status is FOR DOWNLOAD, as marked by DownloadPatchesCommand.
     */
    protected List getPatchList() throws IOException {
        return PatchUtils.filterList(PATCHER.getLocalPatchList(), new String[] {
            "FOR DOWNLOAD",
        });
    }
    
    /**
     * Reads the whole response body into memory before releasing the connection, so the returned
     * stream stays readable after the release.
     */
    protected InputStream download(String url) throws IOException, ServerException {
        GetMethod method = new GetMethod(url);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ConnectionUtils.connect(method);
            InputStream in = method.getResponseBodyAsStream();
            for (int b = in.read(); b != -1; b = in.read()) {out.write(b);}
        } finally {
            method.releaseConnection();
        }
        return new BufferedInputStream(
                new ByteArrayInputStream(out.toByteArray()));
    }
    
    /**
     * Uses the URL that ConnectionUtils.getVisibleUrl picks from the clustered server's list, and
     * otherwise the last URL in that list.
     */
    protected String getServerUrl() throws IOException {
        List hostList = ((ClusteredSecureServer) Environment.getContainer()
                .getResource("server")).getServerUrlList();
        String host = ConnectionUtils.getVisibleUrl(hostList);
        if (host == null) { // fall back to the last url in the list
            host = (String) hostList.get(hostList.size() - 1);
        }
        return host;
    }
}
