package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.ui.views.OS2200WorkFile;
import com.fenrenix.tde.ui.wizards.UpdateOS2200ProjectContents;


import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

/**
 * This action opens the Update OS 2200 Project wizard for the project of the
 * selected element.
 * 
 */
public class UpdateOs2200Project extends Action implements
		IWorkbenchWindowActionDelegate {

	/* Used to save the last selected element in the views */
	StructuredSelection OSISS;

	IPreferenceStore ips = null;

	Thread updateThread = null;

	public void dispose() {
		// Clearing the selection makes any later run return immediately.
		OSISS = null;
	}

	public void init(IWorkbenchWindow window) {

	}

	/**
	 * This method invokes the Update OS 2200 Project wizard.
	 * 
	 * @param action
	 * @see IWorkbenchWindowActionDelegate#run(IAction)
	 */
	public void run(IAction action) {
        OS2200CorePlugin.logger.debug("Entering UpdateAction run");

		IProject target = null;

		try {
			// OSISS is non-null only when selectionChanged accepted the current selection.
			if (OSISS == null)
				return;

			Object element = OSISS.getFirstElement();
			if (element == null)
				return;

			if (element instanceof IProject) {
				target = (IProject) element;
			} else {
				// Anything that is not a project is cast to IResource. If the cast fails, the
				// Throwable handler below logs the error and no wizard opens.
				IResource selected = (IResource) element;
				target = selected.getProject();
			}

			/* Don't go any further if the target is unacceptable */
			if (target == null || !target.isOpen())
				return;

			// init ignores its window, so the shell comes from the active workbench window.
			IWorkbenchWindow window = PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow();

			Shell shell = window.getShell();

			/*
			 * Since we need all that functionality in the wizard, why not just
			 * use it here?
			 */
			UpdateOS2200ProjectContents wiz = new UpdateOS2200ProjectContents();

			// The wizard gets the whole stored selection, not just the resolved target project.
			wiz.init(PlatformUI.getWorkbench(), OSISS);

			/*
			 * The wizard is only opened when the project's cache directory
			 * exists
			 */
			String cacheDir = OS2200FileInterface.getCIFSDir(target);

			// A missing cache directory shows an information message naming the wizard's work file
			// instead of opening the wizard.
			if (TDECoreUtilities.toHostFile(cacheDir).isDirectory()) {
				// When isFinishOk is false, nothing is shown and no message appears.
				if (wiz.isFinishOk()) {
					WizardDialog dialog = new WizardDialog(shell, wiz);
					dialog.setPageSize(500, 500); // Size when fully expanded -
													// need a large enough area
													// for the configure project
													// gui elements
					dialog.setMinimumPageSize(400, 300); // Size when folded up
															// - need a large
															// enough area for
															// the initial
															// choices
					dialog.create();
					dialog.open();
				}
			} else {
				MessageDialog.openInformation(shell, Messages.getString("UpdateOs2200Project_0"),
						wiz.getWorkFile() + Messages.getString("UpdateOs2200Project_2"));
			}

		} catch (Throwable e) {
            // Every error, including runtime errors, is logged here and never leaves the action.
            OS2200CorePlugin.logger.error(
            		"Error invoking Update OS 2200 Project Wizard.", e);
		}

	}

	public void selectionChanged(IAction action, ISelection selection) {
		// Disable and clear first, so each early return leaves the action disabled with no stored
		// selection.
		action.setEnabled(false);
		OSISS = null;
		try {
			if (selection == null || selection.isEmpty())
				return;
			if (!(selection instanceof StructuredSelection))
				return;

			StructuredSelection ss = (StructuredSelection) selection;

			// Only the first element decides enablement; the whole selection is still kept for the
			// wizard.
			if (ss.getFirstElement() instanceof IFile) {
				IFile file = (IFile) ss.getFirstElement();
				IProject parent = file.getProject();
				// isOpen is tested before getNature, because getNature throws CoreException for a
				// closed project.
				if (parent != null && parent.isOpen()
						&& parent.getNature("com.fenrenix.tde.core.OS2200") != null) {
					OSISS = ss;
					action.setEnabled(true);
				}
			} else if (ss.getFirstElement() instanceof IProject) {
				IProject parent = (IProject) ss.getFirstElement();
				if (parent != null && parent.isOpen()
						&& parent.getNature("com.fenrenix.tde.core.OS2200") != null) {
					OSISS = ss;
					action.setEnabled(true);
				}
			} else if (ss.getFirstElement() instanceof OS2200WorkFile) {
				// A work file enables the action without any project or nature check.
				OSISS = ss;
				action.setEnabled(true);
			}
		} catch (CoreException ce) {
            OS2200CorePlugin.logger.error(
                    "Core Exception", ce);
		} catch (Throwable t) {
            OS2200CorePlugin.logger.error(
                    "Fenrenix Internal Error", t);
		}
	}
}
