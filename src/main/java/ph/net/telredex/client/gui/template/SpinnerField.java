/*
 * Edits one string value through several spinner models, each shown as its own Text and followed
 * by a label with its separator, with one pair of arrow buttons. getValue joins each model's text
 * and separator and trims the result. setValue splits the string at each model's separator in
 * turn. The arrows step whichever model's Text last lost focus, starting with the first model.
 * drawControl binds the models to their Texts, so it has to run before setValue updates them.
 */
package ph.net.telredex.client.gui.template;

import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

import ph.net.telredex.client.Application;

public class SpinnerField extends Field {
    
    private List modelList;
    /**
     * Set by the focus-out listener and used by the arrow buttons.
     */
    private transient SpinnerModel lastFocused;
    
    /**
     * Example with separators ":" and ":" and value "10:30": the first ":" is at index 2, so the
     * first model gets "10" and start becomes 3. The last model then takes "30" up to the end.
     * separatorLength stays 0, so start moves exactly one character past the separator's index.
     */
    public void setValue(Object value) {
        String s = (String)value;
        int startMark = 0, endMark = 0, separatorLength = 0;
        
        for (Iterator itr = getModelList().iterator(); itr.hasNext(); ) {
            SpinnerModel model = (SpinnerModel)itr.next();
            endMark = s.indexOf(model.getSeparator(), startMark);
            // The last model always takes the rest of the string, whatever its separator.
            if (!itr.hasNext()) {
                endMark = s.length();
            } else if (endMark < 0) {
                return;
            }
            
            String val = new String(s.substring(startMark, endMark));
            try {
                model.validate(val);
                model.setValue(val);
            } catch (RuntimeException e) {
                model.setValue(model.getMinimum());
                model.updateControl();
                return;
            }
            
            model.updateControl();    
            startMark = endMark + separatorLength + 1;
        }
    }
    
    public Object getValue() {
        StringBuffer sb = new StringBuffer();
        for (Iterator itr = getModelList().iterator(); itr.hasNext(); ) {
            SpinnerModel m = (SpinnerModel)itr.next();
            sb.append(m.valueToString() + m.getSeparator());
        }
        // trim drops a trailing whitespace separator, so "10:30 " becomes "10:30". A non-blank
        // last separator stays.
        return sb.toString().trim();
    }
    
    public List getModelList() {
        return modelList;
    }
    
    public void setModelList(List models) {
        this.modelList = models;
    }
    
    protected void drawControl(Composite composite) throws SWTException {
        Composite grp = new Composite(composite, SWT.NONE);
        grp.setLayout(createRowLayout(SWT.HORIZONTAL, 0, 0, 0, 0, 0));
        
        Composite field = new Composite(grp, SWT.BORDER);
        field.setBackground(grp.getDisplay().getSystemColor(SWT.COLOR_WHITE));
        field.setLayout(createRowLayout(SWT.HORIZONTAL, 0, 0, 0, 0, 0));
        
        Composite texts = new Composite(field, SWT.NONE);
        texts.setBackground(field.getBackground());
        texts.setLayout(createRowLayout(SWT.HORIZONTAL, 1, -1, 0, 0, 0));
        
        Listener focusOut = new Listener() {
            public void handleEvent(Event event) {
                // The listener reads the model stored on the Text under the key "model".
                lastFocused = (SpinnerModel)((Text)event.widget).getData("model");
                update();
            }
        };
        
        for (Iterator itr = getModelList().iterator(); itr.hasNext(); ) {
            SpinnerModel model = (SpinnerModel)itr.next();
            
            Text t = new Text(texts, SWT.NONE);
            model.setControl(t);
            t.addListener(SWT.FocusOut, focusOut);
            t.pack();
            // Each model starts at its minimum.
            model.setValue(model.getMinimum());
            model.updateControl();
            
            Label l = new Label(texts, SWT.NONE);
            l.setBackground(field.getBackground());
            // An empty or null separator throws IllegalArgumentException with a localized message,
            // after that model's Text is already created.
            if (model.getSeparator() == null || model.getSeparator().length() == 0) throw new IllegalArgumentException(getGuiStrings().getString("template.SpinnerField.SEPARATOR_BLANK"));
            l.setText(model.getSeparator());
            l.pack();
            
            // The first model becomes the arrows' target until another Text loses focus.
            if (this.lastFocused == null) this.lastFocused = model;
        }
        
        Composite buttons = new Composite(field, SWT.NONE);
        buttons.setBackground(field.getBackground());
        buttons.setLayout(createRowLayout(SWT.VERTICAL, 0, 0, 5, 0, 0));
        Button up = new Button(buttons, SWT.ARROW | SWT.UP);
        // The arrow sizes are 16x8 pixels on Windows and 20x13 elsewhere.
        if (Application.isWindows()) {
            up.setLayoutData(new RowData(16, 8));
        } else {
            up.setLayoutData(new RowData(20, 13));
        }
        Button dn = new Button(buttons, SWT.ARROW | SWT.DOWN);
        if (Application.isWindows()) {
            dn.setLayoutData(new RowData(16, 8));
        } else {
            dn.setLayoutData(new RowData(20, 13));
        }
        
        Listener buttonListener = new Listener() {
            public void handleEvent(Event e) {
                if (e.widget == up) {
                    lastFocused.next();
                } else {
                    lastFocused.previous();
                }
                
                lastFocused.updateControl();
            }
        };
        
        up.addListener(SWT.Selection, buttonListener);
        dn.addListener(SWT.Selection, buttonListener);
        
        // The registered widget is the composite of Texts and labels, not the outer group holding
        // the buttons.
        setWidget(texts);
    }
    
    /**
     * Margins and spacing are in pixels.
     */
    private RowLayout createRowLayout(int type, int top, int bottom, int left, int right, int space) {
        RowLayout l = new RowLayout(type);
        l.marginTop = top;
        l.marginBottom = bottom;
        l.marginLeft = left;
        l.marginRight = right;
        l.spacing = space;
        return l;
    }

}
