/*
 * Starts the desktop tool: it creates each generator service, hands it to its panel, and gathers
 * the panels into a tabbed pane placed above a log panel in a vertical split. The log panel and
 * TextAreaHandler are given the same JTextArea. A frame titled with the XmlTools version is then
 * sized, shown, and made to end the JVM when its window closes.
 */
package ph.fenvetec.xml.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import ph.fenvetec.xml.generator.JavaClassWriter;
import ph.fenvetec.xml.ui.service.LogUIService;
import ph.fenvetec.xml.ui.service.MapperGeneratorUIService;
import ph.fenvetec.xml.ui.service.PatchGeneratorUIService;
import ph.fenvetec.xml.ui.service.PatchXmlDescGeneratorUIService;
import ph.fenvetec.xml.ui.service.SchemaGeneratorUIService;
import ph.fenvetec.xml.ui.service.StylesheetGeneratorUIService;
import ph.fenvetec.xml.ui.service.impl.LogUIServiceImpl;
import ph.fenvetec.xml.ui.service.impl.MapperGeneratorUIServiceImpl;
import ph.fenvetec.xml.ui.service.impl.PatchGeneratorUIServiceImpl;
import ph.fenvetec.xml.ui.service.impl.PatchXmlDescGeneratorUIServiceImpl;
import ph.fenvetec.xml.ui.service.impl.SchemaGeneratorUIServiceImpl;
import ph.fenvetec.xml.ui.service.impl.StylesheetGeneratorUIServiceImpl;
import ph.fenvetec.xml.ui.util.TextAreaHandler;

public class RunMain {
	
	/**
	 * Static so the one text area can be shared by TextAreaHandler and LogUI.
	 */
	private static JTextArea textArea;
	
	public static void main(String[] arguments) {
		//Instantiate UI Service layer beans and pass them to Respective JPanels
		SchemaGeneratorUIService schemaUIService = new SchemaGeneratorUIServiceImpl();
		SchemaDescriptorUI schemaDescriptorUI = new SchemaDescriptorUI(schemaUIService);
		MapperGeneratorUIService mapperUIService = new MapperGeneratorUIServiceImpl();
		MapperGeneratorUI mapperGeneratorUI = new MapperGeneratorUI(mapperUIService);
		PatchXmlDescGeneratorUIService patchXmlDescUIService = new PatchXmlDescGeneratorUIServiceImpl();
		new PatchXmlDescGeneratorUI(patchXmlDescUIService); //Created but not added as a tab
		StylesheetGeneratorUIService stylesheetUIService = new StylesheetGeneratorUIServiceImpl();
		StylesheetGeneratorUI stylesheetGeneratorUI = new StylesheetGeneratorUI(stylesheetUIService);
		PatchGeneratorUIService patchUIService = new PatchGeneratorUIServiceImpl(); 
		PatchGeneratorUI patchGeneratorUI = new PatchGeneratorUI(patchUIService);
		
		//Text area from which to capture log messages
		textArea = new JTextArea();
		// The same text area instance goes to TextAreaHandler here and to LogUI below.
		TextAreaHandler.setTextArea(textArea);
		LogUIService LogUIService = new LogUIServiceImpl();
		LogUI logUI = new LogUI(textArea, LogUIService);
		
		//Tabbed pane instantiation
		JTabbedPane tabbedPane = new JTabbedPane();
		// Tab order follows the order of these addTab calls.
		tabbedPane.addTab("Schema Descriptor Generator", schemaDescriptorUI);
		tabbedPane.addTab("Mapper Generator", mapperGeneratorUI);
		tabbedPane.addTab("Stylesheet Generator", stylesheetGeneratorUI);
		tabbedPane.addTab("Patch Generator", patchGeneratorUI);
		
		//Split Pane instantiation
		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, tabbedPane, logUI);
		
		//Main panel
		JPanel panel = new JPanel(new BorderLayout());	
		panel.add(splitPane);
		
		// The title is the fixed prefix followed by the version string from JavaClassWriter.
		createGui(panel, "IConnect Tools v" + JavaClassWriter.getXmlToolsVersion());
		
	}
	
	private static void createGui(JPanel contents, String title) {
		JFrame applicationFrame = new JFrame(title);
		// pack sizes the frame from this preferred size, giving an 800 by 600 window.
		applicationFrame.setPreferredSize(new Dimension(800,600));
		applicationFrame.getContentPane().add(contents);
		applicationFrame.addWindowListener(new WindowCloseManager());
		applicationFrame.pack();
		applicationFrame.setVisible(true);
	}
	
	private static class WindowCloseManager extends WindowAdapter {
		@Override
		public void windowClosing(WindowEvent evt) {
			// A JFrame only hides itself on close by default, so exiting here is what ends the
			// process when the window is closed.
			System.exit(0);
		}
	}
}
