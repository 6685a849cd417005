package com.fenrenix.jai.core.wizards.tipra;

import com.fenrenix.dtp.studio.Record;

/**
 * An imported record as a row of the record selection list; it shows and is found by the record's
 * name.
 */
public class ImportTipraRecordWrapper {

	private final Record fRecord;

	public ImportTipraRecordWrapper(Record record) {
		fRecord = record;
	}

	public Record getRecord() {
		return fRecord;
	}

	@Override
	public String toString() {
		return fRecord.getName();
	}
}
