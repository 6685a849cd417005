/*
 * Workbench action that opens the TIP record import wizard, and is enabled only when the selection
 * is tied to a Java project. selectionChanged disables the action and forgets the remembered
 * project. It then re-enables for three cases of first element: a file in an open Java-nature
 * project, an open Java-nature project, or any IJavaProject. run does not consult that project; it
 * initialises the wizard with a null selection and opens it on the active window's shell.
 */
package com.fenrenix.jai.core;

import com.fenrenix.jai.core.wizards.tipra.ImportTipraRecordsWizard;
import com.fenrenix.tde.core.OS2200CorePlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

/**
 * Sets enablement AND remembers the selected Java project
 */

public class AddTipAction  implements IWorkbenchWindowActionDelegate {
	IProject tProj;
	
	public void dispose() {

	}

	public void init(IWorkbenchWindow window) {

	}

	public void run(IAction action) {
		OS2200CorePlugin.logger.debug("Initialize Tip RA Wizard Start");

		// Always null, so the wizard gets no selection context even when a Java project is
		// selected.
		StructuredSelection selection = null;	
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
    	ImportTipraRecordsWizard wizard = new ImportTipraRecordsWizard();
    	wizard.init(PlatformUI.getWorkbench(), selection);
    	WizardDialog dialog = new WizardDialog(shell, wizard);
    	dialog.create();
  	  	dialog.open();
  	  	OS2200CorePlugin.logger.debug("Initialize Tip RA Wizard End");

	}

	
	public void selectionChanged(IAction action, ISelection selection) {
		// Disabling first means an early return or an exception leaves the action off unless a
		// later branch re-enables it.
		action.setEnabled(false);
		tProj = null;  //set it here so we clean up if necessary
		try{
			if (selection == null || selection.isEmpty() || (!(selection instanceof StructuredSelection)))
				return;
			StructuredSelection is = (StructuredSelection) selection;
			IProject pj;
			IJavaProject jp;
			IFile fl;
			// Only the first element of a multi-selection is examined.
			if (is.getFirstElement() instanceof IFile) {
				fl = (IFile) is.getFirstElement();
				pj = fl.getProject();
				// isOpen is tested first because getNature throws CoreException for a closed
				// project.
				if (pj != null && pj.isOpen() && 
						pj.getNature("org.eclipse.jdt.core.javanature") != null) {
					tProj = pj;
					action.setEnabled(true);
				}
			}
			// An IJavaProject is accepted without the open and nature checks applied to files and
			// projects.
			if (is.getFirstElement() instanceof IJavaProject) {
				jp = (IJavaProject) is.getFirstElement();
				tProj = jp.getProject();
				action.setEnabled(true);
			}
			if (is.getFirstElement() instanceof IProject) {
				pj = (IProject) is.getFirstElement();
				if (pj != null && pj.isOpen() && 
					pj.getNature("org.eclipse.jdt.core.javanature") != null) {
					tProj = pj;
					action.setEnabled(true);
				}
			}

		} 
        catch (CoreException CE)		{
        	OS2200CorePlugin.logger.error("Fenrenix Internal Error",CE);
		} catch (Throwable thr) {
        	OS2200CorePlugin.logger.error("Fenrenix Internal Error",thr);
		}
		
		return;
	}


}
