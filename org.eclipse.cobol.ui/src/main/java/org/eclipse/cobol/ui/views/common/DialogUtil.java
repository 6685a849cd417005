package org.eclipse.cobol.ui.views.common;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Error dialogs of the COBOL views.
 */
public class DialogUtil {

	private DialogUtil() {
	}

	/** Shows the exception's status, or its message when it carries none. */
	public static void openError(Shell shell, String title, String message, CoreException exception) {
		if (exception != null && exception.getStatus() != null)
			ErrorDialog.openError(shell, title, message, exception.getStatus());
		else
			MessageDialog.openError(shell, title, message);
	}
}
