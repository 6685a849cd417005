package com.fenrenix.tde.core.views;

import com.fenrenix.tde.core.BuildOutput;
import com.fenrenix.tde.core.OS2200CorePlugin;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class ClearEndSummaryView implements IViewActionDelegate {

	
	public ClearEndSummaryView() {
		
	}

	
	public void run(IAction arg0) {
		OS2200CorePlugin.logger.info(arg0);
		// Any failure, such as an empty window array or a missing part service, is caught below
		// and logged as an error together with its cause.
		try {
		String projectName = BuildOutput.getProjectName();
		
		IWorkbench iW = PlatformUI.getWorkbench();
		IWorkbenchWindow[] windows = iW.getWorkbenchWindows();
		// Only the first workbench window is consulted, and the view is cleared only when it is
		// that window's active part.
		IWorkbenchPart part = windows[0].getPartService().getActivePart();
		if (part instanceof OS2200EndSummaryView) {
			OS2200EndSummaryView endSumView = (OS2200EndSummaryView)part;
			endSumView.clear(projectName);
		}

		}
		
		catch (Exception e) { OS2200CorePlugin.logger.error("Could not clear End Summary View", e); }
	}


	public void selectionChanged(IAction arg0, ISelection arg1) {

	}


	public void init(IViewPart arg0) {
		
	}

}
