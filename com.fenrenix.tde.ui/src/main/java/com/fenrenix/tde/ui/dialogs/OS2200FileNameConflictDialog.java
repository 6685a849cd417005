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
 * Represents File Name Conflict Dialog class bring up the dialog while
 * Create/Copy/Paste functionality
 * 
 * 
 * 
 */
public class OS2200FileNameConflictDialog extends TrayDialog {

	private String eltName;
	private String SourcePath;
	private Text eltNameTxt;
	private Label errorLb;
	private Label temp;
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
	public OS2200FileNameConflictDialog(Shell shell, String eltName,String SourcePath) {
		super(shell);
		// The name is upper-cased to match the verify listener, which upper-cases every typed
		// character.
		this.eltName = eltName.toUpperCase();
		this.SourcePath=SourcePath;

	}

	/**
	 * This runs on every edit. It re-validates the name, and validation also rewrites the error
	 * label.
	 */
	ModifyListener txtChange = new ModifyListener() {
		public void modifyText(ModifyEvent e) {
			getButton(IDialogConstants.OK_ID).setEnabled(isOKEnable());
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

		OS2200CorePlugin.logger.debug("");
		setHelpAvailable(true);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.fenrenix.tde.ui.");
		//Set the Dialog Title
		parent.getShell().setText(Messages.getString("OS2200FileNameConflictDialog.1"));
		GridLayout gridcompomain = new GridLayout();
		gridcompomain.numColumns = 1;
		parent.setLayout(gridcompomain);

		// The spacer, the prompt label, the text box and the error label each get their own
		// GridData with the same settings.
		GridData gdn = new GridData(GridData.FILL_HORIZONTAL);
		gdn.heightHint = 20;
		gdn.horizontalSpan = 1;
		Label message = new Label(parent, SWT.NONE);
		message.setText(Messages.getString("OS2200FileNameConflictDialog.2", eltName));
		// This is a blank 20-pixel spacer between the message and the input.
		temp=new Label(parent, SWT.NONE);
		temp.setText("");
		temp.setLayoutData(gdn);

		Label filenamelbl = new Label(parent, SWT.NONE);
		filenamelbl.setText(Messages.getString("OS2200FileNameConflictDialog.3"));
		filenamelbl.setLayoutData(newGridData());
		eltNameTxt = new Text(parent, SWT.BORDER);
		
		eltNameTxt.addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent e) {
				// force upper case input
				e.text = e.text.toUpperCase();
			}
		});
		eltNameTxt.addModifyListener(txtChange);
		eltNameTxt.setLayoutData(newGridData());
		errorLb=new Label(parent, SWT.NONE);
		errorLb.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_RED));
		errorLb.setText("");
		errorLb.setLayoutData(newGridData());

		return parent;
	}

	private GridData newGridData() {
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.heightHint = 20;
		gd.horizontalSpan = 1;
		return gd;
	}
	/**
	 * Method is to enable/disable ok button as per user entered file name
	 * 
	 * 
	 */
	
	private boolean isOKEnable() {
		// This overwrites eltName on every validation, so geteltName and the "already exists"
		// message use the latest entry.
		eltName = eltNameTxt.getText().toString();
		if(OS2200FileInterface.verifyEltName(eltName))
		{
			// A slash in the element name becomes a period on disk. For example, "A/B" checks
			// SourcePath + separator + "A.B".
			File filetobecopied = TDECoreUtilities.toHostFile(SourcePath+File.separator+eltNameTxt.getText().toString().replace(SLASH, PERIOD));
			// OK is allowed only when the name is valid and no file with that name exists under
			// SourcePath.
			if(!filetobecopied.exists())
			{
				getButton(IDialogConstants.OK_ID).setEnabled(true);
				errorLb.setText("");
				return true;
			}
			else
			{
				errorLb.setText(Messages.getString("OS2200FileNameConflictDialog.4", eltName));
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
    	eltName = eltNameTxt.getText().toString();
		
		super.okPressed();
	}

	/**
	 * Method is to get File name from the dialog as input by user
	 * 
	 * 
	 */
	public String geteltName() {
		return eltName;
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
            // OK starts disabled, so the user must type a valid, non-conflicting name before
            // confirming. This is done here because the buttons exist only after
            // super.createButtonBar.
            overWriteButton.setEnabled(false);
            Button cancelButton = getButton(IDialogConstants.CANCEL_ID);
            cancelButton.setText(Messages.getString("OS2200FileNameConflictDialog.7"));
            return buttonControl;
    }
}
