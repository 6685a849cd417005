/*
 * Builds a two-column preference page with a one-character text field and three check boxes, each
 * loaded from the workbench preference store when the contents are created and written back when
 * the user presses OK. init points the page at the same workbench store that createContents reads
 * and performOk writes. The four keys used are "ControlChar", "EnableControlChar", "Check for PDP
 * Copy Proc after save" and "Add a Last Empty Line". The widget fields stay null until
 * createContents runs, so performOk and performDefaults rely on it having run first.
 */
package com.fenrenix.tde.ui.preferences;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.DialogDimension;
import com.fenrenix.os2200.util.Resolution;
import com.fenrenix.tde.core.OS2200CorePlugin;

import java.io.IOException;

import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.editors.text.TextEditorPreferenceConstants;

public class UDTPreferencePage extends PreferencePage
		implements IWorkbenchPreferencePage {
	
	/**
	 * Created in createContents and read by performOk and performDefaults.
	 */
	private Text controlCharText = null;
	private Button enableControlCharCheckBox = null;
	private static final String labelText = "Replacement character for NUL";
	private static final String labelEnableControl = "Enable replacement for control character";
	private Button enableControlPDPCopyProc = null;
	private Button enableAddLineAtEOF = null;
	
	public UDTPreferencePage(){
		OS2200CorePlugin.logger.debug("constructor");
	}
	
	public void createFieldEditors() {
	    OS2200CorePlugin.logger.debug("");
	}

	@Override
	public void init(IWorkbench workbench) {
		OS2200CorePlugin.logger.debug("");
	    // Uses the same store instance that createContents reads and performOk writes, so the
	    // page's own store agrees with the values shown.
	    setPreferenceStore(PlatformUI.getPreferenceStore());
	}

	public void propertyChange(PropertyChangeEvent event) {
	    OS2200CorePlugin.logger.debug("");
	}

	@Override
	public void createControl(Composite parent) {
		// getControl only returns the page control after super.createControl has built it, so the
		// help id must be attached after this call.
		super.createControl(parent);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(getControl(), "com.fenrenix.tde.ui.new_os2200_project_wizard_firstpage_context");
	}
	
    public static void initDefaults(IPreferenceStore store) {
		// Delegates default setup of the given store to the standard text editor defaults.
		TextEditorPreferenceConstants.initializeDefaultValues(store);
    }
	/*
	 * createContent method is to render the control and text field
	 * Composite 
	 *    labelControl -- Label (NUL Replacement control char)
	 *    controlCharText -- Text Box control char 
	 *    enableLabelControl -- Label (enable NUL control char)
	 *    enableControlCharCheckBox -- Control Char Check box
	 *    enableLabelPdp -- Label (Enable PDP)
	 *    enableControlPDPCopyProc -- PDP CheckBox
	 *    addLineAtEOF -- Label (Enable Line at End of File)
	 *    enableAddLineAtEOF -- Line At End of File CheckBox
	 */
	@Override
	protected Control createContents(Composite parent) {
		// The height and width hints below go through this object, built from a 1600 by 900
		// resolution, rather than being used as raw pixel values.
		DialogDimension dialogDimension = 
			    new DialogDimension(new Resolution(1600.0, 900.0));
		final GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		GridLayout layout = new GridLayout();
		// With two columns, the widgets pair up left to right in creation order: each label lands
		// in column one and its control in column two.
		layout.numColumns = 2;
		layout.horizontalSpacing = 13;
		layout.makeColumnsEqualWidth = false;
		Composite composite = new Composite(parent, SWT.MULTI);
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		composite.setLayout(layout);

		Label labelControl = new Label(composite, SWT.NONE);

		labelControl.setFont(composite.getFont());
		labelControl.setText(Messages.getString("UDTPreferencePage_1"));

		// The first label and the text field both span three rows, so the check-box rows start
		// below that block.
		gridData.verticalSpan = 3;
		gridData.heightHint = dialogDimension.getHeight(25);
		labelControl.setLayoutData(gridData);

		//Replacement character for NUL 
		controlCharText = new Text(composite, SWT.BORDER);
		controlCharText.setFont(composite.getFont());
		controlCharText.setData(Messages.getString("UDTPreferencePage_0"));
		IPreferenceStore store = PlatformUI.getPreferenceStore();
		// An unset key reads as an empty string, so on first use the field starts empty rather
		// than showing the "~" default.
		controlCharText.setText(store.getString("ControlChar"));
		// Caps typed input at one character; an empty field is still allowed and is stored as an
		// empty string.
		controlCharText.setTextLimit(1);
		final GridData gridDataControlChar = new GridData();
		gridDataControlChar.verticalSpan = 3;
		gridDataControlChar.heightHint = dialogDimension.getHeight(12);
		gridDataControlChar.widthHint = dialogDimension.getWidth(10);
		controlCharText.setLayoutData(gridDataControlChar);


		// Enable control Char label
		final GridData gridDataEnableLabel = new GridData(
				GridData.BEGINNING);

		Label enableLabelControl = new Label(composite, SWT.NONE);

		enableLabelControl.setFont(composite.getFont());
		enableLabelControl.setText(Messages.getString("UDTPreferencePage_2"));


		// Enable Control char Check Box
		final GridData gridDataEnableCheck = new GridData(GridData.HORIZONTAL_ALIGN_FILL);

		enableControlCharCheckBox = new Button(composite, SWT.CHECK);
		enableControlCharCheckBox.setFont(composite.getFont());
		IPreferenceStore prefStore = PlatformUI
				.getPreferenceStore();
		enableControlCharCheckBox.setSelection(prefStore
				.getBoolean("EnableControlChar"));
		// Setting layout data after both widgets exist does not change their placement, which
		// follows creation order.
		enableLabelControl.setLayoutData(gridDataEnableLabel);
		enableControlCharCheckBox.setLayoutData(gridDataEnableCheck);

		// Enable PDP (Check for Missing PDP Copy Proc Statement) Check Box
		final GridData gridDataCheck = new GridData(GridData.HORIZONTAL_ALIGN_FILL);

		Label enableLabelPdp = new Label(composite, SWT.NONE);

		enableLabelPdp.setFont(composite.getFont());
		enableLabelPdp.setText(Messages.getString("UDTPreferencePage_3"));


		enableControlPDPCopyProc = new Button(composite, SWT.CHECK);
		enableControlPDPCopyProc.setFont(composite.getFont());
		// This key string must match the one in performOk exactly, spaces included, or the saved
		// value will not be read back.
		enableControlPDPCopyProc
				.setSelection(prefStore
						.getBoolean("Check for PDP Copy Proc after save"));
		enableControlPDPCopyProc.setLayoutData(gridDataCheck);

		// Add a Last Empty Line at the end of the file
		// when checked. Default is false (not checked)

		// Label for Enable and Add line at end of control file Check Box
		Label addLineAtEOF = new Label(composite, SWT.NONE);

		addLineAtEOF.setFont(composite.getFont());
		addLineAtEOF.setText(Messages.getString("UDTPreferencePage_4"));

		enableAddLineAtEOF = new Button(composite, SWT.CHECK);
		enableAddLineAtEOF.setFont(composite.getFont());
		enableAddLineAtEOF.setSelection(prefStore.getBoolean("Add a Last Empty Line"));
		enableAddLineAtEOF.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		
		return composite;
	}
	
	/**
	 * Writes all four widget values under the same keys createContents read, then saves by casting
	 * the store to a persistent store. An IOException from the save is only logged, and true is
	 * still returned, so the dialog closes either way.
	 */
	public boolean performOk() {
		IPreferenceStore store = PlatformUI
				.getPreferenceStore();
		store.setValue("ControlChar", controlCharText.getText());
		store.setValue("EnableControlChar", enableControlCharCheckBox.getSelection());
		store.setValue("Check for PDP Copy Proc after save", enableControlPDPCopyProc.getSelection());
		store.setValue("Add a Last Empty Line", enableAddLineAtEOF.getSelection());
		try {
			((IPersistentPreferenceStore)store).save();
		} catch (IOException ioe) {
			OS2200CorePlugin.logger.error(ioe.getMessage());
		}
		return true;
	}
	
	/**
	 * Button Defaults
	 */
	protected void performDefaults() {
		// Resets only the widgets to "~" and unchecked; the store keeps its old values until
		// performOk writes them.
		controlCharText.setText("~");
		enableControlCharCheckBox.setSelection(false);
	    enableControlPDPCopyProc.setSelection(false);
	    enableAddLineAtEOF.setSelection(false);
	}
}
