/*
 * Stand-in for the record studio library of the OS 2200 tools (not served by any registry),
 * written from its callers: an imported record, its source listing and the names of the files
 * generated from it.
 */
package com.fenrenix.dtp.studio;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public abstract class Record {

	private String name;
	String sourceListing = "";
	final LinkedList<TextStyleDescriptor> textStyles = new LinkedList<TextStyleDescriptor>();
	boolean errorState;
	String customRecordPackageName = "";
	String transferObjectPackageName = "";
	String recordType = "X_C_TYPE";

	protected Record(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The name of the VIEW the record is written as (the exported view file), or was read from. */
	public String getViewName() {
		return name;
	}

	public abstract List<? extends DataItem> getListOfItems();

	/** The elementary items in storage order (redefining items left out). */
	abstract List<DataItem> fields();

	public String getRecordSourceListing() {
		return sourceListing;
	}

	public LinkedList<TextStyleDescriptor> getTextStyleDescriptorList() {
		return textStyles;
	}

	public boolean isInErrorState() {
		return errorState;
	}

	String getClassName() {
		return Utils.capitalize(name);
	}

	public String getCustomRecordFileName() {
		return getClassName() + ".java";
	}

	public String getTransferObjectFileName() {
		return getClassName() + "TO.java";
	}

	public String getExportedViewFileName() {
		return name + ".v";
	}

	public void setCustomRecordPackageName(String packageName) {
		customRecordPackageName = packageName;
	}

	public void setTransferObjectPackageName(String packageName) {
		transferObjectPackageName = packageName;
	}

	public String getFullyQualifiedCustomRecordClassName() {
		return customRecordPackageName.isEmpty() ? getClassName() : customRecordPackageName + "." + getClassName();
	}

	/** X_C_TYPE or X_COMMON. */
	public void setRecordType(String recordType) {
		this.recordType = recordType;
	}

	public boolean hasBadDefaultValue() {
		for (DataItem item : fields()) {
			if (item.hasBadDefaultValue()) {
				return true;
			}
		}
		return false;
	}

	/** X_COMMON views hold only char, short and long fields (and strings of char). */
	public boolean hasBadDtpTypeForXCommon() {
		for (DataItem item : fields()) {
			int type = item.getDTPType();
			if (type == Utils.INT || type == Utils.FLOAT || type == Utils.DOUBLE || type == Utils.DEC_T) {
				return true;
			}
		}
		return false;
	}

	static List<DataItem> list() {
		return new ArrayList<DataItem>();
	}
}
