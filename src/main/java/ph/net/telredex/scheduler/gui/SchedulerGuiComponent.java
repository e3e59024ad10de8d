/*
 * Plugs the scheduler into the client GUI in two phases. load builds the settings loader from XML
 * and registers it as the schedulerGuiLoader resource, adds the start/stop command to the menu and
 * the commandMap, and registers the scheduler tray icon. postLoad, which runs later, fetches that
 * loader by name to load the saved settings and sets the status bar to idle. If the
 * schedulerAutoStart resource is true, it then runs the command. Manager failures in either phase
 * become FatalLoadException.
 */
package ph.net.telredex.scheduler.gui;

import java.util.Map;

import ph.net.telredex.client.gui.ApplicationTray;
import ph.net.telredex.client.gui.GuiLoader;
import ph.net.telredex.client.gui.GuiUtils;
import ph.net.telredex.client.gui.MenuNode;
import ph.net.telredex.client.gui.StatusBar;
import ph.net.telredex.client.gui.template.Command;
import ph.selrabex.Environment;
import ph.selrabex.container.FatalLoadException;
import ph.selrabex.container.PostLoadComponent;
import ph.selrabex.util.manager.ManagerException;
import ph.selrabex.util.manager.XmlManager;

/**
 * GUI component of Scheduler Plugin.
 */
public class SchedulerGuiComponent extends PostLoadComponent {
    /**
     * Creates instance.
     */
    public SchedulerGuiComponent() {
        // EMPTY
    }
    
    /**
     * Initializes the component.
     */
    public void load() 
    throws RuntimeException, FatalLoadException {
                
        SchedulerGuiLoader loader;
        try {
            loader = (SchedulerGuiLoader) XmlManager.getInstance().load("schedulerGuiLoader.xml");
            loader.init();
            // The component root is passed to the loader as its save location.
            loader.setSaveFile(getComponentRoot());
            getContainer().setResource("schedulerGuiLoader", loader);
            
            MenuNode menu = (MenuNode) getContainer().getResource("menuNode");
            Command cmd = 
                GuiUtils.loadCommand("schedulerGuiCommand.xml");
            cmd.setStringTable(Environment.getStringTable("SchedulerGui"));
            // The command is registered in commandMap under its id. postLoad looks it up by
            // SchedulerGuiCommand.START_SCHEDULER, so the id loaded from the XML must be that key.
            menu.insertMenuItem(cmd);
            ((Map) Environment.getContainer().getResource("commandMap")).put(
                cmd.getId(), cmd);
            
            ApplicationTray tray = 
                (ApplicationTray) Environment.getContainer().getResource("applicationTray");
            tray.addImage("ICON_SCHEDULER", Environment.getStringTable("SchedulerGui").
                    getString("SchedulerGuiComponent.SCHEDULER_ICON"));
            
            
        } catch (ManagerException ex) {
            throw new FatalLoadException(ex);
        }
    }
    
    public void postLoad() 
    throws RuntimeException, FatalLoadException {
        GuiLoader loader = 
            (GuiLoader) getContainer().getResource("schedulerGuiLoader");
        try {
            loader.load();
        } catch (ManagerException ex) {
            throw new FatalLoadException(ex);
        }
        
        // The map key is the id at registration time, so this lookup still works after run has
        // changed the command's own id.
        final Command cmd = 
            (Command) ((Map) Environment.getContainer().getResource("commandMap"))
                .get("SchedulerGuiCommand.START_SCHEDULER");
        
        StatusBar stat = 
            (StatusBar) Environment.getContainer().getResource("applicationStatus");
        stat.setSideLabel(
            Environment.getString("SchedulerGui", "SchedulerGuiCommand.IDLE"));
        
        // SchedulerGuiLoader.dataToResource stores this Boolean from the AUTO_START value.
        Boolean autostart = 
            (Boolean) Environment.getContainer().getResource(
                "schedulerAutoStart");
        if (autostart.booleanValue()) {
            // syncExec runs the toggle on the SWT display thread and blocks until it finishes; the
            // toggle starts the scheduler if it is stopped.
            GuiUtils.getDisplay().syncExec(
                new Runnable() {
                    public void run() {
                        cmd.run();
                    }
                }
            );  
        } 
    }
}
