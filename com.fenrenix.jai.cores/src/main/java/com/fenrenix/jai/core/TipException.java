package com.fenrenix.jai.core;

/**
 * Raised when a TIP view or buffer cannot be converted.
 */
public class TipException extends Exception {

	private static final long serialVersionUID = 1L;

	public TipException(String message) {
		super(message);
	}
}
