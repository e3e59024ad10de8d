package com.syrenor.ras;

import com.syrenor.swing.FontFactory;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog for editing phone numbers.
 *
 */
public class PhoneNumberDialog extends JDialog implements RasConstants
{
    /**
     * These modes are only stored and returned by getMode. The dialog itself never branches on
     * them.
     */
    public static final int ADD  = 0;
    public static final int EDIT = 1;

    /**
     * Field to type phone number.
     */
    private JTextField _phoneNumber = null;

    /**
     * Mode.
     */
    private int        _mode;

    /**
     * Index of phone number.
     */
    private int        _index;

    /**
     * Flag which determines if user has cancelled.
     */
    private boolean    _userCancelled = true;

    /**
     * Creates a new <code>PhoneNumberDialog</code>.
     */
    public PhoneNumberDialog (Dialog owner, String title, int mode) 
    {
        super (owner, title);
        _mode = mode;
        init ();
    } /* PhoneNumberDialog (Dialog, String, int) */

    /**
     * Initializes the visual components.
     */
    private void init ()
    {
        // Being modal, show blocks the caller until ok, cancel or a window close disposes the
        // dialog. Results are read after it returns.
        setModal (true);
        setDefaultCloseOperation (DO_NOTHING_ON_CLOSE);

        JPanel contentPane = new JPanel ();
        contentPane.setLayout (new BorderLayout ());

        _phoneNumber = new JTextField (40);
        _phoneNumber.setFont (FontFactory.getMonospacedFont (12));

        JPanel phoneNumberPanel = new JPanel ();
        phoneNumberPanel.setBorder (BorderFactory.createTitledBorder (BorderFactory.createEtchedBorder (), 
                                                                      "Phone Number"));
        phoneNumberPanel.add (_phoneNumber);

        contentPane.add (phoneNumberPanel, BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel ();
        buttonPanel.setLayout (new FlowLayout (FlowLayout.RIGHT,5,5));

        AbstractAction okAction = new AbstractAction ("Ok")
            {
                public void actionPerformed (ActionEvent evt)
                {
                    ok ();
                }
            };

        AbstractAction cancelAction = new AbstractAction ("Cancel")
            {
                public void actionPerformed (ActionEvent evt)
                {
                    cancel ();
                }
            };

        JButton okButton = new JButton (okAction);
        JButton cancelButton = new JButton (cancelAction);

        buttonPanel.add (okButton);
        buttonPanel.add (cancelButton);

        contentPane.add (buttonPanel, BorderLayout.SOUTH);

        setContentPane (contentPane);

        setResizable (false);

        // Closing the window disposes without touching _userCancelled, which starts true, so a
        // close counts as a cancel.
        addWindowListener (new WindowAdapter ()
            {
                public void windowClosing (WindowEvent evt)
                {
                    dispose ();
                }
            });
    } /* init () */

    /**
     * Exits dialog.
     */
    final void ok ()
    {
        _userCancelled = false;
        dispose ();
    } /* ok () */

    /**
     * Exits dialog.
     */
    final void cancel ()
    {
        _userCancelled = true;
        dispose ();
    } /* cancel () */

    /**
     * Gets index of phone number.
     *
     * @return Index of phone number.
     */
    public int getIndex ()
    {
        // The index is 0 until setPhoneNumber runs. This dialog never checks it against any list.
        return _index;
    } /* getIndex () */

    /**
     * Gets mode.
     *
     * @return Mode either add or edit.
     */
    public int getMode ()
    {
        return _mode;
    } /* getMode () */

    /**
     * Checks if user has cancelled dialog.
     *
     * @return True if user has cancelled.
     */
    public boolean hasUserCancelled ()
    {
        return _userCancelled;
    } /* hasUserCancelled () */

    /**
     * Gets the phone number.
     *
     * @return The phone number.
     */
    public String getPhoneNumber ()
    {
        // The text comes back exactly as typed, with no trimming or checks. It may be empty or
        // contain DELIMITER.
        return _phoneNumber.getText ();
    } /* getPhoneNumber () */

    /**
     * Sets the phone number.
     *
     * @param phoneNumber Phone number.
     * @param index Index of phone number.
     */
    public void setPhoneNumber (String phoneNumber, int index)
    {
        _phoneNumber.setText (phoneNumber);
        _index = index;
    } /* setPhoneNumber (String, int) */

    /**
     * The position uses the current size, so call pack before show. Otherwise width and height are
     * 0 and the corner lands at screen centre.
     */
    public void show ()
    {
        Dimension screenSize = Toolkit.getDefaultToolkit ().getScreenSize ();
        setLocation (screenSize.width / 2 - getWidth () / 2,
                     screenSize.height / 2 - getHeight () / 2);

        super.show ();
    } /* show () */
} // PhoneNumberDialog
