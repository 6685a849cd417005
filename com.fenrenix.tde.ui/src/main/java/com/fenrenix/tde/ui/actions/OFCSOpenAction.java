/*
 * Context-menu action labelled "Open" that asks the OFCSView to open the current selection. It
 * does nothing when the view is not found.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.tde.ui.views.OFCSView;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class OFCSOpenAction extends Action{
	public OFCSOpenAction() {
		super("Open");
	}
	
	public void run() {
		OFCSView ofeViewObject = getOFEViewObject();
		if (ofeViewObject != null) {
			ofeViewObject.openMenuAction();
		} 	
	}
	
	private OFCSView getOFEViewObject() {
        // Only the first workbench window is searched, which may not be the active window.
        IWorkbenchWindow workbeanchWindow = PlatformUI.getWorkbench().getWorkbenchWindows()[0];
        IWorkbenchPage activePage = workbeanchWindow.getActivePage();
        if (activePage != null) {
              IViewReference viewReference = activePage.findViewReference("com.fenrenix.tde.ui.views.OFCSView"); //$NON-NLS-1$
              if (viewReference != null) {
            	  OFCSView ofeViewObject= null;
                  // Passing true to getView restores the view if it has not been created yet.
                  ofeViewObject = (OFCSView)viewReference.getView(true);
                  return ofeViewObject;
              }
        }
        return null;
  }
}
