/*
 * Builds a single copy-path action and offers it in two places: the context menu, when exactly one
 * item is selected, and the action bars, as a global action handler. The copyPath field is set
 * only by makeActions, and both fillContextMenu and fillActionBars use it.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.ui.views.OS2200View;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchSite;

public class CopyOS2200PathActionGroup extends BaseActionGroup {

	private CopyOS2200PathAction copyPath;

	public CopyOS2200PathActionGroup(OS2200View notifier) {
		super(notifier);
	}

	@Override
	void makeActions(IWorkbenchSite site) {
		copyPath = new CopyOS2200PathAction();
		copyPath.setText(Messages.getString("CopyOS2200PathActionGroup_0"));
	}

	@Override
	public void fillContextMenu(IMenuManager menu) {
		super.fillContextMenu(menu);
		IStructuredSelection selection = (IStructuredSelection) getContext()
				.getSelection();
		// With no selection or with several items selected, the action is not added. After it is
		// added, it is told about the current selection.
		if (selection.size() == 1) {
			menu.add(copyPath);
			copyPath.selectionChanged(copyPath, selection);
		}
	}

	@Override
	public void updateActionBars() {
		super.updateActionBars();
	}

	@Override
	public void fillActionBars(IActionBars actionBars) {
		super.fillActionBars(actionBars);
		// The global action id is read from a message key, not from a constant.
		actionBars.setGlobalActionHandler(Messages
				.getString("CopyOS2200PathActionGroup_1"), copyPath);
	}

}
