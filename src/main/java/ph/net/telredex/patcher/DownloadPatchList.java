/*
 * Refreshes the local patch list from the server. It downloads the server's list, merges it with
 * the locally known patches and saves the result to the local patch list file. It then marks as
 * APPLIED any undownloaded patch whose required components are already installed at a high enough
 * version. It reuses getServerUrl, getServerUrlPath and download from DownloadPatchAction but
 * replaces execute entirely, with its own static running guard; lastUpdate records when the last
 * refresh finished, and PatcherComponent and DownloadPatchesCommand read and set it.
 */
package ph.net.telredex.patcher;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ph.net.telredex.Identity;
import ph.net.telredex.Version;
import ph.selrabex.Environment;
import ph.selrabex.container.ComponentInfo;
import ph.selrabex.patcher.Patch;
import ph.selrabex.patcher.PatchUtils;
import ph.selrabex.patcher.Patcher;

public class DownloadPatchList extends DownloadPatchAction {
    
    private static final Patcher PATCHER = Patcher.getInstance();
    /**
     * Maps each component name to its installed Version and is rebuilt by getComponentMap; it is
     * static, so all instances share it.
     */
    private static final Map componentMap = new HashMap();
    private static boolean running = false;
    /**
     * Time of the last finished refresh, in milliseconds since the epoch; 0 until it is set.
     */
    private static long lastUpdate;
    
    private Identity identity;
    
    public static long getLastUpdate() {
        return lastUpdate;
    }
    
    public static void setLastUpdate(long time) {
        lastUpdate = time;
    }
    
    public static boolean isRunning() {
        return running;
    }
    
    protected void validate() throws IllegalStateException {
        super.validate();
        identity = (Identity) Environment.getContainer()
                .getResource("identity");
        Environment.checkMandatoryProperty(identity, "id");
    }
        
    protected void execute() throws Exception {
        if (running) {
            return;
        }
        
        try {
            running = true;
            // Requests the server path without a file parameter and parses the reply as a patch
            // list.
            String url = getServerUrl() + getServerUrlPath();
            List serverPatchList = PatchUtils.loadPatchList(download(url));
    
            List patchList = PatchUtils.filterList(
                    PATCHER.getLocalPatchList(), new String[] {
                "APPLIED", "DOWNLOADED", "FAILED", "FOR INSTALL", 
                "FOR DOWNLOAD", 
            });
    
            // Local entries with a known status replace equal server entries, so the local status
            // wins; server-only patches come first and the local ones are appended. Local patches
            // in any other status are not carried into the saved list.
            serverPatchList.removeAll(patchList);
            serverPatchList.addAll(patchList);
            PatchUtils.savePatchList(
                    new File(PATCHER.getLocalPatchDir(), 
                        PATCHER.getLocalPatchListFile()), 
                    serverPatchList);
                    
            for (Iterator itr = PATCHER.getUndownloadedPatches().iterator(); 
                    itr.hasNext(); ) {
                Patch p = (Patch) itr.next();
                // Counts the components whose installed version is at least the required one; a
                // component that is not installed counts as unmet.
                if (p.getComponentsMap() != null) {
                    int c = 0;
                    for (Iterator i = p.getComponentsMap().entrySet().iterator();
                            i.hasNext(); ) {
                        Map.Entry entry = (Map.Entry) i.next();
                        String name = (String) entry.getKey();
                        Version version = new Version((String) entry.getValue());
                        
                        if (getComponentMap().containsKey(name)) {
                            Version compVer = (Version) getComponentMap().get(name);
                            if (compVer.compareTo(version) >= 0) {
                                c++;
                            }
                        }
                    }
                    
                    // Marks the patch only if every listed component passed; e.g. requirements
                    // core 1.2 and ui 2.0 against installed core 1.3 and ui 1.9 give c = 1 of 2,
                    // so the patch is left alone. An empty component map gives 0 == 0 and is
                    // marked APPLIED.
                    if (c == p.getComponentsMap().size()) {
                        p.setTimestamp(new Date());
                        p.setStatus("APPLIED");
                        PATCHER.updateLocalPatchList(Arrays.asList(new Object[] {p}));
                    }
                }
            }
            
            // Set only after a successful refresh; an exception skips it, so the list stays due
            // for an update.
            lastUpdate = System.currentTimeMillis();
        } finally {
            running = false;
        }
    }
    
    /**
     * The container's map is keyed by ComponentInfo. The cache is rebuilt only when the container
     * holds more components than the cache, so a version change with an unchanged count is not
     * picked up.
     */
    private Map getComponentMap() {
        Map containerMap = Environment.getContainer().getComponentMap();
        if (containerMap.size() > componentMap.size()) {
            componentMap.clear();
            
            for (Iterator itr = containerMap.keySet().iterator(); 
                    itr.hasNext(); ) {
                ComponentInfo info = (ComponentInfo) itr.next();
                componentMap.put(info.getName(), new Version(info.getVersion()));
            }
        }
        return componentMap;
    }
}
