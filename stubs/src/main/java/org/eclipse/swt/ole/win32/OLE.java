/*
 * Stand-in for org.eclipse.swt.ole.win32.OLE of the Windows-only SWT fragment (not in the Linux SWT).
 * Only the constants the OS 2200 UI plug-in reads, with the values of the Windows headers.
 */
package org.eclipse.swt.ole.win32;

public final class OLE {

	public static final int S_OK = 0;
	public static final int E_FAIL = 0x80004005;
	public static final int OLEIVERB_SHOW = -1;
	public static final int OLEIVERB_INPLACEACTIVATE = -5;
	public static final short VT_EMPTY = 0;
	public static final short VT_I4 = 3;
	public static final short VT_BSTR = 8;
	public static final short VT_DISPATCH = 9;

	private OLE() {
	}
}
