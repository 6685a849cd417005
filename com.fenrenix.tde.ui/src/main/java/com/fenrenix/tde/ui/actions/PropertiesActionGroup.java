/*
 * Supplies the properties action for an OS2200 view. makeActions builds it against the site's
 * selection provider and primes it with the current selection. fillContextMenu adds it to the
 * context menu's properties group when it applies to the selection, and fillActionBars routes the
 * workbench's global Properties command to it. The action stays null until makeActions or
 * setPropertiesDialog assigns it, so the menu and action-bar methods check for null first.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.ui.views.OS2200View;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchSite;
import org.eclipse.ui.actions.ActionContext;
import org.eclipse.ui.actions.ActionFactory;

public class PropertiesActionGroup extends BaseActionGroup {

	private OS2200PropertiesAction propertiesAction;

	public PropertiesActionGroup(OS2200View view) {
		super(view);
	}

	protected void makeActions(IWorkbenchSite site) {
		// Setup the desired actions for this action group.
		propertiesAction = new OS2200PropertiesAction(site,
				site.getSelectionProvider());
		// Binding to the standard properties command id lets the workbench's Properties key
		// binding trigger this action.
		propertiesAction.setActionDefinitionId("org.eclipse.ui.file.properties");

		// Feeds the selection present at creation time to the action, so its enabled state is
		// right before any selection change arrives.
		ISelectionProvider p = fSite.getSelectionProvider();
		ISelection s = p.getSelection();
		if (s instanceof IStructuredSelection) {
			IStructuredSelection ss = (IStructuredSelection) s;
			propertiesAction.selectionChanged(ss);
		} else
			propertiesAction.selectionChanged(s);
	}

	public void fillContextMenu(IMenuManager menu) {
		super.fillContextMenu(menu);
		IStructuredSelection selection = getStructuredSelection();
		// Nothing to add without the properties action
		if (propertiesAction == null)
			return;

		// The entry is added only when the action is enabled, a selection exists and the action
		// accepts that selection.
		if (propertiesAction.isEnabled() && (selection != null)
				&& propertiesAction.isApplicableForSelection(selection)) {
			// appendToGroup throws if the menu has no group with this id; the failure is logged
			// and the menu opens without the entry.
			try {
				menu.appendToGroup("group.properties", propertiesAction);
			} catch (Exception e) {
				OS2200CorePlugin.logger.error("Internal Fenrenix error.", e);
			}
		}

	}

	public void fillActionBars(IActionBars actionBar) {
		if (propertiesAction != null)
			actionBar.setGlobalActionHandler(ActionFactory.PROPERTIES.getId(), propertiesAction);

	}

	public ActionContext getContext() {
		return super.getContext();
	}

	public IStructuredSelection getStructuredSelection() {
		return super.getStructuredSelection();
	}

	public OS2200PropertiesAction getPropertiesDialog() {
		return propertiesAction;
	}

	public void setPropertiesDialog(OS2200PropertiesAction propertiesAction) {
		this.propertiesAction = propertiesAction;
	}

}
