package com.fenrenix.jai.core;

import java.nio.charset.Charset;

/**
 * The character set a TIP transaction buffer is coded in; the generated wrapper classes decode and
 * encode buffers with it (see CharTypeUtil).
 */
public enum CharType {
	ASCII("US-ASCII"), //$NON-NLS-1$
	ISO_8859_1("ISO-8859-1"), //$NON-NLS-1$
	UTF_8("UTF-8"); //$NON-NLS-1$

	private final String charsetName;

	CharType(String charsetName) {
		this.charsetName = charsetName;
	}

	Charset charset() {
		return Charset.forName(charsetName);
	}
}
