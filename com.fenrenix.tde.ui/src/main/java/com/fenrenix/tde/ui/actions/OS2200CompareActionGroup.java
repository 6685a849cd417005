/*
 * Adds the compare action to the context menu of an OS2200View, but only when every selected item
 * is an IFile. makeActions creates the action and replaces its label. The action-bar methods only
 * log and delegate to the base group.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.ui.views.OS2200View;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchSite;

public class OS2200CompareActionGroup extends BaseActionGroup {

	private OS2200CompareAction compareAction;

	public OS2200CompareActionGroup(OS2200View part) {
		super(part);
		OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$
	}

	@Override
	void makeActions(IWorkbenchSite site) {
		OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$
		compareAction = new OS2200CompareAction();
		compareAction.setText(Messages.getString("OS2200CompareActionGroup_0")); //$NON-NLS-1$
	}

	@Override
	public void fillContextMenu(IMenuManager menu) {
		OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$
		super.fillContextMenu(menu);
		// The cast assumes that the view's context always holds a structured selection.
		IStructuredSelection ss = (IStructuredSelection) getContext()
				.getSelection();
		Object[] selection = ss.toArray();
		// The loop returns at the first item that is not an IFile, so a mixed selection adds
		// nothing. An empty selection runs no iterations, and the action is still added.
		for (int i = 0; i < selection.length; i++) {
			Object selob = selection[i];
			if (selob instanceof IFile)
				;
			else {
				return;
			}
		}
		menu.add(compareAction);
	}

	@Override
	public void updateActionBars() {
		OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$
		super.updateActionBars();
	}

	@Override
	public void fillActionBars(IActionBars actionBars) {
		OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$
		super.fillActionBars(actionBars);
	}
}
