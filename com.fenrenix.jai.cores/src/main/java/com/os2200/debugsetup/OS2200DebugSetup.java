/*
 * Opens the project properties dialog, showing only the OS2200 project page, for the project
 * behind the first element selected in the OS2200 view. When the action runs, it reads that view's
 * selection from the active page, adapts its first element to an IResource and takes that
 * resource's project. It shows a "select project" message when there is no selection, no project
 * or an exception.
 */
package com.os2200.debugsetup;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;

import java.util.Collections;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;

/**
 * OS2200 debugger setup action. Opens the OS2200 project properties dialog
 * for the project selected in the OS2200 view.
 */

public class OS2200DebugSetup extends Action {

	public OS2200DebugSetup() {
		super();
	}

	public void run() {
		ISelection sel = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getActivePage().getSelection(
						"com.fenrenix.tde.ui.views.OS2200View");

		// With no selection the user is prompted, and the null check below then skips the rest, so
		// the prompt appears once.
		if (sel == null) {
			MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow()
					.getShell(), Messages.getString("OS2200.SelectProject"),
					Messages.getString("OS2200.SelectProject"));
		}
		// Only structured selections are handled; any other kind ends the action without a
		// message.
		if (sel != null & sel instanceof IStructuredSelection) {
			IStructuredSelection ss = (IStructuredSelection) sel;
			Object selobj = ss.getFirstElement();
			// A first element that is not adaptable also ends the action silently.
			if (selobj instanceof IAdaptable) {
				IProject project = null;
				IResource res = ((IAdaptable) selobj)
						.getAdapter(IResource.class);

				// If the element has no IResource adapter, res is null and getProject throws; the
				// catch logs it and shows the same prompt.
				try {
					project = res.getProject();
					OS2200CorePlugin.logger.debug("  selected project  " + project);
					if (project != null) {
						// The OS2200 page id is both the initial page and the only entry in the
						// page filter, so the dialog shows just that page.
						PreferenceDialog d = PreferencesUtil
								.createPropertyDialogOn(PlatformUI
										.getWorkbench()
										.getActiveWorkbenchWindow()
										.getShell(), project,
										"com.fenrenix.tde.ui.OS2200Project",
										new String[] { "com.fenrenix.tde.ui.OS2200Project" }, Collections.EMPTY_MAP);

						d.open();
					} else {
						MessageDialog.openInformation(PlatformUI.getWorkbench()
								.getActiveWorkbenchWindow().getShell(),
								Messages.getString("OS2200.SelectProject"),
								Messages.getString("OS2200.SelectProject"));
					}
				} catch (Exception e) {
					OS2200CorePlugin.logger.error(e.getMessage(), e);
					MessageDialog.openInformation(PlatformUI.getWorkbench()
							.getActiveWorkbenchWindow().getShell(),
							Messages.getString("OS2200.SelectProject"), Messages
									.getString("OS2200.SelectProject"));
				}
			}

		}

	}
}
