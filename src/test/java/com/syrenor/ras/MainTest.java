/*
 * End-to-end Swing test of the dialer: it drives real windows on the event thread, finds widgets
 * by type and position with the recursive helpers, and polls with waitFor for windows and labels
 * that appear later. The steps depend on order: login fields and settings first, then a dial that
 * must fail while another Dialer holds the modem, then the redial once that connection is
 * released, then a fresh Main to check the saved login.
 */
package com.syrenor.ras;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The standalone dialer driven as its user would: log in with "save password", set the phone
 * number and redial settings, dial while the modem is busy, and let the error window's countdown
 * redial once the modem is free.
 */
public class MainTest {

	static {
		// the user preferences go under target/, not the home folder
		System.setProperty("java.util.prefs.userRoot", new File("prefs").getAbsolutePath());
	}

	/**
	 * Depth-first in component order, so first returns the earliest match of that walk; with no
	 * match, first throws IndexOutOfBoundsException.
	 */
	static <T extends Component> List<T> all(Container parent, Class<T> type, List<T> found) {
		for (Component c : parent.getComponents()) {
			if (type.isInstance(c))
				found.add(type.cast(c));
			if (c instanceof Container)
				all((Container) c, type, found);
		}
		return found;
	}

	static <T extends Component> T first(Container parent, Class<T> type) {
		return all(parent, type, new ArrayList<T>()).get(0);
	}

	/**
	 * Clicks every button carrying the label, not just the first; a label that matches nothing
	 * clicks nothing and does not fail.
	 */
	static void click(Container parent, String label) {
		for (JButton b : all(parent, JButton.class, new ArrayList<JButton>()))
			if (label.equals(b.getText()))
				b.doClick();
	}

	/** Waits up to 10 s for a non-null answer. */
	static <T> T waitFor(Callable<T> check) throws Exception {
		// 100 tries with 100 ms sleeps between them; null means not yet, so a check returns any
		// non-null marker, such as "", to signal success.
		for (int i = 0; i < 100; i++) {
			T t = check.call();
			if (t != null)
				return t;
			Thread.sleep(100);
		}
		throw new AssertionError("timed out");
	}

	static <T extends Window> T shown(Class<T> type) throws Exception {
		return waitFor(() -> {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					return type.cast(w);
			return null;
		});
	}

	@Test
	public void logsInSavesThePasswordAndRedialsWhenTheModemIsFree() throws Exception {
		final Main main = new Main();
		SwingUtilities.invokeAndWait(() -> {
			main.pack();
			main.show();
			first(main.getContentPane(), JTextField.class).setText("user");
			first(main.getContentPane(), JPasswordField.class).setText("secret");
			// Queued instead of called, so invokeAndWait returns without waiting for
			// showProperties and the test thread can then look for the dialog.
			SwingUtilities.invokeLater(() -> main.showProperties());
		});
		final PropertiesDialog properties = shown(PropertiesDialog.class);
		SwingUtilities.invokeAndWait(() -> {
			first(properties.getContentPane(), JTextField.class).setText("5551234");
			List<JComboBox> boxes = all(properties.getContentPane(), JComboBox.class, new ArrayList<JComboBox>());
			// Boxes are set by their position in the layout, so reordering the dialog's combo
			// boxes changes what this sets.
			boxes.get(0).setSelectedIndex(1);
			boxes.get(1).setSelectedItem("1 second");
			click(properties.getContentPane(), "Ok");
		});

		// another connection holds the modem, so the first dial fails
		Dialer other = new Dialer("other", "user", "secret", "5550000");
		other.connect();
		try {
			SwingUtilities.invokeAndWait(() -> main.dial());
			ErrorFrame error = shown(ErrorFrame.class);
			assertTrue(first(error.getContentPane(), javax.swing.JTextArea.class).getText()
				.contains("already in use"));
		} finally {
			// Released in finally so the modem is free for the countdown redial, and is released
			// even when the assertion fails.
			other.disconnect();
		}
		final DialerFrame frame = shown(DialerFrame.class);
		waitFor(() -> "Connected to apollo".equals(first(frame.getContentPane(), JLabel.class).getText()) ? "" : null);
		// Hangs up by the name shown in the label so the redial's connection does not outlive the
		// test.
		new Dialer("apollo", "", "", "").disconnect();
		frame.dispose();

		// the next start shows the saved login
		SwingUtilities.invokeAndWait(() -> {
			// Built after the first session ends, so it has to read the login from the preferences
			// saved above.
			Main again = new Main();
			assertEquals("user", first(again.getContentPane(), JTextField.class).getText());
			assertEquals("secret", new String(first(again.getContentPane(), JPasswordField.class).getPassword()));
			again.dispose();
		});
	}
}
