/*
 * An action labelled "Copy All" that delegates to the static copyHierarchyToClipboard of
 * OS2200SearchView.
 */
package com.fenrenix.tde.ui.actions;

import org.eclipse.jface.action.Action;

class OS2200SearchCopyHierarchyAction extends Action {

	public OS2200SearchCopyHierarchyAction() {
		super("Copy All");
	}


	@Override
	public void run() {
		OS2200SearchView.copyHierarchyToClipboard();
	}
}
