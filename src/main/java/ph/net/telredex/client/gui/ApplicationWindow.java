package ph.net.telredex.client.gui;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabFolder2Adapter;
import org.eclipse.swt.custom.CTabFolderEvent;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

import ph.net.telredex.client.gui.template.Command;
import ph.net.telredex.client.gui.template.FieldException;
import ph.net.telredex.client.gui.template.Panel;
import ph.selrabex.Environment;
import ph.selrabex.util.StringTable;
import ph.selrabex.util.manager.ByteArrayManager;
import ph.selrabex.util.manager.ManagerException;
import ph.selrabex.util.manager.XmlManager;

/**
 * Class to hold properties necessary to define the
 * application window.
 */
public class ApplicationWindow extends Panel {

    /**
     * Application window.
     */
    private Shell window;

    /**
     * Application toolbar.
     */
    private CoolBar swtToolBar;

    /**
     * Side tabs.
     */
    private CTabFolder eastTab;
    private CTabFolder southTab;

    /**
     * Main tab.
     */
    private CTabFolder mainTab;

    /**
     * Node containing the window's defined menu items.
     */
    private MenuNode menuNode;

    /**
     * Setup the application window to it's initial state.
     *
     * @throws ManagerException if StringTable for Gui package
     *         could not be loaded.
     */
    public void init() throws ManagerException {

        // The JVM caches the default time zone once it is first read, so this property only takes
        // effect if nothing has asked for the default zone before this line.
        System.setProperty("user.timezone","Asia/Manila");

        this.setImagePath("images/scn_icon.gif");
        this.menuNode = new MenuNode();

        // Place application window and it's menu
        // as resources to the container
        Environment.getContainer().setResource(
                "applicationWindow", this);
        Environment.getContainer().setResource(
                "menuNode", this.menuNode);

        // Set default string table for this application
        Environment.setStringTable("Gui", new StringTable("Gui.strings"));

        // Any failure reading PACKAGE.VERSION, such as a missing file, falls back to a text from
        // the Gui string table, which is why that table is set first. The bytes are decoded with
        // the platform default charset.
        String packageVersion = null;
        try {
            // Set version taken from PACKAGE VERSION
            packageVersion = new String((byte[])ByteArrayManager.getInstance()
                    .load(new File(Environment.getContainer().getComponentRoot(),
                    "PACKAGE.VERSION")));
        } catch (Exception e) {
            packageVersion = Environment.getString("Gui",
                    "ApplicationWindow.NO_PACKAGE_VERSION");
        }
        Environment.getContainer().setResource("installerVersion",
                packageVersion);

        // Set password key
        Environment.getContainer().setResource("passwordKey",
                Environment.getString("Gui","KEY"));

        // Create the main application gui window
        this.window = GuiUtils.createWindow(16778480, true);
        this.window.setImage(this.getImage());
        // setTitle queues its work with asyncExec, and the queued code reads the applicationTray
        // resource. That resource is only registered further down, so the registration must happen
        // before the queued runnable executes.
        this.setTitle(null);
        this.window.setLayout(new FormLayout());

        // Create the root  bar for this window
        Menu bar = new Menu(this.window, SWT.BAR);
        this.window.setMenuBar(bar);

        // Create the toolbar
        this.swtToolBar = new CoolBar(this.window, SWT.NONE);
        this.swtToolBar.setLayout(new RowLayout());
        this.swtToolBar.pack();

        // Create map to hold commands to be placed as resource
        Map commandMap = new HashMap(3);
        Environment.getContainer().setResource("commandMap", commandMap);

        // Create the menu
        this.menuNode.insertMenuItem(Environment.getString("Gui",
                "ApplicationWindow.MENU_ACTION"), new MenuNode());
        this.menuNode.insertMenuItem(Environment.getString("Gui",
                "ApplicationWindow.MENU_TOOLS"), new MenuNode());
        this.menuNode.insertMenuItem(Environment.getString("Gui",
                "ApplicationWindow.MENU_SETTINGS"), new MenuNode());
        this.menuNode.insertMenuItem(Environment.getString("Gui",
                "ApplicationWindow.MENU_VIEW"), new MenuNode());
        this.menuNode.insertMenuItem(Environment.getString("Gui",
                "ApplicationWindow.MENU_HELP"), new MenuNode());

        // Create the unlock command menu item
        Command unlockCmd = GuiUtils.loadCommand("unlockCommand.xml");
        unlockCmd.setStringTable(Environment.getStringTable("Gui"));
        this.menuNode.insertMenuItem(unlockCmd);
        commandMap.put(unlockCmd.getId(), unlockCmd);

        // Create the exit command menu item
        Command exitCmd = GuiUtils.loadCommand("exitCommand.xml");
        exitCmd.setStringTable(Environment.getStringTable("Gui"));
        this.menuNode.insertMenuItem(exitCmd);
        commandMap.put(exitCmd.getId(), exitCmd);

        // Create the about menu item
        Command abtCmd = GuiUtils.loadCommand("aboutDialogCommand.xml");
        abtCmd.setStringTable(Environment.getStringTable("Gui"));
        this.menuNode.insertMenuItem(abtCmd);
        commandMap.put(abtCmd.getId(), abtCmd);

        // Create the preference menu item
        PreferenceCommand prefCmd =
                (PreferenceCommand)GuiUtils.loadCommand("preferenceCommand.xml");
        prefCmd.setStringTable(Environment.getStringTable("Gui"));
        prefCmd.setShell(this.window);
        this.menuNode.insertMenuItem(prefCmd);
        // open() fetches this command from commandMap by the key PreferenceDialog.MENU and casts
        // it to PreferenceCommand, so the id loaded from preferenceCommand.xml must be that key.
        // Commands sharing an id replace one another in the map.
        commandMap.put(prefCmd.getId(), prefCmd);

        // Create the preference maps
        Map preferences = new HashMap(0);
        File preferenceFile = new File(
                Environment.getContainer().getComponentRoot(),
                Environment.getString("Gui","ApplicationWindow.SAVE_FILE"));
        // A saved file is used as it is, so it must itself hold the "preference" map that open()
        // and ExitCommand read. A missing file seeds both entries with empty maps, and open() then
        // falls back to its default options.
        if(preferenceFile.exists())
            preferences.putAll((Map)XmlManager.getInstance().load(preferenceFile));
        else {
            preferences.put("lastPath",new HashMap(0));
            preferences.put("preference",new HashMap(0));
        }
        Environment.getContainer().setResource("preferenceMap",preferences);

        // Attach Listener to window for application exit
        // Add listener for command exit
        this.window.addListener(SWT.Close, GuiUtils.toListener(exitCmd));

        // Create the focus application command
        Command cmd = GuiUtils.loadCommand("applicationFocusCommand.xml");
        cmd.setStringTable(Environment.getStringTable("Gui"));
        commandMap.put(cmd.getId(), cmd);

        // Create the tray resource
        ApplicationTray tray = new ApplicationTray();
        tray.setStringTable(Environment.getStringTable("Gui"));
        tray.draw();
        tray.addCommand(cmd);
        Environment.getContainer().setResource("applicationTray", tray);

        // Create the status bar resource
        StatusBar status = new StatusBar();
        Environment.getContainer().setResource("applicationStatus", status);
        // draw() reads the applicationStatus resource, so this call must stay after the status bar
        // is registered.
        this.draw(this.window);
    }

    /**
     * Draw this panel in the specified container.
     *
     * @param control container to draw in.
     */
    public void draw(Control control) {

        // The status panel is pinned to the bottom 20 pixels (100% minus 20). mainPanel is
        // attached between the toolbar and the status panel, so it takes the remaining height.
        Composite statusPanel = new Composite((Composite)control, SWT.NONE);
        Composite mainPanel = new Composite((Composite)control, SWT.NONE);

        // Setup control layout
        this.getSwtToolBar().setLayoutData(GuiUtils.createFormData(
                new FormAttachment(0),
                new FormAttachment(0,20),
                new FormAttachment(0),
                new FormAttachment(100)));
        statusPanel.setLayout(new FillLayout());
        statusPanel.setLayoutData(GuiUtils.createFormData(
                new FormAttachment(100,-20),
                new FormAttachment(100),
                new FormAttachment(0),
                new FormAttachment(100)));
        mainPanel.setLayout(new FormLayout());
        mainPanel.setLayoutData(GuiUtils.createFormData(
                new FormAttachment(this.getSwtToolBar()),
                new FormAttachment(statusPanel),
                new FormAttachment(0),
                new FormAttachment(100)));

        StatusBar statusBar = (StatusBar)Environment.getContainer().
                getResource("applicationStatus");
        statusBar.draw(statusPanel);

        // Split the lower container
        SashForm subPanel1 = new SashForm(mainPanel, SWT.HORIZONTAL);
        subPanel1.setLayout(new FillLayout());
        subPanel1.setLayoutData(GuiUtils.createFormData(
                new FormAttachment(0),
                new FormAttachment(100,-5),
                new FormAttachment(0),
                new FormAttachment(100)));

        // On tab selection, focus moves to the first child of the selected item's control.
        // addTabItem wraps every panel in a Composite, so that child is the panel's own top
        // control. An empty composite gives no focus at all.
        Listener focusListener = new Listener() {
            public void handleEvent(Event event) {
                CTabFolder tab = (CTabFolder)event.widget;
                Control c = tab.getItem(tab.getSelectionIndex()).getControl();
                if(c instanceof Composite) {
                    Control[] cn = ((Composite)c).getChildren();
                    if(cn.length > 0)
                        cn[0].forceFocus();
                }
                else {
                    c.forceFocus();
                }
            }
        };

        // A tab closes unless both its own lockable flag (stored as Boolean item data in
        // addTabItem) and the window's "locked" data are true. Setting doit to false vetoes the
        // close.
        CTabFolder2Adapter tabListener = new CTabFolder2Adapter() {
            public void close(CTabFolderEvent event) {
                Boolean itemLockable = (Boolean)event.item.getData();
                Boolean windowLocked = (Boolean)window.getData("locked");
                event.doit = !itemLockable.booleanValue() ||
                        !windowLocked.booleanValue();
            }
        };


        // Create the tabs
        this.eastTab = this.createTab(subPanel1);
        this.eastTab.addListener(SWT.Selection, focusListener);
        this.eastTab.addCTabFolder2Listener(tabListener);

        // Nested inside subPanel1 after eastTab, so eastTab takes the first weight set below and
        // this vertical split takes the second. Inside it, mainTab is created before southTab and
        // takes the first weight. setWeights needs exactly one entry per child, so adding a child
        // here means growing the weight arrays.
        SashForm subPanel2 = new SashForm(subPanel1, SWT.VERTICAL);
        subPanel2.setLayout(new FillLayout());

        this.mainTab = this.createTab(subPanel2);
        this.mainTab.addListener(SWT.Selection, focusListener);
        this.mainTab.setMinimumCharacters(12);
        this.mainTab.setUnselectedCloseVisible(true);
        this.mainTab.addCTabFolder2Listener(tabListener);

        this.southTab = this.createTab(subPanel2);
        this.southTab.addListener(SWT.Selection, focusListener);
        this.southTab.addCTabFolder2Listener(tabListener);

        // Set the weights
        subPanel1.setWeights(new int[]{ 25, 75 });
        subPanel2.setWeights(new int[]{ 75, 25 });

        this.setWidget(this.window);
    }

    /**
     * Start processing the application window.
     */
    public void open() {

        GuiUtils.drawMenu(this.window.getMenuBar(), this.menuNode);

        Map preferenceMap = (Map)Environment.getContainer().
                getResource("preferenceMap");

        // Get the user preference map
        boolean[] dialogOptions = (boolean[])((Map)preferenceMap.
                get("preference")).get("PreferenceDialog.DIALOG");
        // Index 0 is the lock setting, index 1 starts the window minimized instead of maximized,
        // and index 2 hides it when minimized. With no saved options all three are off, so the
        // window opens maximized and unlocked.
        if(dialogOptions==null)
            dialogOptions = new boolean[] { false, false, false };

        // SWT on GTK 3 lays out no control added after open() until the window is resized, unless
        // the window had a size of its own before a window manager (if any) maximizes it.
        this.window.setSize(this.window.getSize());
        // Start minimized or maximized
        if(dialogOptions[1])
            this.window.setMinimized(true);
        else
            this.window.setMaximized(true);

        // Set the lock option
        PreferenceCommand cmd = (PreferenceCommand)((Map)Environment.
                getContainer().getResource("commandMap")).
                get("PreferenceDialog.MENU");
        cmd.lockSettings(dialogOptions[0]);
        cmd.setHideOnMinimized(dialogOptions[2]);

        // Refresh the application tray
        ((ApplicationTray)Environment.getContainer().
                getResource("applicationTray")).refresh();

        this.window.open();
        this.window.forceActive();

        // Runs until the shell is disposed. readAndDispatch returns false when nothing is queued.
        // The second isDisposed check keeps getDisplay() off a disposed shell, which SWT rejects
        // with an exception, before sleeping until the next event.
        while(!window.isDisposed()) {
            // If there are no events to run
            if(!window.getDisplay().readAndDispatch()) {
                // If the window exists or not
                if(!window.isDisposed())
                    window.getDisplay().sleep();
            }
        }
    }

    /**
     * The tray resource is null if init stopped before registering it.
     */
    public void dispose() {
        ApplicationTray tray = (ApplicationTray)Environment.getContainer().
                getResource("applicationTray");
        if(tray != null)
            tray.dispose();
        super.dispose();
    }

    /**
     * Set window title.
     *
     * @param client to append in title bar
     */
    public void setTitle(final String client) {
        // Queued with asyncExec, so callers on any thread can use it. A null or empty client gives
        // the bare title, and client "ABC" gives the title followed by " - ABC". The tray
        // description is kept equal to the window text.
        GuiUtils.getDisplay().asyncExec(new Runnable() {
            public void run() {
                window.setText(
                        Environment.getString("Gui","ApplicationWindow.TITLE") +
                        (StringUtils.isEmpty(client) ? "" : (" - " + client))
                );

                ((ApplicationTray)Environment.getContainer().
                    getResource("applicationTray")).setDescription(window.getText());
            }
        });
    }


    /**
     * Refresh the menu with the specified menu path below menu node.
     *
     * @param menuPath path to item.
     * @param node MenuNode.
     */
    public void refreshMenu(final String menuPath, final MenuNode node) {
        // If the submenu for menuPath is not yet on the menu bar, only menuNode is updated. The
        // node then appears only when the menu is later built from menuNode, as open() does.
        GuiUtils.getDisplay().asyncExec(new Runnable() {
            public void run() {
                MenuItem item = GuiUtils.findMenuItem(
                        window.getMenuBar(), menuPath);

                if(item != null) {
                    MenuItem[] items = item.getMenu().getItems();
                    for(int i=0; i < items.length; i++)
                        items[i].dispose();

                    GuiUtils.drawMenu(item.getMenu(), node);
                }
                menuNode.insertMenuItem(menuPath, node);

                // Refresh the tray
                if(menuPath.equals(Environment.getString(
                        "Gui","ApplicationWindow.MENU_ACTION")))
                    ((ApplicationTray)Environment.getContainer().
                        getResource("applicationTray")).refresh();
            }
        });
    }

    /**
     * Add the specified widget to the main tab.
     *
     * @param panel to add to the main window.
     * @param lockable item close event
     */
    public void addToMainTab(Panel panel, boolean lockable) {
        this.addTabItem(this.mainTab, panel, lockable);
    }

    /**
     * Add the specified widget to the side tab.
     *
     * @param panel to add to the main window.
     * @param lockable item close event
     */
    public void addToEastTab(Panel panel, boolean lockable) {
        this.addTabItem(this.eastTab, panel, lockable);
    }

    /**
     * Add the specified widget to the bottom tab.
     *
     * @param panel add to the main window.
     * @param lockable item close event
     */
    public void addToSouthTab(Panel panel, boolean lockable) {
        this.addTabItem(this.southTab, panel, lockable);
    }

    /**
     * Check if the specified label exist in the main tab.
     * Label is unique.
     *
     * @param label to look for.
     * @return true if the tab exists, false otherwise.
     */
    public boolean containedInMainTab(String label) {
        return this.containsTabItem(this.mainTab, label);
    }

    /**
     * Check if the specified label exist in the side tab.
     * Label is unique.
     *
     * @param label to look for.
     * @return true if the tab exists, false otherwise.
     */
    public boolean containedInEastTab(String label) {
        return this.containsTabItem(this.eastTab, label);
    }

    /**
     * Check if the specified label exist in the bottom tab.
     * Label is unique.
     *
     * @param label to look for.
     * @return true if the tab exists, false otherwise.
     */
    public boolean containedInSouthTab(String label) {
        return this.containsTabItem(this.southTab, label);
    }

    /**
     * Remove the specified panel from the main tab.
     *
     * @param panel to remove.
     */
    public void removeFromMainTab(Panel panel) {
        this.removeTabItem(this.mainTab, panel);
    }

    /**
     * Remove the specified panel from the side tab.
     *
     * @param panel to remove.
     */
    public void removeFromEastTab(Panel panel) {
        this.removeTabItem(this.eastTab, panel);
    }

    /**
     * Remove the specified panel from the bottom tab.
     *
     * @param panel to remove.
     */
    public void removeFromSouthTab(Panel panel) {
        this.removeTabItem(this.southTab, panel);
    }

    /**
     * Return flag indicating if the main window is visible or not.
     *
     * @return true if visible, false otherwise.
     */
    public boolean isVisible() {
        // syncExec blocks until the runnable has finished, so the list holds exactly one value
        // when it is read. A list is used because the anonymous class cannot assign a local
        // variable.
        final List results = new ArrayList();

        GuiUtils.getDisplay().syncExec(new Runnable() {
            public void run() {
               results.add(new Boolean(window.isVisible()));
            }
        });
        return ((Boolean)results.get(0)).booleanValue();
    }

    /**
     * Set the specified label as visible tab.
     *
     * @param label to make visible.
     */
    public void setVisibleTab(final String label) {
        GuiUtils.getDisplay().syncExec(new Runnable() {
            public void run() {
                // All three folders are searched. A label found in several folders is selected in
                // each, and with duplicates in one folder the last match wins.
                CTabFolder[] tab = new CTabFolder[] {
                    mainTab, southTab, eastTab
                };
                for(int j=0; j < tab.length; j++) {
                    CTabItem[] items = tab[j].getItems();
                    for(int i=0; i < items.length; i++) {
                        if(StringUtils.equals(items[i].getText(),label))
                           tab[j].setSelection(items[i]);
                    }
                }
            }
        });
    }


    /**
     * Add the specified widget to specified tab.
     *
     * @param tabFolder to add widget to.
     * @param panel to add to specified tab
     * @param lockable item close event
     */
    private void addTabItem(final CTabFolder tabFolder, final Panel panel, final boolean lockable) {
        // Runs synchronously on the display thread, so the panel is drawn and its tab selected
        // before this returns, whichever thread calls it.
        GuiUtils.getDisplay().syncExec(new Runnable() {
            public void run() {
                String label = panel.getLabel();
                Composite composite = new Composite(tabFolder, SWT.NONE);
                composite.setLayout(new FillLayout());
                panel.draw(composite);

                CTabItem item = new CTabItem(tabFolder,SWT.NONE);
                item.setText(panel.getLabel());
                item.setData(new Boolean(lockable));
                // Disposing the tab item, whether the user closes it or removeTabItem disposes it,
                // also disposes the panel.
                item.addListener(SWT.Dispose, new Listener() {
                    public void handleEvent(Event event) {
                        panel.dispose();
                    }
                });

                if(panel.getImage() != null)
                    item.setImage(panel.getImage());
                if(!StringUtils.isBlank(panel.getLabel()))
                    item.setText(label);
                if(!StringUtils.isBlank(panel.getDescription()))
                    item.setToolTipText(panel.getDescription());

                item.setControl(composite);

                // The new item becomes the selection, and the panel is refreshed only after its
                // control is attached.
                tabFolder.setSelection(item);
                panel.refresh();
            }
        });
    }

    /**
     * Check if the specified label exist in specified tab.
     * Label is unique.
     *
     * @param tab to look in
     * @param label to look for.
     * @return true if the tab exists, false otherwise.
     */
    private boolean containsTabItem(CTabFolder tab, String label) {
        // Unlike the other tab helpers, this runs without syncExec, so it must be called on the
        // display thread. SWT throws an invalid-thread-access exception otherwise.
        for(int i=0; i < tab.getItemCount(); i++) {
            if(StringUtils.equals(tab.getItem(i).getText(), label))
                return true;
        }
        return false;
    }

    /**
     * Remove the specified panel from the specified tab.
     *
     * @param tabFolder to remove panel from
     * @param panel to remove.
     */
    private void removeTabItem(final CTabFolder tabFolder, final Panel panel) {
        GuiUtils.getDisplay().syncExec(new Runnable() {
            public void run() {
                String label = panel.getLabel();
                // Tabs are matched by their text, not by the panel object, and only the first
                // match is removed. Disposing the item fires the dispose listener added in
                // addTabItem, which calls panel.dispose() a second time, so Panel.dispose must
                // tolerate being called twice.
                for(int i=0; i < tabFolder.getItemCount(); i++) {
                    if(StringUtils.equals(
                        tabFolder.getItem(i).getText(), label))
                    {
                        panel.dispose();
                        tabFolder.getItem(i).dispose();
                        break;
                    }
                }
                tabFolder.redraw();
            }
        });
    }

    /**
     * Create an empty tab item to specified Composite.
     *
     * @param c the Composite to add the tab item to.
     * @return the newly created item.
     */
    private CTabFolder createTab(Composite c) {
        CTabFolder tab = new CTabFolder(c,
                SWT.CLOSE | SWT.BORDER);
        tab.setUnselectedCloseVisible(true);
        tab.setSimple(false);
        tab.marginHeight = 5;
        tab.marginWidth = 5;
        tab.setTabHeight(20);
        // Gradient from white to a system colour across the full tab height. SWT requires one
        // percent value fewer than colours, hence the single 100.
        tab.setSelectionBackground(new Color[]{
                Display.getCurrent().getSystemColor(SWT.COLOR_WHITE),
                Display.getCurrent().getSystemColor(22)
        }, new int[]{ 100 }, true);
        // The top-right slot holds a composite with a StackLayout, which shows one child at a
        // time.
        Composite topRightControl = new Composite(tab, SWT.NONE);
        topRightControl.setLayout(new StackLayout() );
        tab.setTopRight(topRightControl);
        return tab;
    }

    // Required methods

    public void refresh() {
        // Do nothing
    }

    public void validate() throws FieldException {
        // Do nothing
    }

    // Getters and setters

    public CoolBar getSwtToolBar() {
        return this.swtToolBar;
    }
}
