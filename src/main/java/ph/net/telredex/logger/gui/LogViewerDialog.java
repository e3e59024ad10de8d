/*
 * Shows log files in an SWT window with a folder list, a file list and a read-only text pane,
 * rooted at the directory named by filesLocation in logger.properties. open builds the menus and
 * panes, lists the root's subfolders, then runs its own event loop until the window closes.
 * Choosing a folder fills the file list through loadFiles; choosing a file, or File > Open, sets
 * currentFile and calls readLog, which reads it line by line through SecureLogViewer and
 * highlights lines whose read failed. Refresh and Save As act on currentFile, while Find searches
 * the text now in logView.
 */
package ph.net.telredex.logger.gui;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import ph.net.telredex.client.gui.AlertButtonType;
import ph.net.telredex.client.gui.AlertType;
import ph.net.telredex.client.gui.GuiUtils;
import ph.net.telredex.logger.SecureLogViewer;
import ph.selrabex.Environment;
import ph.selrabex.util.StringTable;
import ph.selrabex.util.manager.ByteArrayManager;
import ph.selrabex.util.manager.ManagerException;
import ph.selrabex.util.manager.PropertiesManager;

public class LogViewerDialog {
	/**
	 * Pale red background painted behind lines that SecureLogViewer failed to read.
	 */
	private static final Color COLOR = GuiUtils.createColor(255, 200, 200);

	private StyledText logView;
	private Label statusBar;
	private List fileList, dirList;
	/**
	 * logDir is the root whose subfolders fill dirList; currentFile is the log now shown and stays
	 * null until one is opened, so Save As and Refresh do nothing before then.
	 */
	private File logDir, currentFile;
	private Shell window;

	/**
	 * Builds the window and blocks in its own event loop until it is disposed, so the caller
	 * regains control only after the viewer closes; with a null parent the shell comes from
	 * GuiUtils.createWindow instead.
	 */
	public void open(Display parent) {
		if (parent != null) window = new Shell(parent, SWT.SHELL_TRIM);
		else window = GuiUtils.createWindow(SWT.SHELL_TRIM, true);

		window.setLayout(new FillLayout());
		window.setImage(GuiUtils.createImage("images/realtimeLog_icon.gif"));
		window.setText("Log Viewer");

		Menu bar = new Menu(window, SWT.BAR);
		window.setMenuBar(bar);

		Menu fileMenu = new Menu(window, SWT.DROP_DOWN);
		MenuItem fileItem = new MenuItem(bar, SWT.CASCADE);
		fileItem.setText("&File");
		fileItem.setMenu(fileMenu);
		MenuItem openItem = new MenuItem(fileMenu, SWT.PUSH);
		openItem.setText("&Open\t Ctrl+O");
		openItem.setAccelerator(SWT.MOD1 | 'o');
		openItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				FileDialog fd = new FileDialog(window, SWT.OPEN);
				fd.setText("Open Log File");
				fd.setFilterExtensions(new String[]{"*.log"});
				String file = fd.open();

				// A cancelled dialog returns null, which isBlank treats as blank, so the current
				// file stays as it was.
				if (!StringUtils.isBlank(file)) {
					currentFile = new File(file);
					readLog(currentFile);
				}
			}
		});
		MenuItem saveItem = new MenuItem(fileMenu, SWT.PUSH);
		saveItem.setText("&Save As\t Ctrl+S");
		saveItem.setAccelerator(SWT.MOD1 | 's');
		saveItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// nothing to save before a file is open
				if (currentFile == null) return;
				FileDialog fd = new FileDialog(window, SWT.SAVE);
				fd.setText("Save As");
				fd.setFilterExtensions(new String[]{"*.log"});
				String file = fd.open();

				if (!StringUtils.isBlank(file)) {
					try {
						// Copies the bytes of the file on disk, not the text in logView, so the
						// error messages shown for unreadable lines are not written out.
						byte[] bytes = (byte[])ByteArrayManager.getInstance().load(currentFile);
						ByteArrayManager.getInstance().save(file, bytes);
					}
					catch (ManagerException ex) {
						GuiUtils.createAlert(AlertType.ERROR, AlertButtonType.OK, "Error in saving log file.");
					}
				}
			}
		});
		new MenuItem(fileMenu, SWT.SEPARATOR);
		MenuItem exitItem = new MenuItem(fileMenu, SWT.PUSH);
		exitItem.setText("&Exit");
		exitItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				GuiUtils.dispose(window);
			}
		});

		Menu optionMenu = new Menu(window, SWT.DROP_DOWN);
		MenuItem optionItem = new MenuItem(bar, SWT.CASCADE);
		optionItem.setText("&Option");
		optionItem.setMenu(optionMenu);
		MenuItem findItem = new MenuItem(optionMenu, SWT.PUSH);
		findItem.setText("&Find\t F3");
		findItem.setAccelerator(SWT.F3);
		findItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) { openFind(); }
		});
		MenuItem reOpenItem = new MenuItem(optionMenu, SWT.PUSH);
		reOpenItem.setText("&Refresh\t F5");
		reOpenItem.setAccelerator(SWT.F5);
		reOpenItem.addListener(SWT.Selection, new Listener() {
			// Rereads currentFile from disk; readLog ignores a null file, so this does nothing
			// before a file is opened.
			public void handleEvent(Event event) { readLog(currentFile); }
		});

		Composite mainPanel = new Composite(window, SWT.NONE);
		mainPanel.setLayout(new FormLayout());

		statusBar = new Label(mainPanel, SWT.NONE);
		// createFormData takes top, bottom, left and right attachments: here a 20-pixel strip
		// along the bottom edge, indented 10 pixels from the left.
		statusBar.setLayoutData(
			GuiUtils.createFormData(new FormAttachment(100, -20),
									new FormAttachment(100),
									new FormAttachment(0, 10),
									new FormAttachment(100)));

		final SashForm subPanel = new SashForm(mainPanel, SWT.HORIZONTAL);
		// Fills the panel from the top down to 5 pixels above the status bar.
		subPanel.setLayoutData(
			GuiUtils.createFormData(new FormAttachment(0),
									new FormAttachment(statusBar, -5),
									new FormAttachment(0),
									new FormAttachment(100)));
		subPanel.setLayout(new FillLayout());

		final Font font = GuiUtils.createFont("Lucida", 11, SWT.BOLD);

		final SashForm logFilePanel = new SashForm(subPanel, SWT.VERTICAL);

		final Composite dirPanel = new Composite(logFilePanel, SWT.BORDER);
		dirPanel.setLayout(new FormLayout());

		Label dirLabel = new Label(dirPanel, SWT.CENTER);
		dirLabel.setText("Folders");
		dirLabel.setFont(font);
		dirLabel.setLayoutData(GuiUtils.createFormData(new FormAttachment(0),
													   new FormAttachment(0, 20),
													   new FormAttachment(0),
													   new FormAttachment(100)));
		dirList = new List(dirPanel, SWT.SINGLE | SWT.V_SCROLL | SWT.BORDER);
		dirList.setLayoutData(GuiUtils.createFormData(new FormAttachment(dirLabel),
													  new FormAttachment(100),
													  new FormAttachment(0),
													  new FormAttachment(100)));
		dirList.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Lists the .log files of the chosen subfolder of logDir.
				String dir = dirList.getItem(dirList.getSelectionIndex());
				loadFiles(new File(logDir, dir));
			}
		});

		final Composite filePanel = new Composite(logFilePanel, SWT.BORDER);
		filePanel.setLayout(new FormLayout());

		Label fileLabel = new Label(filePanel, SWT.CENTER);
		fileLabel.setText("Log Files");
		fileLabel.setFont(font);
		fileLabel.setLayoutData(GuiUtils.createFormData(new FormAttachment(0),
													   new FormAttachment(0, 20),
													   new FormAttachment(0),
													   new FormAttachment(100)));
		fileList = new List(filePanel, SWT.SINGLE | SWT.V_SCROLL | SWT.BORDER);
		fileList.setLayoutData(GuiUtils.createFormData(new FormAttachment(fileLabel),
													   new FormAttachment(100),
													   new FormAttachment(0),
													   new FormAttachment(100)));
		fileList.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Builds the path from logDir, the folder still selected in dirList and the chosen
				// name, which matches the folder loadFiles listed.
				String dir = dirList.getItem(dirList.getSelectionIndex());
				String file = fileList.getItem(fileList.getSelectionIndex());
				currentFile = new File(new File(logDir, dir).getAbsolutePath(), file);
				readLog(currentFile);
			}
		});
		// Folder list gets 40% of the left column's height, file list 60%.
		logFilePanel.setWeights(new int[]{40, 60});
		GuiUtils.dispose(font);

		logView = new StyledText(subPanel, SWT.READ_ONLY | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI);
		logView.setBackground(window.getDisplay().getSystemColor(SWT.COLOR_WHITE));

		// Left column takes 20% of the width, the log text 80%.
		subPanel.setWeights(new int[]{20, 80});

		String logDirName = "logs";
		try {
			// A missing key, a null result or a ManagerException all fall back to the relative
			// path logs.
			Properties props = (Properties)PropertiesManager.getInstance().load("logger.properties");
			if (props != null) {
				logDirName = props.getProperty("filesLocation", "logs");
			}
		} catch (ManagerException e) {
			logDirName = "logs";
		}

		logDir = new File(logDirName);
		// Creates the root if absent so loadFolders has a directory to list.
		logDir.mkdirs();
		loadFolders();

		GuiUtils.center(window);
		window.open();

		Display display = window.getDisplay();
		// Dispatches pending events and sleeps when there are none, until Exit or the close box
		// disposes the window.
		while (!window.isDisposed()) {
			if (!display.readAndDispatch()) display.sleep();
		}
	}

	/**
	 * Fills dirList with the names of logDir's immediate subdirectories, in the reverse of the
	 * order listFiles returned them; removeAll first drops any earlier entries.
	 */
	private void loadFolders() {
		File[] dirs = logDir.listFiles(new FileFilter() {
			public boolean accept(File pathname) {
				return pathname.isDirectory();
			}
		});

		ArrayList list = new ArrayList(Arrays.asList(dirs));
		Collections.reverse(list);
		dirList.removeAll();

		Iterator itr = list.iterator();
		while (itr.hasNext()) {
			dirList.add(((File)itr.next()).getName());
		}
	}

	/**
	 * Works like loadFolders but for fileList, keeping only names ending in .log; the test is
	 * case-sensitive, so .LOG is skipped.
	 */
	private void loadFiles(File dir) {
		File[] files = dir.listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(".log");
			}
		});

		ArrayList list = new ArrayList(Arrays.asList(files));
		Collections.reverse(list);
		fileList.removeAll();

		Iterator itr = list.iterator();
		while (itr.hasNext()) {
			fileList.add(((File)itr.next()).getName());
		}
	}

	/**
	 * Loads the file into logView with one readLine call per line, then appends a blank line and
	 * an end marker; a null file does nothing. lineNum counts the lines appended so far, so it is
	 * also the text line index a failed read will land on.
	 */
	private void readLog(File file) {
		try {
			if (file != null) {
				int lineNum = 0;
				ArrayList errLine = new ArrayList();
				SecureLogViewer parser = new SecureLogViewer(new FileReader(file));

				logView.setText("");
				StringBuffer buffer = new StringBuffer();
				String line = null;
				while (true) {
					// a line that fails to read is shown as its error message and highlighted later
					try { line = parser.readLine(); }
					catch (IOException e) {
						line = e.getMessage();
						errLine.add(new Integer(lineNum));
					}
					if (line == null) break;

					buffer.append(line).append(Text.DELIMITER);
					lineNum++;
				}

				buffer.append(Text.DELIMITER);
				buffer.append("--- END OF FILE ---");

				// Highlighting waits until the full text is set, since setLineBackground indexes
				// lines of the current content.
				logView.setText(buffer.toString());
				Iterator itr = errLine.iterator();
				while (itr.hasNext()) {
					int lineIndex = ((Integer)itr.next()).intValue();
					logView.setLineBackground(lineIndex, 1, COLOR);
				}

				logView.setSelection(0);
				// Any failed line marks the file as tampered in the status bar.
				statusBar.setText("Reading " + currentFile.getAbsolutePath() +
								  (errLine.size() > 0 ? " (tampered)" : ""));
			}
		}
		catch (FileNotFoundException ex) {
			// logView keeps its old text here, because setText("") runs only after the FileReader
			// has opened.
			GuiUtils.createAlert(AlertType.ERROR, AlertButtonType.OK, currentFile.getAbsolutePath() + " does not exists.");
			statusBar.setText(currentFile.getAbsolutePath() + " does not exists.");
		}
	}

	/**
	 * Searches forward from near the caret and selects the first match, or alerts when there is
	 * none; blank search text or an empty log is ignored.
	 */
	private void findString(String text, boolean ignoreCase) {

		if (!StringUtils.isBlank(text) && logView.getCharCount() > 0) {
			// Start is the caret offset plus the selected length, stepped back one so a match
			// beginning right there is still found; caret 10 with no selection gives 9.
			int initPos = logView.getCaretOffset() + logView.getSelectionCount();
			if (initPos > 0) initPos--;
			// StyledText.getText treats the end offset as inclusive, so charCount - 1 reaches the
			// last character.
			String log = logView.getText(initPos, logView.getCharCount() - 1);

			if (ignoreCase) {
				// Both sides are lowercased for the case-insensitive match.
				log = log.toLowerCase();
				text = text.toLowerCase();
			}

			int startPos = log.indexOf(text);
			// indexOf is relative to the slice, so initPos is added back; initPos 9, a match at 4
			// and text length 3 select offsets 13 to 16.
			if (startPos != -1) logView.setSelection(initPos + startPos, initPos + startPos + text.length());
			else GuiUtils.createAlert(AlertType.ERROR, AlertButtonType.OK, "No match found.");
		}
	}

	/**
	 * Opens a Find window and runs a nested event loop until Close disposes it, so the F3 handler
	 * returns only then; events for the main window are still dispatched meanwhile.
	 */
	private void openFind() {
		final Shell dialog = GuiUtils.createWindow(SWT.DIALOG_TRIM, false);
		dialog.setSize(300, 160);
		FormLayout layout = new FormLayout();
		dialog.setLayout(layout);
		dialog.setText("Find");
		GuiUtils.center(dialog);

		Button findB = new Button(dialog, SWT.PUSH);
		findB.setText("&Find");
		Button closeB = new Button(dialog, SWT.PUSH);
		closeB.setText("&Close");

		Group topGrp = new Group(dialog, SWT.SHADOW_ETCHED_IN);
		topGrp.setLayout(new FormLayout());

		Label findL = new Label(topGrp, SWT.NONE);
		findL.setText("Find");
		findL.setLayoutData(GuiUtils.createFormData(new FormAttachment(0, 12),
														  null,
														  new FormAttachment(0, 10),
														  null));
		final Text findT = new Text(topGrp, SWT.BORDER);
		findT.setLayoutData(GuiUtils.createFormData(new FormAttachment(0, 10),
													null,
													new FormAttachment(findL, 20),
													new FormAttachment(100, -10)));
		findT.forceFocus();

		final Button ignoreCase = new Button(topGrp, SWT.CHECK);
		ignoreCase.setLayoutData(GuiUtils.createFormData(new FormAttachment(findT, 20),
														 null,
														 new FormAttachment(0, 10),
														 null));
		ignoreCase.setText("Ignore &Case");
		// Case-insensitive search is the default.
		ignoreCase.setSelection(true);

		topGrp.setLayoutData(GuiUtils.createFormData(new FormAttachment(0, 5),
													 new FormAttachment(findB, -10),
													 new FormAttachment(0, 5),
													 new FormAttachment(100, -5)));

		// Find and Close sit side by side, each 80 pixels wide and 23 high, mirrored about the
		// centre line near the bottom edge.
		findB.setLayoutData(GuiUtils.createFormData(new FormAttachment(100, -30),
													new FormAttachment(100, -7),
													new FormAttachment(50, -100),
													new FormAttachment(50, -20)));

		closeB.setLayoutData(GuiUtils.createFormData(new FormAttachment(100, -30),
													 new FormAttachment(100, -7),
													 new FormAttachment(50, 20),
													 new FormAttachment(50, 100)));

		findB.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// Surrounding whitespace is stripped, so an all-space entry becomes empty and
				// findString ignores it.
				findString(StringUtils.stripToEmpty(findT.getText()), ignoreCase.getSelection());
			}
		});
		closeB.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				GuiUtils.dispose(dialog);
			}
		});

		GuiUtils.center(dialog);
		// Enter in the text field triggers Find.
		dialog.setDefaultButton(findB);
		dialog.open();

		Display display = dialog.getDisplay();

		while (!dialog.isDisposed()) {
			if (!display.readAndDispatch())	display.sleep();
		}
	}

	/**
	 * Does nothing before open has created the window.
	 */
	public void forceActive() {
		if (window != null) window.forceActive();
	}

	/**
	 * Standalone entry point: registers the display as the swtDisplay resource and loads the
	 * string tables before opening, then disposes the display once the viewer closes.
	 */
	public static void main(String[] args) throws Exception {
		Display main = Display.getDefault();
		Environment.getContainer().setResource("swtDisplay", main);
		Environment.setStringTable("Gui", new StringTable("Gui.strings"));
    	Environment.setStringTable("LoggerGui", new StringTable("LoggerGui.component.strings"));
        Environment.setStringTable("Logger", new StringTable("Logger.component.strings"));
		new LogViewerDialog().open(main);
		main.dispose();
	}
}
