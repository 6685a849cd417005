/*
 * Stand-in for the record studio library of the OS 2200 tools (not served by any registry),
 * written from its callers: a record imported from a TIP view (VIEW ... END).
 */
package com.fenrenix.dtp.studio;

import java.util.ArrayList;
import java.util.List;

public class ViewRecord extends Record {

	final List<ViewItem> items = new ArrayList<ViewItem>();
	final String viewName;

	ViewRecord(String name) {
		super(name);
		viewName = name;
	}

	/** The name of the VIEW the record was read from, which a rename of the record leaves as it is. */
	@Override
	public String getViewName() {
		return viewName;
	}

	@Override
	public List<ViewItem> getListOfItems() {
		return items;
	}

	@Override
	List<DataItem> fields() {
		return new ArrayList<DataItem>(items);
	}

	public boolean nameInUse(String name) {
		for (ViewItem item : items) {
			if (item.getName().equals(name)) {
				return true;
			}
		}
		return false;
	}
}
