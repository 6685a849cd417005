/*
 * Saves search output to a text file. A save dialog picks the path; an existing file is confirmed,
 * deleted and recreated. The text from OS2200SearchView.os2200SearchContent is then written to it,
 * and I/O failures are logged and shown in an error dialog.
 */
package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

public class OS2200SearchConsoleSave implements IViewActionDelegate {

	private Shell shell;

	/**
	 * Initialize the view delegate
	 * @param view
	 */
	public void init(IViewPart view) {
	 
	}

	/**
	 * save search results to the file
	 * @param IAction
	 */
	public void run(IAction action) {
		
		OS2200CorePlugin.logger.debug("");

		shell = Display.getDefault().getActiveShell();
		FileDialog fd = new FileDialog(shell, SWT.SAVE);
		// The first filter is "*.txt".
		fd.setFilterExtensions(new String[] { "*.txt", "*.*" });
		// Null when the user cancels, which ends the action without writing anything.
		String filename = fd.open();

		if (filename != null) {

			// The path is rebuilt from the dialog's directory and the chosen file name.
			filename = fd.getFilterPath() + File.separator + fd.getFileName();
			File file = new File(filename);
			// A directory of that name is neither asked about nor deleted; opening a writer on it
			// then fails and is handled in the catch below.
			if (file.exists() && file.isFile()) {

				if (!MessageDialog.openQuestion(Display.getDefault()
						.getActiveShell(), Messages.getString("OS2200SearchConsoleSave.1"), Messages.getString("OS2200SearchConsoleSave.2") + file)) {
					return;
				}

				// If deleting fails, the save stops with only a log entry and no dialog.
				boolean successDelete = file.delete();
				if (!successDelete) {
					OS2200CorePlugin.logger.error("Unable to delete the existing file name: '"+ file.getName() + "', hence save failed.");
					return;
				} else {
					OS2200CorePlugin.logger.info("OS 2200 Search: File is deleted and directory has been created for " + file.getName());
				}
			}
			BufferedWriter output = null;
			try {
				String data = OS2200SearchView.os2200SearchContent();
				if (!file.exists()) {
					file.createNewFile();
				}

				// FileWriter uses the platform default charset and truncates any existing content.
				FileWriter fstream = new FileWriter(file.getAbsoluteFile());
				output = new BufferedWriter(fstream);
				output.write(data);
				output.close();
			} catch (IOException e) {
				OS2200CorePlugin.logger.error(e.getMessage(), e);
				MessageDialog.openError(shell, Messages.getString("OS2200SearchConsoleSave.3"), String.valueOf(e.getMessage()));
			} finally {

				// Closes again on the failure path; a second close of an already closed
				// BufferedWriter does nothing.
				if (output != null) {
					try {
						output.close();
					} catch (IOException ex) {
						OS2200CorePlugin.logger.warn(ex.getMessage(), ex);
					}
						}
			}
		}
	}

	/**
	 * Selection in the workbench has been changed. We can change the state of
	 * the 'real' action here if we want, but this can only happen after the
	 * delegate has been created.
	 * 
	 * @see IViewActionDelegate#selectionChanged
	 */
	public void selectionChanged(IAction action, ISelection selection) {

	}
}
