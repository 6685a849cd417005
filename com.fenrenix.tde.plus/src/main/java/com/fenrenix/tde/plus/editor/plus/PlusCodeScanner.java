package com.fenrenix.tde.plus.editor.plus;

import com.fenrenix.tde.plus.utils.PlusColorManager;
import com.fenrenix.tde.plus.utils.PlusWhitespaceDetector;

import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.IWordDetector;
import org.eclipse.jface.text.rules.PatternRule;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.SingleLineRule;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WhitespaceRule;
import org.eclipse.jface.text.rules.WordRule;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;

/**
 * Colours PLUS source: a comment runs from a double quote to the next double quote or the end of
 * the line, a string is in apostrophes, and the words of IPlusLanguageWords (in any case) are
 * keywords, types or constants. Every other word is plain text.
 */
public class PlusCodeScanner extends RuleBasedScanner {

	static final RGB KEYWORD = new RGB(127, 0, 85);
	static final RGB TYPE = new RGB(0, 0, 192);
	static final RGB CONSTANT = new RGB(128, 64, 0);
	static final RGB COMMENT = new RGB(63, 127, 95);
	static final RGB STRING = new RGB(42, 0, 255);
	static final RGB DEFAULT = new RGB(0, 0, 0);

	public PlusCodeScanner(PlusColorManager manager) {
		IToken keyword = new Token(new TextAttribute(manager.getColor(KEYWORD), null, SWT.BOLD));
		IToken type = new Token(new TextAttribute(manager.getColor(TYPE)));
		IToken constant = new Token(new TextAttribute(manager.getColor(CONSTANT)));
		IToken comment = new Token(new TextAttribute(manager.getColor(COMMENT)));
		IToken string = new Token(new TextAttribute(manager.getColor(STRING)));
		IToken other = new Token(new TextAttribute(manager.getColor(DEFAULT)));

		WordRule words = new WordRule(new IWordDetector() {
			public boolean isWordStart(char c) {
				return Character.isLetter(c);
			}
			public boolean isWordPart(char c) {
				return Character.isLetterOrDigit(c) || c == '_' || c == '$';
			}
		}, other, true);
		// Constants, then types, then keywords: a word in several lists keeps the last one added.
		for (String word : IPlusLanguageWords.constants) {
			words.addWord(word, constant);
		}
		for (String word : IPlusLanguageWords.types) {
			words.addWord(word, type);
		}
		for (String word : IPlusLanguageWords.keywords) {
			words.addWord(word, keyword);
		}

		setRules(new IRule[] {
			new PatternRule("\"", "\"", comment, (char) 0, true, true),
			new SingleLineRule("'", "'", string),
			new WhitespaceRule(new PlusWhitespaceDetector()),
			words,
		});
		setDefaultReturnToken(other);
	}
}
