/*
 * Contributes a Refresh action to the context menu and installs it as the view's global Refresh
 * handler. When run, it refreshes each selected element's project from the file system and
 * rebuilds the nodes of that project. The action is enabled only while something is selected.
 */
package org.eclipse.cobol.ui.views.actions;

import com.fenrenix.os2200.i18nSupport.Messages;

import org.eclipse.cobol.ui.CBDTUiPlugin;
import org.eclipse.cobol.ui.views.common.TreeElement;
import org.eclipse.cobol.ui.views.common.ViewsUtil;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Contributes "Refresh": the projects of the selected elements are refreshed from the file system
 * and their nodes rebuilt.
 */
public class RefreshActionGroup extends ViewsActionGroup {

	private final Action fRefreshAction = new Action(Messages.getString("Refresh")) { //$NON-NLS-1$
		public void run() {
			// Works per element, so two elements of the same project refresh that project twice.
			for (TreeElement element : getSelectedElements()) {
				IProject project = element.getIProject();
				try {
					// Closed projects, and elements without a project, are not refreshed from
					// disk.
					if (project != null && project.isOpen())
						project.refreshLocal(IResource.DEPTH_INFINITE, new NullProgressMonitor());
				} catch (CoreException e) {
					CBDTUiPlugin.logError(e);
				}
				// Runs even after a logged refresh failure, so the views are rebuilt from whatever
				// state the workspace has.
				ViewsUtil.refreshViews(element.getProject());
			}
		}
	};

	public RefreshActionGroup(IViewPart viewPart, String id) {
		super(viewPart, id);
	}

	public void fillContextMenu(IMenuManager menu) {
		fRefreshAction.setEnabled(getSelectedElements().length > 0);
		appendToGroup(menu, fRefreshAction);
	}

	public void fillActionBars(IActionBars actionBars) {
		actionBars.setGlobalActionHandler(ActionFactory.REFRESH.getId(), fRefreshAction);
	}
}
