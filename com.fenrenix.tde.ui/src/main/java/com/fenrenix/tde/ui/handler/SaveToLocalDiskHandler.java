/*
 * Writes the active editor's text to a file on the local disk that the user picks, then closes
 * that editor and reopens the saved file. execute runs performSaveAs, which fills the dFile field.
 * Only if the save succeeds and the editor closes does it call OpenAction with dFile. OpenAction
 * wraps the file in an OS2200FileEditorInput through getFileEditorInput and asks
 * OS2200FileInterface to open it.
 */
package com.fenrenix.tde.ui.handler;

import com.fenrenix.os2200.editor.editors.UDTEditor;
import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileEditorInput;
import com.fenrenix.tde.core.OS2200FileInterface;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.internal.editors.text.NonExistingFileEditorInput;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;

public class SaveToLocalDiskHandler extends AbstractHandler {

	private Shell shell;
	/**
	 * Filled by performSaveAs and read by execute afterwards, so it always holds the most recently
	 * chosen target file.
	 */
	private File dFile = null;
	private final String FILE_FILTER = "*.*";
	private final String CR = "\r";
	private final String NEW_LINE = "\n";
	private final String CR_NL = "\r\n";

	public Object execute(ExecutionEvent event) throws ExecutionException {

		OS2200CorePlugin.logger.debug("Inside execute of save as to local");
		IWorkbenchWindow win = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

		if (win != null) {
			IWorkbenchPage page = win.getActivePage();

			if (page != null) {
				IEditorPart part = page.getActiveEditor();

				if (part != null) {
					// The editor is closed and the file reopened only after a successful write; a
					// cancelled or failed save leaves the editor open.
					if (performSaveAs(part) == true) {
						if (page.closeEditor(part, false) == true) {
							OpenAction(dFile);
						}
					}

				} else { // no active editor
					MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.getString("SaveLocal.Err"),
							Messages.getString("SaveLocal.NoEditor"));
				}
			}
		}
		return null;

	}

	private boolean performSaveAs(IEditorPart part) {
		IEditorInput editorInput = part.getEditorInput();
		Display display = Display.getDefault();
		IDocumentProvider docProvider = null;
		IDocument doc = null;

			// Precondition: the active editor must implement ITextEditor, because the part is cast
			// directly to get the document.
			docProvider = ((ITextEditor) part).getDocumentProvider();
			doc = docProvider.getDocument(editorInput);
				
		shell = display.getActiveShell();
		FileDialog fileDialog = new FileDialog(shell, SWT.SAVE);
		String[] filterExtensions = { FILE_FILTER };
		String fileName = "";

		// The proposed file name is upper-cased from whichever input type the editor has; an
		// unknown input type leaves it empty.
		if (editorInput instanceof OS2200FileEditorInput) {
			fileName = ((OS2200FileEditorInput) editorInput).getFileName().toUpperCase();
		} else if (editorInput instanceof IFileEditorInput) {
			final IFileEditorInput input = ((IFileEditorInput) editorInput);
			// Get fileName from the editor input.
			fileName = editorInput.getName().toUpperCase();
		} else if (editorInput instanceof FileStoreEditorInput) {
			fileName = ((FileStoreEditorInput) editorInput).getName().toUpperCase();
		} else if (editorInput instanceof NonExistingFileEditorInput) {
			fileName = ((NonExistingFileEditorInput) editorInput).getName().toUpperCase();
		}

		fileDialog.setFileName(fileName);
		fileDialog.setFilterExtensions(filterExtensions);

		if (fileDialog.open() != null) {
			String fileNameFull = fileDialog.getFilterPath() + File.separator + fileDialog.getFileName();
			dFile = new File(fileNameFull);

			// An existing file has two outcomes: it is read-only, which shows an error and fails,
			// or it is writable, which asks before overwriting.
			if (dFile.exists()) {
				// selected file already exists
				if (!dFile.canWrite()) {
					// file exists, and we can NOT write to it

					try {
						MessageDialog.openError(Display.getDefault().getActiveShell(), Messages
								.getString("SaveLocal.Err"), dFile + " " + Messages.getString("SaveLocal.Modified"));
						// The exception is thrown and caught right here so that the read-only case
						// is also written to the log.
						throw new IOException("File: " + dFile + " " + Messages.getString("SaveLocal.Modified"));
					} catch (IOException io) {
						OS2200CorePlugin.logger.error(io); // log error

					}
					return false;
				} else {
					// file exists, and we can write to it
					boolean bUpdate = MessageDialog.openQuestion(Display.getDefault().getActiveShell(), Messages
							.getString("SaveLocal.FileExists"), Messages.getString("SaveLocal.Overwrite") + " " + dFile);
					if (!bUpdate) {
						// user cancelled update. Just return false.
						return false;
					}
					// user wants to overwrite file
				}
			}

			// at this point, we either created the file from scratch,
			// or the file existed, was write-able, and the user wants to
			// overwrite
			Writer out = null;

			try {

				OS2200CorePlugin.logger.debug("Writing editor content");
				// The file is written in the workspace default encoding, not the editor input's
				// own encoding.
				out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(dFile), ResourcesPlugin
						.getEncoding()));

				String docStr = doc.get();
				// write the file
				if (part instanceof UDTEditor || part instanceof TextEditor) {
					// Add (back) CRLF
					if (!docStr.contains("\r\n")) {
						docStr = docStr.replaceAll(NEW_LINE, CR_NL);
						out.write(docStr);
					} else {
						out.write(docStr);
					}

				} else {
					out.write(docStr);
				}

				out.flush();
			} catch (IOException e) {

				OS2200CorePlugin.logger.error(e); // just log the error

				return false;
			} finally {
				if (out != null) {
					try {
						out.close();
						out = null;
					} catch (IOException e) {
						OS2200CorePlugin.logger.error(e);
					}
				}
			}

		} else {
			// Selected cancel in dialog
			return false;
		}

		OS2200CorePlugin.logger.debug("Save as successful");
		return true;
	}

	/**
	 * Creates a store for an external, native OS2200FileEditorInput based on the given file handle.
	 * 
	 * 
	 * @param file
	 *            a native file.
	 * @return OS2200FileEditorInput object.
	 */
	OS2200FileEditorInput getFileEditorInput(File file) {

		// If EFS cannot resolve the file URI, the exception is dropped and the input is built with
		// a null store.
		OS2200FileEditorInput fInput;
		IFileStore fileStore = null;

		try {
			fileStore = EFS.getStore(file.toURI());
		} catch (Exception x) {
		}
		fInput = new OS2200FileEditorInput(fileStore);

		return fInput;
	}

	/**
	 * Opens the given file in an editor.
	 * 
	 * @param file
	 *            the file to open
	 * @return true if the open succeeds, false if it fails
	 */
	boolean OpenAction(File file) {

		OS2200FileEditorInput fInput = getFileEditorInput(file);

		if (fInput != null) {
			// The input is marked as not a data file before it is opened.
			fInput.setDataFile(false);

			// Success depends only on OS2200FileInterface.OpenAction returning a non-null value.
			if (OS2200FileInterface.OpenAction(file, fInput) == null) {
				return false;
			} else {
				return true;
			}
		}

		MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.getString("SaveLocal.Err"),
				Messages.getString("SaveLocal.ErrOpening") + " " + file.getName());

		return false;
	} // end OpenAction
}
