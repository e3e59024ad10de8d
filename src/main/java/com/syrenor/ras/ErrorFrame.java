/*
 * Shows a dial error with Redial and Cancel buttons. When given a positive delay in milliseconds,
 * it also starts a WaitForRedial thread that counts down on the Redial button and then redials on
 * its own. Either path ends in launchDialer, which closes this frame and re-shows the DialerFrame,
 * telling it to redial. Cancel exits the whole program.
 */
package com.syrenor.ras;

import com.syrenor.swing.FontFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class ErrorFrame extends JFrame implements RasConstants {

	private DialerFrame sibling;
	private String errorString;
	private int timeBetweenRedial;
	private JButton redialButton;
	private WaitForRedial waitingThread;

	public ErrorFrame(DialerFrame sibling, String error, int delay) {
		super("Error Connecting");

		this.sibling = sibling;
		this.errorString = error;
		this.timeBetweenRedial = delay;
		this.redialButton = null;

		init();
	}

	private void init() {
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		JPanel contentPane = new JPanel();
		contentPane.setLayout(new BorderLayout());

		JLabel northLabel = new JLabel(" ");
		northLabel.setFont(FontFactory.getMonospacedFont(8));

		contentPane.add(northLabel, BorderLayout.NORTH);

		JPanel centerPanel = new JPanel();

		JTextArea errorMessage = new JTextArea(errorString, 3, 35);
		errorMessage.setBorder(BorderFactory.createEmptyBorder());
		errorMessage.setLineWrap(true);
		errorMessage.setWrapStyleWord(true);
		errorMessage.setEditable(false);
		errorMessage.setForeground(Color.black);
		errorMessage.setBackground(new Color(198, 195, 198));

		centerPanel.add(errorMessage);

		contentPane.add(centerPanel, BorderLayout.CENTER);

		redialButton = new JButton(new AbstractAction("Redial") {
		    public void actionPerformed(ActionEvent e) {
			redial();
		    }
		});

		JButton cancelButton = new JButton(new AbstractAction("Cancel") {
		    public void actionPerformed(ActionEvent e) {
			cancel();
		    }
		});

		JPanel bottomPanel = new JPanel();

		bottomPanel.add(redialButton);
		bottomPanel.add(cancelButton);

		contentPane.add(bottomPanel, BorderLayout.SOUTH);

		setSize(300, 130);

		setResizable(false);

		setContentPane(contentPane);
	}

	public void redial() {
		// With a countdown running, Redial only ends the countdown so that the thread calls
		// launchDialer itself, and the dialer is launched once. waitingThread exists only after
		// show, so show must come first.
		if(timeBetweenRedial > 0)
			waitingThread.expire();
		else
			launchDialer();
	}

	public void cancel() {
		System.exit(0);
	}

	public void launchDialer() {
		dispose();

		sibling.show();
		sibling.redial();
	}

	public void show() {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		setLocation(screenSize.width / 2 - this.getWidth() / 2,
			    screenSize.height / 2 - this.getHeight() / 2);

		super.show();

		// The countdown starts only once the frame is visible, and a delay of 0 or less never
		// starts one.
		if(timeBetweenRedial > 0) {
			waitingThread = new WaitForRedial(this);
			waitingThread.start();
		}
	}

	public static void main(String[] args) throws Exception {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch(ClassNotFoundException e) {
			throw new IllegalStateException("Class Not Found Error: " + e.getMessage());
		} catch(InstantiationException e) {
			throw new IllegalStateException("Instantiation Error: " + e.getMessage());
		} catch(IllegalAccessException e) {
			throw new IllegalStateException("Illegal Access Error: " + e.getMessage());
		} catch (UnsupportedLookAndFeelException e) {
			throw new IllegalStateException("Unsupported Look And Feel Error: " + e.getMessage());
		}

		// Standalone preview with no sibling frame and no countdown.
		new ErrorFrame(null,
			       "Error: The modem (or other connecting device) is already in use or is not configured properly.",
			       0).show();
	}

	static class WaitForRedial extends Thread {

		int numSecs;
		boolean userClicked;
		private final ErrorFrame frame;

		WaitForRedial(ErrorFrame f) {
			frame = f;

			numSecs = 0;
			userClicked = false;
		}

		public void run() {
			// numSecs counts milliseconds in steps of 1000, and the label shows whole seconds
			// left; e.g. a 3000 delay shows 3, 2, 1, 0 across four one-second sleeps before
			// redialling.
			for(numSecs = 0; numSecs <= frame.timeBetweenRedial; numSecs += 1000) {
				try {
					frame.redialButton.setText("Redial = " + (frame.timeBetweenRedial - numSecs) / 1000);
					frame.redialButton.revalidate();

					sleep(1000);
				} catch(InterruptedException e) {
					// An interrupt only cuts that second short; the loop carries on counting.
					System.out.println("Wait for redial error: " + e.getMessage());
				}
			}

			frame.launchDialer();
		}

		public void expire() {
			// Raising numSecs to the limit makes the loop exit at its next check, after the
			// current sleep ends, so a click can take up to a second to act.
			numSecs = frame.timeBetweenRedial;
			userClicked = true;
		}
	}
}
