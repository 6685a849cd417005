package com.fenrenix.os2200.editor.editors;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.editors.text.TextFileDocumentProvider;

import com.fenrenix.os2200.util.DocumentProviderUtil;
import com.fenrenix.tde.core.UDTEditorConstants;

/**
 * The documents of the UDT editor: workspace files, and files outside the workspace (host
 * elements and their cached copies, which come as OS2200FileEditorInput). On save the document
 * gets a last empty line when the editor preference asks for it.
 */
public class UDTEditorDocumentProvider extends TextFileDocumentProvider {

	@Override
	protected DocumentProviderOperation createSaveOperation(Object element, IDocument document, boolean overwrite)
			throws CoreException {
		if (PlatformUI.getPreferenceStore().getBoolean(UDTEditorConstants.ENABLE_EMPTY_NEWLINE_AT_EOF)) {
			DocumentProviderUtil.addEmptyNewLine(document);
		}
		return super.createSaveOperation(element, document, overwrite);
	}
}
