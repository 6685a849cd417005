/*
 * Common contract for the record tree kept as map values by the composition builder and handed
 * with the data file bytes to the data file parser. It covers layout getters, a parsed-values
 * slot, and child access that groups implement and fields leave empty.
 */
package com.fenrenix.datafile.management.composition.pattern;

import java.util.List;

public interface OS2200DataFileRecords {
	public int getBegin();

	public int getEnd();

	public int getSize();

	public int getLevel();
	
	public int getOccurs();
	
	public int getArrayType();

	public String getName();

	public List<String> getParsedValues();

	public void setParsedValues(List<String> parsedValues);


	public OS2200DataFileRecords getChild(int index);

	public List<OS2200DataFileRecords> getAllChild();

	public void addChild(OS2200DataFileRecords fieldRecords);
	
	public void setRecord01LevelIndex(int record01LevelIndex);
	
	public int getRecord01LevelIndex();
	
	public boolean containsPic();
	
	public void setOccursPicSize(int occursPicSize);
	
	public int getOccursPicSize();
	
	public void setOccursPicText(String occursPicText);

	public String getOccursPicText();

}
