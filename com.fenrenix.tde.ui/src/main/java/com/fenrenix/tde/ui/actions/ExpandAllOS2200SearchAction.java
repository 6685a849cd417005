/*
 * Expands the tree in the search results view to two levels when that view is open. run walks from
 * the active workbench window to its active page, and getViewObject looks the view up there by its
 * ID; a missing window, page or view means nothing happens.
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

public class ExpandAllOS2200SearchAction implements IViewActionDelegate {

	public static final String ExtSearchViewId = "com.fenrenix.tde.ui.actions.ExtSearchView";

	public void run(IAction action) { 
		System.out.println("RemoveMatchOS2200SearchAction");
		IWorkbenchPage page = null;
		
		//get the window object
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window != null)
		{
			//get the active page
			page = window.getActivePage();
			if (page != null)
			{
				//Try to get view to check if it is open
				OS2200SearchView view = getViewObject(page);
				if (view != null)
				{
					// The tree viewer is a static field of the view class; the view instance only
					// confirms the view is open.
					OS2200SearchView.treeViewer.expandToLevel(2);
				}
			}
		}

	}

	public void selectionChanged(IAction action, ISelection selection) {
		
	}
	
	
	public void init(IViewPart view)
	{
		
	}
	
	
	private OS2200SearchView getViewObject(IWorkbenchPage page)
	{	
		IViewReference viewRef = null;
		OS2200SearchView thePart = null;
		
		if (page != null)
		{
			//check if the view is open
			viewRef = page.findViewReference(ExtSearchViewId);		
			
			if (viewRef != null)
			{
				// Passing true asks the reference to create the view if it has not been created
				// yet.
				thePart = (OS2200SearchView) viewRef.getView(true);
					
			}		
		}
		return thePart;
	}

}
