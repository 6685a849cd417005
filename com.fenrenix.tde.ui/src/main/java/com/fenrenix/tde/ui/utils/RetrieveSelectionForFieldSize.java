package com.fenrenix.tde.ui.utils;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.TextUtilities;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Takes the text selected in the active editor for the field size computation. The line delimiter
 * of the editor's document is kept in lineDelimiter for splitting the selection into lines. When no
 * text can be taken, stat holds the reason and getSelection returns null.
 */
public class RetrieveSelectionForFieldSize {

	public static String lineDelimiter = null;

	public String stat = "";

	public String getSelection() {
		stat = "";
		IEditorPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		ITextEditor editor = part instanceof ITextEditor ? (ITextEditor) part : part == null ? null : part.getAdapter(ITextEditor.class);
		if (editor == null) {
			stat = Messages.getString("FieldSizeDialog.7");
			return null;
		}
		IDocument document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
		ISelection selection = editor.getSelectionProvider().getSelection();
		if (document == null || !(selection instanceof ITextSelection) || ((ITextSelection) selection).getLength() == 0) {
			stat = Messages.getString("RetrieveSelectionForFieldSize.noSelection");
			return null;
		}
		lineDelimiter = TextUtilities.getDefaultLineDelimiter(document);
		OS2200CorePlugin.logger.debug("Field size selection of " + ((ITextSelection) selection).getLength() + " characters");
		return ((ITextSelection) selection).getText();
	}
}
