/*
 * Saves the active editor's content to a workspace file picked in a Save As dialog, registers that
 * file as a link entry in its project, and then closes the old editor. execute sends unsaved new
 * inputs and text editors to performSaveAs and hands every other editor to the inherited Save As
 * handling. performSaveAs runs these steps in order: the dialog, path flattening, the project
 * connection check, the optional directory checks, the document provider save and then addLinks.
 * The page field is set in execute and read at the end of performSaveAs to close the editor.
 */
package com.fenrenix.tde.ui.handler;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.ElementSelectionObject;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.core.OS2200FileInterface;
import com.fenrenix.tde.core.OS2200ProjectUpdate;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.SaveAsDialog;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.internal.editors.text.NLSUtility;
import org.eclipse.ui.internal.editors.text.NonExistingFileEditorInput;
import org.eclipse.ui.internal.handlers.SaveAsHandler;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.AbstractTextEditor;
import org.eclipse.ui.texteditor.IDocumentProvider;

/**
 * This class handles "Save As" requests for text editors.
 * 
 * This class first prompts the user for a file name and location, saves the
 * editor content there and adds a corresponding Link entry.
 * 
 */
@SuppressWarnings("restriction")
public class SaveInWorkSpaceHandler extends SaveAsHandler {
	private static final String SLASH = "/";
	/**
	 * Set on each execute; performSaveAs relies on it to close the editor, and it guards against
	 * null because it is unset if performSaveAs runs without execute.
	 */
	private IWorkbenchPage page;

	public Object execute(ExecutionEvent event) {
		page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		final IEditorPart part = page.getActiveEditor();
		IProgressMonitor monitor = null;
		// With no active editor there is no status line, so monitor stays null; every later
		// monitor use is null-checked.
		final IStatusLineManager manager = part != null
				? part.getEditorSite().getActionBars().getStatusLineManager() : null;
		if (manager != null) {
			monitor = manager.getProgressMonitor();
		}

		// Untitled inputs are checked before the text-editor test so they always take the custom
		// save path.
		if (part != null && part.getEditorInput() instanceof NonExistingFileEditorInput) {
			performSaveAs(monitor, part);
			return null;
		}
		if (part != null && part instanceof AbstractTextEditor) {

			performSaveAs(monitor, part);
		} else {
			// Reached for a null part or a non-text editor, which get the platform's standard Save
			// As behaviour.
			super.execute(event);
		}
		return null;
	}

	/**
	 * Prompts for a workspace location, saves the editor content there and
	 * adds a link entry for the saved file.
	 * 
	 * @param monitor
	 *            progress monitor, may be null
	 * @param input
	 *            the editor whose content is saved
	 */
	protected void performSaveAs(IProgressMonitor monitor, IEditorPart input) {

		String fileEncoding = null;
		// Get current active shell
		final Shell currentShell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
		final SaveAsDialog dialog = new SaveAsDialog(currentShell);
		IEditorInput editorInput = input.getEditorInput();

		// Encoding is captured only for OS2200FileEditorInput and workspace-file inputs; for the
		// others it stays null and later defaults to the workspace encoding.
		if (editorInput instanceof OS2200FileEditorInput) {
			dialog.setOriginalName(((OS2200FileEditorInput) editorInput).getName().toUpperCase());
			fileEncoding = ((OS2200FileEditorInput) editorInput).getEncoding();

		} else if (editorInput instanceof FileStoreEditorInput) {
			dialog.setOriginalName(((FileStoreEditorInput) editorInput).getName().toUpperCase());
		} else if (editorInput instanceof NonExistingFileEditorInput) {
			dialog.setOriginalName(((NonExistingFileEditorInput) editorInput).getName().toUpperCase());
		} else if (editorInput instanceof IFileEditorInput) {
			final IFile file = ((IFileEditorInput) editorInput).getFile();
			try {
				fileEncoding = file.getCharset(true);
			} catch (CoreException e1) {
				OS2200CorePlugin.logger.error(e1.getLocalizedMessage(), e1);
			}
			dialog.setOriginalName(((IFileEditorInput) editorInput).getName().toUpperCase());
		}
		dialog.open();

		IPath filePath = dialog.getResult();
		// if save as dialog is cancelled, just return
		if (filePath == null) {

			if (monitor != null) {
				monitor.setCanceled(true);
			}
			return;
		}

		// Files in nested folders are saved directly under the project
		if (filePath != null && filePath.segmentCount() >= 3) {

			// Example: "/PROJ/SRC/A.TXT" has 3 segments, so uptoSegment(1) gives "/PROJ" and the
			// result is "/PROJ/A.TXT"; a two-segment path such as "/PROJ/A.TXT" is left as is.
			final String projName = filePath.uptoSegment(1).toString();
			final String fileName = filePath.lastSegment();
			filePath = Path.fromOSString(projName + SLASH + fileName);
		}
		String targetEncoding = null;
		final IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(filePath);
		IDocumentProvider provider = null;
		// Abort if the target project cannot be connected
		try {
			// A non-zero result aborts with an error dialog; a CoreException is only logged and
			// the save goes on.
			if (OS2200ProjectUpdate.connectOS2200(file.getProject(), true) != 0) {
				MessageDialog.openError(currentShell, Messages.getString("SaveInWorkSpaceHandler_0"), Messages
						.getString("SaveInWorkSpaceHandler_1"));

				return;
			}
		} catch (CoreException e1) {
			OS2200CorePlugin.logger.error(e1.getLocalizedMessage(), e1);
		}

		if (input instanceof AbstractTextEditor) {
			provider = ((AbstractTextEditor) input).getDocumentProvider();
		}

		final FileEditorInput object = new FileEditorInput(file);

		// Non-text editors have no provider, so they return here without saving or any message.
		if (provider == null) {
			return;
		}

		if (editorInput != null && editorInput instanceof NonExistingFileEditorInput) {
			// For untitled inputs, the project's CIFS directory must exist, be a directory and be
			// writable. Only the missing-directory case also cancels the monitor.
			final String cifsDir = OS2200FileInterface.getCIFSDir(file.getProject());

			if (cifsDir != null) {
				final File dir = TDECoreUtilities.toHostFile(cifsDir);
				if (!dir.exists()) {
					OS2200FileInterface.validatedWorkFileMsg(file.getProject(), "DIRNOTREACHABLE");
					if (monitor != null) {
						monitor.setCanceled(true);
					}
					return;
				}
				if (!dir.isDirectory()) {
					OS2200FileInterface.validatedWorkFileMsg(file.getProject(), "ISNOTDIR");
					return;
				}
				if (!dir.canWrite()) {
					OS2200FileInterface.validatedWorkFileMsg(file.getProject(), "READONLYDIR");
					return;
				}
			}
		}

		boolean success = false;
		try {
			// aboutToChange and the finally-block changed bracket the save, so the provider is
			// notified even when saveDocument throws. The document is read from the old input but
			// written to the new file with overwrite set to true.
			provider.aboutToChange(object);
			provider.saveDocument(monitor, object, provider.getDocument(editorInput), true);
			success = true;
		} catch (CoreException x) {
			OS2200CorePlugin.logger.error(x.getLocalizedMessage(), x);
			final IStatus status = x.getStatus();
			// A cancel-severity status is treated as a user cancel, so only the log entry is
			// written and no dialog is shown.
			if (status == null || status.getSeverity() != IStatus.CANCEL) {
				MessageDialog.openError(currentShell, Messages.getString("SaveInWorkSpaceHandler_2"), NLSUtility
						.format("Save could not be completed. {0}", x.getMessage()));
			}
		} finally {
			provider.changed(object);
		}

		if (monitor != null) {
			// The monitor reports cancelled whenever the save failed, so callers watching it can
			// tell failure from success.
			monitor.setCanceled(!success);
		}
		if (!success) {
			return;
		}
		// The link entry is added only when the save succeeded.
		final ArrayList<ElementSelectionObject> linkEntryList = new ArrayList<ElementSelectionObject>();

		// A file with no extension is recorded with the type "<default>".
		String fileType = "<default>";
		if (file.getFileExtension() != null) {
			fileType = file.getFileExtension();
		}

		String projAttr = null;

		if (fileEncoding == null) {
			targetEncoding = ResourcesPlugin.getEncoding();
		} else {
			targetEncoding = fileEncoding;
		}
		// Example: an encoding of "letsj" still matches, case-insensitively, and gives the
		// attribute "LETSJ"; any other encoding gives "<NONE>".
		if (targetEncoding.equalsIgnoreCase("LETSJ")) {
			projAttr = "LETSJ";
		} else {
			projAttr = "<NONE>";
		}

		linkEntryList.add(new ElementSelectionObject(file.getName(), file.getName(), file.getName(), fileType, projAttr));

		try {
			OS2200ProjectUpdate.addLinks(file.getProject(), linkEntryList, monitor);
		} catch (OperationCanceledException e) {
			OS2200CorePlugin.logger.info(e.getLocalizedMessage(), e);
		} catch (CoreException e) {
			OS2200CorePlugin.logger.error(e.getLocalizedMessage(), e);
		}
		// File is saved, close the existing editor
		if (page != null && success) {
			// false closes without asking to save, because the content now lives in the new file.
			page.closeEditor(input, false);
		}
	}
}
