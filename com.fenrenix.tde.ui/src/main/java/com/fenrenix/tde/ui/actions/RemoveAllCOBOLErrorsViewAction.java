/*
 * Clears the COBOL errors view from a view contribution. run fetches the view instance held by
 * COBOLErrorsHandler and calls cleanview on it, and does nothing when there is no active window,
 * page or view instance. The selection and init hooks stay empty because the action depends on
 * neither.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.tde.ui.handler.COBOLErrorsHandler;
import com.fenrenix.tde.ui.views.COBOLErrorsView;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class RemoveAllCOBOLErrorsViewAction implements IViewActionDelegate {
	
	public void run(IAction action) {
		
		IWorkbenchPage page = null;
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow fWindow = workbench.getActiveWorkbenchWindow();

		if (fWindow != null)
			page = fWindow.getActivePage();
		if (page != null) {
			COBOLErrorsView viewObject = COBOLErrorsHandler.getViewObject();
			if (viewObject != null) {
				viewObject.cleanview();
			}
		}	
	}
	
	public void selectionChanged(IAction action, ISelection selection) {
		// do nothing
	}  
	
	public void init(IViewPart view) {
		// do nothing
	}
	
}
