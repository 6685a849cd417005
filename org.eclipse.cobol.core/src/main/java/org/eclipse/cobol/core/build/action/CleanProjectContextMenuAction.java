/*
 * View context-menu action that cleans the COBOL-valid projects of the resources selected in the
 * Resource Navigator. It also listens to workspace changes to keep its own enablement and the
 * menubar clean action in step. refreshAction recomputes the project list from the selection and
 * remembers the active view and the raw selected items; resourceChanged later reuses those
 * remembered items to decide enablement again. run does the same clean-and-refresh loop as the
 * menubar delegate under a progress dialog, counting the projects in a static counter.
 */
package org.eclipse.cobol.core.build.action;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import org.eclipse.cobol.core.CorePlugin;
import org.eclipse.cobol.core.build.BuildController;
import org.eclipse.cobol.core.build.util.CommonBuildUtil;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.eclipse.ui.views.navigator.ResourceNavigator;

public class CleanProjectContextMenuAction implements IViewActionDelegate,
		IResourceChangeListener {

	public CleanProjectContextMenuAction() {

		// Registers with the workspace so resourceChanged runs on each workspace change.
		ResourcesPlugin.getWorkspace().addResourceChangeListener(this);
		CorePlugin.getDefault();
	}

	/**
	 * Static and shared by all instances, so the static enableCleanAction can reach it.
	 */
	private static IAction fCleanContextMenuAction = null;
	private ArrayList fSelectedProjects = null;
	private IViewPart fActivePart = null; // Used to enable and disable in
	// resourceChanged method

	Object fSelectedItems[] = null;

	/**
	 * The list is created lazily from init, run and selectionChanged, so it exists whichever of
	 * them runs first.
	 */
	private void initializeLists() {
		if (fSelectedProjects == null)
			fSelectedProjects = new ArrayList();
	}

	/**
	 * Reset to 0 before and after each run and incremented per project while the clean is in
	 * progress.
	 */
	private static int fiResourceNumber = 0;

	public void init(IViewPart view) {

		initializeLists();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {

		initializeLists();

		if (fCleanContextMenuAction == null)
			fCleanContextMenuAction = action;

		refreshAction();

		// Enablement is decided by the refreshAction call just before it, from the current
		// selection.
		if (fCleanContextMenuAction.isEnabled()) {
			try {

				fiResourceNumber = 0;
				IRunnableWithProgress rwp = null;
				rwp = new IRunnableWithProgress() {
					public void run(IProgressMonitor monitor) {

						IProject iprojects[] = new IProject[fSelectedProjects
								.size()];
						iprojects = (IProject[]) fSelectedProjects
								.toArray(iprojects);

						for (int i = 0; i < iprojects.length; i++) {
							if (iprojects[i] != null) {
								// Incremented before clean, so readers see the 1-based index of
								// the project being cleaned.
								fiResourceNumber = fiResourceNumber + 1;

								BuildController cb = new BuildController(
										iprojects[i], monitor);
								cb.clean();

								try {
									iprojects[i].refreshLocal(
											IResource.DEPTH_ZERO, monitor);
								} catch (CoreException e) {
									CorePlugin.logError(e);
								}
							}
						}

					}
				};

				try {
					// The clean is forked and can be cancelled; a cancel (InterruptedException) is
					// ignored.
					new ProgressMonitorDialog(null).run(true, true, rwp);
				} catch (InvocationTargetException e) {
					CorePlugin.logError(e);
				} catch (InterruptedException e1) {
				}
			} finally {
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

		initializeLists();
		if (fCleanContextMenuAction == null) {
			fCleanContextMenuAction = action;

		}

		if (fSelectedProjects == null)
			fSelectedProjects = new ArrayList();

		refreshAction();
	}

	/**
	 * Any exception raised inside is logged rather than thrown, and the enabled state is then left
	 * unchanged.
	 */
	private void refreshAction() {
		try {
			IWorkbenchWindow activeWorkbenchWindow = WorkbenchPlugin
					.getDefault().getWorkbench().getActiveWorkbenchWindow();
			IWorkbenchPart part = activeWorkbenchWindow.getPartService()
					.getActivePart();

			fSelectedProjects.clear();

			if (part instanceof IViewPart) {
				// The view is remembered so resourceChanged can tell whether the last selection
				// came from the navigator.
				fActivePart = (IViewPart) part;

				ISelection selection = activeWorkbenchWindow
						.getSelectionService().getSelection();

				if (selection == null
						|| !(selection instanceof IStructuredSelection)) {

					if (fCleanContextMenuAction != null)
						fCleanContextMenuAction.setEnabled(false);
					return;
				}

				Object selectedItems[] = ((IStructuredSelection) selection)
						.toArray();
				// The raw items are kept for resourceChanged, which has no selection of its own.
				fSelectedItems = selectedItems;

				// Only the navigator fills the list; in any other view the list stays empty and
				// the action is disabled.
				if (part instanceof ResourceNavigator) {
					// For view : Resource Navigator
					for (int i = 0; i < selectedItems.length; i++) {
						IProject currentProject = ((IResource) selectedItems[i])
								.getProject();
						if (CommonBuildUtil.isValidProject(currentProject)
								&& !fSelectedProjects.contains(currentProject)) {

							fSelectedProjects.add(currentProject);

						}

					}

				}
				if (fSelectedProjects.size() == 0)
					fCleanContextMenuAction.setEnabled(false);
				else
					fCleanContextMenuAction.setEnabled(true);

			} else {
				fCleanContextMenuAction.setEnabled(false);
			}
		} catch (NullPointerException e) {
			CorePlugin.logError(e);
		} catch (Exception e) {

			CorePlugin.logError(e);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.resources.IResourceChangeListener#resourceChanged(org.eclipse.core.resources.IResourceChangeEvent)
	 */
	public void resourceChanged(IResourceChangeEvent event) {
		try {
			// Enablement is only reconsidered when the last active view was the Resource
			// Navigator.
			if (fActivePart != null && fActivePart instanceof ResourceNavigator) {

				if (fSelectedItems != null) {

					for (int i = 0; fSelectedItems != null
							&& i < fSelectedItems.length; i++) {

						if (fSelectedItems[i] != null
								&& fSelectedItems[i] instanceof IResource) {
							IProject iproject = ((IResource) fSelectedItems[i])
									.getProject();
							// The first remembered resource with a valid project enables both this
							// action and the menubar clean action, then returns early.
							if (CommonBuildUtil.isValidProject(iproject)) {
								fCleanContextMenuAction.setEnabled(true);
							    BuildMenubarActionsDelegate.enableCleanAction(true);
								return;
							}

						}

					}

				}
				// No remembered item belongs to a valid project, so both actions are disabled.
				fCleanContextMenuAction.setEnabled(false);	
				BuildMenubarActionsDelegate.enableCleanAction(false);
			}
		} catch (NullPointerException e) {
			CorePlugin.logError(e);

		} catch (Exception e) {

			CorePlugin.logError(e);
		}
		// Reached when the navigator branch found nothing, when the last view was not the
		// navigator, or after a logged exception; in each case this action ends up disabled.
		enableCleanAction(false);
		
	}

	/**
	 * Static hook for other classes to switch this action without holding an instance.
	 */
	public static void enableCleanAction(boolean enableFlag) {
		if (fCleanContextMenuAction != null)
			fCleanContextMenuAction.setEnabled(enableFlag);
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
