package org.eclipse.cobol.ui.views.common;

import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveListener;
import org.eclipse.ui.IWorkbenchPage;

/**
 * Listener to listen for Perspective change events.
 */
public class ViewerPerspectiveChangeListener implements IPerspectiveListener {

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IPerspectiveListener#perspectiveActivated(org.eclipse.ui.IWorkbenchPage, org.eclipse.ui.IPerspectiveDescriptor)
	 */
	
	public void perspectiveActivated(IWorkbenchPage page,IPerspectiveDescriptor perspective) {
		// Only activating the COBOL perspective refreshes the other views. Activating any other
		// perspective, and every perspectiveChanged event, does nothing.
		if("org.eclipse.cobol.ui.COBOLPerspective".equals(perspective.getId())){
			// Update the other views
			ViewsUtil.updateOtherViews();
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IPerspectiveListener#perspectiveChanged(org.eclipse.ui.IWorkbenchPage, org.eclipse.ui.IPerspectiveDescriptor, java.lang.String)
	 */
	
	public void perspectiveChanged(IWorkbenchPage page,IPerspectiveDescriptor perspective, String changeId) {
		//Do nothing
	}

}
