package org.eclipse.cobol.ui;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PartInitException;

/**
 * The actions of the COBOL action set: each shows the COBOL view whose id is the action's id.
 */
public class ShowCOBOLViewAction implements IWorkbenchWindowActionDelegate {

	private IWorkbenchWindow window;

	public void init(IWorkbenchWindow window) {
		this.window = window;
	}

	public void run(IAction action) {
		try {
			if (window != null && window.getActivePage() != null)
				window.getActivePage().showView(action.getId());
		} catch (PartInitException e) {
			CBDTUiPlugin.logError(e);
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}

	public void dispose() {
		window = null;
	}
}
