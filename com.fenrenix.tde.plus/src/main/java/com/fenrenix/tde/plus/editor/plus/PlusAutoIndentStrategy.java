package com.fenrenix.tde.plus.editor.plus;

import com.fenrenix.tde.plus.PlusPlugin;
import com.fenrenix.tde.plus.preferences.PlusEditorPreferenceConstants;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DefaultIndentLineAutoEditStrategy;
import org.eclipse.jface.text.DocumentCommand;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.TextUtilities;

/**
 * A new line keeps the indentation of the line before it. After a line that opens a block (its
 * last word is do, begin or then, optionally followed by a semicolon) one tab more is added, as
 * long as the "indent between begin and end" preference is on (its default).
 */
public class PlusAutoIndentStrategy extends DefaultIndentLineAutoEditStrategy {

	public void customizeDocumentCommand(IDocument d, DocumentCommand c) {
		boolean newLine = c.length == 0 && c.text != null && TextUtilities.endsWith(d.getLegalLineDelimiters(), c.text) != -1;
		super.customizeDocumentCommand(d, c);
		if (!newLine) {
			return;
		}
		PlusPlugin plugin = PlusPlugin.getDefault();
		if (plugin != null && !plugin.getPreferenceStore().getBoolean(PlusEditorPreferenceConstants.INDENT_BETWEEN_BEGIN_END)) {
			return;
		}
		try {
			IRegion line = d.getLineInformationOfOffset(c.offset);
			String before = d.get(line.getOffset(), c.offset - line.getOffset()).trim().toLowerCase();
			if (before.endsWith(";")) {
				before = before.substring(0, before.length() - 1).trim();
			}
			String[] words = before.split("[^a-z0-9_$]+");
			String last = words.length == 0 ? "" : words[words.length - 1];
			if (last.equals("do") || last.equals("begin") || last.equals("then")) {
				c.text = c.text + "\t";
			}
		} catch (BadLocationException e) {
			// The command is left with the plain indentation.
		}
	}
}
