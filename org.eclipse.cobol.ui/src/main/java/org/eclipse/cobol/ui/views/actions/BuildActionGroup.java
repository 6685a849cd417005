/*
 * Offers the platform's incremental build action in the context menu. Before each menu is shown,
 * the action is given the resources of the current selection, so it builds and enables itself for
 * the projects selected at that moment.
 */
package org.eclipse.cobol.ui.views.actions;

import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.actions.BuildAction;

/**
 * Contributes "Build Project" for the projects of the selected elements.
 */
public class BuildActionGroup extends ViewsActionGroup {

	private final BuildAction fBuildAction;

	public BuildActionGroup(IViewPart viewPart, String id) {
		super(viewPart, id);
		fBuildAction = new BuildAction(viewPart.getSite(), IncrementalProjectBuilder.INCREMENTAL_BUILD);
	}

	public void fillContextMenu(IMenuManager menu) {
		fBuildAction.selectionChanged(getResourceSelection());
		appendToGroup(menu, fBuildAction);
	}
}
