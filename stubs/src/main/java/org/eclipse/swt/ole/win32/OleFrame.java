/*
 * Stand-in for org.eclipse.swt.ole.win32.OleFrame of the Windows-only SWT fragment: the container
 * that hosts OLE client sites. Here it is a plain composite.
 */
package org.eclipse.swt.ole.win32;

import org.eclipse.swt.widgets.Composite;

public class OleFrame extends Composite {

	public OleFrame(Composite parent, int style) {
		super(parent, style);
	}
}
