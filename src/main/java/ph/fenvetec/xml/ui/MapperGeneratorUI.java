/*
 * Form that collects everything needed to generate mappers and a patch descriptor from an XML
 * descriptor file. Browse for the descriptor reads the file through
 * MapperGeneratorUIService.readDescriptorFile, fills the three path boxes with its sorted element
 * tree, and presets the description, the version and documentName. Generate checks the required
 * inputs, calls generateMap, and only when that returns "SUCCESS" runs a
 * PatchXmlDescGeneratorUIServiceImpl into the same output directory. Each outcome is logged with
 * all inputs through logInputs, and any exception is logged at SEVERE. The descriptor must be
 * chosen before Generate so that the boxes and documentName are filled.
 */
package ph.fenvetec.xml.ui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.apache.commons.lang.WordUtils;

import ph.fenvetec.xml.generator.JavaClassWriter;
import ph.fenvetec.xml.ui.service.MapperGeneratorUIService;
import ph.fenvetec.xml.ui.service.PatchXmlDescGeneratorUIService;
import ph.fenvetec.xml.ui.service.impl.PatchXmlDescGeneratorUIServiceImpl;
import ph.fenvetec.xml.ui.util.ScrollPanedComboBox;
import ph.fenvetec.xml.ui.util.XmlFilter;

public class MapperGeneratorUI extends BaseUI{
	/**
	 * xmlDescriptorField and outputDirectoryField are disabled below and get their text only from
	 * their Browse choosers.
	 */
	private JTextField xmlDescriptorField, typeLongField, packageNameField, typeVersionField, outputDirectoryField;
	private ScrollPanedComboBox senderPathBox, receiverPathBox, documentIDPathBox;
	private JButton xmlDescriptorButton, outputDirectoryButton, okButton;
	private JFileChooser xmlDescriptorChooser, outputDirectoryChooser;
	private MapperGeneratorUIService uiService;
	/**
	 * Upper-cased descriptor name, set when a descriptor is read. It stays null until then and is
	 * passed to the patch generator.
	 */
	private String documentName;
	
	public MapperGeneratorUI(MapperGeneratorUIService uiService){
		super();
		this.uiService = uiService;
		
		// creating the labels
		JLabel xmlDescriptorLabel, typeLongLabel, packageNameLabel, typeVersionLabel, senderPathLabel, receiverPathLabel,
			documentIDPathLabel, outputDirectoryLabel;		
		xmlDescriptorLabel = new JLabel("Xml Descriptor: ");
		typeLongLabel = new JLabel("Document Type Description: ");
		packageNameLabel = new JLabel("Package Name: ");
		typeVersionLabel = new JLabel("Document Version: ");
		senderPathLabel = new JLabel("Sender: ");
		receiverPathLabel = new JLabel("Receiver: ");
		documentIDPathLabel = new JLabel("Document ID: ");
		outputDirectoryLabel = new JLabel("Output Directory: ");
		
		// creating the text fields
		xmlDescriptorField = new JTextField(30);
		// Prefilled default package. Generate lower-cases whatever is entered before passing it
		// on; for example "Ph.Fenvetec.X" becomes "ph.fenvetec.x".
		packageNameField = new JTextField("ph.fenvetec.iconnect.xml", 30);
		outputDirectoryField = new JTextField(30);
		typeLongField = new JTextField(30);
		typeVersionField = new JTextField(30);
		
		// creating the drop down boxes
		senderPathBox = new ScrollPanedComboBox();
		receiverPathBox = new ScrollPanedComboBox();
		documentIDPathBox = new ScrollPanedComboBox();
		
		// changing the sizes of the drop down boxes
		int preferredWidth = 333;
		int preferredHeight = 20;
		Dimension preferredDimension = new Dimension(preferredWidth,preferredHeight);
		senderPathBox.setPreferredSize(preferredDimension);
		receiverPathBox.setPreferredSize(preferredDimension);
		documentIDPathBox.setPreferredSize(preferredDimension);
		
		// creating the buttons
		xmlDescriptorButton = new JButton("Browse");
		outputDirectoryButton = new JButton ("Browse");
		okButton = new JButton("Generate");
		
		// creating the file choosers
		xmlDescriptorChooser = new JFileChooser();
		outputDirectoryChooser = new JFileChooser();
		xmlDescriptorChooser.addChoosableFileFilter(new XmlFilter());
		outputDirectoryChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		
		// adding action listeners
		xmlDescriptorButton.addActionListener(this);
		outputDirectoryButton.addActionListener(this);
		okButton.addActionListener(this);
		
		// setting some fields to be uneditable
		xmlDescriptorField.setEnabled(false);
		outputDirectoryField.setEnabled(false);
		
		// Column 0 holds the labels for rows 0 to 7 and column 1 the matching inputs. Column 2
		// holds the two Browse buttons in rows 0 and 7, and row 8 holds Generate. One constraints
		// object is reused, so the changed gridx and gridy values are set before every add.
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(5, 5, 5, 5);
		
		c.anchor = GridBagConstraints.LINE_START;
		c.gridx = 0;
		c.gridy = 0;
		add(xmlDescriptorLabel, c);
		
		c.gridx = 0;
		c.gridy = 1;
		add(packageNameLabel, c);
		
		c.gridx = 0;
		c.gridy = 2;
		add(typeLongLabel, c);
		
		c.gridx = 0;
		c.gridy = 3;
		add(typeVersionLabel, c);
		
		c.gridx = 0;
		c.gridy = 4;
		add(senderPathLabel, c);
		
		c.gridx = 0;
		c.gridy = 5;
		add(receiverPathLabel, c);
		
		c.gridx = 0;
		c.gridy = 6;
		add(documentIDPathLabel, c);
		
		c.gridx = 0;
		c.gridy = 7;
		add(outputDirectoryLabel, c);
		
		c.gridx = 1;
		c.gridy = 0;
		add(xmlDescriptorField, c);
		
		c.gridx = 1;
		c.gridy = 1;
		add(packageNameField, c);
		
		c.gridx = 1;
		c.gridy = 2;
		add(typeLongField, c);
		
		c.gridx = 1;
		c.gridy = 3;
		add(typeVersionField, c);
		
		c.gridx = 1;
		c.gridy = 4;
		add(senderPathBox, c);
		
		c.gridx = 1;
		c.gridy = 5;
		add(receiverPathBox, c);
		
		c.gridx = 1;
		c.gridy = 6;
		add(documentIDPathBox, c);
		
		c.gridx = 1;
		c.gridy = 7;
		add(outputDirectoryField, c);
		
		c.gridx = 2;
		c.gridy = 0;
		add(xmlDescriptorButton, c);
		
		c.gridx = 2;
		c.gridy = 7;
		add(outputDirectoryButton, c);
		
		c.gridx = 1;
		c.gridy = 8;
		// LINE_START has carried over to every earlier add; only the Generate button is centered.
		c.anchor = GridBagConstraints.CENTER;
		add(okButton, c);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		String sourceMethod = "\nMETHOD: actionPerformed";
		
		try{
			if (e.getSource() == okButton){
				// Description and version are not checked. The descriptor field is tested first,
				// so with no descriptor chosen the && chain stops before the boxes are queried. If
				// a descriptor gave an empty element list, getSelectedItem returns null, equals
				// throws, and the catch below logs the exception.
				if (!(xmlDescriptorField.getText().equals("")) && !(packageNameField.getText().equals("")) && 
					!senderPathBox.getSelectedItem().equals("") && !receiverPathBox.getSelectedItem().equals("") && 
					!documentIDPathBox.getSelectedItem().equals("") && !(outputDirectoryField.getText().equals(""))){
					// The mappers must succeed before the patch is attempted, and both are written
					// to the same output directory.
					String mapperResult = uiService.generateMap(xmlDescriptorField.getText(), packageNameField.getText().toLowerCase(), senderPathBox.getSelectedItem().toString(), 
							receiverPathBox.getSelectedItem().toString(), documentIDPathBox.getSelectedItem().toString(), outputDirectoryField.getText());
					
					if ("SUCCESS".equals(mapperResult)){
						// A new patch service is built on each Generate click, unlike uiService,
						// which comes from the constructor.
						PatchXmlDescGeneratorUIService patchXmlDescUIService = new PatchXmlDescGeneratorUIServiceImpl();
						
						// documentName was set when this descriptor was chosen. Because the field
						// is disabled, Browse is the only way the descriptor path gets a value.
						String patchResult = patchXmlDescUIService.generate(typeLongField.getText(), documentName, typeVersionField.getText(), 
								JavaClassWriter.getXmlToolsVersion(), outputDirectoryField.getText());
						
						if ("SUCCESS".equals(patchResult)){
							logInputs(sourceMethod + " by okButton", "Successfully generated mappers and patch from the ff parameters:");
						}else{
							logInputs(sourceMethod + " by okButton", "Failed to generate patch from the ff parameters:");
						}
					}else{
						logInputs(sourceMethod + " by okButton", "Failed to generate mappers from the ff parameters:");
					}
				}else{
					logInputs(sourceMethod + " by okButton", "Not all fields are filled. Check the ff parameters:");
				}
			}else if (e.getSource() == xmlDescriptorButton){
				int returnVal = xmlDescriptorChooser.showOpenDialog(this);
				
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					
					// getting all the neccessary attributes from the chosen descriptor file
					xmlDescriptorField.setText(xmlDescriptorChooser.getSelectedFile().getAbsolutePath());
					// The map is read for "elementTree" (a List of path strings), "name" and
					// "version". A missing elementTree or name makes a later call throw, which the
					// catch below logs.
					Map<String, Object> details = uiService.readDescriptorFile(xmlDescriptorField.getText());
					
					// populating the comboboxes
					@SuppressWarnings("unchecked")
					List<String> list = (List<String>)details.get("elementTree");
					// The list is sorted in place, so all three boxes get the same alphabetical
					// order.
					Collections.sort(list);
					
					// The boxes are cleared first, so choosing another descriptor replaces the
					// paths instead of appending to them.
					senderPathBox.removeAllItems();
					receiverPathBox.removeAllItems();
					documentIDPathBox.removeAllItems();
					for (int i = 0; i < list.size(); i++){
						senderPathBox.addItem(list.get(i));
						receiverPathBox.addItem(list.get(i));
						documentIDPathBox.addItem(list.get(i));
					}
					
					// setting some default fields
					String name = (String)details.get("name");
					String version = (String)details.get("version");
					
					typeVersionField.setText(version);
					// For example, name "purchase order" with version "2.1" gives "Purchase Order
					// version 2.1", and documentName becomes "PURCHASE ORDER".
					typeLongField.setText(WordUtils.capitalize(name) + " version " + version);
					documentName = name.toUpperCase();
				}
			}else if(e.getSource() == outputDirectoryButton){
				int returnVal = outputDirectoryChooser.showOpenDialog(this);
				
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					// Only the directory path is stored; nothing is created or checked here.
					outputDirectoryField.setText(outputDirectoryChooser.getSelectedFile().getAbsolutePath());
				}
			}
		}catch(Exception e1){
			// Any exception from the services or from reading the descriptor ends up here. Fields
			// keep whatever was set before the failure.
			logger.logp(Level.SEVERE, sourceClass, sourceMethod, "Caught Exception", e1);
		}
	}
	
	@Override
	protected void logInputs(String sourceMethod, String msg) {
		// Every input is logged, including the package name as typed before lower-casing. Box
		// values print as "null" when nothing is selected.
		logger.logp(Level.INFO, sourceClass, sourceMethod, msg +
			"\n\txmlDescriptor - " + xmlDescriptorField.getText() + 
			"\n\tpackageName - " + packageNameField.getText() +
			"\n\tdescription - " + typeLongField.getText() + 
			"\n\tversion - " + typeVersionField.getText() +
			"\n\tsenderPath - " + senderPathBox.getSelectedItem() + 
			"\n\treceiverPath - " + receiverPathBox.getSelectedItem() +
			"\n\tdocumentIDPath - " + documentIDPathBox.getSelectedItem() + 
			"\n\toutputDirectory - " + outputDirectoryField.getText());	
	}
	
}
