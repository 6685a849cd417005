/*
 * Acts only when its own editor closes, then stops listening. It reads the closed file's stored
 * host path, element link path and character conversion, and does nothing if the path or link is
 * missing. It converts the edited text back and writes it to the host path, then moves the copy's
 * markers to a new link on the element and deletes the copy. Any failure is logged, not thrown.
 */
package com.fenrenix.tde.core;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPart;

import com.fenrenix.os2200.util.OS2200ArchitectureConstant;
import com.fenrenix.tde.core.characterset.OS2200CharSetPlugin;

/**
 * Watches an editor opened on a translated copy of an element (see
 * OS2200GeneralEditListener.substituteLink). When the editor closes, the text goes back into the
 * element in its host character set, and the element's own link and markers take the copy's place.
 */
public class OS2200EditListener implements IPartListener {

	private final IEditorPart editor;

	public OS2200EditListener(IEditorPart editor) {
		this.editor = editor;
	}

	public void partClosed(IWorkbenchPart part) {
		if (part != editor) {
			return;
		}
		// Removed before any check so the listener goes away even when the input is not a file or
		// a later step fails.
		part.getSite().getPage().removePartListener(this);
		IEditorInput input = editor.getEditorInput();
		if (!(input instanceof IFileEditorInput)) {
			return;
		}
		IFile copy = ((IFileEditorInput) input).getFile();
		try {
			String raw = copy.getPersistentProperty(OS2200ArchitectureConstant.ORIGINAL_RAW);
			String link = copy.getPersistentProperty(OS2200ArchitectureConstant.ORIGINAL_LINK);
			String conversion = copy.getPersistentProperty(OS2200ArchitectureConstant.TRANS_WRITTEN);
			// getRawLocation is null for a file with no local location.
			if (raw == null || link == null || copy.getRawLocation() == null) {
				return;
			}
			File copyFile = copy.getRawLocation().toFile();
			// Decodes with the copy's charset; the text is re-encoded with the recorded
			// conversion, or NoCharConversion when none is recorded.
			String text = new String(Files.readAllBytes(copyFile.toPath()), copy.getCharset());
			Files.write(new File(Path.fromPortableString(raw).toOSString()).toPath(),
					OS2200CharSetPlugin.ConvertBufferToFenrenixNoSring(text, conversion == null ? OS2200CharSetPlugin.NoCharConversion : conversion));
			// Markers are saved before the copy is deleted, since deleting it removes them.
			ArrayList<Map> marks = OS2200ProjectUpdate.saveMarkers(copy);
			copy.delete(true, new NullProgressMonitor());
			copyFile.delete();
			IFile element = ResourcesPlugin.getWorkspace().getRoot().getFile(Path.fromPortableString(link));
			// ALLOW_MISSING_LOCAL lets the link be made even if the host path cannot be reached
			// now.
			element.createLink(Path.fromPortableString(raw), IResource.ALLOW_MISSING_LOCAL, new NullProgressMonitor());
			OS2200ProjectUpdate.copyMarks(marks, element);
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}
	}

	public void partActivated(IWorkbenchPart part) {
	}

	public void partBroughtToTop(IWorkbenchPart part) {
	}

	public void partDeactivated(IWorkbenchPart part) {
	}

	public void partOpened(IWorkbenchPart part) {
	}
}
