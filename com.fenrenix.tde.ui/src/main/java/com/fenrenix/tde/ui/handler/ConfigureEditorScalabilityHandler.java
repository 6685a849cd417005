/*
 * Opens the scalability dialog on a new, unopened shell and disposes the shell when the dialog
 * closes. It returns Boolean false when the dialog did not end with OK, and null otherwise.
 */
package com.fenrenix.tde.ui.handler;

import com.fenrenix.tde.core.OS2200CorePlugin;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Handler for various editor scalability options
 */
public class ConfigureEditorScalabilityHandler extends AbstractHandler {
	private Shell shell;

	public Object execute(ExecutionEvent event) throws ExecutionException {
		OS2200CorePlugin.logger.debug("Inside execute method");
		Display display = Display.getDefault();
		// The shell serves only as the dialog's parent and is disposed right after open returns.
		shell = new Shell(display, SWT.NONE);
		ConfigureEditorScalabilityDialog actionDlg = new ConfigureEditorScalabilityDialog(
				shell);
		int returnCode = actionDlg.open();
		shell.dispose();
		if (returnCode != Window.OK) {
			return false;
		}
		return null;
	}
}
