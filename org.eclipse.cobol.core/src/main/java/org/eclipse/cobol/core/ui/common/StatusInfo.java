/*
 * Keeps one changeable severity and message behind IStatus, so a dialog can hold a single instance
 * and switch it between OK and error as its input changes; it never has children or an exception.
 */
package org.eclipse.cobol.core.ui.common;

import org.eclipse.cobol.core.CorePlugin;
import org.eclipse.core.runtime.IStatus;

/**
 * A changeable status: OK, or an error with its message.
 */
public class StatusInfo implements IStatus {

	private String fMessage = null;

	private int fSeverity = OK;

	public void setOK() {
		fMessage = null;
		fSeverity = OK;
	}

	public void setError(String message) {
		fMessage = message;
		fSeverity = ERROR;
	}

	public IStatus[] getChildren() {
		return new IStatus[0];
	}

	public int getCode() {
		return fSeverity;
	}

	public Throwable getException() {
		return null;
	}

	public String getMessage() {
		return fMessage == null ? "" : fMessage; //$NON-NLS-1$
	}

	public String getPlugin() {
		return CorePlugin.PLUGIN_ID;
	}

	public int getSeverity() {
		return fSeverity;
	}

	public boolean isMultiStatus() {
		return false;
	}

	public boolean isOK() {
		return fSeverity == OK;
	}

	/**
	 * A bitwise test of the severity against the mask, e.g. ERROR (4) against ERROR|WARNING (6)
	 * gives true; OK is 0, so an OK status matches no mask.
	 */
	public boolean matches(int severityMask) {
		return (fSeverity & severityMask) != 0;
	}
}
