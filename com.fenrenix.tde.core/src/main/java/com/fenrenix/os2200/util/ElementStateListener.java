package com.fenrenix.os2200.util;

import com.fenrenix.tde.core.OS2200ProjectUpdate;
import com.fenrenix.tde.ui.utils.OS2200ArchitectureUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IURIEditorInput;
import org.eclipse.ui.texteditor.IElementStateListener;
import org.eclipse.ui.texteditor.IElementStateListenerExtension;

/**
 * Carries a saved edit of a host element to the host: an element of a remote project is synchronized
 * with the host (OS2200ArchitectureUtils.syncElement asks when the host copy changed meanwhile), one
 * opened from the File Explorer is copied onto the host; an element of a local project is marked
 * out of step with the host (it is copied up on the next build). Only a save of edited text counts:
 * the document provider also tells "not dirty" when the file is read again.
 */
public class ElementStateListener implements IElementStateListener, IElementStateListenerExtension {

	/** the listener every editor of a host element is given: a document provider keeps it once, so a save goes up once */
	public static final ElementStateListener SHARED = new ElementStateListener();

	/** the elements edited since they were last saved or read; true while one is being saved */
	private final Map<Object, Boolean> edited = new HashMap<Object, Boolean>();

	public void elementDirtyStateChanged(Object element, boolean isDirty) {
		if (isDirty) {
			edited.put(element, false);
			return;
		}
		if (!Boolean.TRUE.equals(edited.remove(element))) {
			return;
		}
		if (element instanceof IFileEditorInput) {
			IFile file = ((IFileEditorInput) element).getFile();
			try {
				if (!TDECoreUtilities.isUnInitializedFile(file) && !TDECoreUtilities.isPhysicallyInSync(file)) {
					boolean remote = OS2200ProjectUpdate.ProjectType.RemoteProject.name()
							.equals(OS2200ProjectUpdate.getProperties(file.getProject()).getProperty(com.fenrenix.tde.core.ProjectProperties.PROJECT_TYPE));
					// a remote project's element goes up at once; a newer host copy is the user's choice
					file.setPersistentProperty(OS2200ArchitectureConstant.SYNC_FILE,
							remote && OS2200ArchitectureUtils.syncElement(file) ? "True" : "False");
				}
			} catch (CoreException e) {
				UtilLogger.getLogger().error(e.getMessage());
			}
		} else if (element instanceof IURIEditorInput && "file".equals(((IURIEditorInput) element).getURI().getScheme())) {
			File local = new File(((IURIEditorInput) element).getURI());
			if (!TDECoreUtilities.isPhysicallyInSync(local)) {
				copyToHost(local);
			}
		}
	}

	/** Copies the local copy of a host element onto the host; @return true when it was copied */
	private static boolean copyToHost(File local) {
		String result = TDECoreUtilities.getInstance().copyToHost(local,
				new File(TDECoreUtilities.getCIFSPathFromFilePath(local.getAbsolutePath())));
		if (result.length() > 0) {
			UtilLogger.getLogger().error(result);
		}
		return result.length() == 0;
	}

	public void elementStateChanging(Object element) {
		edited.replace(element, true);
	}

	public void elementStateChangeFailed(Object element) {
		edited.replace(element, false);
	}

	public void elementStateValidationChanged(Object element, boolean isStateValidated) {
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
