/*
 * Panel that shows a supplied text area of log text with Save and Close buttons. Save asks for a
 * directory and hands its path and the area's text to LogUIService.createLog, then logs whether
 * the service answered "SUCCESS". Close ends the JVM through System.exit(0). Exceptions in the
 * handler are logged at SEVERE and not rethrown.
 */
package ph.fenvetec.xml.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import ph.fenvetec.xml.ui.service.LogUIService;

public class LogUI extends BaseUI{
	private JTextArea textArea;
	private JButton saveButton, closeButton;
	private JFileChooser saveChooser;
	private LogUIService uiService;
	private String result;
	
	public LogUI(JTextArea textArea, LogUIService uiService){
		super();
		this.uiService = uiService;
		this.textArea = textArea;
		
		saveChooser = new JFileChooser();
		// The chooser allows directories only, so the service receives a folder path, not a file
		// name.
		saveChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		
		// Word wrapping plus an always-visible vertical bar lets long log text scroll only
		// vertically inside the 200 by 200 area.
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		JScrollPane areaScrollPane = new JScrollPane(textArea);
		areaScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		areaScrollPane.setPreferredSize(new Dimension(200, 200));

		FlowLayout fl = new FlowLayout(FlowLayout.CENTER);
		fl.setHgap(150);
		JPanel saveButtonPanel = new JPanel(fl);
		saveButton = new JButton("Save");
		closeButton = new JButton("Close");
		saveButtonPanel.add(saveButton);
		saveButtonPanel.add(closeButton);
		
		saveButton.addActionListener(this);
		closeButton.addActionListener(this);
		
		setLayout(new BorderLayout());
		add(areaScrollPane, BorderLayout.CENTER);
		add(saveButtonPanel, BorderLayout.PAGE_END);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		String sourceMethod = "\nMETHOD: actionPerformed";
		
		try{
			if (e.getSource() == saveButton){
				int returnVal = saveChooser.showOpenDialog(this);
				
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					// This runs only after the dialog is approved, so a selection exists here and
					// in logInputs. Any result string other than "SUCCESS" is logged as a failure.
					result = uiService.createLog(saveChooser.getSelectedFile().getAbsolutePath(), textArea.getText());
					if (result.equals("SUCCESS")){
						logInputs(sourceMethod + " by okButton", "Successfully saved logs using the ff parameter:");	
					}else{
						logInputs(sourceMethod + " by okButton", "Failed to save path using the ff parameter:");	
					}
				}
			}else if(e.getSource() == closeButton){
				// This terminates the whole application, not just this panel.
				System.exit(0);
			}
			
		}catch(Exception e1){
			logger.logp(Level.SEVERE, sourceClass, sourceMethod, "Caught Exception", e1);
		}
	}

	@Override
	protected void logInputs(String sourceMethod, String msg) {
		// It reads the chooser's current selection, so it must only be called after an approved
		// dialog.
		logger.logp(Level.INFO, sourceClass, sourceMethod, msg +
			"\n\tpath - " + saveChooser.getSelectedFile().getAbsolutePath());	
	}

}
