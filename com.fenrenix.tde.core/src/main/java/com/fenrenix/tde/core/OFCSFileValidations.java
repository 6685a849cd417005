package com.fenrenix.tde.core;

/**
 * Validation states of the OS 2200 file explorer lists.
 */
public class OFCSFileValidations {

	/** The state of a list; EMPTY until it is filled. */
	public enum Status {
		EMPTY
	}
}
