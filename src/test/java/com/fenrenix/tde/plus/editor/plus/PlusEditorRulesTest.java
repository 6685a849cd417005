/*
 * Checks the editor rules for the Plus language. PlusCodeScanner colours words as keyword,
 * comment, string or plain. PlusCompletionProcessor proposes the words that begin with the typed
 * prefix. PlusAutoIndentStrategy indents the new line after Enter, with one more level after a
 * block opener.
 */
package com.fenrenix.tde.plus.editor.plus;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fenrenix.tde.plus.utils.PlusColorManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.DocumentCommand;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.swt.graphics.RGB;
import org.junit.jupiter.api.Test;

class PlusEditorRulesTest {

	@Test
	void scannerColoursKeywordsCommentsStringsAndPlainWords() {
		Document document = new Document("IF total THEN \"add it\"\nname := 'abc';");
		PlusCodeScanner scanner = new PlusCodeScanner(new PlusColorManager());
		scanner.setRange(document, 0, document.getLength());
		List<String> seen = new ArrayList<String>();
		// The scanner is run to EOF, and each token's text is cut from the document by its offset
		// and length.
		for (IToken token = scanner.nextToken(); !token.isEOF(); token = scanner.nextToken()) {
			String text = document.get().substring(scanner.getTokenOffset(), scanner.getTokenOffset() + scanner.getTokenLength());
			if (!token.isWhitespace() && text.trim().length() > 0) {
				RGB rgb = ((TextAttribute) token.getData()).getForeground().getRGB();
				// Each token's class is found by comparing its foreground colour with the
				// scanner's colour constants.
				seen.add(text + "=" + (rgb.equals(PlusCodeScanner.KEYWORD) ? "keyword" : rgb.equals(PlusCodeScanner.COMMENT) ? "comment"
						: rgb.equals(PlusCodeScanner.STRING) ? "string" : rgb.equals(PlusCodeScanner.DEFAULT) ? "plain" : rgb.toString()));
			}
		}
		// Double-quoted text has the comment colour and single-quoted text the string colour. :=
		// comes out as two one-character plain tokens, shown here as ":=plain" and "==plain".
		assertEquals(List.of("IF=keyword", "total=plain", "THEN=keyword", "\"add it\"=comment", "name=plain", ":=plain", "==plain",
				"'abc'=string", ";=plain"), seen);
	}

	@Test
	void completionProposesTheWordsStartingWithThePrefix() {
		Document document = new Document("x = ALLO");
		// The viewer proxy answers getDocument and returns null for every other call.
		ITextViewer viewer = (ITextViewer) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ITextViewer.class },
				(proxy, method, args) -> method.getName().equals("getDocument") ? document : null);
		List<String> words = new ArrayList<String>();
		// The prefix is ALLO, the word before the offset; the proposals are found regardless of
		// case and come back in lower case.
		for (ICompletionProposal proposal : new PlusCompletionProcessor().computeCompletionProposals(viewer, document.getLength())) {
			words.add(proposal.getDisplayString());
			proposal.apply(document);
			// Applying a proposal edits the document, so it is reset before the next proposal is
			// applied.
			document.set("x = ALLO");
		}
		assertEquals(List.of("allocate", "allocation"), words);
	}

	@Test
	void newLineAfterABlockOpenerIsIndentedOneMore() {
		Document document = new Document("    begin;\n    x := 1;");
		// After "    begin;" the new line keeps the four spaces and adds a tab.
		assertEquals("\n    \t", enter(document, "    begin;".length()));
		// After an ordinary line, only the existing indent is copied.
		assertEquals("\n    ", enter(document, document.getLength()));
	}

	private String enter(Document document, int offset) {
		// An anonymous subclass is needed because DocumentCommand's constructor is protected in
		// JFace.
		DocumentCommand command = new DocumentCommand() {
		};
		command.offset = offset;
		command.length = 0;
		command.text = "\n";
		command.doit = true;
		new PlusAutoIndentStrategy().customizeDocumentCommand(document, command);
		return command.text;
	}
}
