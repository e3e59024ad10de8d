/*
 * Starts the client. main builds an Application, then runs load and unload in turn, and shows an
 * error dialog if either one throws. load registers this instance as the global container and
 * initializes the main window. It then adds every jar and zip under the extensions directory to
 * the class path. Components load on a background thread while the splash window opens on the
 * calling thread. The calling thread polls the done and hasError flags and opens the main window
 * only if loading finished without error; exit then disposes the splash, the window and shared GUI
 * resources.
 */
package ph.net.telredex.client;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;

import ph.net.telredex.client.gui.ApplicationWindow;
import ph.net.telredex.client.gui.GuiUtils;
import ph.net.telredex.client.gui.SplashWindow;
import ph.selrabex.Environment;
import ph.selrabex.container.ApplicationContainer;
import ph.selrabex.container.ComponentInfo;
import ph.selrabex.container.FatalLoadException;
import ph.selrabex.container.event.ErrorEvent;
import ph.selrabex.container.event.InfoEvent;
import ph.selrabex.util.ClassPath;

public class Application
extends ApplicationContainer
{

	/**
	 * Directory scanned recursively for jar and zip archives before any component loads; the
	 * no-argument constructor sets it to "lib".
	 */
	private String extensionsPath;

	public static void main(String[] args)
	throws Exception
	{
		Application app = new Application();

		try {
			app.load();
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, "Fatal error encountered while loading. Contact support@vendor.example for assistance.\n" + e.getMessage(), "iConnect Client", JOptionPane.ERROR_MESSAGE);
		}

		try {
			// Runs whether load returned normally or threw, so the container's unload step still
			// happens after a failed load.
			app.unload();
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, "Fatal error encountered while unloading. Contact support@vendor.example for assistance.\n" + e.getMessage(), "iConnect Client", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Written by the loader thread and read by the polling loop in load: done marks success, while
	 * hasError ends the wait without opening the main window.
	 */
	private boolean done = false;
	private boolean hasError = false;
	
	private ApplicationWindow window;

	public Application()
	{
		// "components" is the component directory handed to the container.
		super("components");
		extensionsPath = "lib";
	}

	public Application(String extensionsPath, String componentsPath)
	{
		super(componentsPath);
		this.extensionsPath = extensionsPath;
	}

	public void load()
	throws RuntimeException, FatalLoadException
	{
		try{
			// Registered before anything else so that Environment.getContainer() calls made during
			// loading, such as the ones in componentLoading, reach this instance.
			Environment.setContainer(this);

			window = new ApplicationWindow();
			
			try {
				window.init();
			} catch (Throwable e) {
				JOptionPane.showMessageDialog(null, "Fatal error encountered while initializing window. Contact support@vendor.example for assistance.\n" + e.getMessage(), "iConnect Client", JOptionPane.ERROR_MESSAGE);
				// A window that fails to initialize ends loading here; the outer finally still
				// calls exit.
				throw new FatalLoadException(e.getMessage(), e);
			}
			
			// The third argument makes the search descend into subdirectories; only files ending
			// in jar or zip are returned.
			Collection files = FileUtils.listFiles(new File(getExtensionsPath()), new String[] {"jar", "zip"}, true);
			Iterator itr = files.iterator();
			File file;

			while (itr.hasNext()) {
				file = (File)itr.next();

				// An archive that fails to be added is printed to stderr and skipped, so the
				// remaining archives are still added.
				try {
					ClassPath.addFile(file);
				} catch (RuntimeException e) {
					System.err.println(file);
					e.printStackTrace();
				}
			}

			// Loading runs on its own thread so the splash can be opened on this one. The finally
			// disposes the splash whether loading succeeded or failed.
			new Thread() {
				public void run() {
					try {
						loadComponents();
						done = true;
					} catch (Throwable e) {
						e.printStackTrace();
						JOptionPane.showMessageDialog(null, "Fatal error encountered while loading. Contact support@vendor.example for assistance.\n" + e.getClass().getName() + ":\n" + e.getMessage(), "iConnect Client", JOptionPane.ERROR_MESSAGE);
						hasError = true;
						return;
					} finally {
						SplashWindow.getInstance().dispose();
					}
				}
			}.start();
			
			SplashWindow.getInstance().open();
			
			// Checks in 100 ms steps, so a load that takes 2 s is polled about 20 times. An error
			// breaks out of the loop even though done stays false.
			while (!done) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e1) {
				}

				if (hasError)
					break;
			}

			if (!hasError) {
				try {
					window.open();
				} catch (Exception e1) {
					e1.printStackTrace();
					JOptionPane.showMessageDialog(null, "Fatal error encountered. Contact support@vendor.example for assistance.\n" + e1.getMessage(), "iConnect Client", JOptionPane.ERROR_MESSAGE);
				}
			}
		}finally{
			// Always runs, whether the window opened, loading failed or an exception escaped.
			exit();
		}
	}

	public void exit(){
		SplashWindow.getInstance().dispose();
		if(window != null)
			window.dispose();
		GuiUtils.clean();
	}
	
	public void loadComponents()
	throws FatalLoadException, RuntimeException
	{
		// Calls the container's own load, which the load method in this class overrides; the
		// loader thread uses this method to reach it.
		super.load();
	}

	protected void componentLoading(ComponentInfo info)
	{
		Environment.getContainer().raiseEvent(new InfoEvent(this, "Loading " + info));
		// Together with componentLoaded or componentLoadFailed this builds one console line, for
		// example "Loading X... OK".
		System.out.print("Loading " + info + "... ");
	}

	protected void componentLoaded(ComponentInfo info)
	{
		System.out.println("OK");
	}

	protected void componentLoadFailed(ComponentInfo info, Throwable error)
	{
		Environment.getContainer().raiseEvent(new InfoEvent(this, "Loading " + info + " (FAILED)"));
		System.out.println("FAILED");
		error.printStackTrace();
	}

	protected void componentUnloading(ComponentInfo info)
	{
		System.out.print("Unloading " + info + "... ");
	}

	protected void componentUnloaded(ComponentInfo info)
	{
		System.out.println("OK");
	}

	protected void componentUnloadFailed(ComponentInfo info, Throwable error)
	{
		// Unload failures raise an ErrorEvent that carries the throwable, whereas load failures
		// raise only an InfoEvent.
		Environment.getContainer().raiseEvent(new ErrorEvent(this, "Loading " + info + " (FAILED)", error));
		System.out.println("FAILED");
		error.printStackTrace();
	}

	protected String getExtensionsPath()
	{
		return extensionsPath;
	}
	
	public static final boolean isWindows()
	{
		// Compares without regard to case, so an os.name such as "Windows 10" gives true.
		return System.getProperty("os.name").toLowerCase().indexOf("win") >= 0;
	}
	
}
