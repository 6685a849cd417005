/*
 * Holds one mutable severity and message, which setError and setWarning overwrite together and the
 * IStatus getters read back. It never has children or an exception.
 */
package com.fenrenix.tip.plugin.internal.dialogfields;

import org.eclipse.core.runtime.IStatus;

/**
 * A mutable status of a wizard page field: OK, or a warning or error with its message.
 */
public class StatusInfo implements IStatus {

	private String fStatusMessage;
	private int fSeverity;

	public StatusInfo() {
		this(OK, null);
	}

	public StatusInfo(int severity, String message) {
		fSeverity = severity;
		fStatusMessage = message;
	}

	public void setError(String errorMessage) {
		fStatusMessage = errorMessage;
		fSeverity = ERROR;
	}

	public void setWarning(String warningMessage) {
		fStatusMessage = warningMessage;
		fSeverity = WARNING;
	}

	@Override
	public IStatus[] getChildren() {
		return new IStatus[0];
	}

	@Override
	public int getCode() {
		return fSeverity;
	}

	@Override
	public Throwable getException() {
		return null;
	}

	@Override
	public String getMessage() {
		// A null message, as from the no-argument constructor, reads as an empty string.
		return fStatusMessage == null ? "" : fStatusMessage; //$NON-NLS-1$
	}

	@Override
	public String getPlugin() {
		return "com.fenrenix.jai.cores"; //$NON-NLS-1$
	}

	@Override
	public int getSeverity() {
		return fSeverity;
	}

	@Override
	public boolean isMultiStatus() {
		return false;
	}

	@Override
	public boolean isOK() {
		return fSeverity == OK;
	}

	@Override
	public boolean matches(int severityMask) {
		// Severities are single bits and OK is 0, so an OK status matches no mask, while an ERROR
		// status (4) matches ERROR | WARNING (6).
		return (fSeverity & severityMask) != 0;
	}
}
