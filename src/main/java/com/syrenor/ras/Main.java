/*
 * Presents the login window of the dialer: username and password fields filled from the shared
 * preferences, a save-password checkbox, and Dial, Cancel and Properties buttons. Dial and
 * Properties both write the fields back to the preferences first. The password is stored as
 * encrypted ISO-8859-1 bytes, or as an empty string when saving is off, and init() uses that empty
 * string to decide whether to decrypt. Dial then passes the entry name, username and password to a
 * DialerFrame and starts it, while Cancel and closing the window end the process.
 */
package com.syrenor.ras;

import com.syrenor.swing.FontFactory;
import com.syrenor.swing.LabelledItemPanel;
import com.syrenor.util.Blowfish;
import com.syrenor.util.GlobalPreferences;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.nio.charset.StandardCharsets;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * Main class which calls handles actions from user and calls classes
 * which do the actual work.
 * 
 */
public class Main extends JFrame implements RasConstants
{
    /**
     * Default frame width.
     */
    private static final int    DEFAULT_WIDTH  = 250;

    /**
     * Default frame height.
     */
    private static final int    DEFAULT_HEIGHT = 160;

    /**
     * Name of entry to use.
     */
    private static String       ENTRY_NAME     = "apollo";

    /**
     * Main content pane to hold visual components.
     */
    private JPanel              _contentPane   = new JPanel ();

    /**
     * Field for user to enter username.
     */
    private JTextField          _username      = null;
    
    /**
     * Field for user to enter password.
     */
    private JPasswordField      _password      = null;

    /**
     * Checkbox to check if user wants to save password so he won't have
     * to type it next time.
     */
    private JCheckBox           _savePass      = null;

    /**
     * Creates a new <code>Main</code>.
     */
    public Main () 
    {
        super ("Dialer");

        // 2 selects the user preference node
        GlobalPreferences.getPreferences().init (Main.class, 2);
        // init() reads username, password and checkbox state from the preferences, so it has to
        // come after the init call above that selects the node.
        init ();
    } /* Main () */

    /**
     * Initializes the visual components.
     */
    private void init () 
    {
        // Each checked failure of setLookAndFeel is rethrown as an unchecked IllegalStateException
        // carrying the original message, so the constructor can fail without declaring exceptions.
        try
        {
            UIManager.setLookAndFeel (UIManager.getSystemLookAndFeelClassName ());
        }
        catch (ClassNotFoundException classNotFoundError)
        {
            throw new IllegalStateException ("Class Not Found Error: " + 
                                             classNotFoundError.getMessage ());
        }
        catch (InstantiationException instantiationError)
        {
            throw new IllegalStateException ("Instantiation Error: " + 
                                             instantiationError.getMessage ());
        }
        catch (IllegalAccessException illegalAccessError)
        {
            throw new IllegalStateException ("Illegal Access Error: " +
                                             illegalAccessError.getMessage ());
        }
        catch (UnsupportedLookAndFeelException unsupportedLFError)
        {
            throw new IllegalStateException ("Unsupported Look And Feel Error: " +
                                             unsupportedLFError.getMessage ());
        }

        // Closing from the title bar exits the JVM, because JFrame runs window listeners before
        // its default close operation, so DISPOSE_ON_CLOSE below does not get a turn in that case.
        // dispose() in dial() does not raise windowClosing, so dialing keeps the process alive.
        addWindowListener (new WindowAdapter ()
        {
            public void windowClosing (WindowEvent evt) 
            {
                System.exit (0);
            }
        });
        setDefaultCloseOperation (DISPOSE_ON_CLOSE);

        GlobalPreferences preferences = GlobalPreferences.getPreferences ();

        _username = new JTextField (20);
        _username.setFont (FontFactory.getMonospacedFont (12));
        _username.setText (preferences.get (USERNAME));

        _password = new JPasswordField (20);
        _password.setFont (FontFactory.getMonospacedFont (12));
        // An empty stored password means saving was off, because dial() and showProperties() store
        // "" then, so decryption is skipped. Otherwise ISO-8859-1 turns the stored bytes back into
        // text, mapping each byte 0–255 to the char of the same code, which mirrors the conversion
        // used when saving.
        if (!"".equals (preferences.get (PASSWORD)))
        {
            _password.setText (Blowfish.decrypt (new String (preferences.getByteArray
                                (PASSWORD), StandardCharsets.ISO_8859_1)));
        }

        // With no stored choice the checkbox starts checked.
        _savePass = new JCheckBox ("Save Password", 
                                   preferences.getBoolean (SAVE_PASSWORD, true));

        LabelledItemPanel labelPanel = new LabelledItemPanel ();
        labelPanel.addItem ("Username:", _username);
        labelPanel.addItem ("Password:", _password);
        labelPanel.addItem ("", _savePass);

        AbstractAction dialAction = new AbstractAction ("Dial")
            {
                public void actionPerformed (ActionEvent evt) 
                {
                    dial ();
                }
            };

        AbstractAction cancelAction = new AbstractAction ("Cancel")
            {
                public void actionPerformed (ActionEvent evt) 
                {
                    cancel ();
                }
            };

        AbstractAction propertiesAction = new AbstractAction ("Properties")
            {
                public void actionPerformed (ActionEvent evt) 
                {
                    showProperties ();
                }
            };

        JButton dialButton       = new JButton (dialAction);
        JButton cancelButton     = new JButton (cancelAction);
        JButton propertiesButton = new JButton (propertiesAction);

        JPanel buttonPanel = new JPanel ();
        buttonPanel.add (dialButton);
        buttonPanel.add (cancelButton);
        buttonPanel.add (propertiesButton);

        _contentPane.setLayout (new BorderLayout ());
        _contentPane.add (labelPanel, BorderLayout.CENTER);
        _contentPane.add (buttonPanel, BorderLayout.SOUTH);

        setContentPane (_contentPane);

        Dimension screenSize = Toolkit.getDefaultToolkit ().getScreenSize ();

        setSize (DEFAULT_WIDTH, DEFAULT_HEIGHT);
        setResizable (false);
        // Centers on the default 250 x 160 size, lifted 10 pixels: a 1280 x 1024 screen gives x =
        // 640 - 125 = 515 and y = 512 - 80 - 10 = 422. main() later calls pack(), which changes
        // the size but keeps this location.
        setLocation (screenSize.width / 2 - DEFAULT_WIDTH / 2,
                     screenSize.height / 2 - DEFAULT_HEIGHT / 2 - 10);
    } /* init () */

    /**
     * Initiates dialing and closes this form.
     */
    final void dial () 
    {
        // Persists the current field values before closing so the next start shows them;
        // showProperties() repeats the same block.
        GlobalPreferences preferences = GlobalPreferences.getPreferences ();
        preferences.put(USERNAME, _username.getText ());
        preferences.putBoolean(SAVE_PASSWORD, _savePass.isSelected ());
        if (_savePass.isSelected ())
        {
            // as bytes: the preferences refuse the U+0000 of the encrypted text's padding
            preferences.putByteArray(PASSWORD, Blowfish.encrypt (new String
                            (_password.getPassword ())).getBytes (StandardCharsets.ISO_8859_1));
        }
        else
        {
            // Storing an empty string rather than removing the key makes init() skip decryption on
            // the next start.
            preferences.put(PASSWORD, "");
        }

        // The fields stay readable after dispose(), so their text is still passed below.
        dispose ();

        // The password is copied from the char array into a String for DialerFrame, and ENTRY_NAME
        // is the fixed "apollo" entry.
        DialerFrame frame = new DialerFrame (ENTRY_NAME, _username.getText (), 
                                             new String (_password.getPassword ()));
        frame.show ();
        frame.toFront ();
        frame.dial ();
    } /* dial () */

    /**
     * Closes the form.
     */
    final void cancel () 
    {
        // Exits without saving anything typed in the window.
        System.exit (0);
    } /* cancel () */

    /**
     * Shows the properties dialog.
     */
    final void showProperties () 
    {
        // Saves the fields first so the preferences match the window while the modal
        // PropertiesDialog blocks here.
        GlobalPreferences preferences = GlobalPreferences.getPreferences ();
        preferences.put(USERNAME, _username.getText ());
        preferences.putBoolean(SAVE_PASSWORD, _savePass.isSelected ());
        if (_savePass.isSelected ())
        {
            // as bytes: the preferences refuse the U+0000 of the encrypted text's padding
            preferences.putByteArray(PASSWORD, Blowfish.encrypt (new String
                            (_password.getPassword ())).getBytes (StandardCharsets.ISO_8859_1));
        }
        else
        {
            preferences.put(PASSWORD, "");
        }

        PropertiesDialog propertiesDialog = new PropertiesDialog (this);
        propertiesDialog.pack ();
        propertiesDialog.show ();
    } /* showProperties () */

    /**
     * Builds the window on the calling thread; pack() sizes it to the components' preferred sizes,
     * replacing the size set in init().
     */
    public static void main (String[] args) 
    {
        Main main = new Main ();
        main.pack ();
        main.show ();
    } /* main (String[]) */
} // Main
