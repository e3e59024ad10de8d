/*
 * Shows a small window, centered on the screen, that dials the named entry on a background thread
 * and shows the dialer's status text in a label. dial() starts at the first phone number in the
 * preferences. Each failure hides the frame and opens an ErrorFrame, whose countdown or the user
 * leads back to redial(). redial() raises the redial count, may move to the next number, and dials
 * again. The dialer, the number index and the redial count are shared between the event thread and
 * the dialing threads.
 */
package com.syrenor.ras;

import com.syrenor.swing.FontFactory;
import com.syrenor.util.GlobalPreferences;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Dials the entry with the phone numbers and redial settings kept in the preferences, showing the
 * progress reported by the dialer. A failed dial hides this frame behind an ErrorFrame, which
 * counts down to redial() while redial attempts remain.
 */
public class DialerFrame extends JFrame implements RasConstants, RasDialCallback {

	private String entryName;
	private String username;
	private String password;
	private JLabel statusLabel;
	/**
	 * Set by each dialing thread and read by cancel() on the event thread. It is volatile so the
	 * Cancel button sees the latest dialer, even one that is still connecting.
	 */
	private volatile Dialer dialer;
	/**
	 * Index of the phone number being dialed, and the redials made on it so far.
	 */
	private int numberIndex;
	private int redials;

	public DialerFrame(String entryName, String username, String password) {
		super("Dialing " + entryName);

		this.entryName = entryName;
		this.username = username;
		this.password = password;

		init();
	}

	private void init() {
		// The window's close box is ignored, so the Cancel button, which exits the program, is the
		// only way out of this frame.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		JPanel contentPane = new JPanel();
		contentPane.setLayout(new BorderLayout());

		// A single space rather than an empty string gives the label a nonzero preferred height
		// before the first status arrives.
		statusLabel = new JLabel(" ");
		statusLabel.setFont(FontFactory.getMonospacedFont(12));

		JPanel centerPanel = new JPanel();
		centerPanel.add(statusLabel);
		contentPane.add(centerPanel, BorderLayout.CENTER);

		JButton cancelButton = new JButton(new AbstractAction("Cancel") {
		    public void actionPerformed(ActionEvent e) {
			cancel();
		    }
		});

		JPanel bottomPanel = new JPanel();
		bottomPanel.add(cancelButton);
		contentPane.add(bottomPanel, BorderLayout.SOUTH);

		setContentPane(contentPane);
		setSize(300, 110);
		setResizable(false);
	}

	/**
	 * Dials the first phone number.
	 */
	public void dial() {
		numberIndex = 0;
		redials = 0;
		startDialing();
	}

	/**
	 * Dials again after an error. Once the redial attempts on a number are used up, the next
	 * number is taken when the preferences say so.
	 */
	public void redial() {
		GlobalPreferences preferences = GlobalPreferences.getPreferences();
		redials++;
		// The count is raised first and then compared with a strict greater-than. With 3 attempts,
		// calls that bring the count to 1, 2 and 3 redial the same number; the fourth call moves
		// to the next number and resets the count. Without MOVE_TO_NEXT_NUMBER the count keeps
		// growing and the same number is dialed again.
		if(redials > preferences.getInt(REDIAL_ATTEMPTS, 3) &&
		   preferences.getBoolean(MOVE_TO_NEXT_NUMBER, false)) {
			numberIndex++;
			redials = 0;
		}
		startDialing();
	}

	/**
	 * Hangs up a connection made by this frame and ends the program.
	 */
	public void cancel() {
		if(dialer != null) {
			try {
				dialer.disconnect();
			} catch(DialerException e) {
				System.out.println(e.getMessage());
			}
		}
		// The program exits even when disconnect fails; the failure message only goes to standard
		// output.
		System.exit(0);
	}

	/**
	 * Called by the dialer as a callback and by this class from the dialing thread, so the label
	 * update is handed to the event thread.
	 */
	public void dialProgress(final String status) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				statusLabel.setText(status);
			}
		});
	}

	/**
	 * Centers the frame using the 300 by 110 size set in init(), so that size must be in place
	 * before the first show.
	 */
	public void show() {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		setLocation(screenSize.width / 2 - this.getWidth() / 2,
			    screenSize.height / 2 - this.getHeight() / 2);

		super.show();
	}

	/**
	 * Dials on its own thread so the frame keeps painting. The phone numbers wrap around, so
	 * moving past the last one starts again at the first.
	 */
	private void startDialing() {
		Vector numbers = getPhoneNumbers();
		// An empty list dials the empty string. With three numbers, numberIndex 4 gives 4 % 3 = 1,
		// the second number.
		final String number = numbers.isEmpty() ? "" : (String)numbers.get(numberIndex % numbers.size());

		dialProgress("Dialing " + number + "...");
		new Thread() {
			public void run() {
				Dialer d = new Dialer(entryName, username, password, number);
				d.addCallback(DialerFrame.this);
				// Stored before connect() so that cancel() can hang up a connection that is still
				// being made.
				dialer = d;
				try {
					d.connect();
					dialProgress("Connected to " + entryName);
				} catch(DialerException e) {
					// showError reads the redial count at this moment to decide whether the
					// ErrorFrame counts down.
					showError(e.getMessage());
				}
			}
		}.start();
	}

	/**
	 * The ErrorFrame counts down only while redial attempts remain; after that it waits for the
	 * user.
	 */
	private void showError(final String message) {
		GlobalPreferences preferences = GlobalPreferences.getPreferences();
		// With 3 attempts, failures at redial counts 0, 1 and 2 get the configured delay. At count
		// 3 the delay is 0 and the ErrorFrame waits for the user; the next redial() then raises
		// the count to 4, past the limit.
		final int delay = redials < preferences.getInt(REDIAL_ATTEMPTS, 3) ?
			getTimeBetweenRedials(preferences.get(TIME_BETWEEN_REDIALS, "1 minute")) : 0;

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				setVisible(false);
				new ErrorFrame(DialerFrame.this, message, delay).show();
			}
		});
	}

	/**
	 * Read from the preferences on every dial, so edits to the numbers take effect on the next
	 * attempt. StringTokenizer skips empty tokens between delimiters.
	 */
	private Vector getPhoneNumbers() {
		Vector numbers = new Vector();
		StringTokenizer tokenizer = new StringTokenizer(
			GlobalPreferences.getPreferences().get(PHONE_NUMBERS), DELIMITER);
		while(tokenizer.hasMoreTokens())
			numbers.add(tokenizer.nextToken());
		return numbers;
	}

	/**
	 * Turns a choice of the properties dialog, such as "5 seconds" or "2 minutes", into
	 * milliseconds.
	 */
	static int getTimeBetweenRedials(String value) {
		StringTokenizer tokenizer = new StringTokenizer(value);
		int amount = Integer.parseInt(tokenizer.nextToken());
		String unit = tokenizer.hasMoreTokens() ? tokenizer.nextToken() : "seconds";
		// "2 minutes" gives 2 * 60000 = 120000 and "5 seconds" gives 5000. A lone number, or any
		// unit not starting with "minute", counts as seconds. A first token that is not an integer
		// throws NumberFormatException.
		return amount * (unit.startsWith("minute") ? 60000 : 1000);
	}
}
