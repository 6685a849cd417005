/*
 * Dialog that edits two integer preferences, FREE_MEM_FACTOR and FILE_SIZE_FACTOR, with a label
 * and a text field for each in a two-column grid. The fields start with the stored preference
 * strings. On OK, validateData parses both values and checks their ranges. Only when both pass are
 * the values written back to the preference store and the dialog closed. No selection result is
 * computed, so the preference store is the only output.
 */
package com.fenrenix.tde.ui.handler;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.MemChecker;
import com.fenrenix.tde.core.OS2200CorePlugin;

import java.text.MessageFormat;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.SelectionStatusDialog;

/**
 * Dialog for user configuration of editor scalability parameters. Adds input
 * text boxes for the scalability parameters and only accepts integer values
 * within fixed ranges.
 */
public class ConfigureEditorScalabilityDialog extends SelectionStatusDialog {

	private Text memFactorText, fileSizeFactorText;

	protected ConfigureEditorScalabilityDialog(Shell parent) {
		super(parent);
		MemChecker.getInstance();
	}

	protected Control createDialogArea(Composite parentComposite) {
		OS2200CorePlugin.logger.debug("");
		IPreferenceStore preferenceStore = PlatformUI.getPreferenceStore();
		setHelpAvailable(true);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parentComposite,
				"com.fenrenix.tde.ui.context_set_editor_scalability");
		parentComposite.getShell().setText(
				Messages.getString("ConfigureEditorScalabilityDialog.title")); //$NON-NLS-1$
		// create a composite with standard margins and spacing
		GridLayout layout = new GridLayout();
		// Two columns place each label and its text field on one row.
		layout.numColumns = 2;

		parentComposite.setLayout(layout);

		// Add the input text boxes to the grid list
		Label label = new Label(parentComposite, SWT.NONE);
		label.setText(Messages
				.getString("ConfigureEditorScalabilityDialog.freeMemFactor")); //$NON-NLS-1$

		GridData gridData = new GridData();
		gridData.verticalAlignment = SWT.TOP;
		label.setLayoutData(gridData);

		memFactorText = new Text(parentComposite, SWT.BORDER);
		// Two characters allow at most 99, which covers both allowed ranges, 10 to 30 and 6 to 20.
		memFactorText.setTextLimit(2);

		GridData gridData1 = new GridData();
		gridData1.horizontalAlignment = SWT.FILL;
		gridData1.grabExcessHorizontalSpace = true;
		memFactorText.setLayoutData(gridData1);
		// The stored string is shown as it is and is checked only when OK is pressed.
		memFactorText.setText(preferenceStore
				.getString("FREE_MEM_FACTOR"));

		label = new Label(parentComposite, SWT.NONE);
		label.setText(Messages
				.getString("ConfigureEditorScalabilityDialog.fileSizeFactor")); //$NON-NLS-1$

		gridData = new GridData();
		gridData.verticalAlignment = SWT.TOP;

		label.setLayoutData(gridData);

		fileSizeFactorText = new Text(parentComposite, SWT.BORDER);
		fileSizeFactorText.setTextLimit(2);

		gridData = new GridData();
		gridData.horizontalAlignment = SWT.FILL;
		gridData.grabExcessHorizontalSpace = true;

		fileSizeFactorText.setLayoutData(gridData);
		fileSizeFactorText.setText(preferenceStore
				.getString("FILE_SIZE_FACTOR"));

		// The parent composite itself, now carrying the grid layout, is returned as the dialog
		// area.
		return parentComposite;
	}

	/*
	 * (non-Javadoc) Method declared on Dialog.
	 */
	protected void okPressed() {

		IPreferenceStore preferenceStore = PlatformUI.getPreferenceStore();
		// On invalid input the method returns before super.okPressed, so the dialog stays open for
		// correction.
		if (!validateData())
			return;

		if (!memFactorText.getText().isEmpty()) {
			// putValue stores the string without firing property-change events to preference
			// listeners.
			preferenceStore.putValue("FREE_MEM_FACTOR",
					memFactorText.getText().trim());
		}

		if (!fileSizeFactorText.getText().isEmpty()) {
			preferenceStore.putValue("FILE_SIZE_FACTOR",
					fileSizeFactorText.getText().trim());
		}

		super.okPressed();
	}

	/**
	 * Left empty because the values are written in okPressed rather than returned as a selection
	 * result.
	 */
	@Override
	protected void computeResult() {
	}

	/*
	 * Validate data to enforce integer input within the allowed ranges for
	 * user configurable parameters for scalability adjustments
	 */
	private boolean validateData() {
		// Each flag starts valid and is cleared by a failed parse or an out-of-range value. The
		// ranges are inclusive, so for the memory factor 10 and 30 pass while 9 and 31 fail.
		boolean memFactorValid = true;
		boolean fileSizeFactorValid = true;
		int temp;

		String memFactorString = memFactorText.getText();
		try {
			// Empty or non-numeric text, including text with surrounding spaces, throws
			// NumberFormatException here. For example, "5" parses but fails the range 10 to 30,
			// while "12" passes.
			temp = Integer.parseInt(memFactorString);
			if (temp < 10 || temp > 30)
				memFactorValid = false;
		} catch (NumberFormatException nfe) {
			memFactorValid = false;
		}

		String fileSizeString = fileSizeFactorText.getText();
		try {
			temp = Integer.parseInt(fileSizeString);
			if (temp < 6 || temp > 20)
				fileSizeFactorValid = false;
		} catch (NumberFormatException nfe) {
			fileSizeFactorValid = false;
		}

		String message;
		// When both fields fail, one combined dialog lists both ranges; otherwise a separate
		// dialog is shown for each failing field.
		if (!memFactorValid && !fileSizeFactorValid) {
			message = MessageFormat
					.format(Messages
							.getString("ConfigureEditorScalabilityDialog.invalidNumberInputInAll"),
							Messages.getString("ConfigureEditorScalabilityDialog.freeMemFactor"), 10, 30,
							Messages.getString("ConfigureEditorScalabilityDialog.fileSizeFactor"), 6, 20);
			MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.getString("OpenFileAction.6"),
					message);
		} else {
			if (!memFactorValid) {
				message = MessageFormat
						.format(Messages
								.getString("ConfigureEditorScalabilityDialog.invalidNumberInput"),
								Messages.getString("ConfigureEditorScalabilityDialog.freeMemFactor"), 10, 30);
				MessageDialog.openError(Display.getDefault().getActiveShell(),
						Messages.getString("OpenFileAction.6"), message);
			}

			if (!fileSizeFactorValid) {
				message = MessageFormat
						.format(Messages
								.getString("ConfigureEditorScalabilityDialog.invalidNumberInput"),
								Messages.getString("ConfigureEditorScalabilityDialog.fileSizeFactor"), 6, 20);
				MessageDialog.openError(Display.getDefault().getActiveShell(),
						Messages.getString("OpenFileAction.6"), message);
			}
		}
		// Both flags are already computed, so & and && give the same result here.
		return (memFactorValid & fileSizeFactorValid);
	}
}
