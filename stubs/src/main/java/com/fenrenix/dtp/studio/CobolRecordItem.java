/*
 * Stand-in for the record studio library of the OS 2200 tools (not served by any registry),
 * written from its callers: a COBOL group item with the items nested in it.
 */
package com.fenrenix.dtp.studio;

import java.util.ArrayList;
import java.util.List;

public class CobolRecordItem extends CobolDataItem {

	final List<CobolDataItem> nestedItems = new ArrayList<CobolDataItem>();
	COBOLRecord record;

	CobolRecordItem(int level, String name, String cobolName, String declaration) {
		super(level, name, cobolName, declaration);
	}

	public List<CobolDataItem> getNestedItems() {
		return nestedItems;
	}

	public COBOLRecord getRecord() {
		return record;
	}

	public boolean isLevel01() {
		return parent == null;
	}

	@Override
	boolean holds(String name, DataItem except) {
		if (super.holds(name, except)) {
			return true;
		}
		for (CobolDataItem item : nestedItems) {
			if (item.holds(name, except)) {
				return true;
			}
		}
		return false;
	}
}
