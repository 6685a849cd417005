/*
 * Converts an array of path strings to and from the native drag and drop format. javaToNative
 * joins the paths with newlines and encodes them as UTF-8 bytes, and nativeToJava decodes the
 * bytes and splits them back into paths. Callers share the single instance returned by
 * getInstance.
 */
package com.fenrenix.tde.ui;

import java.nio.charset.StandardCharsets;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

/**
 * Drag and drop transfer of OS 2200 elements inside the workbench: the data is the array of the
 * elements' paths.
 */
public class OS2200TextTransfer extends ByteArrayTransfer {

	private static final String TYPE_NAME = "com.fenrenix.tde.ui.OS2200TextTransfer"; //$NON-NLS-1$
	/**
	 * Registered once under TYPE_NAME, so getTypeIds and getTypeNames describe the same single
	 * type.
	 */
	private static final int TYPE_ID = registerType(TYPE_NAME);
	private static final OS2200TextTransfer INSTANCE = new OS2200TextTransfer();

	private OS2200TextTransfer() {
	}

	public static OS2200TextTransfer getInstance() {
		return INSTANCE;
	}

	protected int[] getTypeIds() {
		return new int[] { TYPE_ID };
	}

	protected String[] getTypeNames() {
		return new String[] { TYPE_NAME };
	}

	protected void javaToNative(Object object, TransferData transferData) {
		// Any other object, or a transfer type this class does not handle, writes nothing.
		if (object instanceof String[] && isSupportedType(transferData)) {
			// Paths must not contain newlines, since nativeToJava splits on them; e.g. {"A","B"}
			// travels as "A\nB" and comes back as {"A","B"}.
			super.javaToNative(String.join("\n", (String[]) object).getBytes(StandardCharsets.UTF_8), transferData); //$NON-NLS-1$
		}
	}

	protected Object nativeToJava(TransferData transferData) {
		byte[] bytes = (byte[]) super.nativeToJava(transferData);
		return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8).split("\n"); //$NON-NLS-1$
	}
}
