/*
 * Stand-in for org.eclipse.swt.ole.win32.Variant of the Windows-only SWT fragment: an OLE value
 * holding an int, a string or an automation object.
 */
package org.eclipse.swt.ole.win32;

public final class Variant {

	private final short type;
	private final Object value;

	public Variant(int val) {
		type = OLE.VT_I4;
		value = Integer.valueOf(val);
	}

	public Variant(String string) {
		type = OLE.VT_BSTR;
		value = string;
	}

	Variant(OleAutomation automation) {
		type = automation == null ? OLE.VT_EMPTY : OLE.VT_DISPATCH;
		value = automation;
	}

	public short getType() {
		return type;
	}

	public OleAutomation getAutomation() {
		return type == OLE.VT_DISPATCH ? (OleAutomation) value : null;
	}

	public String getString() {
		return value == null ? null : value.toString();
	}

	public void dispose() {
	}
}
