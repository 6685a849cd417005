/*
 * Clears the extended search view. run takes the active page, looks up the view registered under
 * ExtSearchViewId and calls cleanview on it if one is found.
 */
package com.fenrenix.tde.ui.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class RemoveAllOS2200SearchAction implements IViewActionDelegate {
	
	public static final String ExtSearchViewId = "com.fenrenix.tde.ui.actions.ExtSearchView";
	
	public void run(IAction action) {
		
		IWorkbenchPage page = null;
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow fWindow = workbench.getActiveWorkbenchWindow();

		if (fWindow != null)
			page = fWindow.getActivePage();
		if (page != null) {
			OS2200SearchView searchView = getViewObject(page);
			if(searchView != null)
				searchView.cleanview();
		}	

	}
	
	private OS2200SearchView getViewObject(IWorkbenchPage pg){
		OS2200SearchView cView = null;
		if (pg != null){
		// Returns null when no view with this id is open on the page, and then nothing is cleared.
		IViewReference vr = pg.findViewReference(ExtSearchViewId);
		if (vr != null){
			// getView(true) creates the view if it exists only as a reference, so it is
			// instantiated before being cleared; the cast assumes this id belongs to an
			// OS2200SearchView.
			cView = (OS2200SearchView)vr.getView(true);
		}
		}
		return cView;
	}
	
	public void selectionChanged(IAction action, ISelection selection) {
		// do nothing
	}  
	
	public void init(IViewPart view) {
		// do nothing
	}
	
}
