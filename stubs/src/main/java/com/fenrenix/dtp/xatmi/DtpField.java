/*
 * Stand-in for the field class of the DTP/XATMI record library of the OS 2200 tools, which no
 * registry serves. Written from its callers in the record import wizard: one typed field of a
 * TIP view (DTP type, Java class, size in bytes, value).
 */
package com.fenrenix.dtp.xatmi;

import javax.resource.NotSupportedException;

public class DtpField {

	/** Size in bytes of DTP types 1..9 (0 = declared per field, -1 = no size). */
	private static final int[] FIXED_SIZE = { 0, 1, 2, 4, 8, 4, 8, -1, 0, 0 };

	private final String fieldName;
	private int dtpType;
	private Class<?> javaClass;
	private int fieldSize;
	private Object fieldValue;

	public DtpField(String fieldName, int dtpType, Class<?> javaClass, int fieldSize) {
		this.fieldName = fieldName;
		this.dtpType = dtpType;
		this.javaClass = javaClass;
		this.fieldSize = FIXED_SIZE[dtpType] > 0 ? FIXED_SIZE[dtpType] : fieldSize;
	}

	public String getFieldName() {
		return fieldName;
	}

	public int getDTPDataType() throws NotSupportedException {
		return dtpType;
	}

	public Class<?> getJavaClass() {
		return javaClass;
	}

	public int getFieldSize() throws NotSupportedException {
		if (FIXED_SIZE[dtpType] < 0) {
			throw new NotSupportedException("DTP type " + dtpType + " has no size");
		}
		return fieldSize;
	}

	/** Only fields whose size is declared per field (string, carray) take a new size. */
	public void setFieldSize(int size) throws NotSupportedException {
		if (FIXED_SIZE[dtpType] != 0) {
			throw new NotSupportedException("DTP type " + dtpType + " has a fixed size");
		}
		fieldSize = size;
	}

	public Object getFieldValue() {
		return fieldValue;
	}

	public void setFieldValue(Object value) {
		fieldValue = value;
	}
}
