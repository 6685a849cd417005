/*
 * Parses a debugger "Step completed" line into the element name and line number where execution
 * stopped, and passes the bracketed text to the inherited parseBrackets. ParseLine picks one of
 * three FormatMan.sscanf patterns according to the words found in the line. A line with no "]"
 * only clears the completed flag, which complete() reports. The getters expose the parsed fields,
 * and prefixText gives the label for this kind of stop.
 */
package com.fenrenix.tde.debug.core.comm;

import com.fenrenix.tde.core.OS2200CorePlugin;

public class StopPoint extends ProgramPoint {

	String stopElement;
	String stopLineNumber;
	boolean completed = true;
	boolean hasSDD = false;
	String startMod;
	String lineForm = "# Step completed. Next executable statement at line %s in %s [%s]." ;
	static final String formNoSDD =  "# Step completed. Next executable statement at%b%s[%s]";
	static final String formPlain = "# Step completed. Next executable statement at%bline %s in %s [%s]" ;
	static final String formOffset = "# Step completed. Next executable statement at%bline %s offset %s in %s [%s]";
	String ErrorMessage;
	
	public StopPoint () {
		super();
	}
	
	/**
	 * This constructor starts ErrorMessage and startMod as empty strings; the no-argument
	 * constructor leaves them null.
	 */
	public StopPoint (String aString) {
		super();
		ErrorMessage = "";
		startMod = "";
		ParseLine(aString);		
	}

	/**
	 * allow a subclass to parse the line, but always add the error message to the stopPoint. (base class).
	 * @param errMesg
	 */
	public void setErrorMessage (String errMesg) {
		ErrorMessage = errMesg;
	}
	
	public String getErrorMessage () {
		return ErrorMessage;
	}

	public void ParseLine(String aLine) {
		if (aLine.indexOf("]") > -1) {				// this is for continuation lines.
			try {
				Object [] result;
				// The tests run in this order because an offset line also contains " in ". Testing
				// " in " first would apply formPlain to it and misread its fields.
				if (aLine.indexOf(" offset ") > 0) {
					lineForm = formOffset;
					result = FormatMan.sscanf(formOffset, aLine);					
					// In formOffset the second value is the offset, so the element is result[2]
					// and the brackets are result[3]; the offset itself is not kept.
					stopLineNumber = (String) result[0];
					stopElement = (String) result[2];
					String brackets = (String) result[3];
					parseBrackets(brackets);						
					hasSDD = true;
				} else if (aLine.indexOf(" in ") > 0) {			
					result = FormatMan.sscanf(formPlain, aLine);					
					stopLineNumber = (String) result[0];
					stopElement = (String) result[1];
					String brackets = (String) result[2];
					parseBrackets(brackets);
					hasSDD = true;
				} else {
					// Without a line number the stop point gets line "0", and its element doubles
					// as startMod. Fewer than two values leave the element as "Not Found" with no
					// brackets parsed.
					result = FormatMan.sscanf(formNoSDD, aLine);					
					if (result.length > 1) {
						stopLineNumber = "0";
						stopElement = (String) result[0];
						startMod = stopElement;
						String brackets = (String) result[1];
						parseBrackets(brackets);
						hasSDD = false;								//always the case.
					} else {
						stopLineNumber = "0";
						stopElement = "Not Found";
						startMod = stopElement;
						hasSDD = false;								//always the case.						
					}
				}
			}
			catch (Throwable e) {
				OS2200CorePlugin.logger.info("unable to parse stop point", e);
				stopLineNumber = "0";
				stopElement = "Not Found";
				startMod = stopElement;
				hasSDD = false;
			}
		} else {
			// Nothing else in the line is read, so the fields keep their earlier values, and
			// complete() then returns false.
			completed = false;
		}
	}
		
	public String getStopElement () {
		return stopElement;
	}
	
	public String getStopLineNumber () {
		return stopLineNumber;
	}

	public boolean complete () {
		return completed;
	}

	public String getStartMod() {
		return startMod;
	}

	public String prefixText() {
		return "End Step";
	}		
	
	public boolean hasSDD () {
		return hasSDD;
	}
	
}
