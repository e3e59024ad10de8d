/*
 * Base Swing panel for the tool's screens. Its constructor names the logger after the concrete
 * subclass and builds the sourceClass text that subclasses pass to Logger.logp.
 */
package ph.fenvetec.xml.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.JPanel;

public abstract class BaseUI extends JPanel implements ActionListener {
	protected Logger logger;
	protected String sourceClass;

	protected BaseUI() {
		super();
		this.logger = Logger.getLogger(this.getClass().getName());
		// The leading newline puts the class name on its own line in log output.
		this.sourceClass = "\nCLASS: " + this.getClass().getName();
	}

	public abstract void actionPerformed(ActionEvent event);
	
	protected abstract void logInputs(String sourceMethod, String msg);
}
