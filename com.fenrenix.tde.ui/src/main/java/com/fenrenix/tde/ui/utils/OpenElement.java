package com.fenrenix.tde.ui.utils;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;

/**
 * Finds whether an editor is still open in a page.
 */
public class OpenElement {

	/**
	 * True when the editor is one of the page's open editors; that editor is then activated.
	 */
	public static boolean isElementOpen(IEditorPart editorPart, IWorkbenchPage activePage) {
		if (editorPart == null) {
			return false;
		}
		for (IEditorReference reference : activePage.getEditorReferences()) {
			if (reference.getEditor(true) == editorPart) {
				activePage.activate(editorPart);
				return true;
			}
		}
		return false;
	}
}
