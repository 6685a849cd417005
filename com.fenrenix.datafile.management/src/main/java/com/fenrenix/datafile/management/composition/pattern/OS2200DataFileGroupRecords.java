/*
 * Inner node of the record tree. It carries the same layout numbers as a field record plus an
 * ordered list of child records, which may be fields or further groups. Children stay in the order
 * addChild receives them, and getChild indexes that order. The list is created on the first
 * addChild, so a group with no children returns null from getAllChild and getFieldRecordsList.
 */
package com.fenrenix.datafile.management.composition.pattern;

import java.util.ArrayList;
import java.util.List;

public class OS2200DataFileGroupRecords implements OS2200DataFileRecords {
	private int begin;
	private int end;
	private int size;
	private int level;
	private int occurs;
	private int arrayType;
	private String name;
	private List<String> parsedValues;
	private boolean containsPic;
	private int occursPicSize;
	private String occursPicText;
	
	/**
	 * Package-private, and null until the first addChild or setFieldRecordsList. The getters hand
	 * out this same list object rather than a copy.
	 */
	List<OS2200DataFileRecords> fieldRecordsList;
	private int record01LevelIndex;

	/**
	 * Leaves the ints at 0 and name, parsedValues and the child list at null.
	 */
	public OS2200DataFileGroupRecords()
	{
		
	}
	/**
	 * Sets the layout fields only: record01LevelIndex stays 0, and no child list exists until a
	 * child is added.
	 */
	public OS2200DataFileGroupRecords(String name, int begin, int end, int size, int level, 
			 int occurs,int arrayType,boolean containsPic,int occursPicSize,String occursPicText) {
		this.name = name;
		this.begin = begin;
		this.end = end;
		this.size = size;
		this.level = level;		
		this.occurs = occurs;
		this.arrayType = arrayType;
		this.containsPic=containsPic;
		this.occursPicSize=occursPicSize;
		this.occursPicText=occursPicText;	
	}


	@Override
	public int getArrayType() {
		return arrayType;
	}
	public void setArrayType(int arrayType) {
		this.arrayType = arrayType;
	}

	@Override
	public int getOccurs() {
		return occurs;
	}
	public void setOccurs(int occurs) {
		this.occurs = occurs;
	}
	
	
	/**
	 * @return the fieldRecordsList
	 */
	public List<OS2200DataFileRecords> getFieldRecordsList() {
		return fieldRecordsList;
	}

	/**
	 * @param fieldRecordsList
	 *            the fieldRecordsList to set
	 */
	public void setFieldRecordsList(List<OS2200DataFileRecords> fieldRecordsList) {
		// Replaces the child list with the caller's list, and later addChild calls append to that
		// same object. Passing null drops all children until the next addChild.
		this.fieldRecordsList = fieldRecordsList;
	}



	@Override
	public int getBegin() {
		return begin;
	}
	public void setBegin(int begin) {
		this.begin = begin;
	}


	@Override
	public int getEnd() {
		return end;
	}
	public void setEnd(int end) {
		this.end = end;
	}


	@Override	
	public int getSize() {
		return size;
	}
	public void setSize(int size) {
		this.size = size;
	}


	@Override
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}


	@Override	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public List<String> getParsedValues() {
		return parsedValues;
	}

	@Override
	public void setParsedValues(List<String> parsedValues) {
		this.parsedValues = parsedValues;
	}

	@Override
	public OS2200DataFileRecords getChild(int index) {
		// Needs at least one child, or the list is null and this throws NullPointerException; an
		// index outside 0..size-1 throws IndexOutOfBoundsException.
		return fieldRecordsList.get(index);
	}

	@Override
	public void addChild(OS2200DataFileRecords record) {
		// The first child creates the list. For example, after adding A, B and C in that order,
		// getChild(0) is A and getChild(2) is C.
		if (fieldRecordsList == null)
			fieldRecordsList = new ArrayList<OS2200DataFileRecords>();
		fieldRecordsList.add(record);
	}

	@Override
	public List<OS2200DataFileRecords> getAllChild() {
		return fieldRecordsList;
	}
	
	@Override
	public int getRecord01LevelIndex(){
		return record01LevelIndex;
	}
	
	@Override
	public void setRecord01LevelIndex(int record01LevelIndex){
		this.record01LevelIndex=record01LevelIndex;
	}
	
	@Override
	public boolean containsPic() {
		return containsPic;
	}
	
	public void setContainsPic(boolean containsPic) {
		this.containsPic = containsPic;
	}
	
	@Override
	public void setOccursPicSize(int occursPicSize) {
		this.occursPicSize=occursPicSize;		
	}
	
	@Override
	public int getOccursPicSize() {
		return occursPicSize;
	}
	
	@Override
	public void setOccursPicText(String occursPicText) {
		this.occursPicText=occursPicText;		
	}
	
	@Override
	public String getOccursPicText() {
		return occursPicText;
	}
}
