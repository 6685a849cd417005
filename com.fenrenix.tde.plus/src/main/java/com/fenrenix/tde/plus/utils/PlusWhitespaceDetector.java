/*
 * Reports whitespace for scanner rules exactly as Character.isWhitespace does, so tabs and line
 * breaks count too.
 */
package com.fenrenix.tde.plus.utils;

import org.eclipse.jface.text.rules.IWhitespaceDetector;

public class PlusWhitespaceDetector implements IWhitespaceDetector {

	public boolean isWhitespace(char character) {
		return Character.isWhitespace(character);
	}

}
