/*
 * Opens the property dialog for the first selected element only. The element's contributed pages
 * are gathered into a new PropertyPageManager, and OS2200PropertiesDialog is shown on the site's
 * shell with that element as its only selection. Nothing opens when the selection is empty or no
 * page is contributed.
 */
package com.fenrenix.tde.ui.actions;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchSite;
import org.eclipse.ui.internal.dialogs.PropertyPageContributorManager;
import org.eclipse.ui.internal.dialogs.PropertyPageManager;

/**
 * The Properties action of the OS 2200 explorer: opens the property pages of the selected element
 * in an OS2200PropertiesDialog.
 */
public class OS2200PropertiesAction extends org.eclipse.ui.dialogs.PropertyDialogAction {

	private final IWorkbenchSite site;

	public OS2200PropertiesAction(IWorkbenchSite site, ISelectionProvider provider) {
		super(site, provider);
		this.site = site;
	}

	public void run() {
		IStructuredSelection selection = getStructuredSelection();
		if (selection == null || selection.isEmpty()) {
			return;
		}
		Object element = selection.getFirstElement();
		PropertyPageManager pageManager = new PropertyPageManager();
		PropertyPageContributorManager.getManager().contribute(pageManager, element);
		// With no contributed page, no dialog opens, rather than an empty one.
		if (pageManager.getRootSubNodes().length == 0) {
			return;
		}
		// Cleared before each open, since currentPage belongs to the dialog class rather than to
		// one dialog.
		OS2200PropertiesDialog.currentPage = null;
		new OS2200PropertiesDialog(site.getShell(), pageManager, new StructuredSelection(element)).open();
	}
}
