/*
 * Workbench action that opens the DMS class wizard in a WizardDialog. The workbench hands over its
 * window through init, and dispose clears it again. run does not use that stored window; it takes
 * the shell from whichever workbench window is active. Selection changes have no effect.
 */
package com.fenrenix.jai.core;

import com.fenrenix.jai.core.wizards.DMSClassWizard;
import com.fenrenix.tde.core.OS2200CorePlugin;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

/*	//-------------------------------------------
	This action opens the DMS class wizard.
	//-------------------------------------------	
*/

public class AddDMSClassProj implements IWorkbenchWindowActionDelegate {

	IWorkbenchWindow workbenchWindow;
	public static final String ID="com.fenrenix.jai.core.AddDMSClass";
	public void dispose() {
		workbenchWindow = null;

	}

	public void init(IWorkbenchWindow window) {
		workbenchWindow = window;
	}

	public void run(IAction action) {
                OS2200CorePlugin.logger.debug("");
		// The shell comes from the currently active window, not from workbenchWindow, so this
		// works even if init was never called.
		Shell shell =PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
    	final DMSClassWizard wizard= new DMSClassWizard();
    	final WizardDialog wd = new WizardDialog(shell,wizard);
    	wd.create();
  	  	wd.open();

	}
	public void selectionChanged(IAction action, ISelection selection) {
	}
}
