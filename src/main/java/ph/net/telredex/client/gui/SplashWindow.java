/*
 * Shows a borderless startup shell with an image and a status line, and keeps it on screen by
 * running its own SWT event loop until the shell is disposed. One shared instance is used: open
 * builds the shell and registers the instance as a container event handler, handle copies each
 * InfoEvent's text into the status line, and dispose unregisters it and releases the image and
 * shell. Because open blocks in its loop, it returns only after the shell has been disposed, for
 * example by dispose.
 */
package ph.net.telredex.client.gui;

import java.io.InputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import ph.selrabex.Environment;
import ph.selrabex.container.event.Event;
import ph.selrabex.container.event.EventHandler;
import ph.selrabex.container.event.InfoEvent;

public class SplashWindow implements EventHandler {
   /**
    * Eagerly created shared instance returned by getInstance.
    */
   private static final SplashWindow INSTANCE = new SplashWindow();
   private Shell splash;
   private Label status;
   private Image image;
   
   protected void init () {
   }
   
   public static SplashWindow getInstance () {
      return INSTANCE;
   }
         
   public void open () {
      splash = new Shell(GuiUtils.getDisplay(), SWT.NONE);
      splash.setText("iConnect Client");
      
      RowLayout layout = new RowLayout(SWT.VERTICAL);
      layout.fill = true;
      layout.marginBottom = 5;
      layout.marginTop = 0;
      layout.marginLeft = 0;
      layout.marginRight = 0;
      layout.spacing = 5;
      splash.setLayout(layout);
      
      InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream("images/scn_big.gif");
      // Kept in a field so dispose can release the image along with the shell.
      image = new Image(splash.getDisplay(), is);
      Label imageL = new Label(splash, SWT.LEFT | SWT.DOWN);
      imageL.setImage(image);

      status = new Label(splash, SWT.NONE);
      status.setText("   Starting iConnect...");

      splash.pack();

      GuiUtils.center(splash);
      
      // listen to container events to show them in the status line
      Environment.getContainer().addEventHandler(this); 
      splash.open();
      splash.setActive();
      // Blocks here until the shell is disposed; readAndDispatch returns false when no event is
      // pending, so the thread sleeps instead of spinning.
      while (!splash.isDisposed()) {
         if (!splash.getDisplay().readAndDispatch()) 
            splash.getDisplay().sleep();
      }      
   }
   
   public void dispose () {
      Environment.getContainer().removeEventHandler(this);
      
      // Runs on the default display's thread and waits for it, so dispose can be called from a
      // thread other than the UI thread.
      Display.getDefault().syncExec(new Runnable() {
         public void run () {
            if (image != null && !image.isDisposed())
               image.dispose();

            if (splash != null && !splash.isDisposed())
               splash.dispose();
         }
      });
   }

   public void handle (final Event event) {
      if (event instanceof InfoEvent) {
         Display.getDefault().syncExec(new Runnable() {
            public void run () {
               // The disposed check keeps events that arrive after dispose from touching a
               // destroyed label.
               if (!status.isDisposed())
                  status.setText("   " + event.toString());
            }
         });
      }
   }
}
