/*
 * Builds a Swing form that turns an XML schema into generated descriptor classes through
 * SchemaGeneratorUIService. Picking a schema file asks the service for the schema's root paths,
 * fills the combo box with them, and derives a package name from the default package, the first
 * root in lowercase and the schema version with dots turned into underscores. Choosing another
 * root recomputes that name from the same schema. Generate checks that no input is empty, calls
 * generateFromSchema and logs the inputs with the outcome. The schema chooser keeps the chosen
 * file between events, and the combo-box branch reads it back from there.
 */
package ph.fenvetec.xml.ui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

import ph.fenvetec.xml.ui.service.SchemaGeneratorUIService;
import ph.fenvetec.xml.ui.util.SchemaFilter;

@SuppressWarnings("serial")
public class SchemaDescriptorUI extends BaseUI{
	private JTextField schemaFileField, packageNameField, outputDirectoryField;
	private JButton schemaFileButton, outputDirectoryButton, okButton;
	/**
	 * Raw JComboBox holding the root path strings from readSchemaFile; items are cast back to
	 * String when read.
	 */
	private JComboBox rootPathComboBox;
	private JFileChooser schemaChooser, outputDirectoryChooser;
	
	private SchemaGeneratorUIService uiService;
	/**
	 * Prefix of every derived package name, and the initial text of the package field.
	 */
	private String defaultPackage = "org.valnelor";
	
	/**
	 * Declared here, this field hides any inherited sourceClass within this class, so this class's
	 * log records use this value.
	 */
	private String sourceClass = "\nCLASS: " + this.getClass().getName();
	
	public SchemaDescriptorUI(SchemaGeneratorUIService uiService) {
		this.uiService = uiService;
		//UI Components instantiation
		JLabel schemaFileLabel = new JLabel("Schema File: ");
		JLabel packageNameLabel = new JLabel("Package Name: ");
		JLabel rootPathLabel = new JLabel("Root Path: ");
		JLabel outputDirectoryLabel = new JLabel("Output Directory: ");	
		
		//Field instantiation
		schemaFileField = new JTextField(30);
		packageNameField = new JTextField(defaultPackage, 30);
		outputDirectoryField = new JTextField(30);
		
		//Button instantiation
		schemaFileButton = new JButton("Browse");
		outputDirectoryButton = new JButton("Browse");
		okButton = new JButton("Generate");
		schemaFileButton.addActionListener(this);
		outputDirectoryButton.addActionListener(this);
		okButton.addActionListener(this);
		
		//Chooser instantiation
		schemaChooser = new JFileChooser();
		outputDirectoryChooser = new JFileChooser();
		schemaChooser.addChoosableFileFilter(new SchemaFilter());
		outputDirectoryChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		
		//Disabled Components
		schemaFileField.setEnabled(false);
		outputDirectoryField.setEnabled(false);
		
		//Combo Box instantiation
		rootPathComboBox = new JComboBox();			
		// The fixed preferred size keeps the combo box at 333 by 20 pixels whether it is empty or
		// filled.
		rootPathComboBox.setPreferredSize(new Dimension(333, 20));
		// The panel also listens to the combo box, so selecting a root path re-derives the package
		// name.
		rootPathComboBox.addActionListener(this);
		
		//Layout controller object instantiation
		setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(5,5,5,5);
        c.anchor = GridBagConstraints.LINE_START;
        c.gridx = 0; c.gridy = 0; add(schemaFileLabel,c);
        c.gridx = 0; c.gridy = 1; add(packageNameLabel,c);
        c.gridx = 0; c.gridy = 2; add(rootPathLabel,c);
        c.gridx = 0; c.gridy = 3; add(outputDirectoryLabel,c);
        c.gridx = 1; c.gridy = 0; add(schemaFileField,c);
        c.gridx = 1; c.gridy = 1; add(packageNameField,c);
        c.gridx = 1; c.gridy = 2; add(rootPathComboBox,c);
        c.gridx = 1; c.gridy = 3; add(outputDirectoryField,c);
        c.gridx = 3; c.gridy = 0; add(schemaFileButton,c);
        c.gridx = 3; c.gridy = 3; add(outputDirectoryButton,c);
        c.gridx = 1; c.gridy = 4; c.anchor = GridBagConstraints.CENTER; add(okButton,c);        
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		String sourceMethod = "\nMETHOD: actionPerformed";
		try {
			if(e.getSource() == schemaFileButton) {
				int returnVal = schemaChooser.showOpenDialog(SchemaDescriptorUI.this);
				if(returnVal == JFileChooser.APPROVE_OPTION) {
					String schemaFile = schemaChooser.getSelectedFile().getAbsolutePath();
					schemaFileField.setText(schemaFile);
					// The combo box is cleared before refilling so roots from a previously chosen
					// schema do not remain.
					List<String> rootPathsList = uiService.readSchemaFile(schemaFile);
					// Adding the first item into the emptied box selects it, which re-enters
					// actionPerformed through the combo-box branch with that root.
					rootPathComboBox.removeAllItems();
					if(rootPathsList != null) {
						for(int i = 0; i < rootPathsList.size(); i++) {
							rootPathComboBox.addItem(rootPathsList.get(i));
						}
					}
					// Example: version "1.2" and first root "Invoice" give "1_2", then "invoice",
					// then the package "org.valnelor.invoice_1_2".
					String version = uiService.getSchemaVersion(schemaFile).replace('.', '_');
					String element = rootPathsList.get(0).toLowerCase();
					String packageName = defaultPackage+"."+element+"_"+version; 
					packageNameField.setText(packageName);
				}
			} else if(e.getSource() == rootPathComboBox) {
				String element = ((String)rootPathComboBox.getSelectedItem());
				//Clearing the combo box fires an event with no selection
				if(element != null) {
					// The path is read back from the chooser, which still holds the file approved
					// in the schema branch.
					String schemaFile = schemaChooser.getSelectedFile().getAbsolutePath();
					String version = uiService.getSchemaVersion(schemaFile).replace('.', '_');
					
					// Same derivation as in the schema branch, but from the selected root instead
					// of the first one.
					String packageName = defaultPackage+"."+element.toLowerCase()+"_"+version;
					packageNameField.setText(packageName);
				}
			} else if(e.getSource() == outputDirectoryButton) {
				int returnVal = outputDirectoryChooser.showOpenDialog(SchemaDescriptorUI.this);
				if(returnVal == JFileChooser.APPROVE_OPTION) {
					// The field changes only on APPROVE_OPTION, so cancelling keeps the earlier
					// directory.
					outputDirectoryField.setText(outputDirectoryChooser.getSelectedFile().getAbsolutePath());
				}
			} else if(e.getSource() == okButton) {	
				// All four inputs must be non-empty; the root path is compared as the selected
				// item and converted with toString when passed on.
				if(!(schemaFileField.getText().equals("") || packageNameField.getText().equals("") || rootPathComboBox.getSelectedItem().equals("") ||
						outputDirectoryField.getText().equals(""))) {
					// The package name is lowercased here, so text typed into the editable package
					// field reaches the service in lowercase.
					String result = uiService.generateFromSchema(schemaFileField.getText(), packageNameField.getText().toLowerCase(), rootPathComboBox.getSelectedItem().toString(), outputDirectoryField.getText());
					if("SUCCESS".equals(result)) {
						logInputs(sourceMethod + " by okButton", "Successfully generated schema descriptor classes from the ff parameters:");
					} else {
						logInputs(sourceMethod + " by okButton", "Failed to generate schema descriptor classes from the ff parameters:");
					}
					
				} else {					
					logInputs(sourceMethod + " by okButton", "Not all fields are filled. Check the ff parameters:");					
				}
			}
		} catch(Exception e1) {
			// The exception goes to logp with this class's sourceClass, so its stack trace is
			// logged at SEVERE.
			logger.logp(Level.SEVERE, sourceClass, sourceMethod, "Caught Exception", e1);
		}
	}
	
	@Override
	protected void logInputs(String sourceMethod, String msg) {
		logger.logp(Level.INFO, sourceClass, sourceMethod, msg
				+ "\n\tfilename - " + schemaFileField.getText() 
				+ "\n\tpackageName - " + packageNameField.getText() 
				+ "\n\trootPath - " + rootPathComboBox.getSelectedItem() 
				+ "\n\toutputDirectory - " + outputDirectoryField.getText());
	}
}
