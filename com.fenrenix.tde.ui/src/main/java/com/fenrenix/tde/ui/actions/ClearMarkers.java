/*
 * Deletes problem markers, subtypes included, from the selected file or project and all resources
 * below it. selectionChanged looks at the first selected element and stores at most one target: an
 * IFile of an open OS2200-nature project in iff, or in ip either an open OS2200-nature IProject or
 * an OS2200WorkFile's open project. run clears iff if set, otherwise ip if it is open, so it acts
 * on whatever the last selectionChanged recorded.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.ui.views.OS2200WorkFile;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Clears problem markers of the selected file or project.
 */
public class ClearMarkers implements IWorkbenchWindowActionDelegate {

	private IProject ip = null;
	private IFile iff = null;

	public ClearMarkers() {
		super();
	}

	/**
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
	 */
	@Override
	public void dispose() {
		this.ip = null;
		this.iff = null;
	}

	/**
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
	 */
	@Override
	public void init(IWorkbenchWindow window) {
	}

	/**
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	@Override
	public void run(IAction action) {
		OS2200CorePlugin.logger.debug("");
		try {

			// A file target wins; ip is checked for being open again since the project may have
			// closed after it was selected.
			if (iff != null) {
				iff.deleteMarkers(IMarker.PROBLEM, true, IResource.DEPTH_INFINITE);
			} else if ((ip != null) && (ip.isOpen())) {
				ip.deleteMarkers(IMarker.PROBLEM, true, IResource.DEPTH_INFINITE);
			}
		} catch (CoreException ce) {
			OS2200CorePlugin.logger.error("Internal error while clearing problem markers", ce);
		}
	}

	/**
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction,
	 *      org.eclipse.jface.viewers.ISelection)
	 */
	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		Object obj = null;

		// Starting disabled with both targets reset means a null, empty or unrecognised selection
		// leaves the action off and makes run do nothing.
		action.setEnabled(false);

		ip = null;
		iff = null;

		try {
			if (selection != null) {
				if (!selection.isEmpty()) {
					if (selection instanceof StructuredSelection) {
						obj = ((StructuredSelection) selection).getFirstElement();
						if (obj instanceof IFile) {
							IFile f = (IFile) obj;
							IProject fp = f.getProject();
							if ((fp != null) && (fp.isOpen())) {
								if (fp.hasNature("com.fenrenix.tde.core.OS2200")) {
									iff = f;
								}
							}
							// The action is enabled even if the project is closed or lacks the
							// nature; iff then stays null and run deletes nothing.
							action.setEnabled(true);
						} else if (obj instanceof IProject) {
							IProject p = (IProject) obj;
							if ((p != null) && (p.isOpen())) {
								if (p.hasNature("com.fenrenix.tde.core.OS2200")) {
									ip = p;
								}
							}
							action.setEnabled(true);
						} else if (obj instanceof OS2200WorkFile) {
							OS2200WorkFile wf = (OS2200WorkFile) obj;
							IProject p = wf.getProject();
							if ((p != null) && (p.isOpen())) {
								ip = p;
								action.setEnabled(true);
							}
						}
					}
				}
			}
		} catch (CoreException ce) {
			OS2200CorePlugin.logger.error("Internal error while clearing problem list", ce);
		}
	}
}
