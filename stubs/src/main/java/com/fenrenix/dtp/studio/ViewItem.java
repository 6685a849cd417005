/*
 * Stand-in for the record studio library of the OS 2200 tools (not served by any registry),
 * written from its callers: one field line of a TIP view.
 */
package com.fenrenix.dtp.studio;

public class ViewItem extends DataItem {

	final ViewRecord record;
	final String nullValue;

	ViewItem(ViewRecord record, String name, String nullValue) {
		super(name);
		this.record = record;
		this.nullValue = nullValue;
	}

	public ViewRecord getRecord() {
		return record;
	}
}
