package com.fenrenix.tde.ui.utils;

import com.fenrenix.os2200.util.TDECoreUtilities;
import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.core.OS2200FileEditorInput;

import java.io.File;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.FileStoreEditorInput;

public class ActiveEditorFilePath{
	
	/**
	 * Following method return the absolute file path of currently open file in active editor.
	 * If active editor is not OS2200 editor then it will return file path without Virtual Project path
	 * in OS2200 format.
	 * @return the absolute file path of currently open file in active editor
	 *  
	 */
	public static String getActiveEditorFilePath() {
		String filePath = null;

		try {

			IEditorPart part = PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getActivePage()
					.getActiveEditor();
			if (part != null) {

				// Checked first, so OS2200 inputs always get the OS2200 path conversion before the
				// generic workspace-file branch.
				if (part.getEditorInput() instanceof OS2200FileEditorInput) {
					filePath = TDECoreUtilities
							.getOS2200Path(((OS2200FileEditorInput) part
									.getEditorInput()).getFile().toString());
				} else if (part.getEditorInput() instanceof IFileEditorInput) {
					filePath = TDECoreUtilities
							.getOS2200FormatfromCachePath(((IFileEditorInput) part
									.getEditorInput()).getFile().getLocation()
									.toOSString().toString());
				} else if (part.getEditorInput() instanceof FileStoreEditorInput) {
					FileStoreEditorInput fsei = ((FileStoreEditorInput) part
							.getEditorInput());
					// A file outside the workspace keeps its plain local path with platform
					// separators, with no OS2200 conversion.
					filePath = new File(fsei.getURI().getPath()).toString();

				} else {
					OS2200CorePlugin.logger
							.warn("EditorInput type not recognized");
				}
			} else {
				OS2200CorePlugin.logger.warn("EditorInput is null");
			}

		} catch (Exception ex) {
			OS2200CorePlugin.logger.error(ex.getMessage(), ex);
		}

		// Null when there is no active editor, the input type is unrecognized, or any exception
		// was caught and logged above.
		return filePath;
	}
}
