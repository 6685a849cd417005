/*
 * Stand-in for org.eclipse.swt.ole.win32.OleClientSite of the Windows-only SWT fragment. No COM
 * server is started: the site stands for one of the two Outlook programs the code asks for
 * ("Outlook.Application" and the "OVCtl.OVCtl" view control), played by OleAutomation. Any other
 * program id is unknown, as on a Windows machine where it is not installed. doVerb answers S_OK when
 * the outbox folder (setting OleAutomation.OUTBOX_PROPERTY) can be used.
 */
package org.eclipse.swt.ole.win32;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Composite;

public class OleClientSite extends Composite {

	final String progId;

	public OleClientSite(Composite parent, int style, String progId) {
		super(parent, style);
		if (!"Outlook.Application".equalsIgnoreCase(progId) && !"OVCtl.OVCtl".equalsIgnoreCase(progId)) {
			throw new SWTException(SWT.ERROR_INVALID_ARGUMENT, progId);
		}
		this.progId = progId;
	}

	public int doVerb(int verb) {
		return OleAutomation.outbox() != null ? OLE.S_OK : OLE.E_FAIL;
	}
}
