package com.fenrenix.tde.ui.actions;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.ui.views.COBOLErrorsView;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * 
 * Abstract Action for COBOL Errors View. View actions for COBOL are implemented
 * as subclasses of this abstract class. This is an abstract class where we
 * check if the proper views are opened in the workbench before invoking the
 * viewAction method.
 *
 */
public abstract class AbstractCOBOLErrorsViewAction implements IViewActionDelegate {

	/*
	 * Second level of indirection for the view action. Checks if the view is opened
	 * in the workbench before processing.
	 * 
	 * @see org.eclipse.ui.IViewActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public abstract void performViewAction();

	@Override
	public void run(IAction action) {

		IViewPart viewPart = null;
		COBOLErrorsView trgViewObj = null;
		IViewReference viewRef = null;

		// getActiveWorkbenchWindow returns null when called off the UI thread or when no window is
		// active, and then the action does nothing.
		IWorkbenchWindow activeWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (activeWindow != null) {

			// When the COBOL Errors view is not open in the page, the reference is null and the
			// action is skipped without logging.
			viewRef = activeWindow.getActivePage().findViewReference("com.fenrenix.tde.ui.views.COBOLErrorsView");
			if (null != viewRef) {

				// getView(true) restores the part if needed. Subclasses work on the view's static
				// tree viewer, so the view must exist before performViewAction runs.
				trgViewObj = (COBOLErrorsView) viewRef.getView(true);
				if (trgViewObj != null) {
					performViewAction();
				} else {
					OS2200CorePlugin.logger.info("View is null");
				}
			}

		}
	}

	/*
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action
	 * .IAction, org.eclipse.jface.viewers.ISelection)
	 */
	@Override
	public void selectionChanged(IAction action, ISelection selection) {
	}

	/*
	 * @see org.eclipse.ui.IViewActionDelegate#init(org.eclipse.ui.IViewPart)
	 */
	@Override
	public void init(IViewPart view) {

	}

}
