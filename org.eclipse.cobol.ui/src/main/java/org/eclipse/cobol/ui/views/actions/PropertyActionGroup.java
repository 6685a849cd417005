/*
 * Shows the property dialog for the workspace resource behind the selected element rather than for
 * the element itself. The dialog action reads its selection from a private provider that returns
 * the resource selection captured when the menu is filled. That provider never notifies listeners,
 * so the action learns of changes only through the explicit selectionChanged call made while
 * filling the menu.
 */
package org.eclipse.cobol.ui.views.actions;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.dialogs.PropertyDialogAction;

/**
 * Contributes "Properties" for the workspace resource of the selected element.
 */
public class PropertyActionGroup extends ViewsActionGroup {

	private final PropertyDialogAction fPropertyAction;

	private IStructuredSelection fResources;

	public PropertyActionGroup(IViewPart viewPart, String id) {
		super(viewPart, id);
		fPropertyAction = new PropertyDialogAction(viewPart.getSite(), new ISelectionProvider() {
			// Listener registration is ignored; the provider never fires events.
			public void addSelectionChangedListener(org.eclipse.jface.viewers.ISelectionChangedListener listener) {
			}

			public IStructuredSelection getSelection() {
				return fResources;
			}

			public void removeSelectionChangedListener(org.eclipse.jface.viewers.ISelectionChangedListener listener) {
			}

			public void setSelection(org.eclipse.jface.viewers.ISelection selection) {
			}
		});
	}

	public void fillContextMenu(IMenuManager menu) {
		// Stored before notifying the action, because the action may read the selection back from
		// the private provider.
		fResources = getResourceSelection();
		fPropertyAction.selectionChanged(new SelectionChangedEvent(getSelectionProvider(), fResources));
		appendToGroup(menu, fPropertyAction);
	}
}
