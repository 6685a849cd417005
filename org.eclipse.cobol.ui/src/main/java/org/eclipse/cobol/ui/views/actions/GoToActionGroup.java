/*
 * Builds four frame-list actions on the one FrameList of the dependency view, so go-into, back,
 * forward and up all share a single navigation history. Go Into goes to the context menu and only
 * when the selected element has children. The other three always go to the view's tool bar.
 */
package org.eclipse.cobol.ui.views.actions;

import org.eclipse.cobol.ui.views.dependency.DependencyView;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.views.framelist.BackAction;
import org.eclipse.ui.views.framelist.ForwardAction;
import org.eclipse.ui.views.framelist.FrameList;
import org.eclipse.ui.views.framelist.GoIntoAction;
import org.eclipse.ui.views.framelist.UpAction;

/**
 * Contributes "Go Into" to the context menu and back, forward and up to the tool bar of the
 * dependency view.
 */
public class GoToActionGroup extends ViewsActionGroup {

	private final GoIntoAction fGoIntoAction;

	private final BackAction fBackAction;

	private final ForwardAction fForwardAction;

	private final UpAction fUpAction;

	public GoToActionGroup(DependencyView view, String id) {
		super(view, id);
		FrameList frames = view.getFrameList();
		fGoIntoAction = new GoIntoAction(frames);
		fBackAction = new BackAction(frames);
		fForwardAction = new ForwardAction(frames);
		fUpAction = new UpAction(frames);
	}

	public void fillContextMenu(IMenuManager menu) {
		// Updated before the menu is filled, so the action reflects the current selection of the
		// frame list.
		fGoIntoAction.update();
		// Leaf elements get no Go Into entry, since there would be nothing to go into.
		if (getSelectedElement() != null && getSelectedElement().hasChildren())
			appendToGroup(menu, fGoIntoAction);
	}

	public void fillActionBars(IActionBars actionBars) {
		IToolBarManager toolBar = actionBars.getToolBarManager();
		toolBar.add(fBackAction);
		toolBar.add(fForwardAction);
		toolBar.add(fUpAction);
	}
}
