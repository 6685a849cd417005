/*
 * Leaf node of the record tree. It holds one item's layout numbers (begin, end, size, level,
 * occurs, array type) and the values given to it through setParsedValues. The child methods of
 * OS2200DataFileRecords do nothing here, so a walk over the tree stops at this node;
 * OS2200DataFileGroupRecords is the node type that holds children.
 */
package com.fenrenix.datafile.management.composition.pattern;

import java.util.List;

public class OS2200DataFileFieldsRecords implements OS2200DataFileRecords {
	private int begin;
	private int end;
	private int size;
	private int level;
	private int occurs;
	private int arrayType;
	private String name;
	private List<String> parsedValues;
	private int record01LevelIndex;
	private boolean containsPic;
	private int occursPicSize;
	private String occursPicText;

	/**
	 * Leaves every int at 0 and every reference, including name and parsedValues, at null until
	 * the setters run.
	 */
	public OS2200DataFileFieldsRecords()
	{
		
	}
	/**
	 * Sets every layout field except record01LevelIndex, which stays 0 until
	 * setRecord01LevelIndex, and parsedValues, which stays null until setParsedValues.
	 */
	public OS2200DataFileFieldsRecords(String name, int begin, int end, int size, int level,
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

	/**
	 * Returns the stored list itself, not a copy, so changes the caller makes show in this record.
	 */
	@Override
	public List<String> getParsedValues() {
		return parsedValues;
	}

	@Override
	public void setParsedValues(List<String> parsedValues) {
		this.parsedValues = parsedValues;
	}

	/**
	 * A leaf has no children, so any index gives null rather than an exception.
	 */
	@Override
	public OS2200DataFileRecords getChild(int index) {
		return null;
	}

	/**
	 * Ignores the record, so a child added to a field is dropped without notice.
	 */
	@Override
	public void addChild(OS2200DataFileRecords record) {
	}

	/**
	 * Returns null, not an empty list, so a caller walking the tree must test for null before
	 * iterating.
	 */
	@Override
	public List<OS2200DataFileRecords> getAllChild() {
		return null;
	}

	@Override
	public int getRecord01LevelIndex() {
		return record01LevelIndex;
	}

	@Override
	public void setRecord01LevelIndex(int record01LevelIndex) {
		this.record01LevelIndex = record01LevelIndex;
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
