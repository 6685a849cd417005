/*
 * Lets popup menu contributions treat a TreeElement as an IResource, through one lazily created
 * shared instance. Only project, source file, other sub-folder and other file nodes are adapted,
 * by asking the element itself for getAdapter(IResource.class). Any other node, and any adaptable
 * that is not a TreeElement, yields null.
 */
package org.eclipse.cobol.ui.views.common;

import org.eclipse.cobol.ui.views.actions.SelectionAction;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.IContributorResourceAdapter;

/**
 * Used to enable popup menus to get the appropriate IResource
 */
public class TreeElementContributorResourceAdapter implements
		IContributorResourceAdapter {

	private static TreeElementContributorResourceAdapter fTreeElementContributorResourceAdapter = null;
	/**
	 * Constructor for TreeElementContributorResourceAdapter.
	 */
	private TreeElementContributorResourceAdapter() {
	}

	public static TreeElementContributorResourceAdapter getInstance() {
		// The instance is created on the first call and reused by every later call.
		if (fTreeElementContributorResourceAdapter == null)
			fTreeElementContributorResourceAdapter = new TreeElementContributorResourceAdapter();

		return fTreeElementContributorResourceAdapter;
	}
	/**
	 * @see IContributorResourceAdapter#getAdaptedResource(IAdaptable)
	 */
	public IResource getAdaptedResource(IAdaptable adaptable) {
		if (adaptable instanceof TreeElement) {

			if (SelectionAction.isProject((TreeElement) adaptable) ||
				SelectionAction.isSourceFile((TreeElement) adaptable) ||
				SelectionAction.isOtherSubFolder((TreeElement) adaptable) ||
				SelectionAction.isOtherFile((TreeElement) adaptable)) {
				return (IResource)((TreeElement) adaptable).getAdapter(IResource.class);
			}
		}

		return null;
	}

}
