package com.fenrenix.tde.ui.actions;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.ui.dialogs.OS2200FileNameConflictDialog;
import com.fenrenix.tde.ui.dialogs.ReplacePasteDialog;
import com.fenrenix.tde.ui.utils.UtilsViews;
import com.fenrenix.tde.ui.views.OFCSView;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Paste action for the OFE view. It reads file paths from the system clipboard and copies them
 * into the selected directory in a background job, asking the user about bad names and existing
 * files. The static fields carry per-file state between the job thread and the UI-thread dialogs.
 */
public class OFEPasteAction extends Action {

	// this boolean flag is used to check "Apply to all button"
	private static boolean isApplyAllChecked = false;

	// this boolean flag is used to enable "Apply to all button"
	private static boolean isApplyAllButtonEnabled = false;

	/**
	 * Name of the file being pasted. The job thread writes it, the dialogs run through syncExec
	 * may replace it, and the job then reads it back to build the target path.
	 */
	private static String eltName = "";

	/**
	 * Element names are switched from "." to "/" for name checks and dialogs, then back again. For
	 * example, "A.B" becomes "A/B" and then "A.B".
	 */
	private static final String PERIOD = ".";

	private static final String SLASH = "/";

	// this flag is used to check if cancel button is pressed
	private static boolean isPasteCancel = false;

	/**
	 * Method to reset global variable
	 */
	private static void resetGlobalVars() {
		// Called at the start of each paste job, so a Cancel or an "Apply to all" choice from an
		// earlier paste does not carry over.
		isPasteCancel = false;
		isApplyAllButtonEnabled = false;
		isApplyAllChecked = false;
	}

	public OFEPasteAction() {
		super();
		ImageDescriptor imgDesc = AbstractUIPlugin
				.imageDescriptorFromPlugin("com.fenrenix.tde.ui",
						"icons/PasteElement.gif");
		setImageDescriptor(imgDesc);
		setToolTipText(Messages.getString("OFEPasteAction.Topic"));
		setText(Messages.getString("OFEPasteAction.Topic"));
	}

	public void run() {
		// this method is called when the paste menu action is selected
		OS2200CorePlugin.logger
				.debug("Executing menu \""
						+ this.getText() + "\" in OFE.");
		pasteMenuAction();
	}

	/**
	 * Method to paste the clipboard files into the selected directory
	 */
	private void pasteMenuAction() {
		OS2200CorePlugin.logger.debug("Inside the Paste menu action.");
		OFCSView ofeViewObj = UtilsViews.getOFEViewObject();
		if (ofeViewObj.isConnected(true)) {
			String destStrPath = ofeViewObj.getSelectedDir();
			// A null or empty selection gets the same "not a directory" message as a non-directory
			// path.
			if (destStrPath != null && destStrPath.length() > 0) {
				File destFileDir = new File(destStrPath);
				if (destFileDir.isDirectory()) {
					pasteFileAction(destFileDir);
				} else {
					MessageDialog.openInformation(PlatformUI.getWorkbench()
							.getDisplay().getActiveShell(), Messages
							.getString("OFEPasteAction.info"), Messages
							.getString("OFEPasteAction.isNotDir"));
					OS2200CorePlugin.logger.info(destFileDir.getAbsolutePath()
							+ " is not a directory.");
				}
			} else {
				MessageDialog.openInformation(PlatformUI.getWorkbench()
						.getDisplay().getActiveShell(), Messages
						.getString("OFEPasteAction.info"), Messages
						.getString("OFEPasteAction.isNotDir"));
				OS2200CorePlugin.logger
						.info("Selected directory might be null or length zero.");
			}
		} else {
			MessageDialog.openInformation(
					PlatformUI.getWorkbench().getDisplay().getActiveShell(),
					Messages.getString("OFEPasteAction.info"),
					Messages.getString("OFEPasteAction.hostNotConnected"));
			OS2200CorePlugin.logger.info("Error while connecting the Host.");
		}
	}

	/**
	 * Method to copy files to some other location.
	 * 
	 * @param destFileDir
	 *            Destination directory
	 */
	private void pasteFileAction(final File destFileDir) {
		final Display display = PlatformUI.getWorkbench().getDisplay();
		// The clipboard is created on the display, read, and disposed here before the job starts,
		// so the job only works with the copied path array.
		final Clipboard clipboard = new Clipboard(display);
		/**
		 * Get the references to the files contained in the clipboard
		 */
		final String[] selectionList = (String[]) clipboard
				.getContents(FileTransfer.getInstance());
		clipboard.dispose();

		// Null means the clipboard holds no file list, and the paste quietly does nothing.
		if (null != selectionList) {
			// If any entry is a directory, the whole paste is refused and nothing is copied.
			if (!OFCSView.doesSelectionContainsDir(selectionList)) {
				Job jobObj = new Job(Messages.getString("OFEPasteAction.pasteJob")) {

					@Override
					protected IStatus run(IProgressMonitor monitor) {
						// One unit of work for each clipboard entry.
						monitor.beginTask(Messages
								.getString("OFEPasteAction.pasteOperation"),
								selectionList.length);
						synchronized (OFEPasteAction.class) {
							resetGlobalVars();
							startFileCopy(destFileDir, selectionList, monitor);
						}
						// The view is refreshed on the UI thread after the loop, whether or not
						// the copy was canceled.
						PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
							public void run() {
								UtilsViews.getOFEViewObject().refreshList();
							}
						});
						return Status.OK_STATUS;
					}

				};
				// A user job, so progress and cancel are shown to the user.
				jobObj.setUser(true);
				jobObj.schedule();
			} else {
				MessageDialog
						.openInformation(
								PlatformUI.getWorkbench().getDisplay()
										.getActiveShell(),
								Messages.getString("OFEPasteAction.info"),
								Messages.getString("OFEPasteAction.copyPasteOperation"));
			}

		}
	}

	/**
	 * Copies each of the selected files into the destination directory.
	 * 
	 * @param destFileDir destination file dir
	 * @param selection selection string array
	 * @param monitor
	 * @return CANCEL_STATUS if the monitor was canceled, else null
	 */
	private IStatus startFileCopy(final File destFileDir,
			String[] selection, IProgressMonitor monitor) {
		for (int i = 0; i < selection.length; i++) {
			// Cleared for every file, so a Cancel in one file's dialog skips only that file.
			isPasteCancel = false; // this flag is used to check if fileNameDialog is
			// Canceled

			if (monitor.isCanceled()) {
				return Status.CANCEL_STATUS;
			}
			try {
				// "Apply to all" is offered only when more than one file is pasted.
				if (selection.length > 1) {
					isApplyAllButtonEnabled = true; // to avoid causing problems
					// with the replace dialog
				}

				final File sourceFile = new File(selection[i]);

				// A missing source file gets an error on the UI thread and is then skipped.
				if (!sourceFile.exists()) {
					PlatformUI.getWorkbench().getDisplay().syncExec(
							new Runnable() {
								public void run() {
									OS2200CorePlugin.logger.error("'"
											+ sourceFile.getName()
											+ "' does not exist");
									MessageDialog.openError(PlatformUI
											.getWorkbench().getDisplay()
											.getActiveShell(),
											Messages
													.getString("OFEPasteAction.error"),
											Messages
													.getString(
															"OFEPasteAction.errorMsg",
															sourceFile.getName()));

								}
							});
					isPasteCancel = true;
				}
				if (isPasteCancel) {
					continue;
				}
				eltName = sourceFile.getName();
				File outFile = new File(destFileDir.getAbsolutePath()
						+ File.separator + eltName);

				// preventing creating stream if source and destination is same
				if (sourceFile.getAbsolutePath().equals(
						outFile.getAbsolutePath())) {
					OS2200CorePlugin.logger
							.info("preventing creating stream if sorce and destination is same");
					continue;
				}
				// Converted to the slash form before verifyEltName and the dialogs. Line 266
				// converts it back.
				if (eltName.contains(PERIOD)) {
					eltName = eltName.replace(PERIOD, SLASH);
				}
				// An invalid name opens the rename dialog. On this branch the existing-file check
				// below is not made.
				if (!OS2200FileInterface.verifyEltName(eltName)) {
					PlatformUI.getWorkbench().getDisplay().syncExec(
							new Runnable() {
								public void run() {

									Shell shell = new Shell();
									try {
										OS2200FileNameConflictDialog fileNameDialog = new OS2200FileNameConflictDialog(
												shell, eltName, destFileDir
														.getAbsolutePath());
										int result = (fileNameDialog).open();
										if (result == Window.OK) {
											eltName = (fileNameDialog)
													.geteltName();

										} else {
											isPasteCancel = true; // setting cancel flag to true to
											// cancel the copy operation
										}
									} finally {
										shell.dispose();
									}
								}
							});
				} else {
					// Once "Apply to all" has been checked, later existing targets no longer open
					// the replace dialog.
					if (outFile.exists() && !isApplyAllChecked) {
						PlatformUI.getWorkbench().getDisplay().syncExec(
								new Runnable() {
									public void run() {

										Shell shell = new Shell();
										try {
											ReplacePasteDialog dialog = new ReplacePasteDialog(
													shell, eltName,
													destFileDir.getAbsolutePath(),
													isApplyAllButtonEnabled);
											int result = dialog.open();
											if (result == Window.OK) {
												eltName = dialog
														.geteltName();
												isApplyAllChecked = dialog
														.getApplyAllSelection();
											} else {
												isPasteCancel = true; // setting cancel flag to true to
												// cancel the copy operation
											}
										} finally {
											shell.dispose();
										}
									}
								});
					}
				}
				// Back to the period form, because the name is now used as a file name on disk.
				if (eltName.contains(SLASH)) {
					eltName = eltName.replace(SLASH, PERIOD);
				}
				// Rebuilt because either dialog may have changed eltName.
				File outFile1 = new File(destFileDir.getAbsolutePath()
						+ File.separator + eltName);

				if (isPasteCancel)
					continue;
				int result = PasteAction.fileCopy(
						sourceFile.getAbsolutePath(),
						outFile1.getAbsolutePath(), monitor);

				// A result of -1 cancels the monitor, so the next iteration returns CANCEL_STATUS.
				if (result == -1)
					monitor.setCanceled(true);
			} catch (IOException ioe) {
				OS2200CorePlugin.logger.error(ioe.getMessage(), ioe);
			}
			monitor.worked(1);
		}
		// The caller ignores this return value.
		return null;
	}

}
