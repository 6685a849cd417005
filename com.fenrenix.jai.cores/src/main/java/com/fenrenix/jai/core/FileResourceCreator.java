/*
 * Writes one workspace file per call. createFileResource first creates any missing ancestor
 * folders, then replaces the file's contents or creates the file, and records the outcome in a
 * flag that isCreatedSuccessfully reads afterwards. Callers should check that flag after each
 * call, because errors are reported rather than thrown.
 */
package com.fenrenix.jai.core;

import java.io.InputStream;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Writes generated files into the workspace, creating missing folders and replacing an existing
 * file's contents; a failure is logged and shown on the wizard's shell.
 */
public class FileResourceCreator {

	private final Shell shell;
	private boolean createdSuccessfully;

	public FileResourceCreator(Shell shell) {
		this.shell = shell;
	}

	public void createFileResource(IFile file, InputStream contents, IProgressMonitor monitor) {
		// Reset first so that a failure on this call is not hidden by an earlier success on the
		// same instance.
		createdSuccessfully = false;
		try {
			createFolders(file.getParent(), monitor);
			if (file.exists()) {
				file.setContents(contents, true, true, monitor);
			} else {
				file.create(contents, true, monitor);
			}
			createdSuccessfully = true;
		} catch (CoreException e) {
			JAICorePlugin.log(e);
			if (shell != null && !shell.isDisposed()) {
				// syncExec opens the dialog on the UI thread even when this runs in a worker
				// thread, and waits for it; the file's full path is passed as the dialog message.
				Display.getDefault().syncExec(() -> ExceptionHandler.handle(e, shell, null, file.getFullPath().toString()));
			}
		}
	}

	private static void createFolders(IContainer container, IProgressMonitor monitor) throws CoreException {
		// Recursion climbs until it reaches an existing folder or a non-folder (project or root),
		// so parents are created before children; for missing a/b/c it creates a, then a/b, then
		// a/b/c.
		if (container instanceof IFolder && !container.exists()) {
			createFolders(container.getParent(), monitor);
			((IFolder) container).create(true, true, monitor);
		}
	}

	public boolean isCreatedSuccessfully() {
		return createdSuccessfully;
	}
}
