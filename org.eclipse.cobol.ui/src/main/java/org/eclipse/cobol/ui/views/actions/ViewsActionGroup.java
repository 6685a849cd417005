/*
 * Puts a view's actions into one context-menu group and keeps actions that listen to the selection
 * attached to the view site's selection provider until the group is disposed. Each action
 * registered through registerSelectionListener is remembered, so dispose can detach it from the
 * provider. The selection helpers read the provider's structured selection and keep only its
 * TreeElement items. getResourceSelection then adapts those items to workspace resources.
 */
package org.eclipse.cobol.ui.views.actions;

import java.util.ArrayList;

import org.eclipse.cobol.ui.views.common.TreeElement;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.actions.ActionGroup;

/**
 * An action group of the COBOL views: it contributes its actions to the context menu group named
 * by its id and keeps actions in step with the view's selection.
 */
public class ViewsActionGroup extends ActionGroup {

	protected IViewPart fViewPart;

	private final String fGroupId;

	private final ArrayList<ISelectionChangedListener> fListeners = new ArrayList<ISelectionChangedListener>();

	public ViewsActionGroup(IViewPart viewPart, String groupId) {
		fViewPart = viewPart;
		fGroupId = groupId;
	}

	protected ISelectionProvider getSelectionProvider() {
		return fViewPart.getSite().getSelectionProvider();
	}

	/** Lets the action follow the provider's selection, starting with the current one. */
	protected void registerSelectionListener(ISelectionProvider provider, ISelectionChangedListener action) {
		// With no provider, the action is neither attached nor remembered, and its state is not
		// initialized.
		if (provider == null)
			return;
		provider.addSelectionChangedListener(action);
		fListeners.add(action);
		// This sends a synthetic event, so the action's enabled state matches a selection that
		// existed before it registered.
		action.selectionChanged(new SelectionChangedEvent(provider, provider.getSelection()));
	}

	protected void appendToGroup(IMenuManager menu, IAction action) {
		// Disabled actions are left out of the menu instead of being shown greyed out.
		if (action.isEnabled())
			menu.appendToGroup(fGroupId, action);
	}

	protected void appendToGroup(IMenuManager menu, IContributionItem item) {
		menu.appendToGroup(fGroupId, item);
	}

	protected TreeElement[] getSelectedElements() {
		ArrayList<TreeElement> list = new ArrayList<TreeElement>();
		ISelectionProvider provider = getSelectionProvider();
		// A missing provider or a non-structured selection gives an empty array, not null.
		if (provider != null && provider.getSelection() instanceof IStructuredSelection)
			for (Object o : ((IStructuredSelection) provider.getSelection()).toList())
				if (o instanceof TreeElement)
					list.add((TreeElement) o);
		return list.toArray(new TreeElement[list.size()]);
	}

	/** The workspace resources of the selected elements. */
	protected IStructuredSelection getResourceSelection() {
		ArrayList<IResource> list = new ArrayList<IResource>();
		for (TreeElement element : getSelectedElements()) {
			Object resource = element.getAdapter(IResource.class);
			// Elements that do not adapt to a workspace resource are skipped, so the result can
			// hold fewer items than the selection.
			if (resource instanceof IResource)
				list.add((IResource) resource);
		}
		return new StructuredSelection(list);
	}

	/** The single selected element, or null. */
	protected TreeElement getSelectedElement() {
		TreeElement[] elements = getSelectedElements();
		// Both an empty selection and a selection of two or more elements give null.
		return elements.length == 1 ? elements[0] : null;
	}

	public void dispose() {
		ISelectionProvider provider = getSelectionProvider();
		// Listeners are removed from the provider current at disposal. The list is cleared even
		// when there is no provider.
		if (provider != null)
			for (ISelectionChangedListener l : fListeners)
				provider.removeSelectionChangedListener(l);
		fListeners.clear();
		super.dispose();
	}
}
