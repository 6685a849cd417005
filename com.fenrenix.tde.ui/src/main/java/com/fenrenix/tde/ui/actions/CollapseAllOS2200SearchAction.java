/*
 * Collapses every node of the search view's tree, but only when that view is already on the active
 * workbench page. run walks from the workbench to the active window and page, asks getViewObject
 * for the view registered under ExtSearchViewId, and on a non-null result collapses the static
 * tree viewer held by OS2200SearchView.
 */
package com.fenrenix.tde.ui.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * 
 * Action class to Collapse all the elements in the Search View.
 *
 */
public class CollapseAllOS2200SearchAction implements IViewActionDelegate {

	public static final String ExtSearchViewId = "com.fenrenix.tde.ui.actions.ExtSearchView";

	/*
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {

		System.out.println("RemoveMatchOS2200SearchAction");

		IViewPart viewPart = null;
		IWorkbenchWindow activeWindow = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow();
		if (activeWindow != null) {
			IWorkbenchPage activePage = activeWindow.getActivePage();
			if (activePage != null) {
				viewPart = this.getViewObject(activePage);
				if (viewPart != null) {
					// only collapse when the search view is already opened
					OS2200SearchView.treeViewer.collapseAll();
				}
			}
		}
	}

	private OS2200SearchView getViewObject(IWorkbenchPage page) {

		IViewReference viewRef = null;
		OS2200SearchView trgViewObj = null;

		// get the view reference
		if (page != null) {
			// findViewReference returns null when no view with this id is on the page, so a closed
			// view yields null and nothing is collapsed.
			viewRef = page.findViewReference(ExtSearchViewId);
			if (viewRef != null) {
				// getView(true) restores the part if it has not been created yet; the cast
				// requires the view under this id to be an OS2200SearchView.
				trgViewObj = (OS2200SearchView) viewRef.getView(true);
			}
		}

		return trgViewObj;

	}

	/**
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction,
	 *      org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
	}

	/**
	 * @see org.eclipse.ui.IViewActionDelegate#init(org.eclipse.ui.IViewPart)
	 */
	public void init(IViewPart view) {
	}

}
