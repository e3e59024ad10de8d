/*
 * Toggles the scheduler between running and stopped from a menu item or button. run reads the
 * scheduler, status bar and tray from the shared container and flips the scheduler's state. It
 * then swaps its own id between the START and STOP keys, so the same command offers the opposite
 * action next time, and updates the side label and tray icon to match. Finally it rewrites the
 * text of the attached widgets on the display thread.
 */
package ph.net.telredex.scheduler.gui;

import java.util.Iterator;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Item;

import ph.net.telredex.client.gui.ApplicationTray;
import ph.net.telredex.client.gui.GuiUtils;
import ph.net.telredex.client.gui.StatusBar;
import ph.net.telredex.client.gui.template.Command;
import ph.net.telredex.scheduler.Scheduler;
import ph.selrabex.Environment;

/**
 * Command to start or stop the scheduler.
 */
public class SchedulerGuiCommand extends Command {
    /**
     * Creates the command.
     */
    public SchedulerGuiCommand() {
        // EMPTY
    }
    
    @Override
    public void run() {
        Scheduler scheduler = 
            (Scheduler) Environment.getContainer().getResource("scheduler");
        StatusBar stat = 
            (StatusBar) Environment.getContainer().getResource("applicationStatus");
        ApplicationTray tray = 
            (ApplicationTray) Environment.getContainer().getResource("applicationTray");
        
        if (scheduler.isRunning()) {
            scheduler.stop();
            // The id now names the opposite action, and SchedulerGuiLoader.dataToResource relies
            // on this toggling when it calls run twice to restart.
            setId("SchedulerGuiCommand.START_SCHEDULER");
            stat.setSideLabel(
                getStringTable().getString("SchedulerGuiCommand.IDLE"));            
            tray.setImage("ICON_IDLE");          
            
        } else {
            scheduler.start();
            setId("SchedulerGuiCommand.STOP_SCHEDULER");
            stat.setSideLabel(
                getStringTable().getString("SchedulerGuiCommand.RUNNING"));  
            // ICON_SCHEDULER is the image that SchedulerGuiComponent.load adds to the tray.
            tray.setImage("ICON_SCHEDULER");
        }
 
        
        if (getWidgetList() != null) {
            setWidgetText();
        }
    }
    
    /**
     * Sets the text for all widgets in widget list.
     */
    private void setWidgetText() {
        // syncExec runs the update on the SWT display thread and waits for it to finish. Only Item
        // and Button widgets get the label from getLabel; other widget types in the list are
        // skipped.
        GuiUtils.getDisplay().syncExec(
            new Runnable() {
                public void run() {
                    Iterator itr = getWidgetList().iterator();
                    while (itr.hasNext()) {
                        Object widget = itr.next();
                        if (widget instanceof Item) {
                            ((Item) widget).setText(getLabel());
                        } else if (widget instanceof Button) {
                            ((Button) widget).setText(getLabel());
                        }
                    }
                }
            }
        );
    }
}
