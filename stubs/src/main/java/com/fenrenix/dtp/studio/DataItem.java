/*
 * Stand-in for the record studio library of the OS 2200 tools (not served by any registry),
 * written from its callers: one named item of a record, holding its DTP field and array size.
 */
package com.fenrenix.dtp.studio;

import com.fenrenix.dtp.xatmi.DtpField;

public abstract class DataItem {

	private String name;
	DtpField field;
	int arraySize = 1;
	boolean badDefault;

	protected DataItem(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The field of an elementary item; null for a group. */
	public DtpField getField() {
		return field;
	}

	public int getDTPType() {
		return field == null ? 0 : Utils.dtpType(field);
	}

	/** The Java type name of the field as the wizard shows and maps it. */
	public String getClassName() {
		return field == null ? "" : Utils.className(field.getJavaClass());
	}

	/** The element count, or "" for a single item. */
	public String getArrayBounds() {
		return arraySize > 1 ? String.valueOf(arraySize) : "";
	}

	public boolean hasBadDefaultValue() {
		return badDefault;
	}
}
