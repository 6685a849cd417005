package com.fenrenix.tde.ui.dialogs;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;

import java.io.File;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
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
 * Represents Replace-Paste Dialog class bring up the dialog while
 * Paste functionality encounter a file with same name
 * 
 * 
 * 
 */
public class ReplacePasteDialog extends TrayDialog {

	private String eltName;
	private String newEltName;
	private String SourcePath;
	/**
	 * When false, the apply-to-all checkbox is hidden, and getApplyAllSelection always returns
	 * false.
	 */
	private boolean isApplyedAllEnable=false;
	private boolean isApplyedAll=false;
	private Button replaceexistingBtn;
	private Button diffNameBtn;
	private Button applyAllBtn;
	private Text eltNameTxt;
	private Label errorLb;
	private static final String PERIOD = ".";
	private static final String SLASH = "/";
	
	/**
	 * Constructor
	 * 
	 * @param shell
	 *            shell reference
	 * @param eltName
	 *            element name
	 * @param SourcePath
	 * 		source path   
	 */
	public ReplacePasteDialog(Shell shell, String eltName,String SourcePath,boolean isApplyedAllEnable) {
		super(shell);
		// The name is upper-cased to match the verify listener on the text box.
		this.eltName = eltName.toUpperCase();
		this.SourcePath=SourcePath;
		this.isApplyedAllEnable=isApplyedAllEnable;
	}

	ModifyListener txtChange = new ModifyListener() {
		public void modifyText(ModifyEvent e) {
			getButton(IDialogConstants.OK_ID).setEnabled(isOKEnable());
		}
	};
	SelectionListener selListener = new SelectionListener() {
		public void widgetDefaultSelected(SelectionEvent event) {
		}
		// This is attached to both radios and the checkbox, so any of them re-runs it. The replace
		// radio alone decides the state.
		public void widgetSelected(SelectionEvent event) {
			if(replaceexistingBtn.getSelection())
			{
				applyAllBtn.setEnabled(true);
				eltNameTxt.setEnabled(false);
				// The existing-name message is reused to tell the user the current element will be
				// replaced.
				errorLb.setText(Messages.getString("OS2200FileNameConflictDialog.4", eltName));
				getButton(IDialogConstants.OK_ID).setEnabled(true);		
			}
			else
			{
				applyAllBtn.setEnabled(false);
				eltNameTxt.setEnabled(true);	
				// Switching to a new name re-validates the prefilled text. Because it starts as
				// the existing name, OK is disabled until it is changed.
				getButton(IDialogConstants.OK_ID).setEnabled(isOKEnable());
				
			}
		}
	};
	/**
	 * Create the dialog area
	 * 
	 * @param parent
	 *            the parent composite
	 * @return control
	 */
	protected Control createDialogArea(Composite parent) {

		// create a composite with standard margins and spacing
		Composite composite = (Composite) super.createDialogArea(parent);
		composite.getShell().setText(Messages.getString("ReplacePasteDialog.1"));
		setHelpAvailable(true);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(composite, "com.fenrenix.tde.ui.Save_Conflict");

		// If building the controls fails, the error is logged and the dialog still opens with
		// whatever was created.
		try {
			composite.setLayout(new GridLayout(2, false));
			createComponents(composite);
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}
		return composite;
	}

	/**
	 * Creates the component of the dialog
	 * 
	 * @param comp
	 *            the parent composite
	 */
	protected void createComponents(Composite comp) {

		OS2200CorePlugin.logger.debug("");
		GridLayout gridcompomain = new GridLayout();
		gridcompomain.numColumns = 2;
		// Two columns: the replace radio and the checkbox share one row, and the other radio and
		// the text box share the next.
		comp.setLayout(gridcompomain);

		// create composite layout data objects for labels and text boxes
		GridData gridLabel = new GridData();
		gridLabel.widthHint = 145;
		gridLabel.heightHint = 20;
		gridLabel.horizontalSpan = 1;

		GridData gridTxt = new GridData();
		gridTxt.widthHint = 200;
		gridTxt.heightHint = 20;
		gridTxt.horizontalSpan = 1;

		GridData gridLabelwnhrt = new GridData(
				GridData.FILL_HORIZONTAL);
		// This spans both columns and is used by the header label.
		gridLabelwnhrt.horizontalSpan = 2;

		Label filenamelbl = new Label(comp, SWT.NONE);
		filenamelbl.setText(Messages.getString("ReplacePasteDialog.2"));
		filenamelbl.setLayoutData(gridLabelwnhrt);
		
		replaceexistingBtn = new Button(comp,SWT.RADIO | SWT.LEFT);
		replaceexistingBtn.setText(Messages.getString("ReplacePasteDialog.3"));
		replaceexistingBtn.addSelectionListener(selListener);
		replaceexistingBtn.setOrientation(4);
		
		applyAllBtn = new Button(comp,SWT.CHECK);
		applyAllBtn.setText(Messages.getString("ReplacePasteDialog.5"));
		applyAllBtn.addSelectionListener(selListener);
		applyAllBtn.setOrientation(4);
		
		// A hidden control still takes its grid cell, so the row layout stays the same.
		if(!isApplyedAllEnable)
		applyAllBtn.setVisible(false);
		
		diffNameBtn = new Button(comp,SWT.RADIO | SWT.LEFT);
		diffNameBtn.setText(Messages.getString("ReplacePasteDialog.4"));
		diffNameBtn.addSelectionListener(selListener);
		diffNameBtn.setOrientation(4);
		eltNameTxt = new Text(comp, SWT.LEFT | SWT.BORDER);
		// The box is prefilled with the conflicting name and disabled until "different name" is
		// chosen. No radio starts selected.
		eltNameTxt.setText(eltName);
		eltNameTxt.addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent e) {
				// force upper case input
				e.text = e.text.toUpperCase();
				
			}
		});
		eltNameTxt.addModifyListener(txtChange);
		eltNameTxt.setEnabled(false);
		eltNameTxt.setLayoutData(gridTxt);
		errorLb=new Label(comp, SWT.SHADOW_IN);
		errorLb.setForeground(comp.getDisplay().getSystemColor(SWT.COLOR_RED));
		errorLb.setText(Messages.getString("OS2200FileNameConflictDialog.4", eltName));
		GridData gridErrorLb = new GridData(GridData.FILL_HORIZONTAL);
		gridErrorLb.horizontalSpan = 2;
		errorLb.setLayoutData(gridErrorLb);

	}
	/**
	 * Method is to enable/disable ok button as per user entered file name
	 * 
	 * 
	 */
	
	private boolean isOKEnable() {
		newEltName = eltNameTxt.getText().toString();
		if(OS2200FileInterface.verifyEltName(newEltName))
		{
			// A slash becomes a period on disk. For example, "A/B" checks SourcePath + separator +
			// "A.B".
			File filetobecopied = TDECoreUtilities.toHostFile(SourcePath+File.separator+newEltName.replace(SLASH, PERIOD));
			if(!filetobecopied.exists())
			{
				getButton(IDialogConstants.OK_ID).setEnabled(true);
				errorLb.setText("");
				return true;
			}
			else
			{
				errorLb.setText(Messages.getString("OS2200FileNameConflictDialog.4", newEltName));
				return false;
			}
		}
		else
		{
			errorLb.setText(Messages.getString("OS2200FileNameConflictDialog.5"));
			return false;
		}
	}
	/**
	 * Method is to set the element name entered by a user based on input
	 * provided in the Dialog
	 */
	protected void okPressed() {
		// Apply-to-all is read only when replacing. With no radio selected, the else branch
		// returns the text box, which still holds the original name.
		if(replaceexistingBtn.getSelection())
		{
			newEltName = eltName;
			isApplyedAll=applyAllBtn.getSelection();
		}
		else
		{
			newEltName = eltNameTxt.getText().toString();
		}
		
		super.okPressed();
	}

	/**
	 * Method is to get File name from the dialog as input by user
	 * 
	 * 
	 */
	public String geteltName() {
		// This stays null if the dialog is cancelled before any edit or OK.
		return newEltName;
	}
	public boolean getApplyAllSelection()
	{
		return isApplyedAll;
	}
    /**
     * Set the names of the buttons.
     * @param parent Composite
     * @return Control
     */
    protected Control createButtonBar(Composite parent){
            Control buttonControl = super.createButtonBar(parent);  
            Button overWriteButton = getButton(IDialogConstants.OK_ID);
            overWriteButton.setText(Messages.getString("OS2200FileNameConflictDialog.6"));
            Button cancelButton = getButton(IDialogConstants.CANCEL_ID);
            cancelButton.setText(Messages.getString("OS2200FileNameConflictDialog.7"));
            return buttonControl;
    }
}
