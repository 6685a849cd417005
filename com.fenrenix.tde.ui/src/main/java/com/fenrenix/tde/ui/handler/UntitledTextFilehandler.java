/*
 * Opens a new, unsaved text editor for an untitled document. execute first runs a memory check on
 * a throwaway temp file and stops if the check reports true. Otherwise it wraps a file-store
 * handle from the editors plugin's state location in an editor input and opens it with the fixed
 * editor ID on the active page. The window field is shared by init and execute, and execute
 * replaces it with the active window each time. Only the command path through execute does any
 * work; the action-delegate callbacks are empty.
 */
package com.fenrenix.tde.ui.handler;

import com.fenrenix.os2200.util.MemChecker;
import com.fenrenix.os2200.util.UtilLogger;
import com.fenrenix.tde.core.OS2200NonExistingFileEditorInput;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorRegistry;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.editors.text.EditorsPlugin;

public class UntitledTextFilehandler extends AbstractHandler implements
		IWorkbenchWindowActionDelegate {

	public static final String EDITORID = "com.fenrenix.os2200.editor.UDTEditor";
	private IWorkbenchWindow fWindow;

	public Object execute(ExecutionEvent event) throws ExecutionException {
		IFileStore store = queryFileStore();
		// hh is the 12-hour clock, so the name is Untitled followed by eight date digits, an
		// underscore, then hour, minutes, seconds and milliseconds with no AM/PM marker.
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_hhmmssSSS");
		Date date = new Date();
		String untitledFileName = "Untitled" + dateFormat.format(date);
		try {
			File file = File.createTempFile(untitledFileName, "");
			boolean isLarge = MemChecker.getInstance().isLargeFile(file, true);
			// The temp file exists only to be probed by the memory check and is removed right
			// after; the editor works on the store from queryFileStore instead.
			file.delete();
			if (isLarge) {
				UtilLogger.getLogger().info(
						"Not enough memory to create new Editor.");
				return null;
			}
			String editorName = "com.fenrenix.os2200.editor.UDTEditor";
			IEditorInput input = null;
			input = createEditorInput(store);

			fWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			IWorkbenchPage page = fWindow.getActivePage();
			if (page != null && input != null) {
				try {
					page.openEditor(input, editorName);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		} catch (IOException e1) {
			// If the temp file cannot be created, no editor opens and execute still returns null.
			e1.printStackTrace();
		}

		return null;
	}

	@Override
	public void run(IAction action) {

	}

	private IEditorInput createEditorInput(IFileStore _fileStore) {
		return new OS2200NonExistingFileEditorInput(_fileStore, "UNTITLED");
	}

	private String getEditorId(IFileStore _fileStore) {
		fWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbench workbench = fWindow.getWorkbench();
		IEditorRegistry editorRegistry = workbench.getEditorRegistry();
		IEditorDescriptor defaultEditor = editorRegistry
				.getDefaultEditor(_fileStore.getName());
		if (defaultEditor != null) {
			return defaultEditor.getId();
		} else {
			return "org.eclipse.ui.DefaultTextEditor"; //$NON-NLS-1$
		}
	}


	@Override
	public void selectionChanged(IAction action, ISelection selection) {

	}

	@Override
	public void init(IWorkbenchWindow window) {
		fWindow = window;

	}

	private IFileStore queryFileStore() {
		IPath stateLocation = EditorsPlugin.getDefault().getStateLocation();
		// create an untitled document file in the plugin's state location
		IPath newPath = stateLocation.append("/_" + new Object().hashCode()); //$NON-NLS-1$
		return EFS.getLocalFileSystem().getStore(newPath);
	}

}
