package com.fenrenix.os2200.editor.editors;

import org.eclipse.ui.editors.text.TextEditor;

/**
 * The plain text editor of OS 2200 elements (editor id com.fenrenix.os2200.editor.UDTEditor).
 */
public class UDTEditor extends TextEditor {

	public UDTEditor() {
		setDocumentProvider(new UDTEditorDocumentProvider());
	}
}
