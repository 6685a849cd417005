/*
 * Feeds the resources of the current selection to the platform's delete and rename actions each
 * time the context menu is filled. Each action then decides its own enablement, so both entries
 * are always added to the menu.
 */
package org.eclipse.cobol.ui.views.actions;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.actions.DeleteResourceAction;
import org.eclipse.ui.actions.RenameResourceAction;

/**
 * Contributes delete and rename for the workspace resources of the selected elements.
 */
public class ResourceActionGroup extends ViewsActionGroup {

	private final DeleteResourceAction fDeleteAction;

	private final RenameResourceAction fRenameAction;

	public ResourceActionGroup(IViewPart viewPart, String id) {
		super(viewPart, id);
		fDeleteAction = new DeleteResourceAction(viewPart.getSite());
		fRenameAction = new RenameResourceAction(viewPart.getSite());
	}

	public void fillContextMenu(IMenuManager menu) {
		// Both actions get the same resource selection, taken from the view at menu time.
		fDeleteAction.selectionChanged(getResourceSelection());
		fRenameAction.selectionChanged(getResourceSelection());
		appendToGroup(menu, fDeleteAction);
		appendToGroup(menu, fRenameAction);
	}
}
