/*
 * Everything here runs on the SWT UI thread. Helpers schedule work with poll(), a 100 ms display
 * timer tagged with the current round, so a test registers its handler first and then triggers the
 * action whose dialog or native window it waits for. Handlers keep the first exception in failure
 * and dispose the waiting shell. check() later rethrows that exception, while stop() discards it
 * and cancels pending polls. Program dialogs are reached by reflection on GuiUtils and
 * AbstractGui, and native GTK message boxes and file choosers through SWT's internal GTK bindings.
 */
package ph.net.telredex.store.gui;

import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.internal.C;
import org.eclipse.swt.internal.gtk.GTK;
import org.eclipse.swt.internal.gtk.OS;
import org.eclipse.swt.internal.gtk3.GTK3;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

import ph.net.telredex.CoreTestSupport;
import ph.net.telredex.client.gui.ApplicationWindow;
import ph.net.telredex.client.gui.GuiUtils;
import ph.net.telredex.client.gui.template.DialogPanel;
import ph.net.telredex.contact.ContactComponent;
import ph.net.telredex.identity.IdentityComponent;
import ph.selrabex.Environment;
import ph.selrabex.container.AbstractComponent;
import ph.selrabex.container.ApplicationContainer;

/**
 * Loads the window, Core, the message store and the MessageStoreGui, Contact and Identity
 * components into one container, as the program does (load()). Its drivers serve every GUI test:
 * they drive SWT from timers on this (the UI) thread, dialogs of the program are filled through
 * their fields, native alerts and file choosers are answered, so no test waits for a person.
 */
public class GuiSupport {

	public interface Step {
		void run(DialogPanel p) throws Exception;
	}

	public interface ShellStep {
		void run(Shell s) throws Exception;
	}

	public static Display display = Display.getDefault();
	/**
	 * main is the application window's shell; base is the temporary folder that holds every
	 * component root.
	 */
	public static Shell main;
	public static File base;
	/**
	 * Holds the first exception thrown by any step since the last check() or stop(); later
	 * exceptions are dropped.
	 */
	static Throwable failure;
	/** Polls started before the last stop() do not run again. */
	static int round;

	/**
	 * Loads only once: while the main shell is still open, a later call returns at once, so all
	 * test classes share one container and one window.
	 */
	public static synchronized void load() throws Exception {
		if (main != null && !main.isDisposed())
			return;
		base = Files.createTempDirectory("storegui").toFile();
		Environment.setContainer(new ApplicationContainer(base.getPath()));
		new ApplicationWindow().init();
		// The shell created last by init() is taken to be the application window.
		main = display.getShells()[display.getShells().length - 1];
		main.open();
		CoreTestSupport.store();
		load(new MessageStoreGuiComponent(), "MessageStoreGui", true);
		load(new ContactComponent(), "Contact", false);
		load(new IdentityComponent(), "Identity", false);
		pump();
	}

	/** Loads a component with a fresh root, holding a copy of its shipped component folder if asked. */
	static void load(AbstractComponent c, String name, boolean shipped) throws Exception {
		File root = new File(base, name + ".component");
		root.mkdirs();
		// The shipped folder is looked up under the basedir system property, which defaults to the
		// parent directory, so src/main/component must exist relative to that directory.
		if (shipped)
			FileUtils.copyDirectory(new File(System.getProperty("basedir", ".."), "src/main/component/" + name + ".component"), root);
		c.setContainer(Environment.getContainer());
		c.setComponentRoot(root);
		c.load();
	}

	public static void pump() {
		while (display.readAndDispatch());
	}

	/** Runs the step on the newest open dialog panel with this id once it shows. */
	public static void when(final String id, final Step step) {
		poll(new Runnable() {
			DialogPanel seen;

			public void run() {
				// acts one poll after the panel shows, once open() has filled it
				DialogPanel p = panel(id);
				// A different panel resets seen, so a panel that was reopened between polls also
				// waits its extra round.
				if (p == null || p != seen) {
					seen = p;
					poll(this);
					return;
				}
				try {
					step.run(p);
				} catch (Throwable t) {
					if (failure == null)
						failure = t;
					// Disposing the dialog's shell keeps a failed step from leaving the dialog
					// waiting for input; the failure surfaces at the next check().
					GuiUtils.dispose((Shell) getWidget(p));
				}
			}
		});
	}

	/**
	 * Runs the step on the first visible shell with this title once it shows. It waits one more
	 * poll, as a shell can show before the code that opened it reaches its event loop.
	 */
	public static void whenShell(final String title, final ShellStep step) {
		poll(new Runnable() {
			Shell seen;

			public void run() {
				Shell s = shell(title);
				if (s == null || s != seen) {
					seen = s;
					poll(this);
					return;
				}
				try {
					step.run(s);
				} catch (Throwable t) {
					if (failure == null)
						failure = t;
					s.dispose();
				}
			}
		});
	}

	/** The first visible shell with this title, or null. */
	public static Shell shell(String title) {
		for (Shell s : display.getShells())
			if (!s.isDisposed() && s.isVisible() && title.equals(s.getText()))
				return s;
		return null;
	}

	public static Shell shell(DialogPanel p) {
		return (Shell) getWidget(p);
	}

	/** Opens the main window, runs the job from inside its event loop, then closes the window. */
	public static void inWindow(final ApplicationWindow window, final ShellStep job) throws Throwable {
		final Shell shell = (Shell) getWidget(window);
		// The job is queued on a timer before open() is called, so it runs once the window
		// dispatches events. The finally block disposes the window even when the job throws.
		display.timerExec(100, new Runnable() {
			public void run() {
				try {
					job.run(shell);
				} catch (Throwable t) {
					if (failure == null)
						failure = t;
				} finally {
					if (!shell.isDisposed())
						window.dispose();
				}
			}
		});
		window.open();
		check();
	}

	public static DialogPanel panel(String id) {
		try {
			Field f = GuiUtils.class.getDeclaredField("DIALOGPANEL_LIST");
			f.setAccessible(true);
			// Reads the private static list of dialog panels and iterates over a copy, so panels
			// that steps open or close cannot disturb the loop. The first visible panel with the
			// id wins.
			for (Object o : new ArrayList((List) f.get(null))) {
				DialogPanel p = (DialogPanel) o;
				Shell s = (Shell) getWidget(p);
				if (id.equals(p.getId()) && s != null && !s.isDisposed() && s.isVisible())
					return p;
			}
			return null;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static Object getWidget(Object gui) {
		try {
			// getWidget is declared on AbstractGui, so it is looked up there rather than on the
			// runtime class. That lets the same helper serve dialog panels, windows and table
			// panels.
			java.lang.reflect.Method m = ph.net.telredex.client.gui.template.AbstractGui.class.getDeclaredMethod("getWidget");
			m.setAccessible(true);
			return m.invoke(gui);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Presses the dialog's OK (or Save) button. */
	public static void ok(DialogPanel p) {
		// Relies on the dialog having a default button; without one, b is null and the call
		// throws.
		Button b = ((Shell) getWidget(p)).getDefaultButton();
		b.notifyListeners(SWT.Selection, new Event());
	}

	/** Presses the button with this label inside the composite. */
	public static void press(Composite c, String label) {
		for (Button b : find(c, Button.class))
			if (label.equals(b.getText())) {
				// Setting the selection first makes check and radio buttons change state as a
				// click would; a plain push button just receives the event.
				b.setSelection(true);
				b.notifyListeners(SWT.Selection, new Event());
				return;
			}
		fail("no button " + label);
	}

	/**
	 * Searches depth-first through all nested composites in child order, so index 0 is the first
	 * match found in the tree.
	 */
	public static <T> List<T> find(Composite c, Class<T> type) {
		List<T> list = new ArrayList<T>();
		for (Control child : c.getChildren()) {
			if (type.isInstance(child))
				list.add(type.cast(child));
			if (child instanceof Composite)
				list.addAll(find((Composite) child, type));
		}
		return list;
	}

	/** Answers the next native message box with this SWT button; its text goes to the list. */
	public static void answer(int button, List<String> messages) {
		answer(button, messages, 1);
	}

	/** Answers the next few message boxes one after the other. */
	public static void answer(final int button, final List<String> messages, final int count) {
		native_("GtkMessageDialog", new Native() {
			int left = count;

			public boolean run(long w) {
				respond(w, button, messages);
				// Counts down once per answered box, and native_ keeps polling until the count
				// reaches zero, so a count of 2 answers two boxes in turn.
				return --left == 0;
			}
		});
	}

	/** Answers every native message box with OK while the shell stays open. */
	public static void answerWhile(final Shell shell, final List<String> messages) {
		poll(new Runnable() {
			public void run() {
				if (shell.isDisposed())
					return;
				find("GtkMessageDialog", new Native() {
					public boolean run(long w) {
						respond(w, SWT.OK, messages);
						return true;
					}
				});
				// Re-arms itself every round and stops only once the shell is disposed or stop()
				// advances the round.
				poll(this);
			}
		});
	}

	public static void respond(long w, int button, List<String> messages) {
		long[] text = new long[1];
		// The secondary text is fetched as a C string pointer and copied into the list before the
		// response is sent; a null list skips the copy.
		OS.g_object_get(w, "secondary-text\0".getBytes(), text, 0);
		if (messages != null)
			messages.add(string(text[0]));
		// Emitting the response signal with the SWT button constant is what answers the box.
		OS.g_signal_emit_by_name(w, OS.response, button);
	}

	/** Picks this file in the next native file chooser. */
	public static void choose(final File file) {
		native_("GtkFileChooserDialog", new Native() {
			boolean set;

			public boolean run(long w) {
				// On the first visit the handler only sets the path, plus a current name when the
				// file does not exist yet. Later polls emit the response only once the chooser
				// reports a filename; returning false until then keeps native_ polling.
				if (!set) {
					byte[] p = (file.getAbsolutePath() + "\0").getBytes();
					// The path is copied into GLib-allocated memory for the call and freed
					// immediately afterwards.
					long ptr = OS.g_malloc(p.length);
					C.memmove(ptr, p, p.length);
					GTK3.gtk_file_chooser_set_filename(w, ptr);
					OS.g_free(ptr);
					if (!file.exists())
						GTK.gtk_file_chooser_set_current_name(w, (file.getName() + "\0").getBytes());
					set = true;
				} else if (GTK3.gtk_file_chooser_get_filename(w) != 0) {
					OS.g_signal_emit_by_name(w, OS.response, -3);
					return true;
				}
				return false;
			}
		});
	}

	public interface Native {
		boolean run(long window);
	}

	/** Polls until a visible toplevel of this GTK type is found and its handler reports done. */
	static void native_(final String type, final Native n) {
		poll(new Runnable() {
			public void run() {
				if (!find(type, n))
					poll(this);
			}
		});
	}

	/** Hands the first visible toplevel of this GTK type to the handler; true once it is done. */
	public static boolean find(String type, Native n) {
		long list = GTK.gtk_window_list_toplevels();
		boolean done = false;
		// Stops at the first matching window whose handler reports done. Afterwards only the list
		// itself is freed, not the windows it points to.
		for (int i = 0; i < OS.g_list_length(list) && !done; i++) {
			long w = OS.g_list_nth_data(list, i);
			if (type.equals(string(OS.G_OBJECT_TYPE_NAME(w))) && GTK.gtk_widget_get_visible(w))
				done = n.run(w);
		}
		OS.g_list_free(list);
		return done;
	}

	static String string(long p) {
		// Copies strlen bytes from native memory and decodes them with the default charset.
		byte[] b = new byte[C.strlen(p)];
		C.memmove(b, p, b.length);
		return new String(b);
	}

	public static void poll(final Runnable r) {
		// Captures the round at scheduling time. If stop() has run since, the timer still fires
		// but does nothing, so stale handlers from an earlier test never act.
		final int at = round;
		display.timerExec(100, new Runnable() {
			public void run() {
				if (round == at)
					r.run();
			}
		});
	}

	/**
	 * Ends every poll still waiting and forgets a failure not yet checked: at the end of a test, or
	 * when what a poll waits for is not to come.
	 */
	public static void stop() {
		round++;
		failure = null;
	}

	/** Rethrows the first failure of a step. */
	public static void check() throws Throwable {
		Throwable t = failure;
		// Clears the field before throwing so that each failure is reported only once.
		failure = null;
		if (t != null)
			throw t;
	}
}
