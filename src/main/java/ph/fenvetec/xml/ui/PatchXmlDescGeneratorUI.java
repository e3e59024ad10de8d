/*
 * Builds a Swing form for a long and short document type, a document version, an XmlTools version
 * and an output directory, and passes them to PatchXmlDescGeneratorUIService through its generate
 * call. The constructor places labels and fields in a grid, prefills the XmlTools version from
 * JavaClassWriter, and registers the panel as the listener for its two buttons. actionPerformed
 * either fills the output directory from a directory chooser or, on Generate, requires all five
 * fields to be non-empty before calling the service. The inputs are then logged with a success or
 * failure message, and any exception is logged at SEVERE.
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

import ph.fenvetec.xml.generator.JavaClassWriter;
import ph.fenvetec.xml.ui.service.PatchXmlDescGeneratorUIService;

public class PatchXmlDescGeneratorUI extends BaseUI {
	private JTextField typeLongField, typeShortField, typeVersionField, xmlToolsVersionField, outputDirectoryField;
	private JButton outputDirectoryButton, okButton;
	private JFileChooser outputDirectoryChooser;
	
	private PatchXmlDescGeneratorUIService uiService;
	
	public PatchXmlDescGeneratorUI(PatchXmlDescGeneratorUIService uiService) {
		this.uiService = uiService;
		//UI Components instantiation
		JLabel typeLongLabel = new JLabel("Document Type (long): ");
		JLabel typeShortLabel = new JLabel("Document Type (short): ");
		JLabel typeVersionLabel = new JLabel("Document Version: ");
		JLabel xmlToolsVersionLabel = new JLabel("XmlTools Version: ");
		JLabel outputDirectoryLabel = new JLabel("Output Directory: ");
		
		typeLongField = new JTextField(30);
		typeShortField = new JTextField(30);
		typeVersionField = new JTextField(30);
		// Prefilled with the version JavaClassWriter reports but left editable, so the user may
		// override it.
		xmlToolsVersionField = new JTextField(JavaClassWriter.getXmlToolsVersion(), 30);
		outputDirectoryField = new JTextField(30);
		
		outputDirectoryButton = new JButton("Browse");
		outputDirectoryButton.addActionListener(this);
		
		okButton = new JButton("Generate");
		okButton.addActionListener(this);
		
		outputDirectoryChooser = new JFileChooser();
		outputDirectoryChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		
		// Only the output field is disabled; the four other inputs are typed by hand.
		outputDirectoryField.setEnabled(false);
		
		//Layout controller object instantiation
		setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(5,5,5,5);
        c.anchor = GridBagConstraints.LINE_START;
        c.gridx = 0; c.gridy = 0; add(typeLongLabel, c);
        c.gridx = 0; c.gridy = 1; add(typeShortLabel, c);
        c.gridx = 0; c.gridy = 2; add(typeVersionLabel, c);
        c.gridx = 0; c.gridy = 3; add(xmlToolsVersionLabel, c);
        c.gridx = 0; c.gridy = 4; add(outputDirectoryLabel, c);
        c.gridx = 1; c.gridy = 0; add(typeLongField, c);
        c.gridx = 1; c.gridy = 1; add(typeShortField, c);
        c.gridx = 1; c.gridy = 2; add(typeVersionField, c);
        c.gridx = 1; c.gridy = 3; add(xmlToolsVersionField, c);
        c.gridx = 1; c.gridy = 4; add(outputDirectoryField, c);
        // Column 2 holds nothing, so GridBagLayout gives it no width and the Browse button sits
        // right after the field.
        c.gridx = 3; c.gridy = 4; add(outputDirectoryButton, c);
        c.gridx = 1; c.gridy = 5; c.anchor = GridBagConstraints.CENTER; add(okButton, c);        
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		String sourceMethod = "\nMETHOD: actionPerformed";
		try {
			if(e.getSource() == outputDirectoryButton) {
				// The field changes only on APPROVE_OPTION, so cancelling the dialog keeps the
				// earlier directory.
				int returnVal = outputDirectoryChooser.showOpenDialog(PatchXmlDescGeneratorUI.this);
				if(returnVal == JFileChooser.APPROVE_OPTION) {
					outputDirectoryField.setText(outputDirectoryChooser.getSelectedFile().getAbsolutePath());
				}
			} else if(e.getSource() == okButton) {	
				// Every field, output directory included, must be non-empty; a field holding only
				// spaces still passes this check.
				if(!(typeLongField.getText().equals("") || typeShortField.getText().equals("") || typeVersionField.getText().equals("") ||
						xmlToolsVersionField.getText().equals("") || outputDirectoryField.getText().equals(""))) {
					String result = uiService.generate(typeLongField.getText(), typeShortField.getText(), typeVersionField.getText(),
							xmlToolsVersionField.getText(), outputDirectoryField.getText());
					// Comparing from the literal side means a null result counts as failure rather
					// than throwing.
					if("SUCCESS".equals(result)) {
						logInputs(sourceMethod + " by okButton", "Successfully generated patch.xml and *.desc from the ff parameters:");
					} else {
						logInputs(sourceMethod + " by okButton", "Failed to generate patch.xml and *.desc from the ff parameters:");
					}
					
				} else {					
					logInputs(sourceMethod + " by okButton", "Not all fields are filled. Check the ff parameters:");					
				}
			}
		} catch(Exception e1) {
			logger.logp(Level.SEVERE, sourceClass, sourceMethod, "Caught Exception", e1);
		}
	}
	
	@Override
	protected void logInputs(String sourceMethod, String msg) {
		logger.logp(Level.INFO, sourceClass, sourceMethod, msg
				+ "\n\ttypeLong - " + typeLongField.getText() 
				+ "\n\ttypeShort - " + typeShortField.getText()
				+ "\n\ttypeVersion - " + typeVersionField.getText()
				+ "\n\txmlToolsVersion - " + xmlToolsVersionField.getText()
				+ "\n\toutputDirectory - " + outputDirectoryField.getText());
	}
}
