/*
 * Embeds the inherited Swing patch list in an AWT frame inside an application-modal SWT shell.
 * open blocks in its own event loop until the shell is disposed, and closing either side disposes
 * the other.
 */
package ph.net.telredex.patcher;

import java.awt.Frame;
import java.io.IOException;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

import ph.net.telredex.client.gui.GuiUtils;
import ph.selrabex.patcher.gui.PatchListSwingDialog;

/**
 * Hosts the Swing patch list dialog inside a modal SWT shell.
 */
public class PatchListSwtDialog extends PatchListSwingDialog {

    private Shell parent;
    
    public PatchListSwtDialog(List patchList, int mode) throws IOException {
        super(patchList, mode);
    }

    public void open() {
        // The shell is modal to the whole application and measures 600 by 460 pixels.
        parent = GuiUtils.createWindow(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL, false);
        parent.setLayout(new FillLayout());
        parent.setSize(600, 460);
        
        // Closing the shell from its window frame also disposes the Swing side.
        parent.addDisposeListener(new DisposeListener(){
            public void widgetDisposed(DisposeEvent e) {
                disposeSwingDialog();    
            }});
        
        Frame frame = SWT_AWT.new_Frame(new Composite(parent, SWT.EMBEDDED));
        // draw fills the AWT frame that lives in the embedded composite, so the shell can take its
        // title only afterwards.
        draw(frame);

        parent.setText(getTitle());
        frame.validate();
        GuiUtils.center(parent);
        
        parent.open();
        
        // Blocks the caller until the shell is disposed, dispatching events meanwhile.
        while(!parent.isDisposed()){
            if (!parent.getDisplay().readAndDispatch()) {
                parent.getDisplay().sleep();
            }
        }
    }

    /**
     * Disposes the Swing part first, then the shell via syncExec, because SWT widgets may only be
     * disposed on the display thread.
     */
    protected void dispose() {
        disposeSwingDialog();
        parent.getDisplay().syncExec(new Runnable(){
            public void run() {
                parent.dispose();
            }});
    }

    /**
     * Calls the inherited dispose directly; calling this class's dispose from the dispose listener
     * would try to dispose the shell again.
     */
    private void disposeSwingDialog() {
        super.dispose();
    }
}
