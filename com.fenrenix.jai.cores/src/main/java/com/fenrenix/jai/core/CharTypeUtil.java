package com.fenrenix.jai.core;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.util.Arrays;

/**
 * Buffer conversions used by the generated TIP wrapper classes.
 */
public class CharTypeUtil {

	private CharTypeUtil() {
	}

	public static CharBuffer tipCharDecoder(ByteBuffer buffer, CharType type) {
		return type.charset().decode(buffer);
	}

	/** The encoded text in a buffer whose array holds exactly its bytes. */
	public static ByteBuffer tipCharEncoder(String text, CharType type) {
		ByteBuffer encoded = type.charset().encode(text);
		return ByteBuffer.wrap(Arrays.copyOf(encoded.array(), encoded.limit()));
	}

	/** Drops trailing blanks and NUL characters. */
	public static String rightTrim(String text) {
		int end = text.length();
		while (end > 0 && (text.charAt(end - 1) == ' ' || text.charAt(end - 1) == '\0')) {
			end--;
		}
		return text.substring(0, end);
	}
}
