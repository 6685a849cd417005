/*
 * Starts a background comparison between the local file selected in the OS2200 view and its copy
 * on the host. Both run(IAction) and runWithEvent lead to initiateSyncCompare. That method looks
 * only at the first selected node and does nothing unless a view exists, the selection is a tree
 * selection and that node is an IFile. The comparison runs in a Job, so the UI thread is not held
 * while OS2200CompareUtils works.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.ui.utils.OS2200ArchitectureUtils;
import com.fenrenix.tde.ui.utils.OS2200CompareUtils;
import com.fenrenix.tde.ui.views.OS2200View;

import java.io.File;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class SyncCompareAction extends Action implements IWorkbenchWindowActionDelegate {

	public void run(IAction action) {
		initiateSyncCompare();
	}

	public SyncCompareAction() {
		// The label is replaced by setText when SyncFileActionGroup builds this action.
		super("Compare with Host"); // $NON-NLS-1$;
	}

	public void runWithEvent(Event event) {
		initiateSyncCompare();
	}

	private void initiateSyncCompare() {
		OS2200View viewObject = OS2200ArchitectureUtils.getViewObject();
		if (viewObject != null) {
			IStructuredSelection currentSel = viewObject.getCurrentSel();
			if (currentSel instanceof TreeSelection) {
				@SuppressWarnings("unchecked")
				List<Object> selectedNodes = ((TreeSelection) currentSel).toList();
				if (selectedNodes != null && selectedNodes.size() > 0) {
					Object selNode = selectedNodes.get(0);
					if (selNode instanceof IFile) {
						IFile ifile = (IFile) selectedNodes.get(0);
						// The raw location is turned into an OS path and held in a final local so
						// the anonymous Job can capture it.
						final File filepath = new File(ifile.getRawLocation().toOSString());
						new Job(Messages.getString("SyncCompareAction_1")) {

							protected void canceling() {
								super.canceling();
							}

							protected IStatus run(IProgressMonitor monitor) {
								OS2200CompareUtils.compareCacheFileWithHost(filepath);
								// The Job reports OK once the comparison call returns.
								return Status.OK_STATUS;
							}
						}.schedule();
					}
				}
			}
		}
	}

	/**
	 * The workbench delegate hooks keep no state, so they are empty.
	 */
	public void dispose() {
	}

	public void init(IWorkbenchWindow window) {
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}
	
}
