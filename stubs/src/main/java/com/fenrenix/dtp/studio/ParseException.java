/*
 * Stand-in for the record studio library of the OS 2200 tools (not served by any registry),
 * written from its callers: a COBOL declaration that cannot be parsed.
 */
package com.fenrenix.dtp.studio;

public class ParseException extends Exception {

	private static final long serialVersionUID = 1L;

	public ParseException(String message) {
		super(message);
	}

	/** The text shown to the user in the error dialog. */
	public String getDialogMessages() {
		return getMessage();
	}
}
