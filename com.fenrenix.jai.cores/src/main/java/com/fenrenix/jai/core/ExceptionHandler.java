package com.fenrenix.jai.core;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Logs exceptions of the wizards and shows them to the user.
 */
public class ExceptionHandler {

	private ExceptionHandler() {
	}

	public static void displayMessageDialog(Shell shell, String title, String message) {
		MessageDialog.openError(shell, title, message);
	}

	/** Shows the status of a CoreException, or the message of any other (unwrapped) exception. */
	public static void handle(Exception e, Shell shell, String title, String message) {
		Throwable t = e instanceof InvocationTargetException ? ((InvocationTargetException) e).getTargetException() : e;
		JAICorePlugin.log(e);
		String dialogTitle = title == null ? "Error" : title; //$NON-NLS-1$
		if (t instanceof CoreException) {
			ErrorDialog.openError(shell, dialogTitle, message, ((CoreException) t).getStatus());
		} else {
			MessageDialog.openError(shell, dialogTitle, message == null ? String.valueOf(t.getMessage()) : message + "\n" + t.getMessage()); //$NON-NLS-1$
		}
	}
}
