/*
 * Copies the workspace log file to a location the user picks in a native save dialog. execute
 * opens the dialog on the UI thread, and performSave copies the file there, showing an error
 * dialog if the copy fails.
 */
package com.fenrenix.tde.ui.handler;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.FileCopy;
import com.fenrenix.tde.core.OS2200CorePlugin;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

public class SaveLogHandler extends AbstractHandler {

	/**
	 * Set inside the UI runnable and reused by performSave as the parent of the error dialog.
	 */
	private Shell shell;

	public Object execute(ExecutionEvent event) throws ExecutionException {
		OS2200CorePlugin.logger.debug("Inside execute method");
		final Display display = Display.getDefault();
		// syncExec runs the dialog on the UI thread and blocks until it closes, so the copy is
		// finished before execute returns.
		display.syncExec(new Runnable() {
			public void run() {
				shell = display.getActiveShell();
				FileDialog fileDialog = new FileDialog(shell, SWT.SAVE);
				final String FILE_FILTER = "*.txt;*.log";
				final String FILE_FILTER_ALL = "*.*";
				String[] filterExtensions = { FILE_FILTER, FILE_FILTER_ALL };
				// The dialog is seeded with a fixed default name and two filters: text and log
				// files first, then all files.
				fileDialog.setFileName("Eclipse_2200_Log.txt");
				fileDialog.setFilterExtensions(filterExtensions);

				String fileName;
				// open returns null when the user cancels, in which case nothing is copied.
				if (fileDialog.open() != null) {
					// The target path joins the chosen folder and name with the platform
					// separator; for example "C:\logs" and "a.txt" give "C:\logs\a.txt".
					fileName = fileDialog.getFilterPath() + File.separator + fileDialog.getFileName();
					performSave(fileName);
				}
			}
		});
		return null;

	}

	protected void performSave(String path) {
		OS2200CorePlugin.logger.debug("Inside perform save method");
		// The source path is the workspace root location plus a relative path read from a message
		// key.
		IPath logFilePath = ResourcesPlugin.getWorkspace().getRoot().getLocation().append(
				new Path(Messages.getString("MailLogInfoHandler.logfile.sourcepath")));
		try {
			FileCopy.copy(logFilePath.toString(), path);
		} catch (IOException e) {
			OS2200CorePlugin.logger.error("File can not be Copied:" + e.getMessage());
			// The IOException message is wrapped in an ERROR status so that ErrorDialog can show
			// it as the detail text.
			IStatus status = new Status(IStatus.ERROR, Messages.getString("SaveLogHandler_0"), 0, e.getMessage(), null);
			ErrorDialog.openError(shell, Messages.getString("SaveLogHandler_1"), Messages.getString("SaveLogHandler_2"),
					status);
		}

	}

}
