/*
 * Asks for the name of a new item, forces typed text to upper case and checks the name on every
 * edit. OK is enabled only when the name passes OS2200FileInterface.verifyEltName and is not
 * already in the given file list. Folder mode also rejects any slash or period; otherwise
 * isOKEnable swaps periods and slashes before checking. createButtonBar starts OK disabled, and
 * okPressed captures the name for getEltName before the dialog closes.
 */
package com.fenrenix.tde.ui.dialogs;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class OFCSCreateDialog extends TrayDialog {
	private Text eltNameTxt;
	private String eltName;
	private List<String> fileList = null;
	private String actionLabel = "";
	/**
	 * When true, the name is checked as a folder name, with no slash or period allowed.
	 */
	private boolean isFolderValidation = false;

	/**
	 * Shows the current validation message in red; empty text means the name is acceptable.
	 */
	private Label errorLb;

	private static final String PERIOD = ".";
	private static final String SLASH = "/";

	public OFCSCreateDialog(final Shell shell, String[] fileNames,
			String actionLabel, boolean isFolderValidation) {
		super(shell);

		// Arrays.asList gives a fixed-size list backed by fileNames, so the upper-casing in
		// createDialogArea writes into the caller's array.
		fileList = Arrays.asList(fileNames);
		this.actionLabel = actionLabel;
		this.isFolderValidation = isFolderValidation;
	}

	protected Control createDialogArea(final Composite parent) {
		String title = Messages.getString("OS2200FileExplorer.create") + " "
				+ actionLabel;
		parent.getShell().setText(title);

		OS2200CorePlugin.logger.debug("Inside the Create " + actionLabel
				+ " dialog.");

		PlatformUI.getWorkbench().getHelpSystem()
				.setHelp(parent, "com.fenrenix.tde.ui.Creating_and_Deleting");

		setHelpAvailable(true);

		final Composite dataPanel = new Composite(parent, SWT.NONE);
		final GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.horizontalSpacing = 20;
		dataPanel.setLayout(gridLayout);

		// Lower-cased only after the title is built, so the title keeps the caller's case while
		// the label and error messages use lower case.
		actionLabel = actionLabel.toLowerCase();

		final GridData labelData = new GridData(GridData.FILL_HORIZONTAL);
		final Label eltNameLb = new Label(dataPanel, SWT.NONE);
		eltNameLb.setText(Messages.getString("OFCSCreateDialog.label",
				actionLabel));
		eltNameLb.setLayoutData(labelData);

		final GridData textData = new GridData();
		textData.widthHint = 250;

		eltNameTxt = new Text(dataPanel, SWT.BORDER);
		// Upper-cases each insertion before it reaches the field, so typed and pasted names
		// compare directly with the upper-cased fileList.
		eltNameTxt.addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent event) {
				event.text = event.text.toUpperCase();
			}
		});
		eltNameTxt.addModifyListener(txtChange);

		eltNameTxt.setLayoutData(textData);

		final GridData errorLbData = new GridData(GridData.FILL_HORIZONTAL);
		errorLbData.heightHint = 20;
		errorLbData.horizontalSpan = 2;

		errorLb = new Label(dataPanel, SWT.NONE);
		Color red = parent.getDisplay().getSystemColor(SWT.COLOR_RED);
		errorLb.setForeground(red);
		errorLb.setText("");
		errorLb.setLayoutData(errorLbData);

		// Converting the file names into caps to do comparison
		// with the user provided input.
		for (int i = 0; i < fileList.size(); i++) {
			fileList.set(i, fileList.get(i).toUpperCase());
		}

		return parent;
	}

	ModifyListener txtChange = new ModifyListener() {
		public void modifyText(final ModifyEvent e) {
			// Runs on every edit; the OK button exists by then because the button bar is created
			// after the dialog area.
			getButton(OK).setEnabled(isOKEnable());
		}
	};

	private boolean isOKEnable() {

		eltName = eltNameTxt.getText().toUpperCase().toString();

		String eltName1 = "";
		String eltName2 = "";

		if (isFolderValidation) {
			eltName1 = eltName;
			eltName2 = eltName;
		} else {
			// For example, "ABC/V1" gives eltName1 "ABC/V1" for the name check and eltName2
			// "ABC.V1" for the duplicate lookup; "ABC.V1" gives "ABC/V1" and "ABC.V1".
			eltName1 = eltName.replace(PERIOD, SLASH);
			eltName2 = eltName.replaceFirst(SLASH, PERIOD);
		}

		// A folder name may not contain a slash or a period
		if (isFolderValidation && (eltName1.contains(SLASH) || eltName1.contains(PERIOD))) {
			errorLb.setText(Messages.getString("OFCSCreateDialog.errMsg1",
					actionLabel));

			return false;
		}

		// If eltName is valid
		if (OS2200FileInterface.verifyEltName(eltName1)) {
			// If eltName already exists
			if (fileList.contains(eltName2)) {
				// A valid name that already appears in fileList is rejected with a message naming
				// it.
				errorLb.setText(Messages.getString("OFCSCreateDialog.errMsg2",
						eltName));

				return false;
			}
		}

		// If eltName is invalid
		else {
			errorLb.setText(Messages.getString("OFCSCreateDialog.errMsg1",
					actionLabel));

			return false;
		}

		// Enables OK here as well as in txtChange, so the button is enabled whichever caller runs
		// this check.
		getButton(OK).setEnabled(true);
		errorLb.setText("");

		return true;
	}

	protected void okPressed() {

		// Captured before super.okPressed closes the dialog and disposes the text field; this read
		// does not upper-case the text again.
		eltName = eltNameTxt.getText().toString();

		super.okPressed();
	}

	/**
	 * Null until the text has been checked at least once or OK has been pressed.
	 */
	public String getEltName() {
		return eltName;
	}

	protected Control createButtonBar(Composite parent) {
		Control buttonBar = super.createButtonBar(parent);

		getButton(OK).setText(Messages.getString("OS2200FileNameConflictDialog.6"));
		// OK starts disabled, so an empty name cannot be submitted before the first edit.
		getButton(OK).setEnabled(false);
		getButton(CANCEL).setText(Messages.getString("OS2200FileNameConflictDialog.7"));

		return buttonBar;
	}

}
