/*
 * A status dialog that collects a data item name, a program name and an interruption flag, and
 * registers them as a watched variable when OK is pressed. createDialogArea builds two labelled
 * text fields and a check box, and each field's modify listener calls updateOK. updateOK reports
 * an error status through updateStatus whenever either field is blank after trimming. okPressed
 * reads the widgets and passes their values to the plugin's variable manager before the dialog
 * closes.
 */
package org.eclipse.cobol.debug.dialogs;

import com.fenrenix.os2200.i18nSupport.Messages;

import org.eclipse.cobol.core.ui.common.StatusDialog;
import org.eclipse.cobol.core.ui.common.StatusInfo;
import org.eclipse.cobol.debug.core.COBOLDebugPlugin;
import org.eclipse.cobol.debug.core.ICOBOLWatchHelpContextID;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * This dialog is instantiated when the user wants to add a data item to the
 * data watch window
 * 
 */

public class COBOLAddWatchDialog extends StatusDialog {
    private Text fTextDataName;
    /**
     * Defaults to empty so the one-argument constructor shows a blank data field; createDialogArea
     * then puts focus on that field.
     */
    private String dataName = "";
    private Text fTextProgramName;
    private Button fInterrupeableButton;
    /**
     * Width hint, in pixels, shared by both text fields.
     */
    private final int fTEXT_WIDTH = 200;
    /**
     * Created near the end of createDialogArea, before the first updateOK call, because updateOK
     * dereferences it.
     */
    private StatusInfo fStatusInfo = null;

    public COBOLAddWatchDialog(Shell parent) {
        super(parent);
    }

    /**
     * Prefills the data name, for example from a selected identifier; when it is non-blank, focus
     * starts on the program name field instead.
     */
    public COBOLAddWatchDialog(Shell parent, String dataName) {
        super(parent);
        this.dataName = dataName;
    }

    /**
     * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(Composite)
     */

    protected Control createDialogArea(Composite parent) {
        Composite composite = null;
        try {
            setTitle(Messages.getString("msg.add.data.item")); //$NON-NLS-1$
            composite = new Composite(parent, SWT.NONE);
            composite.setFont(parent.getFont());

            GridLayout layout = new GridLayout();
            // Two columns give one row per field, with the label in the first cell and the text
            // box in the second.
            layout.numColumns = 2;
            layout.marginWidth = 10;
            layout.marginHeight = 10;
            composite.setLayout(layout);

            // Add the fields to collect debug information
            // DataName
            Label label = new Label(composite, SWT.NONE);
            label.setFont(composite.getFont());
            label.setText(Messages.getString("DataName"));
            fTextDataName = new Text(composite, SWT.BORDER);
            fTextDataName.setFont(composite.getFont());
            fTextDataName.setText(dataName);

            // HORIZONTAL_ALIGN_FILL stretches the box across its cell without grabbing extra
            // width, unlike the FILL_HORIZONTAL used for the program name.
            GridData dataNameGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
            dataNameGridData.widthHint = fTEXT_WIDTH;
            fTextDataName.setLayoutData(dataNameGridData);
            // Revalidates on every keystroke so the status follows the field contents.
            fTextDataName.addModifyListener(new ModifyListener() {
                public void modifyText(ModifyEvent e) {
                    updateOK();
                }
            });

            // Program Name
            label = new Label(composite, SWT.NONE);
            label.setFont(composite.getFont());
            label.setText(Messages.getString("ProgramName"));
            fTextProgramName = new Text(composite, SWT.BORDER);
            fTextProgramName.setFont(composite.getFont());
            fTextProgramName.setText("");

            GridData programNameGridData = new GridData(GridData.FILL_HORIZONTAL);
            programNameGridData.widthHint = fTEXT_WIDTH;
            fTextProgramName.setLayoutData(programNameGridData);

            fTextProgramName.addModifyListener(new ModifyListener() {
                public void modifyText(ModifyEvent e) {
                    updateOK();
                }
            });

            // The spacer fills the first cell of a new row; the check box spans two columns, so it
            // cannot fit the remaining cell and starts on the next row, leaving a gap above it.
            createSpacer(composite);

            // interruptible
            fInterrupeableButton = new Button(composite, SWT.CHECK);
            fInterrupeableButton.setFont(composite.getFont());

            GridData data = new GridData(GridData.FILL_HORIZONTAL);
            data.horizontalSpan = 2;
            fInterrupeableButton.setLayoutData(data);
            fInterrupeableButton.setText(Messages
                    .getString("EnableDataInterruption")); //$NON-NLS-1$ 
            fInterrupeableButton.setSelection(false);

            // A blank or all-space prefilled name sends focus to the data field; any other name
            // sends it to the program name.
            if (dataName.trim().length() == 0) {
                fTextDataName.setFocus();
            } else {
                fTextProgramName.setFocus();
            }

            fStatusInfo = new StatusInfo();
            // The program name always starts empty, so the first status is an error. For example,
            // a dialog opened with "WS-TOTAL" stays in error until a program name is typed.
            updateOK();

        } catch (NullPointerException npe) {
        }
        // The help context is attached to the parent whether or not building the fields succeeded.
        PlatformUI
                .getWorkbench()
                .getHelpSystem()
                .setHelp(parent, ICOBOLWatchHelpContextID.WATCH_DIALOG_CONTEXT_ID);
        return parent;
    }

    /** Validates the Input(s) and updates the status text accordingly */

    private void updateOK() {
        // Both fields must contain a non-space character. For example, "   " in either field
        // counts as blank and yields the error status.
        boolean valid = true;
        // Validate the data item name field
        if (fTextDataName.getText().trim().length() == 0) {
            valid = false;
        }
        // validate program name field
        if (fTextProgramName.getText().trim().length() == 0) {
            valid = false;
        }
        if (valid) {
            fStatusInfo.setOK();
        } else {
            // The error carries an empty message, so only the status state changes and no text is
            // shown.
            fStatusInfo.setError(""); //$NON-NLS-1$
        }
        updateStatus(fStatusInfo);
    }

    /**
     * @see org.eclipse.jface.dialogs.Dialog#okPressed()
     */

    protected void okPressed() {
        // The widgets are read before super.okPressed, because closing the dialog disposes them.
        // The text is passed untrimmed, together with the check box state.
        COBOLDebugPlugin.getCOBOLVariableManager().addVariable(
                fTextDataName.getText(), fTextProgramName.getText(),
                fInterrupeableButton.getSelection());
        super.okPressed();
    }

    /**
     * Adds an empty label that takes one grid cell, used only for layout.
     */
    private void createSpacer(Composite parent) {
        Label spacer = new Label(parent, SWT.NONE);
        GridData data = new GridData(GridData.FILL_BOTH);
        spacer.setLayoutData(data);
    }
}
