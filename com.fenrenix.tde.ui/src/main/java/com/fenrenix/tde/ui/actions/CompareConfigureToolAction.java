/*
 * Workbench-window action that opens the compare configuration dialog. init stores the window and
 * run parents the dialog to that window's shell, so init must be called before run; the other
 * constructors only pass text, image or style on to Action.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.tde.ui.dialogs.CompareConfigureDialog;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class CompareConfigureToolAction extends Action implements IWorkbenchWindowActionDelegate {

	/**
	 * Set only by init and null until then.
	 */
	private IWorkbenchWindow window;

	public CompareConfigureToolAction() {

	}

	public CompareConfigureToolAction(String text) {
		super(text);
	}

	public CompareConfigureToolAction(String text, ImageDescriptor image) {
		super(text, image);
	}

	public CompareConfigureToolAction(String text, int style) {
		super(text, style);
	}

	/**
	 * The configuration dialog is parented to the Shell of the workbench window given to init.
	 */
	public void run(IAction action) {

		new CompareConfigureDialog(window.getShell()).open();
	}

	/**
	 * Selection is ignored; the action does not depend on what is selected.
	 */
	public void selectionChanged(IAction action, ISelection selection) {
	}

	/**
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
	 */
	public void dispose() {

	}

	/**
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow window) {
		this.window = window;
	}
}
