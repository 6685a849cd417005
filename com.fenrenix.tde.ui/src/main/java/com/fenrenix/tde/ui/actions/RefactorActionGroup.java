/*
 * Builds the view's copy, paste, delete and move actions, feeds each one the current selection,
 * and registers them both in the context menu and as the view's global edit handlers. Copy and
 * paste share one SWT clipboard that this group creates and disposes. makeActions must run before
 * any other method here, because every field is set only there.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.tde.ui.views.OS2200View;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchSite;
import org.eclipse.ui.actions.ActionFactory;

/**
 * The reorganize actions of the OS 2200 explorer: copy, paste, delete and move, in the context menu
 * and as the global edit actions of the view.
 */
public class RefactorActionGroup extends BaseActionGroup {

	/**
	 * Shared by the copy and paste actions; created in makeActions and released in dispose.
	 */
	private Clipboard clipboard;
	private PasteAction pasteAction;
	private CopyAction copyAction;
	private DeleteResourceAction deleteAction;
	private MoveAction moveAction;

	public RefactorActionGroup(OS2200View view) {
		super(view);
	}

	void makeActions(IWorkbenchSite site) {
		Shell shell = site.getShell();
		clipboard = new Clipboard(shell.getDisplay());
		pasteAction = new PasteAction(shell, clipboard);
		// The paste action is built first because the copy action takes a reference to it.
		copyAction = new CopyAction(shell, clipboard, pasteAction);
		deleteAction = new DeleteResourceAction(shell, myView.getViewer());
		moveAction = new MoveAction(shell, myView.getViewer());
	}

	public void selectionChanged(IStructuredSelection selection) {
		copyAction.selectionChanged(selection);
		pasteAction.selectionChanged(selection);
		deleteAction.selectionChanged(selection);
		moveAction.selectionChanged(selection);
	}

	public void fillContextMenu(IMenuManager menu) {
		// Refreshes every action from the current selection before the menu is filled, so their
		// enabled state matches it. The cast assumes the context holds a structured selection.
		selectionChanged((IStructuredSelection) getContext().getSelection());
		menu.add(copyAction);
		menu.add(pasteAction);
		menu.add(deleteAction);
		menu.add(moveAction);
	}

	public void fillActionBars(IActionBars actionBars) {
		actionBars.setGlobalActionHandler(ActionFactory.COPY.getId(), copyAction);
		actionBars.setGlobalActionHandler(ActionFactory.PASTE.getId(), pasteAction);
		actionBars.setGlobalActionHandler(ActionFactory.DELETE.getId(), deleteAction);
		actionBars.setGlobalActionHandler(ActionFactory.MOVE.getId(), moveAction);
	}

	public void dispose() {
		// The clipboard is only set by makeActions, so this call needs makeActions to have run.
		clipboard.dispose();
		super.dispose();
	}
}
