/*
 * Sends mail through SendMailBase.sendViaEmail when the command runs. The
 * IWorkbenchWindowActionDelegate methods have empty bodies, so selection changes, init and run do
 * nothing.
 */
package com.fenrenix.tde.ui.handler;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class SendMailHandler extends AbstractHandler implements IWorkbenchWindowActionDelegate {

	public void selectionChanged(IAction action, ISelection selection) {
	}

	public Object execute(ExecutionEvent event) throws ExecutionException {
		SendMailBase.sendViaEmail();
		return null;
	}

	public void init(IWorkbenchWindow window) {
	}

	/**
	 * Running the class as a window action delegate does nothing; only the command path sends
	 * mail.
	 */
	public void run(IAction action) {
	}
}
