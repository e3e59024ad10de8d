/*
 * Loads the patcher component into the container. It registers the Patcher string table, adds the
 * download, install and view commands to the menu and the command map, adds the apply-patch task
 * panel with its task manager, and restores the last list refresh time. It also registers two
 * on-connect tasks, a list refresh and a patch download, and starts a background thread that runs
 * both once at startup if the device has an id and the patch server answers. unload writes the
 * refresh time back to the same properties file.
 */
package ph.net.telredex.patcher;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;

import ph.net.telredex.Identity;
import ph.net.telredex.client.gui.GuiUtils;
import ph.net.telredex.client.gui.MenuNode;
import ph.net.telredex.client.gui.TreeNode;
import ph.net.telredex.client.gui.template.Command;
import ph.net.telredex.client.gui.template.Panel;
import ph.net.telredex.core.ClusteredSecureServer;
import ph.net.telredex.core.action.ConnectAction;
import ph.net.telredex.core.util.ConnectionUtils;
import ph.net.telredex.task.patcher.ApplyPatchTaskManager;
import ph.selrabex.Environment;
import ph.selrabex.container.AbstractComponent;
import ph.selrabex.container.FatalLoadException;
import ph.selrabex.container.event.WarningEvent;
import ph.selrabex.patcher.Patcher;
import ph.selrabex.util.StringTable;
import ph.selrabex.util.manager.ManagerException;
import ph.selrabex.util.manager.PropertiesManager;
import ph.selrabex.util.manager.XmlManager;

public class PatcherComponent extends AbstractComponent {

    /**
     * The Patcher strings, also published to Environment under the name Patcher, which the other
     * classes read.
     */
    private transient StringTable st;
    private transient DownloadPatchesCommand dlCmd;

    public void load() throws RuntimeException, FatalLoadException {
        try {
            st = new StringTable("Patcher.component.strings");
            Environment.setStringTable("Patcher", st);
            
            // Each command is added to the menu and also put in commandMap under its own id.
            dlCmd = (DownloadPatchesCommand) GuiUtils
                    .loadCommand("downloadPatchesCommand.xml");
            MenuNode menu = (MenuNode) getContainer().getResource("menuNode");
            dlCmd.setStringTable(st);
            menu.insertMenuItem(dlCmd);
            ((Map) Environment.getContainer().getResource("commandMap")).put(
                    dlCmd.getId(), dlCmd);

            Command instCmd = GuiUtils.loadCommand("installPatchesCommand.xml");
            instCmd.setStringTable(st);
            menu.insertMenuItem(instCmd);
            ((Map) Environment.getContainer().getResource("commandMap")).put(
                    instCmd.getId(), instCmd);

            Command viewCmd = GuiUtils.loadCommand("viewInstalledPatchesCommand.xml");
            viewCmd.setStringTable(st);
            menu.insertMenuItem(viewCmd);
            ((Map) Environment.getContainer().getResource("commandMap")).put(
                    viewCmd.getId(), viewCmd);

            String root = st.getString("ROOT_NODE");
            TreeNode tree = (TreeNode) getContainer().getResource(
                    "taskTreeNode");
            Panel p = (Panel) XmlManager.getInstance().load(
                    "defaultApplyPatchTaskPanel.xml");
            p.setStringTable(st);
            tree.insertTreeItem(root, p);

            ApplyPatchTaskManager mgr = new ApplyPatchTaskManager();
            // Task data is read from the SAVE_FILE name under the component root.
            mgr.setFile(new File(getComponentRoot(), st.getString("SAVE_FILE")));
            Map values = mgr.load();
            mgr.dataToResource(values);
            ((Map) getContainer().getResource("taskManagerMap")).put(root, mgr);
        } catch (ManagerException e) {
            // A failure to load the commands, the panel or the task data stops the component from
            // loading.
            throw new FatalLoadException(e);
        }
        
        try {
            // Reads last.update only if the properties file already exists; a blank value becomes
            // 0, which makes the list due for a refresh.
            File propFile = new File(Patcher.getInstance().getPropertyFileName());
            if (propFile.exists()) {
                Properties p = (Properties) PropertiesManager.getInstance()
                        .load(propFile);
                String last = p.getProperty("last.update");
                DownloadPatchList.setLastUpdate(
                        Long.parseLong((StringUtils.isBlank(last)) ? "0" : last));
            }
        } catch (ManagerException e) {
        }
        
        // Each run builds a new action and calls execute on it; the static running flags keep runs
        // of the same kind from overlapping, and checked exceptions are rethrown as
        // RuntimeException.
        final Runnable downloadList = new Runnable() {
            public void run() {
                try {
                    new DownloadPatchList().execute();
                } catch (Exception e) {
                    throw new RuntimeException(e.getMessage(), e);
                }
            }
        };
        
        final Runnable downloadPatch = new Runnable() {
            public void run() {
                try {
                    new DownloadPatchAction().execute();
                } catch (Exception e) {
                    throw new RuntimeException(e.getMessage(), e);
                }
            }
        };

        // Both tasks go on ConnectAction's on-connect list, the list refresh first.
        ConnectAction.addOnConnectList(downloadList);
        ConnectAction.addOnConnectList(downloadPatch);

        // The startup check runs on its own thread, so a slow or absent server does not hold up
        // load.
        new Thread() {
        
            public void run() {
                try {
                    Identity identity = (Identity) Environment.getContainer().getResource("identity");
                    if (StringUtils.isBlank(identity.getId())) {return;} //do not download patches if device is unregistered
                    
                    List hostList = ((ClusteredSecureServer) Environment
                            .getContainer().getResource("server"))
                            .getServerUrlList();
                    // No servers are configured, so there is nothing to reach.
                    if (hostList.size() == 0) {
                        return;
                    }
                    String host = ConnectionUtils.getVisibleUrl(hostList);
                    if (host == null) { // fall back to the last url in the list
                        host = (String) hostList.get(hostList.size() - 1);
                    }
                    String url = host
                            + Environment
                                    .getString(
                                            "Patcher",
                                            "DownloadPatchAction.SERVER_URL_PATH");

                    // Runs the refresh and then the download on this thread only if the server URL
                    // answers; a failure in either becomes a WarningEvent.
                    if (ConnectionUtils.testConnectionToUrl(url)) {
                        downloadList.run();
                        downloadPatch.run();
                    }
                } catch (Exception e) {
                    Environment.getContainer().raiseEvent(
                            new WarningEvent(this, Environment.getString(
                                    "Patcher",
                                    "PatcherComponent.ERROR_DOWNLOADING_PATCHES"), e));
                }
            }
        }.start();
    }

    /**
     * Saves lastUpdate only into an existing properties file, and throws RuntimeException if that
     * file cannot be read or written.
     */
    public void unload() throws RuntimeException {
        try {
            File propFile = new File(Patcher.getInstance().getPropertyFileName());
            if (propFile.exists()) {
                PropertiesManager manager = PropertiesManager.getInstance(); 
                
                Properties p = (Properties) manager.load(propFile);
                p.setProperty("last.update", 
                        Long.toString(DownloadPatchList.getLastUpdate()));
                manager.save(propFile, p);
            }
        } catch (ManagerException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }
}
