/*
 * Shows a masked password in a Text and exchanges it as encrypted bytes. getValue encrypts the
 * typed text with a key taken from the environment container, and setValue decrypts bytes back
 * into the text. drawControl must run first, because both accessors call checkControlDrawn and use
 * the Text it creates. With showButton set, the text is read-only and a Change button opens a
 * dialog for old, new and retyped passwords. drawControl sets noValidation to true, and while it
 * stays true the dialog only copies the old-password entry into the field.
 */
package ph.net.telredex.client.gui.template;

import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

import ph.net.telredex.client.gui.AlertButtonType;
import ph.net.telredex.client.gui.AlertType;
import ph.net.telredex.client.gui.GuiUtils;
import ph.net.telredex.core.util.SecurityUtils;
import ph.selrabex.Environment;
import ph.selrabex.util.manager.ManagerException;

public class PasswordField extends Field {

    /**
     * enabled is kept here as well so that drawControl can apply it again once the widget exists.
     */
    private boolean showButton, enabled;
    private transient Text text;
    private transient boolean noValidation, valueChanged;
    
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        super.setEnabled(enabled);
    }

    public boolean isShowButton() {
        return showButton;
    }
    
    public void setShowButton(boolean showButton) {
        this.showButton = showButton;
    }
    
    public Object getValue() throws FieldException {
        checkControlDrawn();
        byte[] b = null;
        try {
            // getBytes uses the platform default charset, and setValue rebuilds the text with new
            // String(b) on the same default.
            b = SecurityUtils.encrypt(getKey(), this.text.getText().getBytes());
        } catch (GeneralSecurityException ex) {
            // A failure is reported as a GUI error event and also thrown as a FieldException, so
            // callers must handle it.
            GuiUtils.raiseErrorEvent(this, getGuiStrings().getString("error.ENCRYPTING"), ex);
            throw new FieldException(ex);
        }
        
        return b;
    }
    
    public void setValue(Object value) throws FieldException {
        checkControlDrawn();
        // A null value clears the text instead of decrypting.
        if (value != null) {
            byte[] b = null;
            try {
                b = SecurityUtils.decrypt(getKey(), (byte[])(byte[])value);
            } catch (GeneralSecurityException ex) {
                GuiUtils.raiseErrorEvent(this, getGuiStrings().getString("error.DECRYPTING"), ex);
                throw new FieldException(ex);
            }
            this.text.setText(new String(b));
        } else {
            this.text.setText("");
        }
        
        update();
    }
    
    public void validate() throws RuntimeException {
        // Checks the plain text rather than the encrypted bytes. Without a validator every input
        // passes.
        if (getValidator() != null) getValidator().validate(this.text.getText());
    }
    
    protected void drawControl(Composite composite) throws SWTException {
        // noValidation is set on each draw, so the Change dialog starts in copy-only mode until a
        // caller clears it.
        setNoValidation(true);
        
        Composite grp = new Composite(composite, SWT.NONE);
        grp.setLayout(new FormLayout());
        this.text = new Text(grp, SWT.BORDER);
        // The text can be typed into only when there is no Change button.
        this.text.setEditable(!isShowButton());
        // The mask uses the first character of a localized string.
        this.text.setEchoChar(getGuiStrings().getString("template.MASKED_ECHO_CHAR").charAt(0));
        
        Button b = new Button(grp, SWT.PUSH); 
        b.setText(getGuiStrings().getString("button.CHANGE"));
        b.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                openDialog();
            }
        });
        
        // The text stretches to the button's left edge, with a 5-pixel gap when the button is
        // shown. The button then takes the rightmost 80 pixels; otherwise it has no width and is
        // hidden.
        this.text.setLayoutData(GuiUtils.createFormData(new FormAttachment(0, 2), null, new FormAttachment(0), new FormAttachment(b, isShowButton() ? -5 : 0)));
        b.setLayoutData(GuiUtils.createFormData(new FormAttachment(0), null, new FormAttachment(100, isShowButton() ? -80 : 0), new FormAttachment(100)));
        b.setVisible(isShowButton());
        
        setWidget(grp);
        // Applies the stored enabled state now that the widget exists.
        setEnabled(isEnabled());
    }

    public boolean isNoValidation() {
        return noValidation;
    }

    public void setNoValidation(boolean noValidation) {
        this.noValidation = noValidation;
    }
    
    public boolean isValueChanged() {
        return this.valueChanged;
    }
    
    protected void setValueChanged(boolean changedValue) {
        this.valueChanged = changedValue;
    }

    private void openDialog() {
        try {
            DialogPanel d = GuiUtils.loadDialog(getGuiStrings().getString("template.password.DIALOG_FILE"));
            d.setStringTable(getGuiStrings());
            Map map = new HashMap();
            String old;
            // Reopens the dialog until it is cancelled, which gives a null map, or until a
            // password is accepted. The last map is passed back in, so entries survive an error
            // alert.
            while (true) {
                d.setValue(map);
                d.draw();
                // In copy-only mode the new and retype fields are disabled and lose their
                // validators, so only the old entry can be filled.
                d.getField("template.password.NEW").setEnabled(!isNoValidation());
                d.getField("template.password.RETYPE").setEnabled(!isNoValidation());
                if (isNoValidation()) {
                    d.getField("template.password.NEW").setValidator(null);
                    d.getField("template.password.RETYPE").setValidator(null);
                }
                d.open();
                map = (Map)d.getValue();
                if (map == null) break;
                
                old = (String)map.get("template.password.OLD");
                String pwd1 = (String)map.get("template.password.NEW");
                String pwd2 = (String)map.get("template.password.RETYPE");
                
                // In copy-only mode the old entry becomes the text directly, and valueChanged is
                // left untouched.
                if (isNoValidation()) {
                    this.text.setText(old);
                    update();
                    break;
                } else {
                    // The old entry must equal the current plain text; otherwise an alert is shown
                    // and the loop reopens the dialog.
                    if (!StringUtils.equals(old, this.text.getText())) {
                        GuiUtils.createAlert(AlertType.ERROR, AlertButtonType.OK, getGuiStrings().getString("error.WRONG_OLD_PASSWORD"));
                    } else {
                        // StringUtils.equals counts two nulls as equal.
                        if (StringUtils.equals(pwd1, pwd2)) {
                            this.text.setText(pwd1);
                            // valueChanged is set only on this path, after a confirmed change.
                            setValueChanged(true);
                            update();
                            break;
                        } else {
                            GuiUtils.createAlert(AlertType.ERROR, AlertButtonType.OK, getGuiStrings().getString("error.PASSWORD_NOT_MATCH"));
                        }
                    }
                }
            }
        } catch(ManagerException ex) {
            // A failure to load the dialog is reported as an error event and nothing is changed.
            GuiUtils.raiseErrorEvent(this, getGuiStrings().getString("error.LOADING", "dialog"), ex);
        }
        
    }
    
    private String getKey() {
        // The key is read on each call from the container resource "passwordKey" and cast to
        // String.
        return (String)Environment.getContainer().getResource("passwordKey");
    }

}
