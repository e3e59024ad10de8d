/*
 * Builds a Swing panel that collects a source directory, a patch file, a desc file and an output
 * directory, then asks PatchGeneratorUIService to generate a patch from them. The constructor lays
 * out a four-row grid of label, read-only text field and Browse button, and registers the panel
 * itself as the listener for every button, so actionPerformed dispatches on the event source. Each
 * Browse button opens its own chooser and copies the chosen absolute path into the matching field.
 * Generate passes the field texts to the service and logs the outcome with the inputs through
 * logInputs, while any exception raised in the handler is logged at SEVERE instead of reaching
 * Swing.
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

import ph.fenvetec.xml.ui.service.PatchGeneratorUIService;
import ph.fenvetec.xml.ui.util.DescFilter;
import ph.fenvetec.xml.ui.util.XmlFilter;

public class PatchGeneratorUI extends BaseUI {	
	private JTextField componentField,patchFileField,descFileField,outputDirectoryField;
	private JButton componentButton,patchFileButton,descFileButton,outputDirectoryButton,okButton;
	/**
	 * One chooser per button, so each keeps its own current directory and filter between openings.
	 */
	private JFileChooser componentChooser,patchFileChooser,descFileChooser,outputDirectoryChooser;
	
	private PatchGeneratorUIService uiService;
	
	/**
	 * Holds the status string last returned by the service; only the exact value "SUCCESS" is
	 * treated as success.
	 */
	private String result;
	
	public PatchGeneratorUI(PatchGeneratorUIService uiService) {
		this.uiService = uiService;
		JLabel componentLabel = new JLabel("Source Directory: ");
		JLabel patchFileLabel = new JLabel("Patch File: ");
		JLabel descFileLabel = new JLabel("Desc File: ");
		JLabel outputDirectoryLabel = new JLabel("Output Directory: ");
		
		componentField = new JTextField(30);
		patchFileField = new JTextField(30);
		descFileField = new JTextField(30);
		outputDirectoryField = new JTextField(30);
		// Fields are disabled so paths can arrive only through the Browse choosers, never by
		// typing.
		componentField.setEnabled(false);
		patchFileField.setEnabled(false);
		descFileField.setEnabled(false);
		outputDirectoryField.setEnabled(false);
		
		componentButton = new JButton("Browse");
		patchFileButton = new JButton("Browse");
		descFileButton = new JButton("Browse");
		outputDirectoryButton = new JButton("Browse");
		okButton = new JButton("Generate");
		// The panel is the single listener for all five buttons; actionPerformed tells them apart
		// by reference.
		componentButton.addActionListener(this);
		patchFileButton.addActionListener(this);
		descFileButton.addActionListener(this);
		outputDirectoryButton.addActionListener(this);
		okButton.addActionListener(this);
		
		componentChooser = new JFileChooser();
		patchFileChooser = new JFileChooser();
		descFileChooser = new JFileChooser();
		outputDirectoryChooser = new JFileChooser();
		// Directory choosers accept folders only; the patch and desc choosers add XmlFilter and
		// DescFilter as selectable filters next to the default accept-all filter.
		componentChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		patchFileChooser.addChoosableFileFilter(new XmlFilter());
		descFileChooser.addChoosableFileFilter(new DescFilter());
		outputDirectoryChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		
		setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        // Grid is column 0 for labels, column 1 for fields and column 2 for Browse buttons, one
        // row per input; the 5-pixel insets pad every cell and LINE_START aligns cells to the
        // leading edge.
        c.insets = new Insets(5,5,5,5);
        c.anchor = GridBagConstraints.LINE_START;
        c.gridx = 0; c.gridy = 0; add(componentLabel,c);
        c.gridx = 0; c.gridy = 1; add(patchFileLabel,c);
        c.gridx = 0; c.gridy = 2; add(descFileLabel,c);
        c.gridx = 0; c.gridy = 3; add(outputDirectoryLabel,c);
        c.gridx = 1; c.gridy = 0; add(componentField,c);
        c.gridx = 1; c.gridy = 1; add(patchFileField,c);
        c.gridx = 1; c.gridy = 2; add(descFileField,c);
        c.gridx = 1; c.gridy = 3; add(outputDirectoryField,c);
        c.gridx = 2; c.gridy = 0; add(componentButton,c);
        c.gridx = 2; c.gridy = 1; add(patchFileButton,c);
        c.gridx = 2; c.gridy = 2; add(descFileButton,c);
        c.gridx = 2; c.gridy = 3; add(outputDirectoryButton,c);
        // Generate sits under the field column in row 4; the anchor is switched to CENTER last so
        // it affects only this button.
        c.gridx = 1; c.gridy = 4; c.anchor = GridBagConstraints.CENTER; add(okButton,c);        
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The leading newline puts the method label on its own line in each log record.
		String sourceMethod = "\nMETHOD: actionPerformed";
		try {
			if (e.getSource() == componentButton) {
				// showOpenDialog blocks until the dialog closes; the field changes only on
				// APPROVE_OPTION, so Cancel keeps the earlier path.
				int returnVal = componentChooser.showOpenDialog(PatchGeneratorUI.this);
				if(returnVal==JFileChooser.APPROVE_OPTION) {
					componentField.setText(componentChooser.getSelectedFile().getAbsolutePath());
				}
			} else if(e.getSource() == patchFileButton) {
				int returnVal = patchFileChooser.showOpenDialog(PatchGeneratorUI.this);
				if(returnVal==JFileChooser.APPROVE_OPTION) {
					patchFileField.setText(patchFileChooser.getSelectedFile().getAbsolutePath());
				}
			} else if(e.getSource() == descFileButton) {
				int returnVal = descFileChooser.showOpenDialog(PatchGeneratorUI.this);
				if(returnVal==JFileChooser.APPROVE_OPTION) {
					descFileField.setText(descFileChooser.getSelectedFile().getAbsolutePath());
				}
			} else if(e.getSource() == okButton) {
				// Only the first three fields must be non-empty; the output directory text is
				// passed as it stands, empty or not.
				if(!componentField.getText().equals("") && !patchFileField.getText().equals("") && !descFileField.getText().equals("")) {
					result = uiService.generatePatch(componentField.getText(), patchFileField.getText(), descFileField.getText(), outputDirectoryField.getText());
					// Any result other than "SUCCESS" is logged as a failure; either way the field
					// values are logged at INFO.
					if(result.equals("SUCCESS")) {
						logInputs(sourceMethod + " by okButton", "Successfully generated patch from the ff parameters:");						
					} else {
						logInputs(sourceMethod + " by okButton", "Failed to generate patch from the ff parameters:");
					}
				} else {					
					logInputs(sourceMethod + " by okButton", "Not all fields are filled. Check the ff parameters:");					
				}
			} else if(e.getSource() == outputDirectoryButton) {
				int returnVal = outputDirectoryChooser.showOpenDialog(PatchGeneratorUI.this);
				if(returnVal==JFileChooser.APPROVE_OPTION) {
					outputDirectoryField.setText(outputDirectoryChooser.getSelectedFile().getAbsolutePath());
				}
			}
		} catch(Exception e1) {
			// The exception is handed to logp, so its stack trace is logged with the record.
			logger.logp(Level.SEVERE, sourceClass, sourceMethod, "Caught Exception", e1);
		}
	}

	@Override
	protected void logInputs(String sourceMethod, String msg) {
		logger.logp(Level.INFO, sourceClass, sourceMethod, msg
				+ "\n\tcomponentDirectoryName - " + componentField.getText()
				+ "\n\tpatchFilename - " + patchFileField.getText()				
				+ "\n\tdescFilename - " + descFileField.getText());
	}
}
