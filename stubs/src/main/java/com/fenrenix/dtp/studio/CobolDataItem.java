/*
 * Stand-in for the record studio library of the OS 2200 tools (not served by any registry),
 * written from its callers: an item of a COBOL record description (level number, declaration).
 */
package com.fenrenix.dtp.studio;

public class CobolDataItem extends DataItem {

	final int level;
	String declaration;
	final String cobolName;
	String redefines;
	CobolRecordItem parent;

	CobolDataItem(int level, String name, String cobolName, String declaration) {
		super(name);
		this.level = level;
		this.cobolName = cobolName;
		this.declaration = declaration;
	}

	/** The COBOL level number. */
	public int getTag() {
		return level;
	}

	/** The clauses after the data name, e.g. "PIC X(10) VALUE SPACES". */
	public String getDeclaration() {
		return declaration;
	}

	public CobolRecordItem getParent() {
		return parent;
	}

	/** True if another item of the same record already has this name. */
	public boolean nameInUse(String name) {
		CobolRecordItem top = this instanceof CobolRecordItem ? (CobolRecordItem) this : parent;
		while (top.parent != null) {
			top = top.parent;
		}
		return top.holds(name, this);
	}

	boolean holds(String name, DataItem except) {
		return this != except && getName().equals(name);
	}
}
