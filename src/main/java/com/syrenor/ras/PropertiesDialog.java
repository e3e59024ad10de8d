/*
 * Modal dialog that edits three dialing options kept in the shared preferences. These are the
 * phone number list, stored as one DELIMITER-joined string whose first entry is shown in the text
 * field; the redial count; and the time between redials, stored as its display label. Values are
 * read once in init() and written back by save(). ok() saves and closes, while cancel() and the
 * close box only close. alternates() saves before opening AlternatesDialog and afterwards reloads
 * the first number, since that dialog may rewrite the list.
 */
package com.syrenor.ras;

import com.syrenor.swing.FontFactory;
import com.syrenor.swing.LabelledItemPanel;
import com.syrenor.util.GlobalPreferences;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog for setting properties.
 *
 */
public class PropertiesDialog extends JDialog implements RasConstants
{
    /**
     * Choices of time between each redial attempt.
     */
    private static final Vector TIME_BETWEEN = new Vector ();
    /**
     * These labels are what gets stored under TIME_BETWEEN_REDIALS, so changing their text leaves
     * earlier stored values unmatched.
     */
    static
    {
        TIME_BETWEEN.add ("1 second");
        TIME_BETWEEN.add ("3 seconds");
        TIME_BETWEEN.add ("5 seconds");
        TIME_BETWEEN.add ("10 seconds");
        TIME_BETWEEN.add ("30 seconds");
        TIME_BETWEEN.add ("1 minute");
        TIME_BETWEEN.add ("2 minutes");
        TIME_BETWEEN.add ("5 minutes");
        TIME_BETWEEN.add ("10 minutes");
    };

    /**
     * Field for typing phone numbers.
     */
    private JTextField _phonenumber      = null;

    /**
     * Combo box which allows user to select the redial attempts.
     */
    private JComboBox  _redialAttempts   = null;

    /**
     * Combo box which allows user to select time between redial attempts.
     */
    private JComboBox  _timeBetween      = null;

    /**
     * Creates a new <code>PropertiesDialog</code>.
     */
    public PropertiesDialog (Frame owner) 
    {
        super (owner, "Properties");
        init ();
    } /* PropertiesDialog (Frame) */

    /**
     * Initializes visual components.
     */
    private void init ()
    {
        setModal (true);
        // Closing from the title bar goes to the listener added at the end of init(), which only
        // disposes, like cancel().
        setDefaultCloseOperation (DO_NOTHING_ON_CLOSE);

        JPanel contentPane = new JPanel ();
        contentPane.setLayout (new BorderLayout ());

        GlobalPreferences preferences = GlobalPreferences.getPreferences ();
        _phonenumber = new JTextField (15);
        _phonenumber.setFont (FontFactory.getMonospacedFont (12));
        // StringTokenizer skips empty tokens, so a stored ",555,777" still yields "555" as the
        // first number; an empty string yields no tokens and the field stays blank.
        StringTokenizer phonenumbers = new StringTokenizer (preferences.get(PHONE_NUMBERS), DELIMITER);
        if (phonenumbers.hasMoreTokens ())
        {
            _phonenumber.setText (phonenumbers.nextToken ());
        }

        AbstractAction alternatesAction = new AbstractAction ("Alternates")
            {
                public void actionPerformed (ActionEvent evt)
                {
                    alternates ();
                }
            };

        JButton alternatesButton = new JButton (alternatesAction);

        JPanel phonenumberPanel = new JPanel ();
        phonenumberPanel.setLayout (new FlowLayout (FlowLayout.LEFT, 0, 0));
        phonenumberPanel.add (_phonenumber);
        phonenumberPanel.add (new JLabel (" "));
        phonenumberPanel.add (alternatesButton);

        _redialAttempts = new JComboBox ();
        // Items 0 to 9 sit at indexes 0 to 9, so the selected index equals the chosen count and is
        // what save() stores.
        for (int i = 0; i < 10; i++)
        {
            _redialAttempts.addItem (new Integer (i));
        }
        _redialAttempts.setPreferredSize (new Dimension (105, 20));
        // The default 3 selects "3" when nothing is stored; setSelectedIndex throws
        // IllegalArgumentException for a stored value below -1 or above 9.
        _redialAttempts.setSelectedIndex (preferences.getInt (REDIAL_ATTEMPTS, 3));

        _timeBetween = new JComboBox (TIME_BETWEEN);
        _timeBetween.setPreferredSize (new Dimension (105, 20));
        // The combo box is not editable, so a stored label missing from TIME_BETWEEN leaves the
        // selection on the first item, "1 second", which the Vector-backed model selects
        // initially.
        _timeBetween.setSelectedItem (preferences.get
                                      (TIME_BETWEEN_REDIALS, "1 minute"));

        LabelledItemPanel optionsPanel = new LabelledItemPanel ();
        optionsPanel.addItem ("Phone number:", phonenumberPanel);
        optionsPanel.addItem ("Redial attempts:", _redialAttempts);
        optionsPanel.addItem ("Time between redial attempts:", _timeBetween);
        optionsPanel.setBorder (BorderFactory.createTitledBorder
                                (BorderFactory.createEtchedBorder (), "Dialing Options"));

        JPanel buttonPanel = new JPanel ();
        buttonPanel.setLayout (new FlowLayout (FlowLayout.RIGHT, 5, 5));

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

        contentPane.add (optionsPanel, BorderLayout.CENTER);
        contentPane.add (buttonPanel, BorderLayout.SOUTH);

        setContentPane (contentPane);

        setResizable (false);

        addWindowListener (new WindowAdapter ()
            {
                public void windowClosing (WindowEvent evt)
                {
                    dispose ();
                }
            });
    } /* init () */

    /**
     * Shows the alternate phone number dialog.
     */
    final void alternates ()
    {
        // save user's preferences before opening alternate dialog so
        // when he goes back in properties dialog after closing alternate
        // dialog, old preferences will still be available
        save ();

        // The reload below sees this dialog's changes only if show() returns after the dialog has
        // closed.
        AlternatesDialog alternatesDialog = new AlternatesDialog (this);
        alternatesDialog.pack ();
        alternatesDialog.show ();

        // get primary phone number after showing alternate dialog since
        // user might have changed primary phone number
        String phonenumbers = GlobalPreferences.getPreferences ().get (PHONE_NUMBERS);
        StringTokenizer phonenumbersTokenizer = new StringTokenizer (phonenumbers, DELIMITER);
        // When the list is now empty the field keeps its previous text, and save() would then
        // store that text as the only number.
        if (phonenumbersTokenizer.hasMoreTokens ())
        {
            _phonenumber.setText (phonenumbersTokenizer.nextToken ());
        }
    } /* alternates () */

    /**
     * Closes the dialog.
     */
    final void ok ()
    {
        save ();
        dispose ();
    } /* ok () */

    /**
     * Closes the dialog.
     */
    final void cancel ()
    {
        // Discards only edits made since the last save(); anything saved when Alternates was
        // pressed stays in the preferences.
        dispose ();
    } /* cancel () */

    /**
     * Saves properties
     */
    private void save ()
    {
        GlobalPreferences preferences = GlobalPreferences.getPreferences ();

        // need to do this since AlternatesDialog might have added phone numbers
        // while this dialog was opened
        String getPhonenumbers = preferences.get (PHONE_NUMBERS);
        // Rebuilds the list with the field's text first, followed by every stored entry after the
        // first: stored "111,222,333" and field "999" give "999,222,333". With an empty field the
        // result starts with the delimiter, e.g. ",222", which init() later reads back as first
        // number "222".
        if (!"".equals (getPhonenumbers))
        {
            StringTokenizer phonenumbers = new StringTokenizer (getPhonenumbers,
                                                                DELIMITER);
            StringBuffer allPhonenumbers = new StringBuffer ();
            if (!"".equals (_phonenumber.getText ()))
            {
                allPhonenumbers.append (_phonenumber.getText ());
            }

            if (phonenumbers.hasMoreTokens ())
            {
                // ignore first phone number since we replaced it above
                phonenumbers.nextToken ();
            }

            while (phonenumbers.hasMoreTokens ())
            {
                allPhonenumbers.append (DELIMITER);
                allPhonenumbers.append (phonenumbers.nextToken ());
            }
            preferences.put (PHONE_NUMBERS, allPhonenumbers.toString ());
        }
        else
        {
            // With nothing stored, the field's text alone becomes the list, possibly empty.
            preferences.put (PHONE_NUMBERS, _phonenumber.getText ());
        }
        // Stores the index, which equals the chosen count because of the loop in init().
        preferences.putInt (REDIAL_ATTEMPTS, _redialAttempts.getSelectedIndex ());
        // All items are Strings from TIME_BETWEEN, so the cast holds and the label text itself is
        // stored.
        preferences.put (TIME_BETWEEN_REDIALS, (String)_timeBetween.getSelectedItem ());
    } /* save () */

    public void show ()
    {
        Dimension screenSize = Toolkit.getDefaultToolkit ().getScreenSize ();
        // Centers on the current size, so pack() must run first, as Main does; a 400 x 200 dialog
        // on a 1280 x 1024 screen lands at (440, 412).
        setLocation (screenSize.width / 2 - getWidth () / 2,
                     screenSize.height / 2 - getHeight () / 2);

        super.show ();
    } /* show () */
} // PropertiesDialog
