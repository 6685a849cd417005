package com.fenrenix.tde.ui.actions;

import com.fenrenix.tde.ui.handler.CopyOS2200PathHandler;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Copy OS 2200 Path in the OS 2200 explorer's context menu: copies the path of the selected element
 * to the clipboard. It is enabled for an element (a file) only.
 */
public class CopyOS2200PathAction extends Action {

	public void run() {
		CopyOS2200PathHandler.copyPath();
	}

	public void selectionChanged(IAction action, ISelection selection) {
		action.setEnabled(selection instanceof IStructuredSelection
				&& ((IStructuredSelection) selection).getFirstElement() instanceof IFile);
	}
}
