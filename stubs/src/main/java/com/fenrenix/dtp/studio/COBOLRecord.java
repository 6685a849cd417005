/*
 * Stand-in for the record studio library of the OS 2200 tools (not served by any registry),
 * written from its callers: a record imported from a COBOL level-01 description. Its item list
 * holds the level-01 group, whose nested items are the record's items.
 */
package com.fenrenix.dtp.studio;

import java.util.List;

public class COBOLRecord extends Record {

	final CobolRecordItem top;

	COBOLRecord(CobolRecordItem top) {
		super(top.getName());
		this.top = top;
		top.record = this;
	}

	@Override
	public List<CobolRecordItem> getListOfItems() {
		return List.of(top);
	}

	@Override
	List<DataItem> fields() {
		List<DataItem> out = list();
		collect(top, out);
		return out;
	}

	private static void collect(CobolDataItem item, List<DataItem> out) {
		if (item.redefines != null) {
			return;
		}
		if (item instanceof CobolRecordItem) {
			for (CobolDataItem nested : ((CobolRecordItem) item).nestedItems) {
				collect(nested, out);
			}
		} else {
			out.add(item);
		}
	}

	/** The element count of an item times the counts of the groups holding it. */
	static int count(CobolDataItem item) {
		int count = item.arraySize;
		for (CobolRecordItem group = item.parent; group != null; group = group.parent) {
			count *= group.arraySize;
		}
		return count;
	}
}
