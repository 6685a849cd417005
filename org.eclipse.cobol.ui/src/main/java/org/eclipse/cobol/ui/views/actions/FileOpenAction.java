/*
 * Opens each selected workspace file in the editor that IDE.openEditor picks for it. A file whose
 * editor cannot be opened is logged, and the rest are still opened. isValid enables the action
 * only for a non-empty selection made up entirely of files.
 */
package org.eclipse.cobol.ui.views.actions;

import com.fenrenix.os2200.i18nSupport.Messages;

import org.eclipse.cobol.ui.CBDTUiPlugin;
import org.eclipse.cobol.ui.views.common.TreeElement;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;

/**
 * Opens the selected files of a COBOL view in their editors.
 */
public class FileOpenAction extends SelectionAction {

	public FileOpenAction(IWorkbenchPartSite site) {
		super(site, Messages.getString("Open")); //$NON-NLS-1$
	}

	protected void selectionChanged(ISelection selection) {
	}

	protected void run(TreeElement[] elements) {
		for (TreeElement element : elements) {
			// Elements are resolved to resources through adaptation; any that do not adapt to a
			// file are skipped.
			Object resource = element.getAdapter(IResource.class);
			if (resource instanceof IFile) {
				try {
					IDE.openEditor(getSite().getPage(), (IFile) resource);
				} catch (PartInitException e) {
					CBDTUiPlugin.logError(e);
				}
			}
		}
	}

	protected void run(ISelection selection) {
	}

	protected void run(ITextSelection selection) {
	}

	/** Valid when every selected element is a workspace file. */
	public boolean isValid() {
		// A single non-file element makes the action invalid; for example, one file plus one
		// folder gives false.
		TreeElement[] elements = getSelectedElements();
		for (TreeElement element : elements)
			if (!(element.getAdapter(IResource.class) instanceof IFile))
				return false;
		// An empty selection passes the loop, so the length check is what disables the action
		// then.
		return elements.length > 0;
	}
}
