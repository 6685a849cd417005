/*
 * Splits a command-line style string into tokens separated by whitespace, keeping quoted text
 * together, over one cursor shared by every method. ch holds the current lookahead character and
 * fIndex the next position to read. Each parse method starts with ch on its first character and
 * leaves ch just past what it consumed. parseLinkerOptions keeps only the value that follows each
 * "-L".
 */
package org.eclipse.cobol.debug.internal.core;

import java.util.ArrayList;

public class ArgumentParser {

	private String fArgs = ""; //$NON-NLS-1$

	private int fIndex = 0;

	/**
	 * -1 marks the end of input; loops test ch > 0, so a NUL character also ends parsing.
	 */
	private int ch = -1;

	/**
	 * Creates a new argument parser.
	 */
	public ArgumentParser(String args) {
		fArgs = args;
	}

	private int getNext() {
		if (fIndex < fArgs.length()) {
			return fArgs.charAt(fIndex++);
		}
		return -1;
	}

	/**
	 * Parses and returns the arguments.
	 */
	public String[] parseArguments() {
		ArrayList tokens = new ArrayList();
		ch = getNext();
		// For example, x"b c" 'd' yields "xb c" and "d": quotes inside a bare token are merged
		// into it, while a leading quote starts its own token.
		while (ch > 0) {
			while (Character.isWhitespace((char) ch)) {
				ch = getNext();
			}
			if (ch <= 0) {
				break;
			}
			if (ch == '\"') {
				tokens.add(parseDoubleQuoteString());
			} else if (ch == '\'') {
				tokens.add(parseSingleQuoteString());
			} else {
				tokens.add(parseToken());
			}
		}
		String[] result = new String[tokens.size()];
		tokens.toArray(result);
		return result;
	}

	public String parseDoubleQuoteString() {
		StringBuffer buf = new StringBuffer();
		ch = getNext();
		while (ch > 0 && ch != '\"') {
			buf.append((char) ch);
			ch = getNext();
		}
		// An unterminated quote returns the rest of the input; the closing quote, when present, is
		// skipped.
		if (ch > 0) {
			ch = getNext();
		}
		return buf.toString();
	}

	public String parseSingleQuoteString() {
		StringBuffer buf = new StringBuffer();
		ch = getNext();
		while (ch > 0 && ch != '\'') {
			buf.append((char) ch);
			ch = getNext();
		}
		if (ch > 0) {
			ch = getNext();
		}
		return buf.toString();
	}

	public String parseToken() {
		StringBuffer buf = new StringBuffer();
		while (ch > 0 && !Character.isWhitespace((char) ch)) {
			if (ch == '\"') {
				buf.append(parseDoubleQuoteString());
			} else if (ch == '\'') {
				buf.append(parseSingleQuoteString());
			} else {
				buf.append((char) ch);
				ch = getNext();
			}
		}
		return buf.toString();
	}
	/**
	 * For example, "-L /lib -o x -L/usr" yields "/lib" and "/usr"; spaces after -L are skipped,
	 * and any other option letter is ignored.
	 */
	public String[] parseLinkerOptions() {
		ArrayList tokens = new ArrayList();
		ch = getNext();
		while (ch > 0) {
			while (Character.isWhitespace((char) ch)) {
				ch = getNext();
			}
			if (ch == '-') {
				ch = getNext();
				if (ch == 'L') {
					do {
						ch = getNext();
					}while(Character.isWhitespace((char) ch)); 
					tokens.add(parseToken());
				}
			}
			// Always consumes one character after each check, including the delimiter left behind
			// by parseToken.
			ch = getNext();
		}
		String[] result = new String[tokens.size()];
		tokens.toArray(result);
		return result;
	}
}
