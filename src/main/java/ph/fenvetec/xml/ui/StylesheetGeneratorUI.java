/*
 * Presents a Swing form for seven stylesheet parameters and hands them to the service when
 * Generate is pressed. The constructor builds the grid and registers this panel as the action
 * listener for both buttons, so actionPerformed tells the buttons apart by event source. Browse
 * fills the read-only filename field from a file chooser. Generate checks the four required
 * fields, calls the service, and logs the outcome with every field value through logInputs.
 * Exceptions from either branch are logged at SEVERE and not rethrown.
 */
package ph.fenvetec.xml.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

import ph.fenvetec.xml.ui.service.StylesheetGeneratorUIService;
import ph.fenvetec.xml.ui.util.XslFilter;

public class StylesheetGeneratorUI extends BaseUI {

	private JTextField stylesheetFilenameField, stylesheetVersionField,
			documentVersionField, documentTypeField,
			companyLongField, companyShortField, companyGlnField;

	private JButton stylesheetFilenameButton, okButton;
	private JFileChooser stylesheetFilenameChooser;
	private StylesheetGeneratorUIService uiService;
	/**
	 * Holds the last value returned by the service. Only "SUCCESS" counts as success, and the
	 * field is read only inside actionPerformed.
	 */
	private String result;

	/**
	 * Passed as the source-class argument of every log record. The leading newline puts the class
	 * name on its own line in the record.
	 */
	private String sourceClass = "\n" + "CLASS: " +
			getClass().getName();

	public StylesheetGeneratorUI(StylesheetGeneratorUIService uiService) {
		this.uiService = uiService;

		JLabel stylesheetFilenameLabel = new JLabel("Stylesheet Filename: ");
		JLabel stylesheetVersionLabel = new JLabel("Stylesheet Version: ");
		JLabel documentVersionLabel = new JLabel("Document Version: ");
		JLabel documentTypeLabel = new JLabel("Document Type: ");

		JLabel companyLongLabel = new JLabel("Company (long name): ");
		JLabel companyShortLabel = new JLabel("Company (short name): ");
		JLabel companyGlnLabel = new JLabel("Company Gln: ");

		this.stylesheetFilenameField = new JTextField(30);
		this.stylesheetVersionField = new JTextField(30);
		this.documentVersionField = new JTextField(30);
		this.documentTypeField = new JTextField(30);

		this.companyLongField = new JTextField(30);
		this.companyShortField = new JTextField(30);
		this.companyGlnField = new JTextField(30);

		this.stylesheetFilenameButton = new JButton("Browse");
		this.okButton = new JButton("Generate");
		this.stylesheetFilenameButton.addActionListener(this);
		this.okButton.addActionListener(this);

		this.stylesheetFilenameChooser = new JFileChooser();
		// The XslFilter is added as a choosable filter, so the user can still switch the chooser
		// back to showing other files.
		this.stylesheetFilenameChooser.addChoosableFileFilter(new XslFilter());

		// Disabled so the filename can only come from the Browse chooser, which sets an absolute
		// path.
		this.stylesheetFilenameField.setEnabled(false);

		this.setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(5, 5, 5, 5);

		// One constraint object is reused for every cell. LINE_START stays in force for all
		// labels, fields and Browse until the Generate button switches it to CENTER. Labels fill
		// column 0 in rows 0 to 6, and their fields fill column 1 in the same rows.
		c.anchor = GridBagConstraints.LINE_START;
		c.gridx = 0;
		c.gridy = 0;
		this.add(stylesheetFilenameLabel, c);

		c.gridx = 0;
		c.gridy = 1;
		this.add(stylesheetVersionLabel, c);

		c.gridx = 0;
		c.gridy = 2;
		this.add(documentVersionLabel, c);

		c.gridx = 0;
		c.gridy = 3;
		this.add(documentTypeLabel, c);

		c.gridx = 0;
		c.gridy = 4;
		this.add(companyLongLabel, c);

		c.gridx = 0;
		c.gridy = 5;
		this.add(companyShortLabel, c);

		c.gridx = 0;
		c.gridy = 6;
		this.add(companyGlnLabel, c);

		c.gridx = 1;
		c.gridy = 0;
		this.add(stylesheetFilenameField, c);

		c.gridx = 1;
		c.gridy = 1;
		this.add(stylesheetVersionField, c);

		c.gridx = 1;
		c.gridy = 2;
		this.add(documentVersionField, c);

		c.gridx = 1;
		c.gridy = 3;
		this.add(documentTypeField, c);

		c.gridx = 1;
		c.gridy = 4;
		this.add(companyLongField, c);

		c.gridx = 1;
		c.gridy = 5;
		this.add(companyShortField, c);

		c.gridx = 1;
		c.gridy = 6;
		this.add(companyGlnField, c);

		c.gridx = 2;
		c.gridy = 0;
		this.add(stylesheetFilenameButton, c);

		c.gridx = 1;
		c.gridy = 7;
		c.anchor = GridBagConstraints.CENTER;
		this.add(okButton, c);
		
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String sourceMethod = "\n" + "METHOD: actionPerformed";

		try {
			if ( e.getSource() == stylesheetFilenameButton ) {

				// showOpenDialog blocks until the dialog closes. A cancel or an error leaves the
				// field text as it was.
				int returnVal = stylesheetFilenameChooser.showOpenDialog(this);

				if ( returnVal == JFileChooser.APPROVE_OPTION ) {
					stylesheetFilenameField.setText(stylesheetFilenameChooser.getSelectedFile().getAbsolutePath());
				}
			}
			else if ( e.getSource() == okButton ) {

				// Only filename, stylesheet version, document version and type are required. The
				// three company fields may be empty and are passed through as they are.
				if ( !stylesheetFilenameField.getText().equals("") && !stylesheetVersionField.getText().equals("") &&
						!documentVersionField.getText().equals("") && !documentTypeField.getText().equals("") ) {

					result = uiService.generateStylesheet(stylesheetFilenameField.getText(),
							stylesheetVersionField.getText(), documentVersionField.getText(),
							documentTypeField.getText(), companyLongField.getText(),
							companyShortField.getText(), companyGlnField.getText());

					// Putting the constant first keeps a null result from throwing. Any value
					// other than "SUCCESS" is logged as a failure.
					if ( "SUCCESS".equals(result) ) {
						logInputs(sourceMethod + " by okButton",
								"Successfully generated stylesheet documents from the ff parameters:");
					}
					else {
						logInputs(sourceMethod + " by okButton",
								"Failed to generate stylesheet documents from the ff parameters:");
					}
				}
				else {
					logInputs(sourceMethod + " by okButton", "Not all fields are filled. Check the ff parameters:");
				}
			}
		} catch (Exception e1) {
			// Caught here so a failing service call or dialog does not propagate out of the Swing
			// event handler.
			logger.logp(Level.SEVERE, sourceClass, sourceMethod, "Caught Exception", e1);
		}
	}

	@Override
	protected void logInputs(String sourceMethod, String msg) {
		// Every field is read at log time, so the record shows what the form held when the branch
		// finished.
		logger.logp(Level.INFO, sourceClass, sourceMethod,
				msg +
				"\n" + "\t" + "filename - " + stylesheetFilenameField.getText() +
				"\n" + "\t" + "version - " + stylesheetVersionField.getText() +
				"\n" + "\t" + "docVersion - " + documentVersionField.getText() +
				"\n" + "\t" + "type - " + documentTypeField.getText() +
				"\n" + "\t" + "companyLong - " + companyLongField.getText() +
				"\n" + "\t" + "companyShort - " + companyShortField.getText() +
				"\n" + "\t" + "gln - " + companyGlnField.getText()
		);
	}
}
