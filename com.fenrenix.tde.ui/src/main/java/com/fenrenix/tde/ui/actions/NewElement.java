/*
 * Workbench action delegate that opens the new-OS 2200-file wizard for the current selection.
 * selectionChanged keeps the selection in OSISS and enables the action only for a file or project
 * whose project is open and has the OS 2200 nature, or for an OS2200WorkFile. run reads that
 * stored selection and starts the wizard. Unless the wizard is cancelled, run then selects the
 * resources it created in the OS 2200 view. dispose and every selection change clear the stored
 * selection.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.ui.views.OS2200WorkFile;
import com.fenrenix.tde.ui.wizards.NewOS2200FileWizard;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

/******************************************************************************
 * Title: NewElement
 * <p>
 * Description: This class gets the selection from Run and opens the Wizard. It
 * implements the specific selections for open project and a file.
 * </p>
 * 
 ******************************************************************************/

public class NewElement extends Action implements
		IWorkbenchWindowActionDelegate {

	/**
	 * Holds the last accepted selection, and is null whenever the action is disabled.
	 */
	StructuredSelection OSISS;

	public void dispose() {
		this.OSISS = null;
	}

	public void init(IWorkbenchWindow window) {
	}

	public void run(IAction action) {
		TreeViewer viewer = null;
		OS2200CorePlugin.logger.debug("Entering NewElement run");
		try {
			if (this.OSISS == null)
				return;
			Object r = this.OSISS.getFirstElement();
			if (r == null)
				return;
			IProject p;
			if (r instanceof IProject)
				p = (IProject) r;
			else
				p = ((IResource) r).getProject();
			// A closed project or one that cannot be found ends the run without opening the
			// wizard.
			if (p == null || !p.isOpen())
				return;
			Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
					.getShell();
			NewOS2200FileWizard elementWizard = new NewOS2200FileWizard();
			elementWizard.init(PlatformUI.getWorkbench(), this.OSISS);
			WizardDialog dialog = new WizardDialog(shell,
					elementWizard);
			dialog.create();
			dialog.open();
			
			// The viewer is fetched only after the modal dialog has closed.
			viewer = BaseActionGroup.getOS2200View().getViewer();
			
			// Cancelling, or a wizard that reports no new resources, leaves the view's selection
			// unchanged.
			if ((dialog.getReturnCode() != Window.CANCEL) && (elementWizard.getNewResources() != null)) {
				StructuredSelection ss = new StructuredSelection(elementWizard
						.getNewResources());
				viewer.setSelection(ss, true);
			}
		} 
		catch (Throwable ex) 
		{
			OS2200CorePlugin.logger.error("Fenrenix Internal Error", ex); //$NON-NLS-1$
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {
		// The action is reset to disabled with no selection first, so every early return or
		// exception below leaves nothing stale.
		action.setEnabled(false);
		OSISS = null;

		try {
			if ((selection == null) || selection.isEmpty()
					|| !(selection instanceof StructuredSelection))
				return;

			// This local shadows the field, and the field is set only once the checks below pass.
			StructuredSelection OSISS = (StructuredSelection) selection;

			if (OSISS.getFirstElement() instanceof IFile) {
				IProject p = ((IFile) OSISS.getFirstElement()).getProject();
				// isOpen is tested before getNature because asking a closed project for its nature
				// throws a CoreException.
				if (p == null || !p.isOpen() ||
						p.getNature("com.fenrenix.tde.core.OS2200") == null) { //$NON-NLS-1$
					action.setEnabled(false);
					return;
				}

				this.OSISS = OSISS;
				action.setEnabled(true);
			} else if (OSISS.getFirstElement() instanceof IProject) {
				IProject p = (IProject) OSISS.getFirstElement();
				if (p == null || !p.isOpen() ||
						p.getNature("com.fenrenix.tde.core.OS2200") == null) { //$NON-NLS-1$
					action.setEnabled(false);
					return;
				}

				this.OSISS = OSISS;
				action.setEnabled(true);
			} else if (OSISS.getFirstElement() instanceof OS2200WorkFile) {
				this.OSISS = OSISS;
				action.setEnabled(true);
			}

		} catch (CoreException ex) 
		{
			OS2200CorePlugin.logger.error("Core Exception", ex); //$NON-NLS-1$
		}
		catch(Throwable ex)
		{
			OS2200CorePlugin.logger.error("Fenrenix Internal Error", ex); //$NON-NLS-1$
		}
		return;
	}

}
