/*
 * Workbench window action that opens the COBOL and data file wizard in a dialog on the active
 * window's shell. When debug logging is on, it logs whether the user finished the wizard; the
 * other delegate callbacks do nothing.
 */
package com.fenrenix.datafile.management.ui;

import com.fenrenix.datafile.management.wizard.OpenCobolAndDataFileWizard;
import com.fenrenix.tde.core.OS2200CorePlugin;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

public class AddCOBOLFileAction implements IWorkbenchWindowActionDelegate {

	@Override
	public void run(IAction action) {
		WizardDialog openCobolSchemaWizard = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
				new OpenCobolAndDataFileWizard());
		// open() blocks until the wizard closes, so the return code read below is final.
		openCobolSchemaWizard.open();
		if(OS2200CorePlugin.logger.isDebugEnabled())		{
		      if (openCobolSchemaWizard.getReturnCode() == WizardDialog.OK) {
		    	  OS2200CorePlugin.logger.debug("User has pressed finish button ");
			}
		}
	}

	@Override
	public void selectionChanged(IAction arg0, ISelection arg1) {
	}

	@Override
	public void dispose() {
	}

	@Override
	public void init(IWorkbenchWindow arg0) {
	}

}
