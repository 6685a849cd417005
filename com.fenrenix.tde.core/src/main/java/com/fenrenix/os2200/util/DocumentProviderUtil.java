package com.fenrenix.os2200.util;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextUtilities;

/**
 * Helpers shared by the document providers of the OS 2200 editors.
 */
public class DocumentProviderUtil {

	/**
	 * Ends the document with a line delimiter when its last line has text.
	 */
	public static void addEmptyNewLine(IDocument document) {
		int length = document.getLength();
		if (length == 0) {
			return;
		}
		try {
			int lastLine = document.getNumberOfLines() - 1;
			if (document.getLineLength(lastLine) > 0) {
				document.replace(length, 0, TextUtilities.getDefaultLineDelimiter(document));
			}
		} catch (BadLocationException e) {
			UtilLogger.getLogger().error(e.getMessage());
		}
	}
}
