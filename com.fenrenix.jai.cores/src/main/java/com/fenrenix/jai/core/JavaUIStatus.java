/*
 * Builds Status objects whose plug-in id is fixed, through static factories that each pick the
 * severity; the private constructor keeps every instance created through these factories.
 */
package com.fenrenix.jai.core;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Utility for creating Status objects.
  */
public class JavaUIStatus extends Status {
	
	private JavaUIStatus(int severity, int code, 
		String message, Throwable throwable) {
		super(severity, "com.fenrenix.jai.cores", code, message, throwable);
	}
	
	public static IStatus createError(int code, Throwable throwable) {
		String message = throwable.getMessage();
		// A throwable without a message falls back to its class name, so a bare
		// NullPointerException gives java.lang.NullPointerException and the status message is not
		// null.
		if (message == null) {
			message= throwable.getClass().getName();
		}		
		return new JavaUIStatus(IStatus.ERROR, code, message, throwable);
	}
	
	public static IStatus createError(int code, String message, 
		Throwable throwable) {
		return new JavaUIStatus(IStatus.ERROR, code, message, throwable);
	}
	
	public static IStatus createWarning(int code, String message, 
		Throwable throwable) {
		return new JavaUIStatus(IStatus.WARNING, code, message, throwable);
	}
	
	public static IStatus createInfo(int code, String message, 
		Throwable throwable) {
		return new JavaUIStatus(IStatus.INFO, code, message, throwable);
	}	
}
