/*
 * Lets the user pick several files in an open dialog and copies each one into the project of the
 * selected element. Files the project already holds are left untouched. A failure on one file is
 * logged and the loop goes on to the next. The project's views are refreshed once at the end.
 * isValid restricts the action to a single selected source folder.
 */
package org.eclipse.cobol.ui.views.actions;

import com.fenrenix.os2200.i18nSupport.Messages;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.eclipse.cobol.ui.CBDTUiPlugin;
import org.eclipse.cobol.ui.views.common.TreeElement;
import org.eclipse.cobol.ui.views.common.ViewsUtil;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.IWorkbenchPartSite;

/**
 * Copies source files chosen in a file dialog into the project of the selected source folder.
 */
public class AddSourceFileAction extends SelectionAction {

	public AddSourceFileAction(IWorkbenchPartSite site) {
		super(site, Messages.getString("AddSourceFile")); //$NON-NLS-1$
	}

	/**
	 * Nothing to record here: enablement is recomputed from isValid by the base class after this
	 * hook.
	 */
	protected void selectionChanged(ISelection selection) {
	}

	protected void run(TreeElement[] elements) {
		// Only the first element is used; isValid admits exactly one.
		IProject project = elements[0].getIProject();
		FileDialog dialog = new FileDialog(getShell(), SWT.OPEN | SWT.MULTI);
		// Short-circuits: with no project the dialog is never shown, and a cancelled dialog
		// returns null.
		if (project == null || dialog.open() == null)
			return;
		for (String name : dialog.getFileNames()) {
			// The bare file name is resolved against the project itself, so the copy lands at the
			// project root.
			IFile file = project.getFile(name);
			// The dialog returns names without a directory; the filter path holds the directory
			// they were chosen from. The stream is closed after each file.
			try (InputStream in = new FileInputStream(new File(dialog.getFilterPath(), name))) {
				if (!file.exists())
					file.create(in, true, new NullProgressMonitor());
			} catch (Exception e) {
				CBDTUiPlugin.logError(e);
			}
		}
		// Runs after the loop even when some copies failed, so the views show whatever was
		// created.
		ViewsUtil.refreshViews(elements[0].getProject());
	}

	protected void run(ISelection selection) {
	}

	protected void run(ITextSelection selection) {
	}

	/** Valid for a single selected source folder. */
	public boolean isValid() {
		TreeElement[] elements = getSelectedElements();
		return elements.length == 1 && isSourceFolder(elements[0]);
	}
}
