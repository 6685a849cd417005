/*
 * Supplies the refresh, full-build, open-project and close-project actions of the OS2200 view. The
 * view's global handlers and the context menu use them. makeActions creates them and registers the
 * open and close actions as workspace POST_CHANGE listeners, so they can act after a project
 * changes state. dispose removes those listeners and clears the fields. fillContextMenu scans the
 * selection once and chooses which actions to show from the mix of open projects, closed projects
 * and non-projects.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.ui.views.OS2200View;

import java.util.Iterator;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchSite;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.BuildAction;
import org.eclipse.ui.actions.RefreshAction;
import org.eclipse.ui.ide.IDEActionFactory;

public class OpenProjectActionGroup extends BaseActionGroup {
	private RefreshAction refreshAction;
	private BuildAction buildAction;
	private OpenProjectAction openProjectAction;
	private CloseProjectAction closeProjectAction;

	public OpenProjectActionGroup(OS2200View part) {
		super(part);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.actions.ActionGroup#fillActionBars(org.eclipse.ui.IActionBars)
	 */
	public void fillActionBars(IActionBars actionBars) {
		actionBars.setGlobalActionHandler(ActionFactory.REFRESH.getId(), refreshAction);
		actionBars.setGlobalActionHandler(IDEActionFactory.BUILD_PROJECT.getId(), buildAction);
		actionBars.setGlobalActionHandler(IDEActionFactory.OPEN_PROJECT.getId(), openProjectAction);
		actionBars.setGlobalActionHandler(IDEActionFactory.CLOSE_PROJECT.getId(), closeProjectAction);
	}


	/* (non-Javadoc)
	 * @see org.eclipse.ui.actions.ActionGroup#fillContextMenu(org.eclipse.jface.action.IMenuManager)
	 */
	public void fillContextMenu(IMenuManager menu) {
		IStructuredSelection selection= (IStructuredSelection)getContext().getSelection();
		boolean hasProjectsOnly= true;
		boolean hasOpenProject= false;
		boolean hasClosedProject= false;

		Iterator<?> resources= selection.iterator();
		// The scan stops early once all three flags are final. For example, with [open project,
		// closed project, file], it stops after the file because hasOpenProject and
		// hasClosedProject are true and hasProjectsOnly is false.
		while (resources.hasNext() && (!hasOpenProject || !hasClosedProject || hasProjectsOnly)) {
			IProject project= null;
			Object elem= resources.next();
			if(elem instanceof IProject){
				project= (IProject)elem;
			}else if(elem instanceof IAdaptable) {
				// View elements that wrap a project count as projects through their IResource
				// adapter. Any other element clears hasProjectsOnly.
				Object adapter= ((IAdaptable)elem).getAdapter(IResource.class);
				if (adapter instanceof IProject) {
					project= (IProject)adapter;
				}
			}
			if (project == null) {
				hasProjectsOnly= false;
			} else if (project.isOpen()) {
				hasOpenProject= true;
			} else {
				hasClosedProject= true;
			}
		}

		// Refresh is offered for any selection without a closed project, including non-project
		// resources and an empty selection.
		if (!hasClosedProject) {
			refreshAction.selectionChanged(selection);
			menu.add(refreshAction);
		}

		// The open, build and close actions are offered only when every selected element resolves
		// to a project.
		if(hasProjectsOnly) { // action only works on projects
			if (hasClosedProject) {
				openProjectAction.selectionChanged(selection);
				menu.add(openProjectAction);
			} if (hasOpenProject) {
				closeProjectAction.selectionChanged(selection);
				buildAction.selectionChanged(selection);
				menu.add(buildAction);
				menu.add(closeProjectAction);
			}
		}
	}

public void handleKeyPressed(KeyEvent event) {
		// Only a bare F5 triggers this. It refreshes the whole workspace rather than the
		// selection.
		if ((event.keyCode == SWT.F5) && (event.stateMask == 0)) {
			if (refreshAction.isEnabled()) {
				refreshAction.refreshAll();
			}
			// The key is consumed even when refresh is disabled, so F5 is not handled anywhere
			// else.
			event.doit= false;
		}
	}

	@Override
	protected void makeActions(IWorkbenchSite site) {
		Shell shell= site.getShell();
		IWorkspace workspace=  ResourcesPlugin.getWorkspace();

		buildAction= new BuildAction(shell, IncrementalProjectBuilder.FULL_BUILD);
		buildAction.setText(Messages.getString("OpenProjectActionGroup_0")); //$NON-NLS-1$

		openProjectAction= new OpenProjectAction(site);
		// OpenProjectAction.resourceChanged only acts after its run has set its flag. Registering
		// here lets it refresh the host manager once the opened projects post their change.
		workspace.addResourceChangeListener(openProjectAction, IResourceChangeEvent.POST_CHANGE);

		closeProjectAction= new CloseProjectAction(site);
		// The close action listens the same way. dispose must remove both listeners, or the
		// workspace keeps calling them.
		workspace.addResourceChangeListener(closeProjectAction, IResourceChangeEvent.POST_CHANGE);

		refreshAction= new RefreshAction(shell);
		refreshAction.setImageDescriptor(getImageDescriptor("refresh_nav.gif"));
	}

	@Override
	public void updateActionBars() {
		// Re-syncs all four actions with the current selection, so their enablement matches before
		// the action bars are refreshed.
		IStructuredSelection selection = (IStructuredSelection) getContext()
				.getSelection();
		buildAction.selectionChanged(selection);
		refreshAction.selectionChanged(selection);
		openProjectAction.selectionChanged(selection);
		closeProjectAction.selectionChanged(selection);
	}

	/**
	 * @see ActionGroup#dispose()
	 */
	public void dispose() {
		IWorkspace workspace=  ResourcesPlugin.getWorkspace();

		// The listeners are removed before the fields are cleared, because the removal needs the
		// action references.
		workspace.removeResourceChangeListener(closeProjectAction);
		workspace.removeResourceChangeListener(openProjectAction);

		refreshAction = null;
		buildAction = null;
		openProjectAction = null;
		closeProjectAction = null;
	}

	public void selectionChanged(IStructuredSelection selection){
		// Only the open-project action is updated here. The other actions are updated in
		// fillContextMenu and updateActionBars.
		openProjectAction.selectionChanged(selection);

	}
}
