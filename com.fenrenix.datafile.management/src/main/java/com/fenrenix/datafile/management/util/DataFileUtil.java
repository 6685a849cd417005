package com.fenrenix.datafile.management.util;

import com.fenrenix.datafile.management.composition.pattern.OS2200DataFileFieldsRecords;
import com.fenrenix.datafile.management.composition.pattern.OS2200DataFileGroupRecords;
import com.fenrenix.datafile.management.composition.pattern.OS2200DataFileRecords;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.ResourcesPlugin;

/**
 *
 * This Class consists useful methods for Data File Management
 *
 */
public class DataFileUtil {
	/**
	 * Set by getDataRecordList and read by getParsedValuesForDisplay. Because it is static, every
	 * caller shares the count from the last call.
	 */
	public static int numberOfRecord=0;
	/**
	 * Holds the trailing bytes left over by the last chunking. For example, 250 bytes with a
	 * record length of 80 gives 3 records and a remainder of 10.
	 */
	public static int remainder;
	/**
	 * Overwritten by each getDataFileSubString call and shared by all callers.
	 */
	public static String str1 = null;
	
	public static void display(Map<String, OS2200DataFileRecords> groupMapConsolidated) {
		
		Set<String> keySet = groupMapConsolidated.keySet();
		
		Iterator<String> keySetIterator = keySet.iterator();
		while(keySetIterator.hasNext()) {
			String recordName = keySetIterator.next();
			OS2200DataFileRecords recordObject = groupMapConsolidated.get(recordName);
			recurseIntoChildren(recordObject);
		}
	}

	/*
	 * Method to traverse the Hierarchy of the parsed data, descending into the groups
	 * 
	 */
	public static void recurseIntoChildren(OS2200DataFileRecords item) {

	    item.getLevel();

	    List<OS2200DataFileRecords> recursiveList = item.getAllChild();

	    if(recursiveList!=null){
	        // Only group children are descended into; field children are leaves and are skipped.
	        for (OS2200DataFileRecords recObject : recursiveList) {
	        	
	            if (!(recObject instanceof OS2200DataFileFieldsRecords)
	            		&& recObject instanceof OS2200DataFileGroupRecords) {
	            	recurseIntoChildren(recObject);
	            }
	        }
	    }
	    return;
	}


	/*
	 * Method to traverse the Hierarchy of the parsed data to collect the names of the Record, Group and Field
	 * 
	 */
	public void displayWithParsedData(Map<String, OS2200DataFileRecords> groupMapConsolidated) {
		Set<String> keySet = groupMapConsolidated.keySet();
		Iterator<String> keySetIterator = keySet.iterator();
		while(keySetIterator.hasNext()) {
			String recordName = keySetIterator.next();
			OS2200DataFileRecords recordObject = groupMapConsolidated.get(recordName);
			recurseIntoChildrenWithParsedData(recordObject);
		}
	}

	/**
	 * Method to traverse the Hierarchy of the parsed data of the given record
	 * 
	 */
	public void displayColumnSubColumns(Map<String, OS2200DataFileRecords> groupMapConsolidated, 
																				String recordName) {
		OS2200DataFileRecords recordObject = groupMapConsolidated.get(recordName);
		recurseIntoChildrenWithParsedData(recordObject);

	}

	/*
	 * This method attempts to parse the Hierarchy of the parser data of Data file
	 * 
	 */
	public void recurseIntoChildrenWithParsedData(OS2200DataFileRecords item) {

	    List<String> groupList = new ArrayList<String>();
	    List<String> fieldList = new ArrayList<String>();
	    List<String> recordList = new ArrayList<String>();

	    // A level 1 item names a record, and any other level names a group. Field children are
	    // collected here, and group children are walked recursively.
	    if (item.getLevel() == 1) {
	        recordList.add(item.getName());
	    }else {
	        groupList.add(item.getName());
	    }

	    List<OS2200DataFileRecords> recursiveList = item.getAllChild();

	    if(recursiveList!=null){
	        for (OS2200DataFileRecords recObject : recursiveList) {
	            if (recObject instanceof OS2200DataFileFieldsRecords) {
	                fieldList.add(recObject.getName());
	            }
	            else if (recObject instanceof OS2200DataFileGroupRecords) {
	            	recurseIntoChildrenWithParsedData(recObject);
	            }
	        }
	    }
	    return;
	}


	/*
	 * This method gets the Record Object and returns its length
	 * 
	 */
	public static int getRecordLength(Map<String, OS2200DataFileRecords> dataFileObject) {

		int recordLength = 0;

		Set<String> keySet = dataFileObject.keySet();

		Iterator<String> keySetIterator = keySet.iterator();
		while(keySetIterator.hasNext()) {
			String recordName = keySetIterator.next();
			OS2200DataFileRecords recordObject = dataFileObject.get(recordName);
			// The running length is passed along, so the result comes from the last record that is
			// a level 1 or 77 item. An empty map gives 0.
			recordLength = recurseIntoChildrenGetRecordLength(recordObject, recordLength);
		}
		return recordLength;
	}


	/*
	 * This method traverses the parsed data of Data file and
	 * takes the Record size from the level 1 or 77 item
	 * 
	 */
	public static int recurseIntoChildrenGetRecordLength(OS2200DataFileRecords item, int recordLength) {


	    int begin = 0;
	    int size = 0;

	    if (item.getLevel() == 1 || item.getLevel() == 77) {
	        begin =item.getBegin();
	        size = item.getSize();
	        // For example, a begin of 0 and a size of 80 give 80.
	        recordLength = begin + size;
	    }


	    List<OS2200DataFileRecords> recursiveList = item.getAllChild();

	    if(recursiveList!=null){
	        for (OS2200DataFileRecords recObject : recursiveList) {
	            if (recObject instanceof OS2200DataFileGroupRecords) {
	            	recurseIntoChildrenGetRecordLength(recObject, recordLength);
	            }
	        }
	    } else {
	    	return recordLength;
	    }

		return recordLength;
	}

	/*
	 * This method extracts the portion of Data File given begin index and length
	 * 
	 */
	public static byte[] getDataFileSubArray(byte[] data, int begin, int length) {

		// copyOfRange pads with zero bytes when begin + length runs past the end of the array. It
		// throws if begin is negative or beyond the array length.
		return Arrays.copyOfRange(data, begin, begin + length);
	}

	/*
	 * This method attempts to parse the Data file
	 * that is byte array and provide the Data file
	 * as a String
	 * 
	 */
	public static String getDataFileSubString(byte[] data, int begin, int length) throws UnsupportedEncodingException {
		
		StringBuilder sb = new StringBuilder();
		byte[] dataFileSegment = Arrays.copyOfRange(data, begin, begin + length);
		// Uses the LETSJ charset when the workspace encoding is LETSJ, and otherwise the platform
		// default charset.
		if(ResourcesPlugin.getEncoding().equals("LETSJ")){
			str1 = new String(dataFileSegment, "LETSJ");
			sb.append(str1);
		}
		else{
			str1 = new String(dataFileSegment);
			sb.append(str1);
		}
		dataFileSegment = new byte[0];
		return str1;
	}

	/*
	 * Method to fetch all names of records
	 * 
	 */
	public static Set<String> getAllRecordNames(Map<String, OS2200DataFileRecords> dataFileObject) {

		return dataFileObject.keySet();

	}


	/*
	 * Method to chunk the size of Records and return the List of Records
	 * 
	 */
	public List<byte[]> getDataRecordList(int recordLength, byte[] dataFile) {
		
		List<byte[]> recordList = new ArrayList<byte[]>();
		int beginValue = 0;
		
		if(recordLength > 0){
			// Trailing bytes that do not fill a whole record are not added to the list. If
			// recordLength is 0 or negative, both counts are 0.
			numberOfRecord = dataFile.length / recordLength;
			remainder = dataFile.length % recordLength;
		} else {
			numberOfRecord = 0;
			remainder = 0;
		}
		
		for(int i = 0; i < numberOfRecord; i++) {
			recordList.add( DataFileUtil.getDataFileSubArray(dataFile, beginValue, recordLength));
			beginValue = beginValue + recordLength;
		}
		return recordList;
	}

	/*
	 * Getting Parsed values for display
	 */
	public static Map<Integer, List<String>> getParsedValuesForDisplay(Map<String, OS2200DataFileRecords> groupMapConsolidated) {
		Map<Integer, List<String>> displayMap = new HashMap<Integer, List<String>>();
		List<String> parsedValues = null;
		// Builds one row per record index, with one value per map entry in the map's iteration
		// order. Each entry's parsed values must hold at least numberOfRecord items.
		for(int i = 0; i < numberOfRecord; i++) {
			parsedValues = new LinkedList<String>();
			Set<String> keySet = groupMapConsolidated.keySet();
			Iterator<String> keySetIterator = keySet.iterator();
			while(keySetIterator.hasNext()) {
				String recordName = keySetIterator.next();
				OS2200DataFileRecords recordObject = groupMapConsolidated.get(recordName);

				parsedValues.add(recordObject.getParsedValues().get(i));
				displayMap.put(i,parsedValues);
			}
		}
		return displayMap;
	}

	/*
	 * Method to return the parsed data of the selected row for Edit View
	 * 
	 */
	public static Map<Integer, List<String>> getParsedValuesForEditInTable(Map<String, OS2200DataFileRecords> groupMapConsolidated, int selectedTableItemIndex) {
		Map<Integer, List<String>> displayMap = new HashMap<Integer, List<String>>();
		List<String> parsedValues = new LinkedList<String>();

		Set<String> keySet = groupMapConsolidated.keySet();
		Iterator<String> keySetIterator = keySet.iterator();
		while(keySetIterator.hasNext()) {
			String recordName = keySetIterator.next();
			OS2200DataFileRecords recordObject = groupMapConsolidated.get(recordName);

			// Each entry must have a parsed value at selectedTableItemIndex. The result has a
			// single row keyed by that index.
			parsedValues.add(recordObject.getParsedValues().get(selectedTableItemIndex));
			displayMap.put(selectedTableItemIndex,parsedValues);
		}

		return displayMap;
	}

	/*
	 * Returns a string of the given number of blank spaces
	 * 
	 */
	public static String fillBlankValue(int length) {
		// A negative length throws from the StringBuffer constructor, and 0 returns an empty
		// string.
		StringBuffer outputBuffer = new StringBuffer(length);
		for (int i = 0; i < length; i++){
		   outputBuffer.append(" ");
		}
		return outputBuffer.toString();
	}
}
