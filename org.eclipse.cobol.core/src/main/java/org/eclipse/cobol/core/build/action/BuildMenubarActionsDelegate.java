/*
 * Workbench window action that cleans every COBOL-valid project behind the current view selection.
 * selectionChanged and run both call refreshAction, which rebuilds the project list from the
 * active view's selection and enables or disables the action. run then cleans each project through
 * BuildController inside a progress dialog and refreshes the project afterwards. The action handle
 * and the progress counter are static and shared by all instances, so other classes can switch the
 * action through enableCleanAction and read the count through getResourceNumber.
 */
package org.eclipse.cobol.core.build.action;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import org.eclipse.cobol.core.CorePlugin;
import org.eclipse.cobol.core.build.BuildController;
import org.eclipse.cobol.core.build.util.CommonBuildUtil;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.eclipse.ui.views.navigator.ResourceNavigator;

public class BuildMenubarActionsDelegate implements
		IWorkbenchWindowActionDelegate {

	/**
	 * Holds the first action handed in; it is static so the static enableCleanAction can reach it.
	 */
	private static IAction fCleanAction = null;
	/**
	 * Created in init and filled by refreshAction, so refreshAction relies on init having run
	 * first.
	 */
	private ArrayList fSelectedProjects = null;
	
	public BuildMenubarActionsDelegate() {

	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
	 */
	public void dispose() {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow window) {
		fSelectedProjects = new ArrayList();
	}

	/**
	 * Counts the projects handled in the current clean; it is reset to 0 before and after each
	 * run, so reading it outside a run gives 0.
	 */
	private static int fiResourceNumber = 0;

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {

		if (fCleanAction == null)
			fCleanAction = action;

		// The selection is re-read before the enabled check, so the clean uses the current
		// projects rather than those from the last selection event.
		refreshAction();

		if (fCleanAction.isEnabled()) {
			try{
			fiResourceNumber = 0;
			IRunnableWithProgress rwp = null;

			rwp = new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) {

					// The list is copied into an array before the loop runs on the dialog's worker
					// thread.
					IProject iprojects[] = new IProject[fSelectedProjects.size()];
					iprojects = (IProject[]) fSelectedProjects.toArray(iprojects);

					for (int i = 0; i < iprojects.length; i++) {
						if (iprojects[i] != null) {
							 // The counter is incremented before clean, so during the clean
							 // getResourceNumber reports the 1-based position of the project being
							 // cleaned.
							 fiResourceNumber++;
							BuildController cb = new BuildController(
									iprojects[i], monitor);
							cb.clean();
							try {
								// DEPTH_ZERO refreshes only the project resource itself, not its
								// members.
								iprojects[i].refreshLocal(IResource.DEPTH_ZERO, monitor);
							} catch (CoreException e) {
								CorePlugin.logError(e);
							}
						}
					}

				}
			};

			try {
				// The runnable is forked to a separate thread and can be cancelled; a cancel
				// arrives as InterruptedException and is ignored.
				new ProgressMonitorDialog(null).run(true, true, rwp);
			} catch (InvocationTargetException e) {
				CorePlugin.logError(e);
			} catch (InterruptedException e1) {
			}
			}finally{
			// The finally block resets the counter even when the dialog throws.
			fiResourceNumber = 0;
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction,
	 *      org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {

		if (fCleanAction == null)
			fCleanAction = action;

		refreshAction();
	}

	/**
	 * Static hook that lets CleanProjectContextMenuAction switch this action after workspace
	 * changes.
	 */
	public static void enableCleanAction(boolean isEnabled) {
		if (fCleanAction != null)
			fCleanAction.setEnabled(isEnabled);
	}

	private void refreshAction() {

		IWorkbenchPart part = WorkbenchPlugin.getDefault().getWorkbench()
				.getActiveWorkbenchWindow().getActivePage().getActivePart();
		// The list is cleared on every refresh, so it only ever reflects the current selection.
		fSelectedProjects.clear();

		if (part instanceof IViewPart) {

			ISelection selection = CorePlugin.getDefault().getWorkbench()
					.getActiveWorkbenchWindow().getSelectionService()
					.getSelection();

			if (selection == null) {
				if (fCleanAction != null)
					fCleanAction.setEnabled(false);
				return;
			}

			Object selectedItems[];
			try {
				// A selection that is not structured throws ClassCastException here, and the
				// action is disabled.
				selectedItems = ((IStructuredSelection) selection).toArray();
			} catch (ClassCastException e) {
				if (fCleanAction != null)
					fCleanAction.setEnabled(false);
				return;
			}

			if (selectedItems == null && fCleanAction != null) {
				fCleanAction.setEnabled(false);
				return;
			}

			// In the Resource Navigator the items are taken as resources; other views are asked to
			// adapt each item to IProject.
			if (part instanceof ResourceNavigator) {
				// For view : Resource Navigator
				for (int i = 0; i < selectedItems.length; i++) {
					if (selectedItems[i] instanceof IResource) {
						IProject currentProject = ((IResource) selectedItems[i])
								.getProject();
						// Duplicates are skipped, so two files from the same project give one
						// entry.
						if (CommonBuildUtil.isValidProject(currentProject)
								&& !fSelectedProjects.contains(currentProject)) {

							fSelectedProjects.add(currentProject);
						}
					}
				}

			} else {
				// For other views : adapt the selected items to projects
				if (selectedItems != null && selectedItems.length > 0) {
					for (int i = 0; i < selectedItems.length; i++) {

						if (selectedItems[i] instanceof IAdaptable) {
							Object projectObj = ((IAdaptable) selectedItems[i])
									.getAdapter(IProject.class);

							if (projectObj != null
									&& projectObj instanceof IProject) {
								IProject currentProject = (IProject) projectObj;
								if (CommonBuildUtil
										.isValidProject(currentProject)
										&& !fSelectedProjects
												.contains(currentProject)) {

									fSelectedProjects
											.add(currentProject);
								}
							}
						}
					}
				}
			}
		
			// Enabled exactly when at least one valid project was found.
			if(fSelectedProjects.size() == 0)
				fCleanAction.setEnabled(false);
			else 
				fCleanAction.setEnabled(true);
			
		} else {
			// A non-view part, such as an editor, always disables the action.
			fCleanAction.setEnabled(false);
		}
	}
	
	/**
	 * 
	 * The method will return the number of Projects for which the build clean
	 * action will be performed
	 */
	public static int getResourceNumber() {

		return fiResourceNumber;

	}
}
