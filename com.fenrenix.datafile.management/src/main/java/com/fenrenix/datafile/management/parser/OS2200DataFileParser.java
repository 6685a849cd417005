package com.fenrenix.datafile.management.parser;

import com.fenrenix.datafile.management.composition.pattern.OS2200DataFileRecords;
import com.fenrenix.datafile.management.util.DataFileUtil;
import com.fenrenix.tde.core.OS2200CorePlugin;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads the records of a data file into the record tree: the file is cut into records of the
 * record length (DataFileUtil.getRecordLength, which also sets DataFileUtil.numberOfRecord and
 * remainder), and every item of the tree gets, per record, the text at its begin and size.
 */
public class OS2200DataFileParser {

	public void parseDataFile(Map<String, OS2200DataFileRecords> dataFileObject, byte[] dataFile) {
		int recordLength = DataFileUtil.getRecordLength(dataFileObject);
		List<byte[]> records = new DataFileUtil().getDataRecordList(recordLength, dataFile);
		OS2200CorePlugin.logger.debug("record length " + recordLength + ", records " + records.size());
		for (OS2200DataFileRecords record : dataFileObject.values()) {
			setValues(record, records);
		}
	}

	private void setValues(OS2200DataFileRecords item, List<byte[]> records) {
		List<String> values = new ArrayList<String>();
		for (byte[] record : records) {
			int begin = Math.min(item.getBegin(), record.length);
			int size = Math.min(item.getSize(), record.length - begin);
			try {
				values.add(DataFileUtil.getDataFileSubString(record, begin, size));
			} catch (UnsupportedEncodingException e) {
				OS2200CorePlugin.logger.error(e.getMessage(), e);
				values.add(new String(record, begin, size));
			}
		}
		item.setParsedValues(values);
		if (item.getAllChild() != null) {
			for (OS2200DataFileRecords child : item.getAllChild()) {
				setValues(child, records);
			}
		}
	}
}
