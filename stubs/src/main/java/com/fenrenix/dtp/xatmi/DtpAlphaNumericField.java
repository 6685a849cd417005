/*
 * Stand-in for the alphanumeric field class of the DTP/XATMI record library of the OS 2200 tools,
 * which no registry serves. Written from its callers: a string field with its trim, truncation,
 * null-handling and justification (0 = left, 1 = right) settings.
 */
package com.fenrenix.dtp.xatmi;

public class DtpAlphaNumericField extends DtpField {

	private boolean trimAllowed = true;
	private boolean truncationAllowed;
	private boolean whiteSpaceWhenNull;
	private int fieldJustification;

	public DtpAlphaNumericField(String fieldName, int dtpType, Class<?> javaClass, int fieldSize) {
		super(fieldName, dtpType, javaClass, fieldSize);
	}

	public boolean getTrimAllowed() {
		return trimAllowed;
	}

	public void setTrimAllowed(boolean trimAllowed) {
		this.trimAllowed = trimAllowed;
	}

	public boolean getTruncationAllowed() {
		return truncationAllowed;
	}

	public void setTruncationAllowed(boolean truncationAllowed) {
		this.truncationAllowed = truncationAllowed;
	}

	public boolean getWhiteSpaceWhenNull() {
		return whiteSpaceWhenNull;
	}

	public void setWhiteSpaceWhenNull(boolean whiteSpaceWhenNull) {
		this.whiteSpaceWhenNull = whiteSpaceWhenNull;
	}

	public int getFieldJustification() {
		return fieldJustification;
	}

	public void setFieldJustification(int fieldJustification) {
		this.fieldJustification = fieldJustification;
	}
}
