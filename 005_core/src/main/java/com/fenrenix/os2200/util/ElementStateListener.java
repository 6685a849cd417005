package com.fenrenix.os2200.util;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.texteditor.IElementStateListener;

/**
 * Marks a host element's local copy out of step with the host once an edit of it is saved.
 */
public class ElementStateListener implements IElementStateListener {

	public void elementDirtyStateChanged(Object element, boolean isDirty) {
		if (isDirty || !(element instanceof IFileEditorInput)) {
			return;
		}
		IFile file = ((IFileEditorInput) element).getFile();
		try {
			if (!TDECoreUtilities.isUnInitializedFile(file) && !TDECoreUtilities.isPhysicallyInSync(file)) {
				file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE, "False");
			}
		} catch (CoreException e) {
			UtilLogger.getLogger().error(e.getMessage());
		}
	}

	public void elementContentAboutToBeReplaced(Object element) {
	}

	public void elementContentReplaced(Object element) {
	}

	public void elementDeleted(Object element) {
	}

	public void elementMoved(Object originalElement, Object movedElement) {
	}
}
