/*
 * System tray icon with a pop-up menu. draw must run first: it takes the idle icon from the
 * application window, creates the menu and the tray item, and ties the item's default selection to
 * the command under "ApplicationFocusCommand.MENU". refresh rebuilds the menu from the children of
 * the action menu in the shared menu tree, followed by the commands added through addCommand.
 * Before the menu is shown, the tray's menu-detect listener recomputes each command's enabled
 * state. dispose releases every image kept in imageMap.
 */
package ph.net.telredex.client.gui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Tray;
import org.eclipse.swt.widgets.TrayItem;

import ph.net.telredex.client.gui.template.AbstractGui;
import ph.net.telredex.client.gui.template.Command;
import ph.selrabex.Environment;

public class ApplicationTray
extends AbstractGui
{

	/**
	 * Rebuilt by each refresh and read by the menu-detect listener, so refresh has to run before
	 * the menu is first opened.
	 */
	private MenuNode menuNode;
	private Menu menu;

	private Map imageMap;
	private TrayItem trayItem;
	/**
	 * Extra commands that each refresh appends after the action menu's entries.
	 */
	private List commandList;

	public ApplicationTray()
	{
		super();
	}

	public void draw()
	{
		imageMap = new HashMap(1);
		commandList = new ArrayList(0);
		final ApplicationWindow window = (ApplicationWindow)Environment.getContainer().getResource("applicationWindow");

		imageMap.put("ICON_IDLE", window.getImage());

		final Display display = GuiUtils.getDisplay();
		// Parented to the display's first shell, so at least one shell, such as the application
		// window, must already exist.
		menu = new Menu(display.getShells()[0], SWT.POP_UP);

		Tray tray = display.getSystemTray();

		tray.addListener(SWT.MenuDetect, new Listener(){
			public void handleEvent(Event e){
				Iterator itr = menuNode.listAllMenuItems().iterator();
				while(itr.hasNext()){
					Command c = (Command)((Map.Entry)itr.next()).getValue();
					if(c != null)
						c.setEnabled(c.checkEnabled());
				}
			}
		});

		trayItem = new TrayItem(tray, SWT.NONE);
		trayItem.setImage(getImage("ICON_IDLE"));

		trayItem.addListener(SWT.MenuDetect, new Listener(){
			public void handleEvent(Event event){
				menu.setVisible(true);
			}
		});

		Command cmd = (Command) ((Map)Environment.getContainer().getResource("commandMap")).get("ApplicationFocusCommand.MENU");
		trayItem.addListener(SWT.DefaultSelection, GuiUtils.toListener(cmd));
		
		setWidget(trayItem);
	}

	public void refresh()
	{
		MenuNode rootNode = (MenuNode) Environment.getContainer().getResource("menuNode");
		MenuItem[] items = menu.getItems();
		
		// Old items are disposed first so that repeated refreshes do not pile up duplicate
		// entries.
		for (int i = 0; i < items.length; i++) {
			items[i].dispose();
		}

		menuNode = new MenuNode();
		
		Map.Entry e;
		// Copies only the children of the action menu, which is found by its localized title.
		Iterator itr = ((MenuNode)rootNode.getMenuItem(getStringTable().getString("ApplicationWindow.MENU_ACTION"))).listMenuItems().iterator();

		while (itr.hasNext()) {
			e = (Map.Entry) itr.next();
			menuNode.insertMenuItem((String)e.getKey(), e.getValue());
		}

		synchronized(commandList){
			itr = commandList.iterator();
			while(itr.hasNext())
				menuNode.insertMenuItem((Command)itr.next());
		}
		
		GuiUtils.drawMenu(menu, menuNode);
	}

	public void dispose()
	{
		super.dispose();
		Iterator itr = imageMap.values().iterator();
		while(itr.hasNext())
			GuiUtils.dispose(itr.next());
	}

	public synchronized void addCommand(Command command)
	{
		commandList.add(command);
	}

	/**
	 * Uses the first command whose id equals the given id and throws NullPointerException carrying
	 * that id when none matches.
	 */
	public void removeCommand(String id)
	{
		Iterator itr;
		Command cmd = null, c;
		itr = commandList.iterator();
		while(itr.hasNext()){
			c = (Command)itr.next();
			if(c.getId().equals(id)){
				cmd = c;
				break;
			}
		}
		if(cmd != null)
			removeCommand(cmd);
		else
			throw new NullPointerException(id);
	}

	public synchronized void removeCommand(Command command)
	{
		commandList.remove(command);
	}

	public Image getImage(String id)
	{
		return (Image)imageMap.get(id);
	}

	public void addImage(String id, String path)
	{
		// The created image stays in the map until dispose releases it.
		imageMap.put(id, GuiUtils.createImage(path));
	}

	public void setImage(String id)
	{
		trayItem.setImage(getImage(id));
	}

	public void animateTray(String[] ids, int delay)
	{}

	public void setDescription(String description)
	{
		super.setDescription(description);
		// The same text also becomes the tray item's tooltip.
		trayItem.setToolTipText(description);
	}

	public void setValue(Object value)
	{
		// The tray holds no value, so both setValue and getValue throw.
		throw new UnsupportedOperationException();
	}

	public Object getValue()
	{
		throw new UnsupportedOperationException();
	}

}
