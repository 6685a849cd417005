/*
 * Dialog for a sync conflict on one workspace file. It shows the file's full path and, for the two
 * known operation types, a second line for syncing with local or with host. Buttons 10 and 20
 * start a compare or a merge of the file's local copy with the host, then close the dialog as
 * cancelled. OK, relabelled save or download by operation type, and Cancel keep their default
 * handling, so a caller learns that choice only from open()'s return code.
 */
package com.fenrenix.tde.ui.dialogs;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.ui.utils.OS2200CompareUtils;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 *         This class is used to compare or download or merge the host file
 *         
 */

public class SaveConflictDialog extends TrayDialog {

	private Label lbl = null;
	private Label lb2 = null;
	private IFile file=null;
	/**
	 * Compared with the literals "Sync with Local" and "Sync with Host"; any other value shows no
	 * second line and keeps the default OK label.
	 */
	private String operationType;
	
	public SaveConflictDialog(Shell parentShell,IFile file,String operationType) {
		super(parentShell);
		this.file=file;
		this.operationType=operationType;
		}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea( parent );
		composite.getShell().setText(Messages.getString("SaveConflictDialog.title"));
		// Help is turned off and given an empty context before the layout is built. A failure
		// while adding labels is printed, and the dialog still shows whatever was created.
		setHelpAvailable(false);

		// Help for the dialog
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "");
		try {
			GridLayout layout = new GridLayout(1,false);
			composite.setLayout(layout);
			createComponents(composite);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return composite;
	}

	private void createComponents(Composite composite){
		lbl=new Label(composite,SWT.NONE);
		lbl.setText(Messages.getString("SaveConflictDialog.1", file.getFullPath().toOSString()));
	
		if("Sync with Local".equals(operationType)){
			lb2=new Label(composite, SWT.NONE);
			lb2.setText(Messages.getString("SaveConflictDialog.2"));
		}else if("Sync with Host".equals(operationType)){
			lb2=new Label(composite, SWT.NONE);
			lb2.setText(Messages.getString("SaveConflictDialog.3"));
		}
	}
	
	public int open() {
		return (super.open()); 
	}
	

	@Override
	protected void buttonPressed(int buttonId) {
		// Both custom actions use the file's raw filesystem location and then close through
		// cancelPressed, so open() returns CANCEL after a compare or a merge.
		if (buttonId == 10) {
			File filepath=new File(file.getRawLocation().toOSString());			
			OS2200CompareUtils.compareCacheFileWithHost(filepath);
			super.cancelPressed();
			} else if (buttonId == 20) {
    			File filepath=new File(file.getRawLocation().toOSString());
    			OS2200CorePlugin.logger.info("Selected Merge With Host");
        		OS2200CompareUtils.mergeCacheFileWithHost(filepath, file);
        	    super.cancelPressed();
		}else 
		{
     		super.buttonPressed(buttonId);
		}
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {        
		// Ids 10 and 20 must match the ids checked in buttonPressed.
		createButton(parent, 10, Messages.getString("msg.compare.host"), true);
		createButton(parent, 20, Messages.getString("msg.merge.host"), true);
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL,false);
		createButton(parent, IDialogConstants.CANCEL_ID,IDialogConstants.CANCEL_LABEL, false);
	}
	
	protected Control createButtonBar(Composite parent) {
		// The superclass call creates the buttons through createButtonsForButtonBar, so getButton
		// finds OK and Cancel here for relabelling.
		Control ctrl = super.createButtonBar(parent);
		if ("Sync with Local".equals(operationType)) {
			getButton(IDialogConstants.OK_ID).setText(Messages.getString("save"));
		} else if ("Sync with Host".equals(operationType)) {
			getButton(IDialogConstants.OK_ID).setText(Messages.getString("download"));
		}
		getButton(IDialogConstants.CANCEL_ID).setText(Messages.getString("cancel"));
		return ctrl; 
	} 

}
