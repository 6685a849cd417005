/*
 * Wraps an IStatus in a CoreException so a status can be thrown and caught.
 */
package com.fenrenix.jai.core;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;

public class JavaUIException extends CoreException {

	private static final long serialVersionUID = 1L;

	public JavaUIException(IStatus status) {
		super(status);
	}
}
