/*
 * Opens the save-to-config-server dialog when an editor is active, and shows an error message
 * otherwise. The dialog gets the workbench window's shell as its parent.
 */
package com.fenrenix.tde.ui.handler;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.ui.actions.SaveAsToConfigServerDialog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;

public class SaveToConfigServerHandler extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {

		IEditorPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		// Only the existence of an active editor is checked here; the editor itself is not passed
		// to the dialog.
		if (part != null) {
			SaveAsToConfigServerDialog dialog = new SaveAsToConfigServerDialog(PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getShell());
			dialog.open();
		} else {
			// With no active editor, no dialog opens and an error message is shown instead.
			MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.getString("SFCSHandler.1"), Messages
					.getString("SFCSHandler.2"));
		}

		return null;
	}
}
